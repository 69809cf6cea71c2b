/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
 * class UserMessagingPlatform: hands out the one consent state of the process and never needs to
 * show a form (the dismissed callback comes at once, without error, on the main thread). Privacy
 * options are required, as for a user whom GDPR covers, where the app's default SharedPreferences
 * hold IABTCF_gdprApplies = 1; otherwise they are not.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public final class UserMessagingPlatform {

    private static final State state = new State();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        state.context = context.getApplicationContext();
        return state;
    }

    /** No form is required, so it is dismissed without error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    /**
     * Only tests call this: refused = true makes canRequestAds answer false, as after a user
     * declined consent; false brings back the default (ads may be requested). reset() also brings
     * back the default.
     */
    public static void setConsentRefusedForTests(boolean refused) {
        state.refused = refused;
    }

    private static final class State implements ConsentInformation {

        boolean refused = false;
        Context context;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean canRequestAds() {
            return !refused;
        }

        @Override
        public void reset() {
            refused = false;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", 0) == 1
                    ? PrivacyOptionsRequirementStatus.REQUIRED
                    : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }
    }
}

/* Stand-in for the User Messaging Platform's ConsentInformation: the consent state of the app. */
package com.google.android.ump;

import android.app.Activity;

/**
 * This stub has fewer members than the UMP interface, which also reports the consent status and
 * whether a form is available.
 */
public interface ConsentInformation {

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
           OnConsentInfoUpdateSuccessListener onSuccess,
           OnConsentInfoUpdateFailureListener onFailure);

    boolean canRequestAds();

    void reset();

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    enum PrivacyOptionsRequirementStatus {
        UNKNOWN, REQUIRED, NOT_REQUIRED
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}

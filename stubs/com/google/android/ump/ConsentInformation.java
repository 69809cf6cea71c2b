/* Stand-in for the User Messaging Platform's ConsentInformation: the consent state of the app. */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {

    /** requestConsentInfoUpdate */
    void b(Activity activity, ConsentRequestParameters params,
           OnConsentInfoUpdateSuccessListener onSuccess,
           OnConsentInfoUpdateFailureListener onFailure);

    /** canRequestAds */
    boolean c();

    void reset();

    /** getPrivacyOptionsRequirementStatus */
    PrivacyOptionsRequirementStatus a();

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

/* Stand-in for the User Messaging Platform's ConsentRequestParameters. */
package com.google.android.ump;

public final class ConsentRequestParameters {

    final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static final class Builder {

        private boolean tagForUnderAgeOfConsent;

        /** setTagForUnderAgeOfConsent */
        public Builder b(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        /** build */
        public ConsentRequestParameters a() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}

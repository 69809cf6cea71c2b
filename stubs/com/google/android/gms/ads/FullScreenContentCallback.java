/* Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: no-op events to override. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /** onAdDismissedFullScreenContent */
    public void b() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    /** onAdShowedFullScreenContent */
    public void e() {
    }
}

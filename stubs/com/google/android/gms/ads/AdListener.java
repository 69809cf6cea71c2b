/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: every event a no-op to override. A failed
 * load is reported to both e(..) and onAdFailedToLoad(..), the two names the app uses for it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** onAdClosed */
    public void d() {
    }

    /** onAdFailedToLoad (the name MainActivity uses) */
    public void e(LoadAdError error) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** onAdLoaded */
    public void i() {
    }

    /** onAdOpened */
    public void o() {
    }

    /** onAdClicked */
    public void Y() {
    }
}

/* Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (obfuscated as f0.b_2). */
package com.google.android.gms.ads.f0;

import com.google.android.gms.ads.LoadAdError;

public abstract class b_2 {

    /** onAdFailedToLoad */
    public void a(LoadAdError error) {
    }

    /** onAdLoaded */
    public void b(a_2 ad) {
    }
}

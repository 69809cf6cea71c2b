/* Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (obfuscated as i0.d_2). */
package com.google.android.gms.ads.i0;

import com.google.android.gms.ads.LoadAdError;

public abstract class d_2 {

    /** onAdFailedToLoad */
    public void a(LoadAdError error) {
    }

    /** onAdLoaded */
    public void b(c_2 ad) {
    }
}

/* Stand-in for the Google Mobile Ads SDK's RewardItem (obfuscated as i0.b_2): a reward earned. */
package com.google.android.gms.ads.i0;

public interface b_2 {
}

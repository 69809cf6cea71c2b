/* Stand-in for the Google Mobile Ads SDK's RewardItem: a reward earned. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}

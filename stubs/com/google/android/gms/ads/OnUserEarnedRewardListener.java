/* Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.i0.b_2;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(b_2 rewardItem);
}

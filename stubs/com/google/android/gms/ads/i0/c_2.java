/*
 * Stand-in for the Google Mobile Ads SDK's RewardedAd (obfuscated as i0.c_2): every load answers
 * "no fill" to the callback, on the main thread, so no RewardedAd is ever made.
 */
package com.google.android.gms.ads.i0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class c_2 {

    /** load */
    public static void b(Context context, String adUnitId, AdRequest request, d_2 callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.a(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.")));
    }

    /** setFullScreenContentCallback */
    public abstract void c(FullScreenContentCallback callback);

    /** show */
    public abstract void d(Activity activity, OnUserEarnedRewardListener listener);
}

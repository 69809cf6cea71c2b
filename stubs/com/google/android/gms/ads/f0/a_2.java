/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (obfuscated as f0.a_2): every load
 * answers "no fill" to the callback, on the main thread, so no InterstitialAd is ever made.
 */
package com.google.android.gms.ads.f0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class a_2 {

    /** load */
    public static void b(Context context, String adUnitId, AdRequest request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.a(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.")));
    }

    /** show */
    public abstract void e(Activity activity);
}

/*
 * Stand-in for the Google Mobile Ads SDK's NativeAd: the assets of a native ad. The ad stand-ins
 * never fill, so no NativeAd is ever made; the type is here for the code that would show one.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {

    /** destroy */
    public abstract void a();

    /** getAdvertiser */
    public abstract String b();

    /** getBody */
    public abstract String c();

    /** getCallToAction */
    public abstract String d();

    /** getHeadline */
    public abstract String e();

    /** getIcon */
    public abstract Image f();

    /** getMediaContent */
    public abstract MediaContent g();

    /** getPrice */
    public abstract String h();

    /** getStarRating */
    public abstract Double j();

    /** getStore */
    public abstract String k();

    public abstract static class Image {

        /** getDrawable */
        public abstract Drawable a();
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd ad);
    }
}

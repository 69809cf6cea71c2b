/* Stand-in for the Google Mobile Ads SDK's AdSize: an anchored adaptive banner's size in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** 50 dp high, 90 dp from 728 dp wide. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width >= 728 ? 90 : 50);
    }

    public int getHeight() {
        return height;
    }
}

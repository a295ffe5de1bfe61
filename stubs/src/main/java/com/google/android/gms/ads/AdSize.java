/*
 * Stand-in for Google Mobile Ads' AdSize: a banner size in dp. The anchored adaptive size keeps
 * the requested width and derives the height from it with the plain 320x50 banner proportions.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private static final int BANNER_WIDTH_DP = 320;
    private static final int BANNER_HEIGHT_DP = 50;

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        int width = Math.max(0, widthDp);
        int height = Math.round(width * (float) BANNER_HEIGHT_DP / BANNER_WIDTH_DP);
        return new AdSize(width, height);
    }
}

// Stand-in for the Google Mobile Ads SDK (not served by any registry): banner sizes in dp.
// SMART_BANNER spans the full width (-1) with a height chosen from the screen (-2).
package com.google.android.gms.ads;

public final class AdSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height in pixels: smart banners are 32, 50 or 90 dp tall depending on the screen height. */
    int getHeightInPixels(android.content.Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = height;
        if (height == AUTO_HEIGHT) {
            float screenHeightDp = metrics.heightPixels / metrics.density;
            dp = screenHeightDp <= 400 ? 32 : (screenHeightDp <= 720 ? 50 : 90);
        }
        return Math.round(dp * metrics.density);
    }

    @Override
    public String toString() {
        return this == SMART_BANNER ? "SMART_BANNER" : width + "x" + height;
    }
}

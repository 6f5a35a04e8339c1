/*
 * Returns the screen width or height in pixels minus a margin, read from the context's display
 * metrics on each call.
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionGiftCard {
    public static int getWidth(Context context,int margin) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The margin is subtracted unclamped, so 1200 on a 1080-pixel width gives -120.
        return displayMetrics.widthPixels-margin;
    }

    //Getting Screen Height
    public static int getHieght(Context context,int margin) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels-margin;
    }
}

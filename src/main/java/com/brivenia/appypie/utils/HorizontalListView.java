package com.brivenia.appypie.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/* A horizontally scrolling list of an adapter's rows; the platform Gallery does the work */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

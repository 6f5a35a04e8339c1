/*
 * Checks the static header colour parser: three-digit and six-digit hex and rgb()/rgba() text are
 * read, any alpha part is dropped so the result is opaque, and fully transparent rgba and colour
 * names both come back as black.
 */
package com.brivenia.appypie.customView;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCompactViewTest {

    @Test
    public void headerColoursReadShortAndLongHexRgbAndRgba() {
        // Each digit of the short form is doubled, so "#abc" reads as aabbcc.
        assertEquals(Color.parseColor("#aabbcc"), AppCompactView.getObjColor("#abc"));
        assertEquals(Color.parseColor("#1e6fb8"), AppCompactView.getObjColor("#1e6fb8"));
        assertEquals(Color.rgb(1, 2, 3), AppCompactView.getObjColor("rgb(1, 2, 3)"));
        assertEquals(Color.rgb(4, 5, 6), AppCompactView.getObjColor("rgba(4,5,6,0.5)"));
        assertEquals(Color.BLACK, AppCompactView.getObjColor("rgba(255,255,255,0)"));
        assertEquals(Color.BLACK, AppCompactView.getObjColor("blue"));
    }
}

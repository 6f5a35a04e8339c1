/*
 * Draws a row of dots across its bounds as a progress indicator. Dots up to a percentage value are
 * filled in one colour and the rest in another.
 */
package com.brivenia.appypie.eReader;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class DottedDrawable extends Drawable {

    private Paint mPaint = new Paint();
    int color, inactiveColor, value;


    public DottedDrawable(int color) {
        mPaint.setStrokeWidth(3);
        this.color = color;
        this.inactiveColor = color;
        // With value 100 and both colours equal, every dot is active and drawn at the smaller
        // radius, so the row looks uniform.
        this.value = 100;
    }

    public DottedDrawable(int color, int inactiveColor, int value) {
        mPaint.setStrokeWidth(3);
        this.color = color;
        this.inactiveColor = inactiveColor;
        this.value = value;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // draw never reads the level, so a level change only triggers a redraw.
        invalidateSelf();
        return true;
    }


    @Override
    public void draw(Canvas canvas) {
        final Rect r = getBounds();
        final int h = r.height();

        float dotRadius = 6.0f;
        // Centres the dots vertically, offset by the stroke width of 3: a height of 43 gives y =
        // 20.
        final float y = (h - mPaint.getStrokeWidth()) / 2;

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 10; i < r.width(); i += 30) {
            // A dot is active when its offset past the 10-pixel start, as a percentage of the
            // width less 10, is at most value. With width 310 and value 50, dots at 10 through 160
            // are active and those at 190 through 280 are not.
            if ((((float) (i - 10)) / (r.width() - 10)) * 100 <= value) {
                mPaint.setColor(color);
                if (color != inactiveColor)
                    canvas.drawCircle(i, y, dotRadius, mPaint);
                else
                    canvas.drawCircle(i, y, dotRadius - 2, mPaint);
            } else {
                mPaint.setColor(inactiveColor);
                canvas.drawCircle(i, y, dotRadius - 2, mPaint);
            }

        }


    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}

/*
 * Zooms and pans the image through one Matrix held in ImageView's MATRIX scale type. A new
 * drawable or a size change fits and centres the whole image and resets zoom to 1; pinches then
 * scale about the fingers between 1x and 4x of that fit, and one-finger drags pan only while
 * zoomed in. After each scale or pan, fixTranslation centres the image on any axis where it is
 * smaller than the view and closes any gap at the edges where it is larger.
 * canScrollHorizontallyFroyo lets a parent ask whether a drag still has room to pan.
 */
package com.brivenia.appypie.imageviewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/* An ImageView the user zooms with two fingers and pans with one */
public class TouchImageView extends ImageView {
    /**
     * Zoom is relative to the fitted size, so 1 is the whole image visible and 4 is four times
     * that.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private final float[] values = new float[9];
    /**
     * The zoom level on top of the fit, kept alongside the matrix so the limits can be applied
     * without reading the matrix.
     */
    private float zoom = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is clamped and only the remaining ratio is applied: at 3.5 a pinch
                // factor of 1.5 would give 5.25, so zoom becomes 4 and the matrix scales by 4/3.5,
                // about 1.14.
                float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        setScaleType(ScaleType.MATRIX);
        // At construction the view has no size yet, so this usually only resets the matrix;
        // onSizeChanged does the real fit.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /* Shows the whole image centred in the view, unzoomed */
    private void fitImage() {
        if (matrix == null) {
            return; // called from the ImageView constructor
        }
        // Any zoom or pan is dropped each time the drawable or the view size changes.
        matrix.reset();
        zoom = 1f;
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Until both the drawable and the view have a size, the matrix stays identity and the
        // image is drawn at its own size in the top-left corner.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            // The smaller ratio makes the whole image fit: 2000x1000 in a 1000x1000 view scales by
            // 0.5 to 1000x500 and moves down by 250 to be centred.
            float scale = Math.min(viewWidth / width, viewHeight / height);
            matrix.postScale(scale, scale);
            matrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    /* Keeps the image on screen: centred where it is smaller than the view, edge to edge where larger */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        matrix.getValues(values);
        // The on-screen size is the drawable's own size times the matrix scale, which already
        // includes the fit scale.
        float imageWidth = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float imageHeight = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        float dx = fixTrans(values[Matrix.MTRANS_X], getWidth(), imageWidth);
        float dy = fixTrans(values[Matrix.MTRANS_Y], getHeight(), imageHeight);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private float fixTrans(float trans, float viewSize, float imageSize) {
        // Returns the shift that puts the image back in place. Smaller than the view: image 600 in
        // a view 1000 with offset 50 moves by 150, centring it at 200.
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f - trans;
        }
        // A gap on the left or top edge is closed: image 2000 in view 1000 at offset 100 moves by
        // -100.
        if (trans > 0) {
            return -trans;
        }
        // A gap on the right or bottom edge is closed: at offset -1200 the image ends at 800, so
        // it moves by 200 to end at 1000.
        if (trans + imageSize < viewSize) {
            return viewSize - imageSize - trans;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so a pinch is tracked even while the cases
        // below run.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // a pinch: keep the pager from taking the gesture
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored during a pinch and at the fitted zoom; the last point is
                // still updated, so a later pan starts without a jump.
                if (!scaleDetector.isInProgress() && zoom > MIN_ZOOM) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // carry on panning from the finger that stays
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so move and up events keep arriving here.
        return true;
    }

    /* Whether a zoomed image can still pan in this direction (negative: towards its left edge) */
    public boolean canScrollHorizontallyFroyo(int direction) {
        Drawable drawable = getDrawable();
        // At the fitted zoom the image never pans, so a parent may take every horizontal drag.
        if (drawable == null || zoom <= MIN_ZOOM) {
            return false;
        }
        matrix.getValues(values);
        float x = values[Matrix.MTRANS_X];
        float imageWidth = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        if (imageWidth <= getWidth()) {
            return false;
        }
        if (direction < 0) {
            // A 1-pixel slack absorbs rounding: with view 1000 and image 2000, an offset of -0.5
            // counts as already at the left edge.
            return x < -1f;
        }
        if (direction > 0) {
            // With view 1000 and image 2000, offset -500 still has room to the right (1500 >
            // 1001), while offset -1000 is at the edge.
            return x + imageWidth > getWidth() + 1f;
        }
        return false;
    }
}

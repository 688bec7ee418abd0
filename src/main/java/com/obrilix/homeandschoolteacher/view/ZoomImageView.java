package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture into the box (the view, or the size given by setWidthHeight),
 * zooms with two fingers or a double tap (up to 4 times the fitted size) and pans a zoomed picture
 * with one finger. While not zoomed it leaves drags to its parent, so a list of them still scrolls.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /** Scale that fits the picture into the box; the zoom is measured against it. */
    private float fitScale = 1f;
    private int boxWidth, boxHeight;
    /** Box and picture size of the last fit; a change means the fit must be calculated again. */
    private int fittedW, fittedH, fittedDw, fittedDh;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    fit();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    /**
     * Size of the box the picture is fitted into; 0 uses the view's own size.
     */
    public void setWidthHeight(int width, int height) {
        boxWidth = width;
        boxHeight = height;
        checkNeedCal();
    }

    /**
     * Fits the picture again when the box or the picture changed since the last fit (for example
     * after the row got its height or the picture finished loading); a zoomed picture that still
     * fits its box is left as it is.
     */
    public void checkNeedCal() {
        Drawable d = getDrawable();
        int w = boxW(), h = boxH();
        if (d == null || w <= 0 || h <= 0) {
            return;
        }
        if (w != fittedW || h != fittedH || d.getIntrinsicWidth() != fittedDw || d.getIntrinsicHeight() != fittedDh) {
            fit();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fittedW = 0;
        checkNeedCal();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkNeedCal();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        return true;
    }

    private int boxW() {
        return boxWidth > 0 ? boxWidth : getWidth();
    }

    private int boxH() {
        return boxHeight > 0 ? boxHeight : getHeight();
    }

    private boolean isZoomed() {
        return currentScale() > fitScale * 1.01f;
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void fit() {
        Drawable d = getDrawable();
        int w = boxW(), h = boxH();
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        matrix.reset();
        if (dw > 0 && dh > 0) {
            fitScale = Math.min((float) w / dw, (float) h / dh);
            matrix.postScale(fitScale, fitScale);
            matrix.postTranslate((w - dw * fitScale) / 2f, (h - dh * fitScale) / 2f);
        }
        fittedW = w;
        fittedH = h;
        fittedDw = dw;
        fittedDh = dh;
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = currentScale();
        float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInside();
        setImageMatrix(matrix);
    }

    /**
     * Moves the picture so that no gap opens at an edge it covers, and centres it along a side it
     * does not cover.
     */
    private void keepInside() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        int w = boxW(), h = boxH();
        float dx = r.width() <= w ? (w - r.width()) / 2f - r.left : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
        float dy = r.height() <= h ? (h - r.height()) / 2f - r.top : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
        matrix.postTranslate(dx, dy);
    }
}

/*
 * Draws the current drawable clipped to a circle of diameter equal to the shorter side of the
 * padded content area, centre-cropped and centred. onDraw fills the circle through a BitmapShader
 * whose matrix scales and centres a bitmap obtained from toBitmap. A drawable that is not a
 * BitmapDrawable is painted into a bitmap that is cached in lastDrawable and lastBitmap and reused
 * while the same drawable keeps the same size.
 */
package com.ixlalin.batter.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture centre-cropped into a circle.
 */
public class RoundImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Cache used only for drawables that are not BitmapDrawables.
     */
    private Drawable lastDrawable;
    private Bitmap lastBitmap;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        Bitmap bm = toBitmap(getDrawable(), w, h);
        if (bm == null) {
            return;
        }
        float r = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The larger factor makes the shorter bitmap side fill the diameter, so the circle is
        // covered. For a 200x100 bitmap and r = 50, the factors are 0.5 and 1.0, and 1.0 keeps the
        // 100 px height equal to the diameter.
        float scale = Math.max(2 * r / bm.getWidth(), 2 * r / bm.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bm.getWidth() * scale / 2f, cy - bm.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, r, paint);
    }

    private Bitmap toBitmap(Drawable d, int w, int h) {
        // A null result makes onDraw draw nothing, including when the content area has no size.
        if (d == null || w <= 0 || h <= 0) {
            return null;
        }
        if (d instanceof BitmapDrawable) {
            // Uses the drawable's own bitmap and does not touch the cache.
            return ((BitmapDrawable) d).getBitmap();
        }
        // Drawables without an intrinsic size report a value of 0 or less and are rendered at the
        // content size.
        int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
        int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
        Bitmap bm;
        if (d == lastDrawable && lastBitmap != null
                && lastBitmap.getWidth() == bw && lastBitmap.getHeight() == bh) {
            bm = lastBitmap;
            // Clears the reused bitmap to transparent so the previous frame does not show through
            // the transparent parts of the drawable.
            bm.eraseColor(0);
        } else {
            bm = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(bm);
        // The bounds set by ImageView are saved and restored afterwards, so drawing at bitmap size
        // does not change them.
        android.graphics.Rect old = d.copyBounds();
        d.setBounds(0, 0, bw, bh);
        d.draw(c);
        d.setBounds(old);
        lastDrawable = d;
        lastBitmap = bm;
        return bm;
    }
}

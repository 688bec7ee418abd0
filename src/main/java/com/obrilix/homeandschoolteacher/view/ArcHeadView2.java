package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;

/**
 * Report header: a ring split into the share of positive (up) and negative (down) points, the
 * student's photo in its middle. Tapping the up part reports 0, the down part 1; tapping the part
 * already chosen, or the middle, reports -1 (all). Without points there is nothing to choose and
 * taps report nothing.
 */
public class ArcHeadView2 extends View {
    private final Paint upPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint downPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private volatile Bitmap bitmap;
    private int up;
    private int down;
    /** -1 none, 0 up, 1 down */
    private int chosen = -1;
    private ICallBack<Integer> filterLis;

    public ArcHeadView2(Context context) {
        this(context, null);
    }

    public ArcHeadView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        upPaint.setStyle(Paint.Style.STROKE);
        upPaint.setColor(getResources().getColor(R.color.appraise_point_color));
        downPaint.setStyle(Paint.Style.STROKE);
        downPaint.setColor(getResources().getColor(R.color.neg_appraise_point_color));
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setColor(Color.LTGRAY);
    }

    /** May be called from any thread; the caller asks for the redraw. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The up and down point totals; the ring shows their shares. */
    public void setDegree(int up, int down) {
        this.up = Math.abs(up);
        this.down = Math.abs(down);
        chosen = -1;
        invalidate();
    }

    public void setFilterLis(ICallBack<Integer> filterLis) {
        this.filterLis = filterLis;
    }

    private float stroke() {
        return Math.min(getWidth(), getHeight()) / 8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = stroke();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - stroke;
        ring.set(cx - r, cy - r, cx + r, cy + r);
        int total = up + down;
        if (total == 0) {
            emptyPaint.setStrokeWidth(stroke);
            canvas.drawArc(ring, 0, 360, false, emptyPaint);
        } else {
            float upSweep = 360f * up / total;
            upPaint.setStrokeWidth(chosen == 0 ? stroke * 1.4f : stroke);
            downPaint.setStrokeWidth(chosen == 1 ? stroke * 1.4f : stroke);
            canvas.drawArc(ring, -90, upSweep, false, upPaint);
            canvas.drawArc(ring, -90 + upSweep, 360 - upSweep, false, downPaint);
        }
        Bitmap bm = bitmap;
        float inner = r - stroke;
        if (bm != null && inner > 0) {
            BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            float scale = 2 * inner / Math.min(bm.getWidth(), bm.getHeight());
            m.setScale(scale, scale);
            m.postTranslate(cx - bm.getWidth() * scale / 2, cy - bm.getHeight() * scale / 2);
            shader.setLocalMatrix(m);
            photoPaint.setShader(shader);
            canvas.drawCircle(cx, cy, inner, photoPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || up + down == 0) {
            return super.onTouchEvent(event);
        }
        int part = partAt(event.getX(), event.getY());
        chosen = part == chosen ? -1 : part;
        invalidate();
        if (filterLis != null) {
            filterLis.callBack(chosen);
        }
        return true;
    }

    /** 0 on the up part of the ring, 1 on the down part, -1 elsewhere. */
    private int partAt(float x, float y) {
        int total = up + down;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dist = (float) Math.hypot(x - cx, y - cy);
        float r = Math.min(cx, cy) - stroke();
        if (total == 0 || dist < r - stroke() || dist > r + stroke()) {
            return -1;
        }
        // angle clockwise from the top, 0..360
        double angle = Math.toDegrees(Math.atan2(x - cx, cy - y));
        if (angle < 0) {
            angle += 360;
        }
        return angle < 360.0 * up / total ? 0 : 1;
    }
}

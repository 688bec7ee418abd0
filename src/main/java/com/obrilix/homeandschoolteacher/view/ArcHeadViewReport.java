/*
 * Draws a ring chart of named counts. setTypeReport turns each entry's count into a sweep angle
 * and a label point on the ring's centre line. onLayout sizes the square ring once, and onDraw
 * paints the arcs clockwise from twelve o'clock with white separators and centre text. Releasing a
 * touch picks the slice whose label point is nearest, animates that arc outward by up to maxOutDis
 * in the pressed colour, and reports its index to the ICallBack; releasing on the same slice again
 * animates it back and reports -1. degrees, sliceCenterPoints and the map's key order stay in
 * step, so an index means the same entry in all three.
 */
package com.obrilix.homeandschoolteacher.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 头部扇形报告view
 */

public class ArcHeadViewReport extends View{


    /**
     * Offset applied to the canvas in onDraw. spacing subtracts it to bring touch coordinates into
     * the same space as sliceCenterPoints, so it stays zero until the first draw.
     */
    private float canvasTrasnlateX;
    private float canvasTrasnlateY;

    private float clickx;
    private float clicky;
    /**
     * Sum of all counts in typeReport. It is the denominator for every sweep angle and is shown as
     * the total in the centre.
     */
    private int count;
    /**
     * Last animator started, kept so the next tap can end it before starting another.
     */
    private ValueAnimator curretnAnim;


    //画笔
    private final Paint paint, paint_press, circlePaint, rectPaint;
    private Paint linePaint ,whitePaint,centerTextPaint;

    //动画最大位移
    private float maxOutDis = 20f;
    //圆环宽度
    private int strokeWidth = 80;
    //圆环恒定距离区域
    private int sliceMargin = 80;
    //动画时长
    private int animDuration = 300;
    float paintTextSizeCenter;
    //各类名称及对应人数
    private Map<String, Integer> typeReport = new HashMap<>();
    //各类所占角度
    private List<Float> degrees = new ArrayList<>() ;
    private final Context context;
    private String centerTextUp, centerTextDown;

//各分派圆环的中点坐标
    List<PointF> sliceCenterPoints = new ArrayList<>() ;
    int left = 0;
    int top = 0;
    int right = 600;
    int bottom = 600;

    /**
     * rectF is the ring's square bounds, with its edge on the stroke's centre line; rectF1 is
     * scratch bounds for the enlarged selected arc.
     */
    RectF rectF = new RectF();
    RectF rectF1 = new RectF();
    float cx;
    float cy;

    private int max = 200;
    /**
     * Current outward push in pixels of the selected slice and its label, between 0 and maxOutDis
     * while an animation plays.
     */
    private float currentStep=0f;
    private float perDegree ;
    private int goodKind = 6;
    private int badKind = 4;
    private int kind = goodKind+badKind;

    //点击后外移的圆环下标，-1 表示没有
    private int currentOutSlice = -1;

    private ICallBack<Integer> onClickLis;


    /**
     * 首次加载标识
     */
    boolean isFirstLayout = true;

    public ArcHeadViewReport(Context context) {
        this(context, null);
    }

    public ArcHeadViewReport(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getContext().getResources().getColor(R.color.app_toolbar_bg);
        int color_press = getContext().getResources().getColor(R.color.app_toolbar_bg_press);
        paintTextSizeCenter = getContext().getResources().getDimension(R.dimen.arc_report_textsize);
        // Ring thickness and margin come from dimension resources and replace the field defaults
        // before the paints are built with strokeWidth.
        strokeWidth = (int) getContext().getResources().getDimension(R.dimen.arc_slice_width);
        sliceMargin = (int) getContext().getResources().getDimension(R.dimen.arc_slice_margin);
        float paintTextSizeSlice = getContext().getResources().getDimension(R.dimen.arc_report_arctextsize);
        centerTextUp = getContext().getString(R.string.zero_person);
        centerTextDown = getContext().getString(R.string.all);
        new Handler();

        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);                   // set anti alias so it smooths
        paint.setColor(color);                      // set color
        paint.setStrokeWidth(strokeWidth);          // set stroke width
        paint.setStyle(Paint.Style.STROKE);   // set style to stroke

        paint_press = new Paint();
        paint_press.setAntiAlias(true);                   // set anti alias so it smooths
        paint_press.setColor(color_press);                      // set color
        paint_press.setStrokeWidth(strokeWidth);          // set stroke width
        paint_press.setStyle(Paint.Style.STROKE);   // set style to stroke


        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);                   // set anti alias so it smooths
        circlePaint.setColor(Color.GRAY);                      // set color
        circlePaint.setStrokeWidth(1);          // set stroke width
        circlePaint.setStyle(Paint.Style.FILL);   // set style to fill

        linePaint = new Paint();
        linePaint.setAntiAlias(true);                   // set anti alias so it smooths
        linePaint.setColor(Color.WHITE);                      // set color
        linePaint.setStrokeWidth(2);          // set stroke width
        linePaint.setStyle(Paint.Style.STROKE);   // set style to stroke



        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);                   // set anti alias so it smooths
        whitePaint.setColor(Color.WHITE);                      // set color

        whitePaint.setStyle(Paint.Style.STROKE);   // set style to stroke
        whitePaint.setTextAlign(Paint.Align.CENTER);
        whitePaint.setTextSize(paintTextSizeSlice);

        centerTextPaint = new Paint();
        centerTextPaint.setAntiAlias(true);                   // set anti alias so it smooths
        centerTextPaint.setColor(Color.WHITE);                      // set color
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(paintTextSizeCenter);
        centerTextPaint.setStyle(Paint.Style.STROKE);   // set style to stroke


        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);                   // set anti alias so it smooths
        rectPaint.setColor(Color.BLUE);                      // set color
        rectPaint.setStrokeWidth(1);          // set stroke width
        rectPaint.setStyle(Paint.Style.STROKE);   // set style to stroke



        perDegree = (float) (360.0/kind);
    }

    /**
     * Scales a count to its share of a full turn: 10 out of a total of 40 gives 90 degrees. count
     * must already hold the total.
     */
    private float getDegreeByNum(int num){
       return num * 1.0f / count * 360f;
    }



    public void setOnClickLis(ICallBack<Integer> onClickLis) {
        this.onClickLis = onClickLis;
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry needs the real width and height, so it is computed on the first layout only;
        // later layouts keep the same rectF.
        if (isFirstLayout) {
            isFirstLayout = false;
            initData();
        }
    }

    /**
     * Replaces the data and clears any selection, then sums all counts before converting, because
     * each angle divides by the total. If this runs before the first layout, the points are built
     * from an empty rectF, and initData rebuilds them once the size is known.
     */
    public void setTypeReport(LinkedHashMap<String, Integer> typeReport) {
        this.typeReport = typeReport;
        currentOutSlice = -1;
        degrees.clear();
        count = 0;
        for(String key : typeReport.keySet()){
            count += typeReport.get(key);
        }
        for(String key : typeReport.keySet()){
            degrees.add(getDegreeByNum(typeReport.get(key)));
        }
        resetPoints();
        invalidate();
    }

    /**
     * Places a square at the origin whose side leaves room for the stroke, maxOutDis and a
     * 30-pixel gap. For a 600x500 view with an 80-pixel stroke and maxOutDis 20, the side is
     * 500-80-30-20 = 370, so cx = cy = 185.
     */
    private void initData(){
        rectF.left = left;
        rectF.top = top;
        rectF.right = rectF.bottom = Math.min(getWidth(), getHeight()) - strokeWidth - 30 - maxOutDis;
        cx = rectF.centerX();
        cy = rectF.centerY();
        resetPoints();
    }




    /**
     * Angles run clockwise from twelve o'clock, hence sin for x and minus cos for y, matching the
     * 270-degree start that onDraw passes to drawArc.
     */
    private void resetPoints() {
        sliceCenterPoints.clear();
        if (degrees.size()>1) {
            float startAngle = 0f;
            for(int i=0;i<degrees.size();i++){
                LogUtils.i("degress:" + degrees.get(i) );
                // Midpoint of slice i at radius height/2. Sweeps of 90 and 270 put the midpoints
                // at 45 and 225 degrees, so the first label lands up and to the right of the
                // centre.
                float x = (float) (cx + Math.sin((degrees.get(i) / 2 + startAngle) * Math.PI
                        / 180) * rectF.height() / 2);
                float y = (float) (cy - Math.cos((degrees.get(i) / 2 + startAngle) * Math.PI
                        / 180) * rectF.height() / 2);
                PointF pointF = new PointF();
                pointF.set(x,y);
                sliceCenterPoints.add(pointF);
                startAngle += degrees.get(i);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    //圆环中间显示的人数文字
    public String getCenterTextByIndex(int index){
        int inLoc = 0;
        String s = "";
        for(String key : typeReport.keySet()){
            if(inLoc == index){
                s = typeReport.get(key)+getResources().getString(R.string.person);
                break;
            }
            inLoc++;
        }
        return s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the longer axis takes half the size difference; the offsets must match what spacing() subtracts.
        int dis = Math.max(getHeight(),getWidth()) - Math.min(getWidth(),getHeight());
        // Besides centring the square, adding half the stroke and maxOutDis keeps the ring's outer
        // edge and a fully pushed-out arc inside the view.
        canvasTrasnlateX = (getWidth() > getHeight() ? dis/2 : 0) +strokeWidth/2 + maxOutDis;
        canvasTrasnlateY = (getHeight() > getWidth() ? dis/2 : 0) +strokeWidth/2 + maxOutDis;
        canvas.translate(canvasTrasnlateX,canvasTrasnlateY);
        // The gray disc fills the hole: its radius is the ring's inner edge, half the side minus
        // half the stroke.
        canvas.drawCircle(cx, cy, (rectF.width() - strokeWidth) / 2, circlePaint);
        // With no entries or a single one there is nothing to separate or select. A full ring is
        // drawn, and the centre shows either the default texts or that entry's count and name.
        if (typeReport.size()<=1) {
            canvas.drawArc(rectF, 0, 360, false, paint);

            if(typeReport.size()==1) {
                centerTextUp = getCenterTextByIndex(0);
                String key = typeReport.keySet().iterator().next();
                centerTextDown = key;
                canvas.drawText(key, rectF.left, cy, whitePaint);
            }
            canvas.drawText(centerTextUp, cx, cy - (paintTextSizeCenter /1.5f), centerTextPaint);
            canvas.drawText(centerTextDown, cx, cy + (paintTextSizeCenter/1.5f),centerTextPaint);
        }else {
            Iterator<String> it = typeReport.keySet().iterator();
            float angleOffset = 0f;
            int i=0;
            // angleOffset accumulates earlier sweeps so each arc starts where the previous one
            // ended; adding 270 moves drawArc's three o'clock origin to twelve o'clock.
            for (i = 0; i < degrees.size(); i++) {
                String key = it.next();
                if (i > 0) {
                    angleOffset += degrees.get(i - 1);
                }

                // The selected arc is drawn on bounds grown by currentStep on every side, so it
                // moves outward while keeping its angles, and its count and name go to the centre.
                if (currentOutSlice == i) {
                    rectF1.set(rectF);
                    rectF1.inset(-currentStep, -currentStep);
                    canvas.drawArc(rectF1, (270 + angleOffset) % 360f, degrees.get(i), false, paint_press);
                    centerTextUp = getCenterTextByIndex(i);
                    centerTextDown = key;
                }else{
                    canvas.drawArc(rectF, (270 + angleOffset) % 360f, degrees.get(i), false, paint);
                }
            }
            // Without a selection the centre shows the total count and the all string.
            if(currentOutSlice == -1) {

                centerTextUp = count+getResources().getString(R.string.person);
                centerTextDown = getResources().getString(R.string.all);
            }
            canvas.drawText(centerTextUp, cx, cy - (paintTextSizeCenter/1.5f), centerTextPaint);
            canvas.drawText(centerTextDown, cx, cy + (paintTextSizeCenter/1.5f),centerTextPaint);

            // A fresh iterator pairs each label point with its key, in the same order as degrees.
            it = typeReport.keySet().iterator();
            for(i=0;i<sliceCenterPoints.size(); i++){
                PointF pf = sliceCenterPoints.get(i);
                // The selected label moves by currentStep along the signs of its offset from the
                // centre, so it follows the arc outward; a point to the right of and below the
                // centre moves right and down.
                if(i == currentOutSlice){
                    if(pf.x>cx && pf.y>cy){
                        canvas.drawText(it.next(), pf.x + currentStep, pf.y + currentStep, whitePaint);
                    }else if(pf.x>cx && pf.y<cy){
                        canvas.drawText(it.next(), pf.x + currentStep, pf.y - currentStep, whitePaint);

                    }else if(pf.x<cx && pf.y>cy){
                        canvas.drawText(it.next(), pf.x - currentStep, pf.y + currentStep, whitePaint);
                    }else if(pf.x<cx && pf.y == cy){
                        canvas.drawText(it.next(), pf.x - currentStep, pf.y, whitePaint);
                    }else if(pf.x>cx && pf.y == cy){
                        canvas.drawText(it.next(), pf.x + currentStep, pf.y, whitePaint);
                    }else if(pf.x==cx && pf.y>cy){
                        canvas.drawText(it.next(), pf.x, pf.y + currentStep, whitePaint);
                    }else {
                        canvas.drawText(it.next(), pf.x - currentStep, pf.y - currentStep, whitePaint);
                    }
                }else {
                    canvas.drawText(it.next(), pf.x, pf.y, whitePaint);
                }
            }

            // Separators are drawn last so they lie over the arcs.
            drawLine(canvas, cx, cy);
        }
    }

    /**
     * 画圆环的连接线
     * @param canvas
     */
    private void drawLine(Canvas canvas, float cx, float cy) {
        // A radial segment across the stroke at twelve o'clock, from the ring's inner edge to its
        // outer edge.
        PointF point = new PointF();
        point.x = cx;
        point.y = cy - (rectF.height() / 2 - strokeWidth / 2);
        PointF point1 = new PointF();
        point1.x = cx ;
        point1.y = cy - (rectF.height() / 2 + strokeWidth / 2) ;
        canvas.save();


        // Rotations accumulate, so after the i-th turn the segment sits at the end of slice i.
        // save and restore keep the rotation out of later drawing.
        for (int i = 0; i < degrees.size(); i++) {
            canvas.rotate(degrees.get(i), cx, cy);

            canvas.drawLine(point.x, point.y, point1.x, point1.y, linePaint);
        }

        canvas.restore();
    }

    /**
     * Ending a running animator first jumps it to its final value, so two animators never write
     * currentStep at once. Each frame then redraws with the new offset for animDuration
     * milliseconds.
     */
    private void startOutAnimation(){
        if(curretnAnim != null && curretnAnim.isRunning()){
            curretnAnim.end();
        }
        ValueAnimator va = ValueAnimator.ofFloat(0,maxOutDis);
        va.setDuration(animDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float holder = (float) animation.getAnimatedValue();
                currentStep = holder;
                invalidate();
            }
        });
        va.start();
        curretnAnim = va;
    }

    /**
     * Shrinks the offset back to zero and clears the selection on the frame that reaches zero.
     * Until then currentOutSlice still names the slice, so it is drawn enlarged while it retracts.
     */
    private void startBackAnimation(){
        if(curretnAnim != null && curretnAnim.isRunning()){
            curretnAnim.end();
        }
        ValueAnimator va = ValueAnimator.ofFloat(maxOutDis,0);
        va.setDuration(animDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float holder = (float) animation.getAnimatedValue();
                currentStep = holder;

                invalidate();
                if(currentStep == 0f){
                    currentOutSlice = -1;
                }
            }
        });
        va.start();
        curretnAnim = va;
    }

    /**
     * Distance from the touch to a label point, after removing the canvas translation used in
     * onDraw.
     */
    private double spacing(MotionEvent event,PointF pf){
        float x = event.getX() - pf.x - canvasTrasnlateX;
        float y = event.getY() - pf.y - canvasTrasnlateY;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Returns true for every event, because a view that declines ACTION_DOWN is not sent the later
     * ACTION_UP that does the selecting.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = 0f;
        float y = 0f;
        rectF.centerX();
        rectF.centerY();
        LogUtils.i("down x/y:" + x + "/" + y );

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                event.getX();
                event.getY();

                break;
            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();
                double mindis = -1;
                clickx = x;
                clicky = y;
                int minIndex = 0;
                // With fewer than two slices there are no points to choose from.
                if(sliceCenterPoints.size() <= 1){
                    break;
                }
                // The nearest label point wins. On a tie the lower index is kept, because only a
                // strictly smaller distance replaces the current best.
                for(int i=0;i<sliceCenterPoints.size();i++){
                    PointF pointF = sliceCenterPoints.get(i);
                    double currentSpacing = spacing(event, pointF);
                    if(mindis == -1){
                        minIndex = i;
                        mindis = currentSpacing;
                    }else {
                        if(currentSpacing<mindis){
                            mindis = currentSpacing;
                            minIndex = i;
                        }
                    }
                }

                LogUtils.i("currentOutSlice/minIndex"+currentOutSlice+"  "+minIndex);
                // Tapping a different slice pushes it out and reports its index; tapping the
                // selected one retracts it and reports -1.
                if(minIndex != currentOutSlice ) {
                    startOutAnimation();
                    if(onClickLis != null){
                        onClickLis.callBack(minIndex);
                    }
                }else {
                    startBackAnimation();
                    if(onClickLis != null){
                        onClickLis.callBack(-1);
                    }
                }
                // Set after the animation starts, so a retracting slice keeps drawing enlarged;
                // the back animation's final frame then resets it to -1.
                currentOutSlice = minIndex;
               break;
        }

        return true;

    }
}

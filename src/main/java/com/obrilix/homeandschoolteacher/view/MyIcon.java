/*
 * Red rounded-rectangle badge that draws a short count in white text. It hides itself during
 * drawing when the text is empty, null or "0", and setText makes it visible again.
 */
package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyIcon extends View {
    private String text = "";
    private Paint mPaint;
    private Paint mTextPaint;

    RectF mBounds;
    public MyIcon(Context context) {
        super(context);
        init();
    }

    public MyIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(18);
        mTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Hiding happens here, during drawing, so a zero count takes effect on the next draw.
        if (text==null||text.length()==0||text.equals("0")){
            setVisibility(GONE);
        } else {
            mBounds = new RectF(0, 0,getWidth(), getHeight());
            canvas.drawRoundRect(mBounds, 10,10, mPaint);
            // Left shifts of 5 and 10 pixels roughly centre one or two characters at the fixed
            // 18-pixel text size; three or more characters are replaced by 99+.
            if (text.length()==1){
                canvas.drawText(text, getWidth()/2-5,getHeight()/2+8, mTextPaint);
            } else if (text.length()==2){
                canvas.drawText(text, getWidth()/2-10,getHeight()/2+8, mTextPaint);
            }else {
                canvas.drawText("99+", getWidth()/2-15,getHeight()/2+8, mTextPaint);
            }
        }
    }
    /**
     * A GONE view is not drawn, so onDraw could never check the new text; visibility is restored
     * before redrawing.
     */
    public void setText(String text){
        this.text = text;
        if (getVisibility()==GONE){
            setVisibility(VISIBLE);
        }
        invalidate();
    }

    /**
     * Returns the badge as a number: 99+ gives 99, and any text that fails to parse, null
     * included, gives 0.
     */
    public int getText(){
        if ("99+".equals(text)){
            return 99;
        } else {
            int i = 0;
            try{
                i = Integer.parseInt(text);
            }catch (Exception e){

            }
            return i;
        }

    }

}

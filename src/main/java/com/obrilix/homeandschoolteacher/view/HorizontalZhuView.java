/*
 * Draws a horizontal bar chart in which each named group gets two bars, a lower bar for its
 * deduction and an upper bar for its score, both growing rightward from the same left axis. The
 * constructor fills allScore. initData then rounds the largest absolute value up to a multiple of
 * eight and builds the nine x-axis labels and one y label per group. onMeasure sizes the view,
 * derives the pixel width of one scale step and the usable bar width, and calAllZhuHeight stores
 * each bar's length on its Score. onDraw only reads these values, so it relies on a measure pass
 * having run first.
 */
package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obrilix.homeandschoolteacher.R;
import com.cloud.common.util.DensityUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalZhuView extends View {

    /**
     * Stroke width of the two bar paints; both use FILL, so it does not change the size of a drawn
     * rectangle.
     */
    private int lineStrokeWidth = 2;

    /**
     * Replaced in initData by the rounded-up largest score; calAllZhuHeight maps this value to the
     * full usable width.
     */
    private float maxValue = 5;// 坐标轴最大值

    /**
     * Nine vertical lines give eight intervals, matching the divisions by 8 in initData and
     * onMeasure.
     */
    float porLineCount = 9;// 横坐标有几条线

    private int textSize;// 正负坐标轴数字大小

    /**
     * Preferred pixel width of one interval, used only for the width a non-exact measure asks for.
     */
    private int default_gap;// 每条纵坐标线间距大小

    List<Score> allScore = new ArrayList<>();

    Paint posPaint;
    Paint negPaint;
    private Paint textPaint;
    Paint linePaint;
    Paint dashPaint;
    Context context;
    /**
     * Pixel gap between the right end of a group name and the bars' left edge.
     */
    private int yLabelOffset = 10;
    private int padding;
    /**
     * x of the vertical axis: padding plus the widest group name plus yLabelOffset, so names fit
     * to its left.
     */
    private int yLeft;
    /**
     * Space below the x axis: padding plus 1.3 times the height of a digit, leaving room for the x
     * labels.
     */
    private int xBottom;

    private int yTop;
    /**
     * Right margin kept free after the last vertical line, set to twice padding.
     */
    private int xLastLineRight;


    // 每一个横坐标代表含义
    private List<String> xLabels;
    // 每一个纵坐标代表含义
    private List<String> yLabels;

    public HorizontalZhuView(Context context) {
        this(context, null);
    }

    /**
     * Widest group name in pixels at textPaint's size; needs textPaint set up and allScore filled
     * before it is called.
     */
    private int getMaxLength() {
        int maxWidth = 0;
        Rect rect = new Rect();
        for (int i = 0; i < allScore.size(); i++) {
            textPaint.getTextBounds(allScore.get(i).name, 0, allScore.get(i).name.length(), rect);
            LogUtils.i(allScore.get(i).name + " length： " + rect.width());
            maxWidth = Math.max(maxWidth, rect.width());
        }
        LogUtils.i("maxWidth:" + maxWidth);
        return maxWidth;
    }

    public HorizontalZhuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pillarsView);
        textSize = (int) typedArray.getDimension(0, 99);
        int posColor = typedArray.getColor(2, getResources().getColor(R.color.green));
        int negColor = typedArray.getColor(1, getResources().getColor(R.color.red));
        this.context = context;

        posPaint = new Paint();
        posPaint.setAntiAlias(true);
        posPaint.setColor(posColor);//设置画笔颜色
        posPaint.setStrokeWidth(lineStrokeWidth);//设置画笔 宽度
        posPaint.setStyle(Paint.Style.FILL);//设置填充效果

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);

        negPaint = new Paint();
        negPaint.setAntiAlias(true);
        negPaint.setColor(negColor);
        negPaint.setStrokeWidth(lineStrokeWidth);//设置画笔 宽度
        negPaint.setStyle(Paint.Style.FILL);//设置填充效果

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.GRAY);
        dashPaint.setStrokeWidth(1);

        PathEffect pathEffect = new DashPathEffect(new float[]{5, 5, 5, 5},
                1);
        dashPaint.setPathEffect(pathEffect);
        typedArray.recycle();

        // Order matters: the scores must exist before initData builds labels from them and before
        // getMaxLength measures their names below.
        initAllScore();
        initData();

        default_gap = DensityUtil.dip2px(context, 60);
        padding = DensityUtil.dip2px(context, 10);
        xBottom = padding;
        yLeft = padding;
        xLastLineRight = padding;
        xLastLineRight *= 2;
        LogUtils.i("500width:" + xLastLineRight);
        yTop = DensityUtil.dip2px(context, 15);
        yTopOffset = DensityUtil.dip2px(context, 15);
        zhuPadding = DensityUtil.dip2px(context, 15);
        zhuWidth = DensityUtil.dip2px(context, 15);
        yLeft += getMaxLength();
        yLeft += yLabelOffset;
        Rect rect = new Rect();
        textPaint.getTextBounds("0", 0, "0".length(), rect);// 只计算高度
        xBottom += rect.height();
        // The compound assignment adds a double to an int, so the fractional part of the extra 0.3
        // height is truncated.
        xBottom += rect.height() * 0.3;
    }

    /**
     * Adds four fixed groups, each with a positive score and a negative deduction.
     */
    private void initAllScore() {

        Score score = new Score();
        score.name = "遵章守纪";
        score.pScore = 68;
        score.nScore = -50;
        allScore.add(score);

        Score score1 = new Score();
        score1.name = "小组合力";
        score1.pScore = 40;
        score1.nScore = -30;
        allScore.add(score1);

        Score score2 = new Score();
        score2.name = "积极探索";
        score2.pScore = 20;
        score2.nScore = -80;
        allScore.add(score2);

        Score score3 = new Score();
        score3.name = "单项领跑";
        score3.pScore = 25;
        score3.nScore = -60;
        allScore.add(score3);
    }

    // 刻度格数，最大值取其倍数
    private int unit = 8;

    /**
     * Pixel width from the vertical axis to the last vertical line; the bar length that maxValue
     * maps to.
     */
    int maxPxies;

    /**
     * With no scores nothing is set, leaving xLabels and yLabels null.
     */
    private void initData() {
        if (allScore.size() == 0) {
            return;
        }

        // 设置最大值
        int max = 0;
        for (int i = 0; i < allScore.size(); i++) {
            Score score = allScore.get(i);
            // Deductions are negative, so absolute values are compared.
            max = Math.max(max, Math.max(Math.abs(score.pScore), Math.abs(score.nScore)));
        }

        LogUtils.i("actual max:" + max);

        // Values below 8, including 0, give a maximum of 8 so the step is at least 1; otherwise
        // the loop rounds up to the next multiple of 8, e.g. 68 becomes 72 (step 9), while the
        // sample data's 80 stays 80 (step 10).
        if (Math.abs(max) < unit) {
            max = unit;
        } else {

            // 取八的倍数
            if (max % unit != 0) {
                do {
                    max++;
                } while (max % unit != 0);
            }
        }

        maxValue = max;

        LogUtils.i("max/min:" + max);

        // Integer division is exact here because max is a multiple of 8.
        int step = max / 8;

        // 设置xLabels
        xLabels = new ArrayList<String>();
        int temp = 0;
        // Labels run 0, step, 2*step ... up to max, one per vertical line; for max 80 they are 0,
        // 10, ..., 80.
        for (int i = 0; i < porLineCount; i++) {
            xLabels.add(String.valueOf(temp));
            temp += step;
        }

        // 设置yLabels
        yLabels = new ArrayList<>(allScore.size());
        for (int i = 0; i < allScore.size(); i++) {
            yLabels.add(allScore.get(i).name);
        }
    }

    int lastWidth;
    int lastHeight;

    // View的高度需要根据Y轴有几个等分点而决定
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        LogUtils.i("EXACTLY:" + MeasureSpec.EXACTLY);
        LogUtils.i("AT_MOST:" + MeasureSpec.AT_MOST);
        LogUtils.i("UNSPECIFIED:" + MeasureSpec.UNSPECIFIED);
        LogUtils.i("widthMode/heightMode    widthSize/heightSize:" + widthMode + "/" + heightMode + "   " + widthSize + "/" + heightSize);
        LogUtils.i("11width/7heiht:" + (getResources().getDimensionPixelSize(R.dimen.q96) * 11 + "   " + (getResources().getDimensionPixelSize(R.dimen.q96) * 7)));
        // Each group needs one gap plus two bar widths, plus one more gap, the space below the
        // axis and the top margin; on later passes zhuPadding holds the value recomputed further
        // down rather than 15dp.
        int minHeight = (zhuPadding + zhuWidth * 2) * yLabels.size() + zhuPadding + xBottom + yTop;
        if (heightMode == MeasureSpec.EXACTLY) {
            lastHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            LogUtils.i("minHeight/heightSize:" + minHeight + "/" + heightSize);
            // AT_MOST takes the smaller of the limit and the content height, so the chart never
            // grows past what it needs.
            lastHeight = Math.min(heightSize, minHeight);
        } else {
            lastHeight = minHeight;
        }

        // width设置为可以正常显示每个刻度即可
        int minWidth = default_gap * 8 + xLastLineRight + yLeft;
        if (widthMode == MeasureSpec.EXACTLY) {
            lastWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            lastWidth = Math.min(widthSize, minWidth);
            LogUtils.i("widthSize/minWidth:" + widthSize + "/" + minWidth);
        } else {
            lastWidth = minWidth;
        }

        setMeasuredDimension(lastWidth, lastHeight);
        // Usable bar width after the name column and the right margin; for a 600px view with yLeft
        // 100 and margin 40 this is 460px, and keDu is 460 / 8 = 57 after truncation.
        maxPxies = lastWidth - yLeft - xLastLineRight;
        keDu = (int) ((lastWidth - yLeft - xLastLineRight) / 8.0f);
        LogUtils.i("default_gap/kedu:" + default_gap + "/" + keDu);
        // 按实际高度重新计算zhuPadding
        zhuPadding = (lastHeight - xBottom - yTop - yTopOffset - zhuWidth * 2 * yLabels.size())
                / (yLabels.size());
        // The gap just computed shares the height left after bars, margins and yTopOffset evenly,
        // one gap per group; a short view can make it zero or negative.
        LogUtils.i("small zhuPadding:" + zhuPadding);

        // The origin sits on the vertical axis, xBottom above the bottom edge; onDraw stacks
        // groups upward from zeroY.
        zeroX = yLeft;
        zeroY = lastHeight - xBottom;
        // Runs last because it needs maxPxies from this pass.
        calAllZhuHeight();
    }

    private void calAllZhuHeight() {
        // maxValue对应的柱长就是maxPxies
        double pxPer = maxPxies * 1.0 / maxValue;
        LogUtils.i("yGapAllheight:" + maxPxies);
        for (int i = 0; i < allScore.size(); i++) {
            Score score = allScore.get(i);
            // Absolute value, so deductions extend right from the axis like scores; the int cast
            // truncates.
            score.nHeight = (int) Math.abs((score.nScore * pxPer));
            score.pHeight = (int) Math.abs(score.pScore * pxPer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawColor(Color.WHITE);
        int width = getWidth();
        int height = getHeight();

        int endX = width - padding;
        // The x axis runs from the origin to padding short of the right edge.
        canvas.drawLine(zeroX, zeroY, endX, zeroY, linePaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        // 画纵坐标
        for (int i = 0; i < porLineCount; i++) {
            if (i == 0) {
                canvas.drawLine(zeroX, zeroY, zeroX, yTop, linePaint);
            } else {
                // 虚线
                Path p = new Path();
                // Dashed lines start at height - xBottom, which equals zeroY when the view keeps
                // its measured height.
                p.moveTo(zeroX + keDu * i, height - xBottom);
                p.lineTo(zeroX + keDu * i, yTop);
                canvas.drawPath(p, dashPaint);
            }

            // Labels are centered under each line, baseline padding above the bottom edge.
            canvas.drawText(xLabels.get(i), zeroX + keDu * i, height - padding,
                    textPaint);
        }

        textPaint.setTextAlign(Paint.Align.RIGHT);

        // 画每组的扣分柱、得分柱以及名称
        for (int i = 0; i < allScore.size(); i++) {
            Score score = allScore.get(i);
            RectF dfR = new RectF();
            dfR.left = yLeft;
            // Group i occupies a band of zhuPadding + 2 * zhuWidth counted up from the axis: first
            // the gap, then this deduction bar, so the first group sits nearest the axis.
            dfR.top = zeroY - (zhuPadding + zhuWidth * 2) * i - zhuWidth - zhuPadding;

            dfR.right = dfR.left + score.nHeight;
            dfR.bottom = dfR.top + zhuWidth;
            canvas.drawRect(dfR, negPaint);
            LogUtils.i("up:" + dfR.toString());

            RectF dfR1 = new RectF();
            dfR1.left = yLeft;
            // The score bar sits directly above the deduction bar, one zhuWidth higher, with no
            // gap between them.
            dfR1.top = zeroY - (zhuPadding + zhuWidth * 2) * i - zhuWidth * 2 - zhuPadding;

            dfR1.right = dfR1.left + score.pHeight;
            dfR1.bottom = dfR1.top + zhuWidth;
            canvas.drawRect(dfR1, posPaint);
            // The name is right-aligned to end yLabelOffset left of the bars, its baseline on the
            // score bar's bottom edge.
            canvas.drawText(score.name, dfR1.left - yLabelOffset, dfR1.bottom,
                    textPaint);
            LogUtils.i("bottom:" + dfR1.toString());
        }
    }

    private int zhuPadding;// 小柱之间间距
    private int zhuWidth;// 每根柱子的宽度
    /**
     * Top margin subtracted only when recomputing zhuPadding in onMeasure.
     */
    int yTopOffset;

    /**
     * 存小组得分的类
     */
    class Score {
        int pScore;// 得分
        int nScore;// 扣分
        /**
         * Bar lengths in pixels along the x axis, rewritten by calAllZhuHeight on every measure.
         */
        int pHeight;// 得分的高度
        int nHeight;// 扣分的高度

        String name;
    }

    /**
     * Pixel distance between neighbouring vertical lines, set in onMeasure.
     */
    int keDu;
    int zeroX;
    int zeroY;

    /**
     * Returns the rounded-up axis maximum, not the largest raw score.
     */
    public float getMaxValue() {
        return maxValue;
    }
}

/*
 * Draws a bar chart in which each Score gets a green bar rising above a zero line and a red bar
 * hanging below it, over seven grid lines labelled from +max down to -max. The constructor fills
 * allScore with built-in scores and sets up the paints and the text-based padding. initData then
 * rounds the axis maximum and builds the labels. onMeasure picks the view size, bar spacing, grid
 * step and zero line, and calAllZhuHeight turns scores into pixel heights, so onDraw relies on a
 * measure pass having run first.
 */
package com.obrilix.homeandschoolteacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obrilix.homeandschoolteacher.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhuView extends View {

	Paint negPaint;
	Paint posPaint;
	Paint linePaint;
	Paint dashPaint;
	private int lineStrokeWidth = 2;

	private int paddingTop = 24;
	private int paddingRight = 60;
	private int paddingLeft = 60;
	private int paddingBottom = 24;
	private int shortLineWidth = 10;

	private int textSize;

	private int zhuWidth = 60;
	private float maxValue = 5;
	private int zhuPadding = 60;
	private float df = 0;
	private float yuYue = 0;
	float linesCount = 7;
	int keDu;
	List<Score> allScore = new ArrayList<Score>();
	private List<String> yLabels;
	private List<String> xLabels;
	private Paint textPaint;
	Context context;
	private Rect chineseBounds;
	private int minValue = -100;
	int npScore;
	int zeroY;
	int zeroX;
	int yGapAllHeight;
	int yTopOffset = 50;
	int yBottomOffset = 30;
	int lastHeight;
	int lastWidth;

	public ZhuView(Context context) {
		this(context, null);
	}

	public ZhuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAllScore();

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.pillarsView);
		// Attribute index 0 is the label text size, defaulting to 99 px; indexes 1 and 2 give the
		// negative and positive bar colors.
		textSize = (int) ta.getDimension(0, 99);

		int green = ta.getColor(2, getResources().getColor(R.color.green));
		int red = ta.getColor(1, getResources().getColor(R.color.red));
		this.context = context;

		posPaint = new Paint();
		posPaint.setAntiAlias(true);
		posPaint.setColor(green);
		posPaint.setStrokeWidth(lineStrokeWidth);
		posPaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(2);
		linePaint.setStyle(Paint.Style.STROKE);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setStrokeWidth(1);
		textPaint.setTextAlign(Align.RIGHT);
		textPaint.setTextSize(textSize);
		textPaint.setStyle(Paint.Style.FILL);
		chineseBounds = new Rect();
		String chineseTxt = "地理";
		textPaint.getTextBounds(chineseTxt, 0, chineseTxt.length(), chineseBounds);
		// Chained assignment: paddingBottom grows by the label height plus 10, and paddingTop
		// takes the same value, leaving room for the names under the axis.
		paddingTop = paddingBottom += chineseBounds.height() + 10;

		String yTxt = "500";
		Rect textBounds = new Rect();
		textPaint.getTextBounds(yTxt, 0, yTxt.length(), textBounds);
		// Left padding is twice the width of a three-digit label, so the y labels fit left of the
		// axis.
		paddingLeft = textBounds.width() * 2;
		LogUtils.i("500width:" + paddingRight);

		negPaint = new Paint();
		negPaint.setAntiAlias(true);
		negPaint.setColor(red);
		negPaint.setStrokeWidth(lineStrokeWidth);
		negPaint.setStyle(Paint.Style.FILL);

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(Color.GRAY);
		dashPaint.setStrokeWidth(1);
		// Dashes run 5 px on and 5 px off.
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		dashPaint.setPathEffect(effects);
		ta.recycle();
		initData();
	}

	private void initAllScore() {
		Score chinese = new Score();
		chinese.name = "语文";
		chinese.pScore = 148;
		chinese.nScore = -50;
		allScore.add(chinese);

		Score math = new Score();
		math.name = "数学";
		math.pScore = 100;
		math.nScore = -130;
		allScore.add(math);

		Score english = new Score();
		english.name = "英语";
		english.pScore = 135;
		english.nScore = -80;
		allScore.add(english);
		Score history = new Score();
		history.name = "历史";
		history.pScore = 148;
		history.nScore = -30;
		allScore.add(history);

		Score geography = new Score();
		geography.name = "地理";
		geography.pScore = 80;
		geography.nScore = -10;
		allScore.add(geography);

		geography.name = "地理";
		geography.pScore = 80;
		geography.nScore = -10;
		// The same Score object is appended again, so the list ends with seven entries whose last
		// three share one object and its heights.
		allScore.add(geography);

		geography.name = "地理";
		geography.pScore = 80;
		geography.nScore = -10;
		allScore.add(geography);

	}

	private void initData() {
		if (allScore.size() == 0) {
			return;
		}
		int max = 0;
		for (int i = 0; i < allScore.size(); i++) {
			Score score = allScore.get(i);
			max = Math.max(max, Math.max(Math.abs(score.pScore), Math.abs(score.nScore)));
		}
		LogUtils.i("actual max:" + max);
		// A largest absolute score under 15 gives an axis of 15. Otherwise max is rounded up to a
		// multiple of 5 and then raised in steps of 5 until it also divides by 3, which gives a
		// multiple of 15. For the built-in data the largest value is 148, which becomes 150.
		if (Math.abs(max) < 45 / 3) {
			max = 15;
		} else {
			if (max % 5 != 0) {
				do {
					max++;
				} while (max % 5 != 0);
			}

			while (max % 3 != 0) {
				max = max + 5;
			}
		}
		// max :15的整数倍。
		maxValue = max;
		LogUtils.i("max/min:" + max);

		// With p = max/3 the labels run max, 2p, p, 0, -p, -2p, -max; for 150 that is 150 down to
		// -150 in steps of 50.
		int p = max / 3;
		yLabels = new ArrayList<String>();
		int temp = max;
		for (int i = 0; i < linesCount; i++) {
			yLabels.add(String.valueOf(temp));
			temp = temp - p;
		}
		// After seven subtractions temp is -4p, so max/3 + temp is -max and npScore equals 2 *
		// max, the whole value span. For 150 it is 300.
		npScore = Math.abs(max) + Math.abs(max / 3 + temp);
		LogUtils.i("topNumber:" + npScore);
		xLabels = new ArrayList<String>(allScore.size());
		for (int i = 0; i < allScore.size(); i++) {
			xLabels.add(allScore.get(i).name);
		}

	}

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
		LogUtils.i("11width/7heiht:" + 11 * getResources().getDimensionPixelSize(R.dimen.q96) + "   " + (7 * getResources().getDimensionPixelSize(R.dimen.q96)));

		// Height uses an exact spec as given, caps an at-most spec at seven q96 units, and falls
		// back to seven q96 units. Width uses an exact spec as given, caps an at-most spec at 4/3
		// of the height, and otherwise uses eleven q96 units.
		if (heightMode == MeasureSpec.EXACTLY) {
			lastHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			int min = Math.min(heightSize, (7 * getResources().getDimensionPixelSize(R.dimen.q96)));
			lastHeight = min;
		} else {
			lastHeight = (7 * getResources().getDimensionPixelSize(R.dimen.q96));
		}

		if (widthMode == MeasureSpec.EXACTLY) {
			lastWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			lastWidth = Math.min(widthSize, lastHeight * 4 / 3);
		} else {
			lastWidth = 11 * getResources().getDimensionPixelSize(R.dimen.q96);
		}
		setMeasuredDimension(lastWidth, lastHeight);

		// The width left after the bars is split into one gap before each bar. For width 1000,
		// paddings 80 and 60 and seven 60 px bars, that is (1000-80-60-420)/7 = 62 px. The list
		// must not be empty, or this divides by zero.
		zhuPadding = (lastWidth - paddingLeft - paddingRight - allScore.size() * zhuWidth) / allScore.size();

		zeroX = paddingLeft;

		yGapAllHeight = lastHeight - paddingTop - paddingBottom - yTopOffset - yBottomOffset;

		// keDu is the spacing of the seven grid lines: six intervals over the plot height.
		keDu = (int) (yGapAllHeight / (linesCount - 1F));
		// The zero line is the fourth grid line from the top, matching the "0" label at yLabels
		// index 3.
		zeroY = paddingTop + yTopOffset + 3 * keDu;

		calAllZhuHeight();

	}

	private void calAllZhuHeight() {
		// Pixels per score point across the full span. With yGapAllHeight 600 and npScore 300 that
		// is 2, so a score of 148 draws 296 px tall and -50 draws 100 px. Both heights are stored
		// as positive values.
		double pxPer = yGapAllHeight * 1.0 / (npScore);
		LogUtils.i("yGapAllheight:" + yGapAllHeight);
		for (int i = 0; i < allScore.size(); i++) {
			Score score = allScore.get(i);
			score.nHeight = (int) Math.abs(score.nScore * pxPer);
			score.pHeight = (int) Math.abs(score.pScore * pxPer);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The alignment is reset on every draw because the bar loop below switches it to CENTER.
		textPaint.setTextAlign(Align.RIGHT);
		canvas.drawColor(Color.WHITE);
		int widthAll = this.getWidth();
		int height = this.getHeight();

		int startX = paddingLeft;
		int startY = height - paddingBottom;
		int stopX = widthAll - paddingRight;
		int stopY = startY;
		// 底线
		canvas.drawLine(startX, startY, stopX, stopY, linePaint);

		startX = paddingLeft;
		startY = height - paddingBottom;
		// 竖线 画出zeroX
		canvas.drawLine(startX, startY, startX, paddingTop, linePaint);

		// 横线 Y轴起始
		startX = paddingLeft;
		startY = height - paddingBottom - yBottomOffset;
		stopX = widthAll - paddingRight;
		// Lines are drawn from the bottom up while labels are read from the end of the list, so
		// the bottom line gets -max and the top line +max.
		for (int i = 0; i < linesCount; i++) {
			int line = startY - keDu * i;
			String text = yLabels.get(yLabels.size() - 1 - i);
			// Only the zero line is solid; the other lines use the dashed paint.
			if ("0".equals(text)) {
				canvas.drawLine(startX, line, stopX, line, linePaint);
			} else {
				Path path = new Path();
				path.moveTo(startX, line);
				path.lineTo(stopX, line);
				canvas.drawPath(path, dashPaint);
			}
			// Labels are right-aligned 15 px left of the vertical axis.
			canvas.drawText(text, startX - shortLineWidth * 1.5f, line, textPaint);
		}
		textPaint.setTextAlign(Align.CENTER);
		for (int i = 0; i < allScore.size(); i++) {
			Score score = allScore.get(i);
			// 上边
			RectF dfR = new RectF();
			// Each bar sits after its own gap: its left edge is paddingLeft plus (i+1) gaps plus i
			// bar widths.
			dfR.left = (zhuPadding + zhuWidth) * i + zhuPadding + paddingLeft;
			dfR.top = zeroY - score.pHeight;
			dfR.right = dfR.left + zhuWidth;
			// Bars stop one pixel short of zeroY on each side so they do not cover the zero line.
			dfR.bottom = zeroY - 1;
			canvas.drawRect(dfR, posPaint);
			LogUtils.i("up:" + dfR.toString());

			// 下边
			RectF yuYueR = new RectF();
			yuYueR.left = (zhuPadding + zhuWidth) * i + zhuPadding + paddingLeft;
			yuYueR.top = zeroY + 1;
			yuYueR.right = yuYueR.left + zhuWidth;
			yuYueR.bottom = zeroY + score.nHeight;
			canvas.drawRect(yuYueR, negPaint);
			// Names are centered under each bar, with the baseline 10 px plus one text height
			// below the bottom axis.
			canvas.drawText(score.name, yuYueR.centerX(), height - paddingBottom + 10 + chineseBounds.height(), textPaint);
			LogUtils.i("bottom:" + yuYueR.toString());

		}
	}

	/**
	 * pScore and nScore are the raw values; pHeight and nHeight are their pixel heights, set by
	 * calAllZhuHeight.
	 */
	class Score {
		int pScore;
		int nScore;
		String name;

		int nHeight;
		int pHeight;
	}

	public float getDf() {
		return df;
	}

	public void setDf(float df) {
		this.df = df;
	}

	public float getYuYue() {
		return yuYue;
	}

	public void setYuYue(float yuYue) {
		this.yuYue = yuYue;
	}

	/**
	 * Returns the rounded axis maximum from initData, not the largest raw score.
	 */
	public float getMaxValue() {
		return maxValue;
	}

}

/*
 * Draws a loading indicator: a 330-degree arc that turns a little on every frame, with an optional
 * line of text centred below it. The constructor that takes attributes reads sizes and colours
 * from the styled attribute set, falling back to DefaultDimens or grey. Measuring and drawing both
 * work out the same stacked block of arc box, margin and text height. One Paint is shared by every
 * step, so each step reapplies the text or arc settings before it uses the paint.
 */
package com.com.circleloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lb.duoduo.R;

public class CircleLoader extends View {
    //背景颜色
    private int backgroundColor;
    //文字大小
    private int textSize;
    // 文字边距
    private int textMargin;
    //文字画笔厚度
    private int textStrokeWidth;
    //文字颜色
    private int textColor;
    //文字
    private String loadingText;
    //缓冲圈颜色
    private int arcColor;
    //缓冲圈是否显示
    private boolean showArc;
    //缓冲圈半径
    private int arcRadius;
    //缓冲圈画笔宽度
    private int arcStrokeWidth;
    //缓冲圈开始角度
    private int arcStartAngle;
    //默认dimens
    private DefaultDimens dimens;
    //画笔
    private Paint paint;

    public CircleLoader(Context context) {
        super(context);
        // Only the text is set here; sizes and colours keep their default of zero.
        dimens = new DefaultDimens(getContext());
        paint = new Paint();
        loadingText = "";
    }

    public CircleLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init values from custom attributes
        dimens = new DefaultDimens(getContext());
        paint = new Paint();
        // Attributes are read by index, so the order of the circleloader styleable must match: 0
        // text, 1 text size, 2 show arc, 3 text colour, 4 arc radius, 5 arc stroke width, 6 arc
        // colour, 7 text margin, 8 background colour.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.circleloader);
        loadingText = attributes.getString(0);
        loadingText = loadingText == null ? "" : loadingText.trim();  //获取字符串
        textSize = (int) attributes.getDimension(1, dimens.getDefaultTextSize());
        textColor = attributes.getColor(3, 0);
        //获取颜色
        if (textColor == 0) {
            textColor = attributes.getResourceId(3, 0);
        }
        if (textColor == 0) {
            textColor = Color.parseColor("#999999");
        }
        showArc = attributes.getBoolean(2, true);
        // Records the default stroke width of a fresh Paint, so applyTextPaint can restore it
        // after applyArcPaint has changed it.
        textStrokeWidth = (int) paint.getStrokeWidth();
        arcRadius = (int) attributes.getDimension(4, dimens.getDefaultArcRadius());
        arcStrokeWidth = (int) attributes.getDimension(5, dimens.getDefaultArcStrokeWidth());
        arcColor = attributes.getColor(6, 0);
        if (arcColor == 0) {
            arcColor = attributes.getResourceId(6, 0);
        }
        if (arcColor == 0) {
            arcColor = Color.parseColor("#999999");
        }
        // The background has no grey fallback; if it stays zero, onDraw skips filling it.
        backgroundColor = attributes.getColor(8, 0);
        if (backgroundColor == 0) {
            backgroundColor = attributes.getResourceId(8, 0);
        }
        textMargin = (int) attributes.getDimension(7, 0.0F);
        attributes.recycle();
        // The default margin needs the text size applied to the paint before the font metrics are
        // read; for example, a text height of 30 px gives a margin of 18 px.
        if (textMargin == 0) {
            applyTextPaint();
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            //默认边距为文字高度的0.6倍
            textMargin = (int) ((fontMetrics.bottom - fontMetrics.ascent) * 0.6);
        }
    }

    /**
     * The value is stored as given, without the trimming or null-to-empty mapping the constructor
     * applies, and no new measure is requested.
     */
    public void setLoadingTxt(String loadingText){
        this.loadingText=loadingText;
    }

    //重写Measure
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * 计算宽度
     */
    private int measureWidth(int measureSpec) {
        // EXACTLY uses the given size, AT_MOST clamps the default to it, and UNSPECIFIED uses the
        // default; for example, a default of 120 with AT_MOST 100 gives 100.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getDefaultWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * 计算高度
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getDefaultHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * 获取默认宽度
     */
    private int getDefaultWidth() {
        int result;
        // The arc box is the diameter plus the stroke width on both sides, widened to the text
        // width if the text is wider; for example, radius 20 and stroke 4 give 48, and 70 px of
        // text makes it 70.
        result = arcRadius * 2 + arcStrokeWidth * 2;
        if (!loadingText.equals("")) {
            applyTextPaint();
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int textWidth = (int) paint.measureText(loadingText);
            if (textWidth > result)
                result = textWidth;
        }
        return result;
    }

    /**
     * 获取默认高度
     */
    private int getDefaultHeight() {
        int result;
        int textHeight = 0;
        // Height stacks the arc box, the margin and the text height; for example, 48 + 18 + 30
        // gives 96.
        result = arcRadius * 2 + arcStrokeWidth * 2;
        if (!loadingText.equals("")) {
            applyTextPaint();
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            textHeight = fontMetrics.bottom - fontMetrics.ascent;
            result = result + textMargin + textHeight;
        }
        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        // The text paint is applied before reading metrics, because the shared paint may still
        // hold arc settings from the last frame.
        applyTextPaint();
        //获取字体高度
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // 文字高 bottom - ascent
        int textHeight = fontMetrics.bottom - fontMetrics.ascent;
        if (!loadingText.equals("")) {
            // The whole block is centred vertically, and the text starts below the arc box plus
            // the margin.
            int all = textHeight + 2 * (arcRadius + arcStrokeWidth) + textMargin;
            int top = getHeight() / 2 - all / 2;
            drawArc(canvas, top);
            drawLoadingText(canvas, top + 2 * (arcRadius + arcStrokeWidth) + textMargin);
            // Invalidating from inside onDraw schedules the next frame, which keeps the arc
            // turning continuously.
            invalidate();
        } else {
            int all = 2 * arcRadius + 2 * arcStrokeWidth;
            int top = getHeight() / 2 - all / 2;
            drawArc(canvas, top);
            invalidate();
        }
    }

    /**
     * 画缓冲圈
     */
    private void drawArc(Canvas canvas, int top) {
        // Four degrees per frame, starting from 0, reaches exactly 360, so the equality check
        // wraps the angle; one full turn takes 90 frames.
        arcStartAngle += 4;
        if (arcStartAngle == 360)
            arcStartAngle = 0;
        // 画缓冲圈
        applyArcPaint();
        //确定圆直径
        int diameter = 2 * arcRadius + 2 * arcStrokeWidth;
        // The box is centred horizontally and then inset by the stroke width on each side, leaving
        // an oval whose radius equals arcRadius; for example, 48 - 2*4 = 40 = 2*20.
        RectF oval = new RectF();
        oval.left = getWidth() / 2 - diameter / 2;
        oval.top = top;
        oval.right = oval.left + diameter;
        oval.bottom = oval.top + diameter;
        oval.left += arcStrokeWidth;
        oval.top += arcStrokeWidth;
        oval.right -= arcStrokeWidth;
        oval.bottom -= arcStrokeWidth;
        // Sweeping 330 degrees leaves a 30-degree gap, which makes the rotation visible.
        canvas.drawArc(oval, arcStartAngle, 330, false, paint);
    }

    /**
     * 画缓冲文字
     */
    private void drawLoadingText(Canvas canvas, int top) {
        applyTextPaint();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // 文字宽
        int textWidth = (int) paint.measureText(loadingText);
        // 画文字
        canvas.drawText(loadingText, getWidth() / 2 - textWidth / 2, top - fontMetrics.ascent, paint);
    }

    /**
     * Anti-aliasing is not reset here, so the text keeps whatever the last applyArcPaint set.
     */
    private void applyTextPaint() {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(textStrokeWidth);
    }

    private void applyArcPaint() {
        paint.setAntiAlias(true);
        paint.setColor(arcColor);
        paint.setStrokeWidth(arcStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }
}

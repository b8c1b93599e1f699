package com.lb.duoduo.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lb.duoduo.R;

/**
 * 带百分比数字的横向进度条：已完成段、"NN%" 文字、未完成段（图片上传进度用）。
 */
public class NumberProgressBar extends View {
    private int max = 100;
    private int progress = 0;
    private int reachedColor = Color.rgb(66, 145, 241);
    private int unreachedColor = Color.rgb(204, 204, 204);
    private int textColor = Color.rgb(66, 145, 241);
    private float reachedHeight;
    private float unreachedHeight;
    private float textSize;
    private float textOffset;
    private boolean textVisible = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.numberProgressBarStyle);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float d = context.getResources().getDisplayMetrics().density;
        float sd = context.getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyle, 0);
        reachedColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, reachedColor);
        unreachedColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, unreachedColor);
        textColor = a.getColor(R.styleable.NumberProgressBar_progress_text_color, textColor);
        textSize = a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10 * sd);
        reachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 1.5f * d);
        unreachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1.0f * d);
        textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3 * d);
        textVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
        max = a.getInt(R.styleable.NumberProgressBar_progress_max, 100);
        progress = a.getInt(R.styleable.NumberProgressBar_progress_current, 0);
        a.recycle();
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        int textHeight = (int) (paint.descent() - paint.ascent());
        int wanted = getPaddingTop() + getPaddingBottom()
                + (int) Math.max(Math.max(reachedHeight, unreachedHeight), textVisible ? textHeight : 0);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float width = right - left;
        float reachedEnd = left + width * progress / max;

        String text = progress * 100 / max + "%";
        paint.setTextSize(textSize);
        float textWidth = textVisible ? paint.measureText(text) : 0;
        float textStart = reachedEnd;
        if (textVisible) {
            reachedEnd = Math.max(left, reachedEnd - textWidth / 2 - textOffset);
            textStart = reachedEnd + (progress > 0 ? textOffset : 0);
            if (textStart + textWidth > right) {
                textStart = right - textWidth;
                reachedEnd = textStart - textOffset;
            }
        }
        if (progress > 0 && reachedEnd > left) {
            paint.setColor(reachedColor);
            canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2, paint);
        }
        if (textVisible) {
            paint.setColor(textColor);
            canvas.drawText(text, textStart, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
        float unreachedStart = textVisible ? textStart + textWidth + textOffset : reachedEnd;
        if (unreachedStart < right) {
            paint.setColor(unreachedColor);
            canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, paint);
        }
    }
}

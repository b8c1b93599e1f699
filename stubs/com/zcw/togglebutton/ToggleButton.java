// Stand-in for zcweng ToggleButton: an on/off switch drawn as a rounded track with a round spot; a click
// toggles it and tells the OnToggleChanged listener, setToggleOn/Off set it silently.
package com.zcw.togglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lb.duoduo.R;

public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int onColor = 0xff4ebb7f;
    private int offBorderColor = 0xffdadbda;
    private int offColor = 0xffffffff;
    private int spotColor = 0xffffffff;
    private float borderWidth;
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
        onColor = a.getColor(R.styleable.ToggleButton_onColor, onColor);
        offBorderColor = a.getColor(R.styleable.ToggleButton_offBorderColor, offBorderColor);
        offColor = a.getColor(R.styleable.ToggleButton_offColor, offColor);
        spotColor = a.getColor(R.styleable.ToggleButton_spotColor, spotColor);
        borderWidth = a.getDimension(R.styleable.ToggleButton_borderWidth, borderWidth);
        a.recycle();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void toggle() {
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public boolean getToggleStatus() {
        return toggleOn;
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(50 * density), widthMeasureSpec),
                resolveSize(Math.round(30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(toggleOn ? onColor : offBorderColor);
        canvas.drawRoundRect(rect, r, r, paint);
        if (!toggleOn) {
            rect.inset(borderWidth, borderWidth);
            paint.setColor(offColor);
            canvas.drawRoundRect(rect, r - borderWidth, r - borderWidth, paint);
        }
        float cx = toggleOn ? getPaddingLeft() + w - r : getPaddingLeft() + r;
        paint.setColor(spotColor);
        canvas.drawCircle(cx, getPaddingTop() + r, r - borderWidth, paint);
    }
}

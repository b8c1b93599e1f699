/*
 * Drawing reads isChecked and isEnabled on each pass. The knob therefore moves through the
 * toggling and redraws that CompoundButton already performs; no animation or extra state is kept.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关样式的 CheckBox：圆角底板（开为绿色、关为灰色）上一个白色圆钮，点击切换。
 * 选中状态、监听、可用与否都沿用 CompoundButton。
 */
public class CheckSwitchButton extends CheckBox {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int trackOn = Color.rgb(76, 217, 100);
    private final int trackOff = Color.rgb(221, 221, 221);

    public CheckSwitchButton(Context context) {
        this(context, null);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removing the default check mark and background leaves onDraw as the only visual.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The view asks for 52 x 32 dp unless the parent's spec says otherwise; at density 2 that
        // is 104 x 64 px.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
                resolveSize((int) (32 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? trackOn : trackOff);
        // setAlpha must come after setColor, because setColor resets alpha to the colour's own
        // value. A disabled track draws at 120 of 255.
        paint.setAlpha(isEnabled() ? 255 : 120);
        canvas.drawRoundRect(rect, r, r, paint);
        float inset = h / 16;
        float cx = isChecked() ? w - r : r;
        paint.setColor(Color.WHITE);
        paint.setAlpha(isEnabled() ? 255 : 200);
        // The knob radius is half the height less a sixteenth. For h 64: r 32, inset 4, radius 28,
        // centred at r when off or at w - r when on.
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}

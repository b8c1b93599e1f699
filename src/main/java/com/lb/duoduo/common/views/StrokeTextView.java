/*
 * TextView that draws its text twice in each onDraw. The first pass draws the text layout with a
 * thick stroke in strokeColor to make an outline. Then the normal TextView drawing paints the
 * filled text on top. Both passes use the view's own TextPaint, so the paint has to be put back to
 * fill mode between them.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描边文字：先用描边色粗笔画出文字轮廓，再按文字本身的颜色正常画一遍。
 */
public class StrokeTextView extends TextView {
    private int strokeColor = Color.rgb(204, 64, 32);
    /**
     * Outline thickness in pixels, set to 3 dp in the constructor, so on a density 2.0 screen it
     * is 6 px.
     */
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getLayout() is null before the first layout pass. In that case the outline is skipped
        // and only the normal text is drawn.
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            int save = canvas.save();
            // Shifts by the total padding, the same offset TextView uses when drawing its layout,
            // so the outline sits exactly under the filled text.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            layout.draw(canvas);
            canvas.restoreToCount(save);
            // The paint is shared with super.onDraw. Without going back to fill mode with zero
            // width, the real text would also be drawn as a thick outline. The colour is left
            // alone because TextView applies the current text colour itself.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}

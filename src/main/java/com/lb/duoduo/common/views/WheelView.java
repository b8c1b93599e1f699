/*
 * Vertical wheel picker drawn on a canvas. The touch handler changes selected and a pixel offset
 * together: each half-row of drag moves the selection one step and shifts the offset back by a
 * row. onDraw then draws rows around selected, shifted by offset, and fades them with distance.
 * The listener gets selecting only when the index changes during a drag, and endSelect on release
 * or from setDefault. The data list is owned and copied by setData, and selected is kept within it
 * by getSelected and setData.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.duoduo.R;

import java.util.ArrayList;

/**
 * 滚轮选择器：上下拖动选择一项，中间两条线之间为选中项。拖动中回调 selecting，
 * 停下（松手或 setDefault）时回调 endSelect。setCyclic(true) 时首尾相接。
 */
public class WheelView extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    private final ArrayList<String> data = new ArrayList<String>();
    private int selected = 0;
    /**
     * Drag distance in pixels not yet turned into a whole step. While dragging it stays within
     * about half a row either way, and it goes back to 0 on release or when data changes.
     */
    private float offset = 0;
    private float lastY;
    private boolean cyclic = false;
    private OnSelectListener listener;

    private int normalColor = Color.rgb(153, 153, 153);
    private int selectedColor = Color.rgb(51, 51, 51);
    private float normalSize;
    private float selectedSize;
    private float unitHeight;
    /**
     * Number of visible rows. It is made odd in the constructor so there are the same number of
     * rows above and below the selected one.
     */
    private int itemNumber = 5;
    private int lineColor = Color.rgb(221, 221, 221);
    private float lineHeight;
    private boolean enable = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        float sd = context.getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        normalColor = a.getColor(R.styleable.WheelView_normalTextColor, normalColor);
        selectedColor = a.getColor(R.styleable.WheelView_selectedTextColor, selectedColor);
        normalSize = a.getDimension(R.styleable.WheelView_normalTextSize, 14 * sd);
        selectedSize = a.getDimension(R.styleable.WheelView_selectedTextSize, 18 * sd);
        unitHeight = a.getDimension(R.styleable.WheelView_unitHight, 40 * d);
        itemNumber = a.getInt(R.styleable.WheelView_itemNumber, 5);
        lineColor = a.getColor(R.styleable.WheelView_lineColor, lineColor);
        lineHeight = a.getDimension(R.styleable.WheelView_lineHeight, 1 * d);
        enable = a.getBoolean(R.styleable.WheelView_isEnable, true);
        a.recycle();
        // An even count such as 4 becomes 5, so the centre row lines up with the two selection
        // lines.
        if (itemNumber % 2 == 0) {
            itemNumber++;
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** 换数据，保留当前选中的下标（超出新数据时取最后一项） */
    public void setData(ArrayList<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        if (selected >= data.size()) {
            selected = Math.max(0, data.size() - 1);
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    /** 换数据并回到第一项 */
    public void resetData(ArrayList<String> list) {
        selected = 0;
        setData(list);
    }

    /** 选中第 index 项，并回调 endSelect */
    public void setDefault(int index) {
        if (index < 0) {
            return;
        }
        selected = index;
        offset = 0;
        invalidate();
        if (listener != null) {
            listener.endSelect(index, index < data.size() ? data.get(index) : "");
        }
    }

    /** 选中的下标；没有数据时为 -1 */
    public int getSelected() {
        // Clamps to the last item so that callers never get an index past the end of the data.
        return data.isEmpty() ? -1 : Math.min(selected, data.size() - 1);
    }

    /** 选中项的文字；没有数据时为 "" */
    public String getSelectedText() {
        int i = getSelected();
        return i < 0 ? "" : data.get(i);
    }

    public int getItemCount() {
        return data.size();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is one row per visible item plus padding, for example 40 dp × 5 = 200
        // dp. resolveSize still respects the parent's limits.
        int h = (int) (unitHeight * itemNumber) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so that this view keeps getting the rest of the gesture. When
        // disabled or empty, touches are swallowed without moving anything.
        if (!enable || data.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                boolean changed = false;
                // Dragging down shows earlier items. With unitHeight 40, once offset reaches 25,
                // the selection steps back one item and offset becomes −15, so the text stays
                // under the finger. At a non-cyclic end, offset is capped at half a row so the
                // wheel cannot be pulled further.
                while (offset > unitHeight / 2) {
                    if (!step(-1)) {
                        offset = Math.min(offset, unitHeight / 2);
                        break;
                    }
                    offset -= unitHeight;
                    changed = true;
                }
                while (offset < -unitHeight / 2) {
                    if (!step(1)) {
                        offset = Math.max(offset, -unitHeight / 2);
                        break;
                    }
                    offset += unitHeight;
                    changed = true;
                }
                if (changed && listener != null) {
                    listener.selecting(selected, data.get(selected));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the wheel snaps to the current row: the clamped index is kept and the
                // leftover drag offset is dropped.
                selected = getSelected();
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.endSelect(selected, data.get(selected));
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** 选中项前后移动一格；到头且不循环时返回 false */
    private boolean step(int delta) {
        int n = data.size();
        int next = selected + delta;
        if (next < 0 || next >= n) {
            if (!cyclic) {
                return false;
            }
            next = (next + n) % n;
        }
        selected = next;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(lineColor);
        // The two selection lines sit half a row above and below the vertical centre of the padded
        // area, each lineHeight thick.
        canvas.drawRect(0, centerY - unitHeight / 2, getWidth(), centerY - unitHeight / 2 + lineHeight, paint);
        canvas.drawRect(0, centerY + unitHeight / 2 - lineHeight, getWidth(), centerY + unitHeight / 2, paint);
        int n = data.size();
        if (n == 0) {
            return;
        }
        // One extra row is drawn past each visible edge so that rows sliding in during a drag are
        // already there. With 5 visible rows, half is 3 and rows −3 to 3 are drawn.
        int half = itemNumber / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (index < 0 || index >= n) {
                if (!cyclic) {
                    continue;
                }
                // Double modulo keeps negative indices in range: −3 with n = 10 gives 7.
                index = ((index % n) + n) % n;
            }
            float y = centerY + i * unitHeight + offset;
            float distance = Math.abs(y - centerY) / unitHeight;
            // A row counts as selected while its centre is within half a row of the middle, so the
            // size and colour change as it crosses the midpoint.
            boolean isCenter = distance < 0.5f;
            paint.setTextSize(isCenter ? selectedSize : normalSize);
            paint.setColor(isCenter ? selectedColor : normalColor);
            // Opacity drops linearly with distance, with a floor of 40. Two rows away with half =
            // 3 gives 255 × (1 − 2/3.5) ≈ 109.
            paint.setAlpha(Math.max(40, (int) (255 * (1 - distance / (half + 0.5f)))));
            // Subtracting half of descent + ascent centres the text vertically on y instead of
            // using y as the baseline.
            canvas.drawText(data.get(index), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        // The paint is shared with the selection lines, so full opacity is restored for the next
        // draw.
        paint.setAlpha(255);
    }
}

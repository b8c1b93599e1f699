/*
 * Draws a column of 27 index letters, A to Z then "#", each in an equal slice of the view's
 * height, and turns touches into letter picks. Each touch event maps its Y position to a slot.
 * When that slot changes, the listener gets the letter, the optional TextView shows it, and the
 * view redraws with that letter highlighted. Release or cancel clears the highlight, the
 * background tint and the TextView. The choose field is the only state shared between touch
 * handling and drawing.
 */
package com.lb.duoduo.module.classes.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条 A–Z、#：手指按住或滑过某个字母时回调 onTouchingLetterChanged，
 * 并在 setTextView 给的提示框里显示该字母；松手后提示框隐藏。
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * The order here fixes both the top-to-bottom drawing order and the index a touch Y maps to.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView dialog;
    /**
     * Index into LETTERS of the highlighted letter. -1 means none, and it matches no loop index in
     * onDraw.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView dialog) {
        this.dialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float cell = (float) height / LETTERS.length;
        // 75% of a cell, capped at 13 sp. For example, a 540 px view gives 20 px cells and 15 px
        // text, unless 13 sp is smaller on that screen.
        paint.setTextSize(Math.min(cell * 0.75f, 13 * getResources().getDisplayMetrics().scaledDensity));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.rgb(255, 115, 152) : Color.rgb(102, 102, 102));
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Ascent is negative, so subtracting (descent + ascent) / 2 lowers the baseline by
            // half the glyph height and centres the text in cell i.
            canvas.drawText(LETTERS[i], width / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // For example, y = 100 on a 540 px view gives 100 / 540 * 27 = 5.0, which is F. The cast
        // truncates toward zero, so a slight drag above the top (y = -10 gives -0.5) still maps to
        // 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Returning true for every event keeps the whole gesture coming to this view.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (dialog != null) {
                dialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // The tint is applied on every down and move event, even when the index is out of range.
        setBackgroundColor(Color.argb(40, 0, 0, 0));
        // The letter fires only when the slot changes, so sliding inside one cell does not repeat
        // callbacks. Out-of-range slots keep the previous choice.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (dialog != null) {
                dialog.setText(LETTERS[index]);
                dialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }
}

/*
 * Draws the image clipped either to a rectangle with a separate radius for each corner or to an
 * oval, and can stroke a border along the same outline. The constructor reads the scale type,
 * radii, border and oval settings from XML attributes, and setCornerRadiiDP replaces the radii at
 * runtime. onDraw rebuilds the outline from the view's current size on every draw, reusing one
 * path and one rect, so a size change needs no extra step.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lb.duoduo.R;

/**
 * 四个角可分别设置圆角的 ImageView（sriv_* 属性或 setCornerRadiiDP），可选描边和椭圆形。
 */
public class SelectableRoundedImageView extends ImageView {
    /**
     * The android:scaleType index read in the constructor picks an entry from this array by
     * position, so index 0 selects MATRIX.
     */
    private static final ScaleType[] SCALE_TYPES = {ScaleType.MATRIX, ScaleType.FIT_XY,
            ScaleType.FIT_START, ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER,
            ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE};

    /** 左上、右上、右下、左下，单位 px */
    private final float[] radii = new float[8];
    private float borderWidth;
    private int borderColor = Color.BLACK;
    private boolean oval;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Created from code, the view has zero radii, no border and no oval, so the clip covers the
     * whole view.
     */
    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyle, 0);
        // The index is -1 when the attribute is absent; that value and any out-of-range index keep
        // ImageView's own scale type.
        int index = a.getInt(R.styleable.SelectableRoundedImageView_android_scaleType, -1);
        if (index >= 0 && index < SCALE_TYPES.length) {
            setScaleType(SCALE_TYPES[index]);
        }
        // Left-bottom is passed third, matching setRadii's parameter order rather than the
        // clockwise corner order.
        setRadii(a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0),
                a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0),
                a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0),
                a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0));
        borderWidth = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
        borderColor = a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color, Color.BLACK);
        oval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
        a.recycle();
    }

    /** 四个角的圆角半径，单位 dp */
    public void setCornerRadiiDP(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        // For example, 10 dp at density 2.0 gives a 20 px radius.
        float d = getResources().getDisplayMetrics().density;
        setRadii(leftTop * d, rightTop * d, leftBottom * d, rightBottom * d);
        invalidate();
    }

    /**
     * Path.addRoundRect reads x/y pairs clockwise from top-left, so each corner sets both of its
     * values, with bottom-right in 4–5 and left-bottom in 6–7.
     */
    private void setRadii(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        radii[0] = radii[1] = leftTop;
        radii[2] = radii[3] = rightTop;
        radii[4] = radii[5] = rightBottom;
        radii[6] = radii[7] = leftBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        if (oval) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }
        // Only the image is clipped; the canvas is restored before the border so the stroke is not
        // cut off.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so each edge moves in by half the width to keep the
            // border inside the view; a 4 px border insets each edge by 2 px.
            rect.inset(borderWidth / 2, borderWidth / 2);
            path.reset();
            if (oval) {
                path.addOval(rect, Path.Direction.CW);
            } else {
                path.addRoundRect(rect, radii, Path.Direction.CW);
            }
            canvas.drawPath(path, borderPaint);
        }
    }
}

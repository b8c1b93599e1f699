/*
 * Gallery-based cover flow that changes its children at draw time. With static transformations on,
 * each child gets a transformation built from its distance to the centre, limited to one action
 * distance. The same value sets the alpha, the rotation about the vertical axis and the scale.
 * With custom drawing order on, the selected child is drawn last so it covers its neighbours.
 */
package com.lb.duoduo.common.views.fancycoverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.lb.duoduo.R;

/**
 * 封面流：横向滑动的 Gallery，中间一项正常显示，两侧的项随离中心的距离变小、变淡、绕竖轴转动。
 * 属性：unselectedAlpha、unselectedScale、maxRotation（度）、scaleDownGravity（0 顶部对齐，
 * 1 底部对齐）、actionDistance（达到最大效果的距离，auto 为控件宽度一半）。
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    /**
     * Marker value meaning the action distance is half of the view's width, worked out again on
     * every transformation.
     */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    private float unselectedAlpha = 0.3f;
    private float unselectedScale = 0.75f;
    private int maxRotation = 20;
    /**
     * Vertical pivot for shrinking, as a fraction of child height: 0 keeps the tops lined up, 1
     * keeps the bottoms lined up, and 0.5 keeps the centres lined up.
     */
    private float scaleDownGravity = 0.5f;
    private int actionDistance = ACTION_DISTANCE_AUTO;
    private final Camera camera = new Camera();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
        unselectedAlpha = a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, unselectedAlpha);
        unselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, unselectedScale);
        maxRotation = a.getInteger(R.styleable.FancyCoverFlow_maxRotation, maxRotation);
        scaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, scaleDownGravity);
        actionDistance = a.getInteger(R.styleable.FancyCoverFlow_actionDistance, actionDistance);
        a.recycle();
    }

    /** 离中心最近的项最后画，压在两侧之上 */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Converts the adapter position into an index among the children currently attached. If
        // the selected item is not attached, the normal order is used.
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        // With 5 children and selected = 1, the order is 0, 4, 3, 2, 1. Children to the right are
        // drawn from the far end inward, and the selected one is drawn last on top.
        if (i == childCount - 1) {
            return selected;
        } else if (i >= selected) {
            return childCount - 1 - (i - selected);
        }
        return i;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // A distance of zero or less would mean dividing by zero, so no transformation is applied
        // in that case.
        int distance = actionDistance == ACTION_DISTANCE_AUTO ? getWidth() / 2 : actionDistance;
        if (distance <= 0) {
            return false;
        }
        float center = getWidth() / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        // effect is positive for children left of centre and negative for those to the right,
        // clamped to [−1, 1]. With distance 200 and a child centred 100 px left of centre, effect
        // is 0.5. That gives alpha 1 − 0.7 × 0.5 = 0.65, a rotation of 10° and a scale of 0.875
        // with the defaults.
        float effect = Math.max(-1f, Math.min(1f, (center - childCenter) / distance));
        float amount = Math.abs(effect);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - unselectedAlpha) * amount);

        Matrix matrix = t.getMatrix();
        camera.save();
        // The camera is saved and restored around the rotation so that angles from earlier
        // children do not add up.
        camera.rotateY(effect * maxRotation);
        camera.getMatrix(matrix);
        camera.restore();
        float halfW = child.getWidth() / 2f;
        float halfH = child.getHeight() / 2f;
        // The camera rotates about the origin. Moving the child's centre to the origin first and
        // back afterwards makes it turn about its own centre.
        matrix.preTranslate(-halfW, -halfH);
        matrix.postTranslate(halfW, halfH);

        float scale = 1f - (1f - unselectedScale) * amount;
        matrix.postScale(scale, scale, halfW, child.getHeight() * scaleDownGravity);
        return true;
    }
}

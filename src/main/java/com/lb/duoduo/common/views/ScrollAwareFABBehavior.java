/*
 * A CoordinatorLayout behavior for a FloatingActionButton that hides the button when a nested
 * vertical scroll moves the content down and shows it again when the content moves back up. Hiding
 * shrinks and fades the button to zero, then sets it to GONE; showing makes it VISIBLE and grows
 * it back. The animatingOut flag stops a hide from restarting while one runs. On API 14 and up
 * both animations use ViewCompat property animation; on older versions they use the fab_out and
 * fab_in view animations, each set to 200 ms.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.lb.duoduo.R;

/**
 * 滑动动画的控制
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    /**
     * One interpolator instance, shared by every behavior object.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * True from the start of a hide animation until it ends or is cancelled.
     */
    private boolean animatingOut = false;

    /**
     * This signature lets CoordinatorLayout create the behavior from a layout attribute; the
     * attributes are not read.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        return shouldStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    public boolean shouldStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts a scroll whose axes are exactly vertical; any other combination falls back to
        // the base class.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A positive dyConsumed means the content scrolled down. A hide runs only on a VISIBLE
        // button that is not already hiding. The button stays VISIBLE while its hide plays, so an
        // upward scroll in that window shows nothing until it reaches GONE.
        if (dyConsumed > 0 && !animatingOut && child.getVisibility() == View.VISIBLE) {
            // User has scrolled down, hide the FAB.
            hideFab(child);

        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // User has scrolled up, show the FAB.
            showFab(child);
        }
    }

    private void hideFab(final FloatingActionButton fab) {
        // ViewCompat property animation is used from API 14; below that the view animation path
        // runs.
        if (Build.VERSION.SDK_INT >= 14) {

            // Animation
            ViewCompat.animate(fab).scaleX(0.f)
                    .scaleY(0.f)
                    .alpha(0.f)
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                    public void onAnimationStart(View view) {
                    animatingOut = true;
                    }

                    public void onAnimationCancel(View view) {
                    // A cancelled hide leaves the button VISIBLE at whatever scale and alpha it
                    // had reached.
                    animatingOut = false;
                    }

                    public void onAnimationEnd(View view) {
                    animatingOut = false;
                    // GONE lets an upward scroll pass the show check and reopen the button.
                    view.setVisibility(View.GONE);
                    }
                    })
                    .start();

        } else {
            // The 200 ms set next replaces any duration in the animation resource.
            Animation anim = AnimationUtils.loadAnimation(fab.getContext(), R.anim.fab_out);
            anim.setInterpolator(interpolator);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    animatingOut = true;
                }

                public void onAnimationEnd(Animation animation) {
                    animatingOut = false;
                    // A view animation leaves the button's real scale and alpha unchanged, so the
                    // show path below only needs VISIBLE and its own animation.
                    fab.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            fab.startAnimation(anim);
        }
    }

    private void showFab(FloatingActionButton fab) {
        // Set first so the grow animation is visible.
        fab.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= 14) {
            // Scale and alpha return to 1 after a property-based hide. Clearing the listener stops
            // the hide listener, which stays on the animator, from firing at the end of this show
            // and setting the button GONE.
            ViewCompat.animate(fab).scaleX(1.f)
                    .scaleY(1.f)
                    .alpha(1.f)
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(null)
                    .start();
        } else {
            Animation anim = AnimationUtils.loadAnimation(fab.getContext(), R.anim.fab_in);
            anim.setDuration(200);
            anim.setInterpolator(interpolator);
            fab.startAnimation(anim);
        }
    }
}

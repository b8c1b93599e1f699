// Stand-in for Android-PullToRefresh PullToRefreshBase: a vertical layout of header, refreshable view and
// footer; dragging past the header's height at the start (or end) of the content, or setRefreshing(),
// calls the refresh listener, and onRefreshComplete() hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lb.duoduo.R;

/**
 * Stacks a header, the wrapped view and a footer vertically. A drag past the touch slop, made
 * while the content sits at its start or end, grows the header or footer by half the drag
 * distance. Releasing once that reaches the 60 dp content size starts refreshing and calls
 * whichever listener was set last. Unlike the library, which scrolls the whole layout to reveal a
 * fixed-size header and animates it back, this stub changes the header's height and resets it at
 * once.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub lacks the library's MANUAL_REFRESH_ONLY mode, so ptrMode is read as a plain index
     * into these four values.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Only ROTATE exists here, and the constructor taking a style ignores it; the library also
     * offers FLIP and picks its loading layout by style.
     */
    public enum AnimationStyle {
        ROTATE
    }

    public enum Orientation {
        VERTICAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private static final float FRICTION = 2.0f;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private T refreshableView;
    private LoadingLayout header;
    private LoadingLayout footer;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private int touchSlop;
    private float initialY;
    private float lastY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    /** The view that scrolls the content; its own id is set by the subclass. */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    @SuppressWarnings("unchecked")
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            mode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)];
        }
        Drawable headerBackground = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
        Drawable footerBackground = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
        int textColor = a.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, 0xff666666);
        Drawable viewBackground = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
        a.recycle();

        refreshableView = (T) createRefreshableView(context, attrs);
        if (viewBackground != null) {
            refreshableView.setBackground(viewBackground);
        }
        header = new LoadingLayout(context, true, headerBackground, textColor);
        footer = new LoadingLayout(context, false, footerBackground, textColor);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setMode(mode);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        if (state != State.REFRESHING) {
            currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Shows the refreshing header (or footer, for PULL_FROM_END) and calls the listener. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored, so the header appears at full size at once, whereas the library
        // smooth-scrolls it into view when doScroll is true.
        if (state != State.REFRESHING && mode != Mode.DISABLED) {
            currentMode = mode.showHeader() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            setState(State.REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    private LoadingLayout current() {
        return currentMode == Mode.PULL_FROM_END ? footer : header;
    }

    private void setState(State newState) {
        state = newState;
        LoadingLayout layout = current();
        switch (newState) {
            case RESET:
                header.setPull(0);
                footer.setPull(0);
                break;
            case PULL_TO_REFRESH:
                layout.setLabel(false);
                break;
            case RELEASE_TO_REFRESH:
                layout.setLabel(true);
                break;
            case REFRESHING:
                layout.refreshing();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                } else if (onRefreshListener2 != null) {
                    if (currentMode == Mode.PULL_FROM_END) {
                        onRefreshListener2.onPullUpToRefresh(this);
                    } else {
                        onRefreshListener2.onPullDownToRefresh(this);
                    }
                }
                break;
        }
    }

    /** Starts a drag when the finger moved past the touch slop towards a side that may be pulled. */
    private boolean startDrag(float y) {
        if (state == State.REFRESHING || mode == Mode.DISABLED || !isEnabled()) {
            return false;
        }
        float dy = y - lastY;
        if (Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (dy > 0 && mode.showHeader() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (dy < 0 && mode.showFooter() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return false;
        }
        lastY = y;
        dragging = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                dragging = false;
                return mode != Mode.DISABLED && state != State.REFRESHING;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(event.getY())) {
                    return false;
                }
                lastY = event.getY();
                float distance = currentMode == Mode.PULL_FROM_END ? initialY - lastY : lastY - initialY;
                int pull = Math.max(0, Math.round(distance / FRICTION));
                LoadingLayout layout = current();
                layout.setPull(pull);
                State pulled = pull >= layout.contentSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (pulled != state) {
                    setState(pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                setState(state == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP
                        ? State.REFRESHING : State.RESET);
                return true;
        }
        return false;
    }

    /** The header or footer: a spinner and a label whose height follows the pull. */
    private static class LoadingLayout extends LinearLayout {
        final boolean start;
        final int contentSize;
        final ProgressBar progress;
        final TextView label;

        LoadingLayout(Context context, boolean start, Drawable background, int textColor) {
            super(context);
            this.start = start;
            // The full size is fixed at 60 dp, and the header shows only a spinner and a label,
            // without the image that the library's loading layouts show.
            contentSize = Math.round(60 * context.getResources().getDisplayMetrics().density);
            setGravity(Gravity.CENTER);
            setBackground(background);
            int size = Math.round(contentSize / 2f);
            progress = new ProgressBar(context);
            progress.setVisibility(GONE);
            addView(progress, new LayoutParams(size, size));
            label = new TextView(context);
            label.setTextColor(textColor);
            label.setPadding(size / 3, 0, 0, 0);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setLabel(false);
        }

        void setPull(int height) {
            progress.setVisibility(GONE);
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }

        void setLabel(boolean release) {
            label.setText(start
                    ? (release ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label)
                    : (release ? R.string.pull_to_refresh_from_bottom_release_label
                            : R.string.pull_to_refresh_from_bottom_pull_label));
        }

        void refreshing() {
            setPull(contentSize);
            progress.setVisibility(VISIBLE);
            label.setText(start ? R.string.pull_to_refresh_refreshing_label
                    : R.string.pull_to_refresh_from_bottom_refreshing_label);
        }
    }
}

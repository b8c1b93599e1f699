package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView view;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity, null);
        activity.setContentView(view);
        view.measure(480, 800);
        view.layout(0, 0, 480, 800);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.append("down ");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.append("up ");
            }
        });
    }

    @Test
    public void aLongPullDownRefreshesOnceUntilComplete() {
        drag(10, 40, 400);
        drag(10, 40, 400);
        assertEquals("down ", calls.toString());
        view.onRefreshComplete();
        drag(10, 20, 40);
        assertEquals("down ", calls.toString());
        view.setMode(PullToRefreshBase.Mode.BOTH);
        drag(400, 370, 10);
        assertEquals("down up ", calls.toString());
    }

    @Test
    public void setRefreshingCallsTheListener() {
        view.setRefreshing(true);
        assertEquals("down ", calls.toString());
    }

    private void drag(float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }
}

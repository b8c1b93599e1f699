/*
 * Checks the admin share grid: which rows of the stubbed share list it shows and in what order,
 * and that tapping one opens its static URL in `WebViewActivity`. Accounts, sign-in, activity
 * start and polling come from `LaterScreenTest`. The second test loads two pages, pulls to
 * refresh, and checks that the list drops back to one page and that a second page can still be
 * loaded.
 */
package com.lb.duoduo.module.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.LaterScreenTest;
import com.lb.duoduo.module.WebViewActivity;

import org.junit.Test;

/** Job 61: the admin share list shows the school's items and opens one in WebViewActivity; a refresh starts the list and its pages again. */
public class AdShareListTest extends LaterScreenTest {
    private static final String MOTHER = "13900001606";

    @Test
    public void shareListShowsTheItemsAndOpensOne() throws Exception {
        account(MOTHER, "2", "");
        // Of the three stub rows only the two with `school_id` "1" are expected, and position 0
        // shows the last of them in the reply, so the grid reverses the reply order.
        api.put("/share/get_admin_share_list", "[{\"school_id\":\"2\",\"img_url\":\"\",\"static_access_url\":\"http://share.example/other.html\"},"
                + "{\"school_id\":\"1\",\"img_url\":\"\",\"static_access_url\":\"http://share.example/2.html\"},"
                + "{\"school_id\":\"1\",\"img_url\":\"\",\"static_access_url\":\"http://share.example/1.html\"}]");
        signIn(MOTHER);
        AdListActivity ads = start(AdListActivity.class, new Intent());
        GridView grid = ((PullToRefreshGridView) ads.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        await(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // The clicked item view is built with `getView`, so no layout pass is needed before
        // simulating the tap.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(ads).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://share.example/1.html", open.getStringExtra("url"));
    }

    @Test
    public void refreshRefillsTheListAndStartsThePagesAgain() throws Exception {
        account(MOTHER, "2", "");
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 11; i++) {                                      // newest (11) first, 10 a page
            items.append(i == 1 ? "[" : ",").append("{\"school_id\":\"1\",\"img_url\":\"\",\"static_access_url\":\"http://share.example/")
                    .append(i).append(".html\"}");
        }
        api.put("/share/get_admin_share_list", items + "]");
        signIn(MOTHER);
        AdListActivity ads = start(AdListActivity.class, new Intent());
        PullToRefreshGridView ptr = (PullToRefreshGridView) ads.findViewById(R.id.pull_refresh_grid);
        GridView grid = ptr.getRefreshableView();
        await(() -> grid.getAdapter() != null);
        scrollToEnd(ptr, grid);
        // A refresh restarts the list from its first page, so after the load settles only 10 of
        // the 11 items remain.
        ptr.setRefreshing(true);                                               // pull down
        ApiStubRule.settle();
        assertEquals(10, grid.getAdapter().getCount());
        // Loading the second page again brings back the eleventh item; position 10, the first
        // entry of the reply, must open 1.html.
        scrollToEnd(ptr, grid);
        assertEquals(11, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(10, null, grid), 10, 0);
        assertEquals("http://share.example/1.html", shadowOf(ads).getNextStartedActivity().getStringExtra("url"));
    }

    /** The grid scrolled to its last row and come to rest: the next page loads. */
    private static void scrollToEnd(PullToRefreshGridView ptr, GridView grid) throws InterruptedException {
        ptr.onScroll(grid, 0, grid.getCount(), grid.getCount());
        ptr.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ApiStubRule.settle();
    }
}

package com.lb.duoduo.module.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lb.duoduo.R;
import com.lb.duoduo.module.LaterScreenTest;
import com.lb.duoduo.module.WebViewActivity;

import org.junit.Test;

/** Job 61: the admin share list shows the school's items and opens one in WebViewActivity. */
public class AdShareListTest extends LaterScreenTest {
    private static final String MOTHER = "13900001606";

    @Test
    public void shareListShowsTheItemsAndOpensOne() throws Exception {
        account(MOTHER, "2", "");
        api.put("/share/get_admin_share_list", "[{\"school_id\":\"2\",\"img_url\":\"\",\"static_access_url\":\"http://share.example/other.html\"},"
                + "{\"school_id\":\"1\",\"img_url\":\"\",\"static_access_url\":\"http://share.example/2.html\"},"
                + "{\"school_id\":\"1\",\"img_url\":\"\",\"static_access_url\":\"http://share.example/1.html\"}]");
        signIn(MOTHER);
        AdListActivity ads = start(AdListActivity.class, new Intent());
        GridView grid = ((PullToRefreshGridView) ads.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        await(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(ads).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://share.example/1.html", open.getStringExtra("url"));
    }
}

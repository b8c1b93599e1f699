package com.lb.duoduo.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.crazyplaymate.ReviewDescActvivity;

import org.junit.Test;

/** Job 58: the activity reviews of the user's city, one opened in ReviewDescActvivity. */
public class ReviewsTest extends LaterScreenTest {
    private static final String MOTHER = "13900001603";

    @Test
    public void reviewsListAndOneOpens() throws Exception {
        account(MOTHER, "2", "");
        api.put("/article/index", "[{\"id\":\"72\",\"area\":\"88\",\"title\":\"别的城市\",\"url\":\"http://review.example/72.html\"},"
                + "{\"id\":\"71\",\"area\":\"77\",\"title\":\"六一汇演回顾\",\"summary\":\"孩子们的节目\",\"pv\":\"12\","
                + "\"url\":\"http://review.example/71.html\"}]");
        signIn(MOTHER);
        ReviewListActivity reviews = start(ReviewListActivity.class, new Intent());
        ListView lv = (ListView) reviews.findViewById(R.id.activity_reviewlist_list);
        await(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("六一汇演回顾", text(row(lv.getAdapter(), 0), R.id.tv_review_title));
        assertEquals("孩子们的节目", text(row(lv.getAdapter(), 0), R.id.tv_review_summary));

        lv.performItemClick(row(lv.getAdapter(), 0), 0, 0);
        ReviewDescActvivity desc = next(reviews, ReviewDescActvivity.class);
        await(() -> "六一汇演回顾".equals(text(desc, R.id.activity_reviewdesc_title)));
        WebView web = (WebView) desc.findViewById(R.id.activity_reviewdesc_content);
        assertEquals("http://review.example/71.html", shadowOf(web).getLastLoadedUrl());
        desc.findViewById(R.id.activity_reviewdesc_back).performClick();
        assertEquals(true, desc.isFinishing());
    }
}

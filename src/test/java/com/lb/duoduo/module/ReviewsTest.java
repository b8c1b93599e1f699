package com.lb.duoduo.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.crazyplaymate.ReviewDescActvivity;

import org.junit.Test;

/** Job 58: the activity reviews of the user's city, one opened in ReviewDescActvivity and shared to WeChat. */
public class ReviewsTest extends LaterScreenTest {
    private static final String MOTHER = "13900001603";

    @Test
    public void reviewsListAndOneOpens() throws Exception {
        account(MOTHER, "2", "");
        // Article 72 is in area 88 and article 71 in area 77. The account's city is 77, so only 71
        // may be listed, which is why the count below is 1.
        api.put("/article/index", "[{\"id\":\"72\",\"area\":\"88\",\"title\":\"别的城市\",\"url\":\"http://review.example/72.html\"},"
                + "{\"id\":\"71\",\"area\":\"77\",\"title\":\"六一汇演回顾\",\"summary\":\"孩子们的节目\",\"pv\":\"12\","
                + "\"url\":\"http://review.example/71.html\"}]");
        signIn(MOTHER);
        ReviewListActivity reviews = start(ReviewListActivity.class, new Intent());
        ListView lv = (ListView) reviews.findViewById(R.id.activity_reviewlist_list);
        // The adapter is only set once the reply arrives, so the test waits up to 8 s before
        // counting.
        await(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("六一汇演回顾", text(row(lv.getAdapter(), 0), R.id.tv_review_title));
        assertEquals("孩子们的节目", text(row(lv.getAdapter(), 0), R.id.tv_review_summary));

        // next() checks that the recorded intent names ReviewDescActvivity and starts that screen
        // with it, so the detail receives the extras the list put in.
        lv.performItemClick(row(lv.getAdapter(), 0), 0, 0);
        ReviewDescActvivity desc = next(reviews, ReviewDescActvivity.class);
        // The title is filled in later than onCreate, so the test waits for it.
        await(() -> "六一汇演回顾".equals(text(desc, R.id.activity_reviewdesc_title)));
        WebView web = (WebView) desc.findViewById(R.id.activity_reviewdesc_content);
        assertEquals("http://review.example/71.html", shadowOf(web).getLastLoadedUrl());
        desc.findViewById(R.id.activity_reviewdesc_back).performClick();
        assertEquals(true, desc.isFinishing());
    }

    @Test
    public void aReviewIsSharedToWeChat() throws Exception {
        account(MOTHER, "2", "");
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/load_fail_default.png"));
        String cover = api.server().putFile("review71.png", png);
        api.put("/article/index", "[{\"id\":\"71\",\"area\":\"77\",\"title\":\"六一汇演回顾\",\"img_url\":\"" + cover + "\"}]");
        signIn(MOTHER);
        Intent open = extras("skipPageTag", "71", "url", "http://review.example/71.html");
        ReviewDescActvivity desc = start(ReviewDescActvivity.class, open);
        android.widget.ImageView image = (android.widget.ImageView) desc.findViewById(R.id.activity_reviewdesc_image);
        // Share is tapped only after the cover has reached the image view.
        await(() -> image.getDrawable() != null);
        desc.findViewById(R.id.activity_reviewdesc_transmit).performClick();
        // No package of that name is installed yet, so the tap ends in this toast.
        assertEquals("您还没有安装微信，请先下载安装", toast());

        // A package with that name and an SDK version in its meta-data is registered with the
        // shadow package manager, so the second tap finds it installed.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new android.os.Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The static field instance is cleared through reflection before the second tap, so the
        // object built during the first tap is not reused.
        java.lang.reflect.Field api = com.lb.duoduo.wxapi.WxApiManager.class.getDeclaredField("instance");
        api.setAccessible(true);
        api.set(null, null); // the app keeps its WeChat API in a singleton that outlives a test
        desc.findViewById(R.id.activity_reviewdesc_transmit).performClick();
        // Share opens a popup window; its ll_frident entry is the one tapped.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_frident).performClick();
        // The outgoing intent must target the package and carry the page url, the title and scene
        // 0. The -1 default tells a missing extra apart from 0.
        Intent sent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("http://review.example/71.html", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("六一汇演回顾", sent.getStringExtra("_wxobject_title"));
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The singleton is cleared again so the next test does not start with it.
        api.set(null, null);
    }
}

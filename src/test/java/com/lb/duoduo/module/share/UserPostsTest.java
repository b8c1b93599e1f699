/*
 * Checks which posts UserActivity lists, with a teacher and a parent registered on the server
 * behind ApiStubRule. Posts are text only, sent through SharePhotoActivity by whoever signed in
 * last. Without extras, UserActivity shows the signed-in user; with the other flag and a MuserBean
 * it shows that user instead. The second test destroys the activity while a refresh is pending and
 * passes as long as the late replies throw nothing.
 */
package com.lb.duoduo.module.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.MuserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 33: UserActivity shows the signed-in user's own posts, or one other user's posts. */
public class UserPostsTest extends ShareTestBase {

    /** A text-only post through SharePhotoActivity. */
    private static void post(String text) throws Exception {
        // The header's right button sends a text-only post, and waiting for the activity to finish
        // marks the post as done.
        SharePhotoActivity post = Robolectric.buildActivity(SharePhotoActivity.class).setup().get();
        ((EditText) post.findViewById(R.id.et_sp_activity)).setText(text);
        post.findViewById(R.id.tv_header_right).performClick();
        await(post::isFinishing);
    }

    private static ListView list(UserActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.prlv_fragment)).getRefreshableView();
    }

    @Test
    public void myPostsAndAnotherUsersPosts() throws Exception {
        api.teacher("13900000401", "123456", "7", "大一班");
        api.parent("13800000402", "abc123", "7", "大一班");
        UserBean parent = signIn("13800000402", "abc123");
        post("家长的分享");
        // Signing in again replaces SysApplication.userBean, so the activity below opens for the
        // teacher.
        signIn("13900000401", "123456");
        post("老师的分享");

        UserActivity mine = Robolectric.buildActivity(UserActivity.class).setup().get();
        await(() -> layout(mine) && findText(list(mine), "老师的分享") != null);
        assertNull(findText(list(mine), "家长的分享"));

        // The other user is described by a MuserBean copied from the parent's UserBean, with the
        // school taken from the first entry of its school list.
        MuserBean other = new MuserBean();
        other.user_id = parent.user_id;
        other.user_nick = parent.user_nick;
        other.school_id = parent.school.get(0).school_id;
        other.user_icon = "";
        other.user_background = "";
        UserActivity theirs = Robolectric.buildActivity(UserActivity.class,
                intent(UserActivity.class).putExtra("other", true).putExtra("userBean", other)).setup().get();
        await(() -> layout(theirs) && findText(list(theirs), "家长的分享") != null);
        assertNull(findText(list(theirs), "老师的分享"));
        // Finding the parent's nick shows the screen displays the passed user, not the signed-in
        // one.
        assertNotNull(findText(list(theirs), parent.user_nick));
    }

    @Test
    public void closingBeforeTheRefreshedPostsComeIsQuiet() throws Exception {
        api.teacher("13900000403", "123456", "7", "大一班");
        signIn("13900000403", "123456");
        post("老师的分享");
        ActivityController<UserActivity> mine = Robolectric.buildActivity(UserActivity.class).setup();
        // The first load is settled before the refresh starts, so the replies still pending at
        // destroy belong to the refresh.
        ApiStubRule.settle();
        ((PullToRefreshListView) mine.get().findViewById(R.id.prlv_fragment)).setRefreshing(true);
        // The activity is destroyed before those replies are handled.
        mine.pause().stop().destroy();
        ApiStubRule.settle();                                                   // the replies come after onDestroy
    }
}

/*
 * Checks OtherParentActivity. When a parent in the same class views the teacher's profile, it
 * shows the teacher's name, the kindergarten from the API and 加为好友, since they are not friends. In
 * the second test, one parent makes her growth tree public in SettingActivity. A befriended parent
 * then opens her profile and taps the tree entry, which must start TreeActivity with her user id.
 */
package com.lb.duoduo.module.classes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.lb.duoduo.module.mine.SettingActivity;
import com.lb.duoduo.module.share.TreeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 26: OtherParentActivity shows another user's profile from the stand-in, and a friend's public growth tree. */
public class ProfileTest extends ChatTestBase {
    @Test
    public void showsTheOtherUsersProfile() throws Exception {
        String teacher = account("13900002601", "1", "王老师", "2601", "小一班");
        account("13900002602", "2", "豆豆妈妈", "2601", "小一班");
        login("13900002602");

        OtherParentActivity a = Robolectric.buildActivity(OtherParentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherParentActivity.class).putExtra("user_id", teacher)).setup().get();
        Button btn = (Button) a.findViewById(R.id.btn_friend);
        // The button becomes enabled when the profile load ends, and only then are the fields
        // read.
        ApiStubRule.await(btn::isEnabled, 5000);
        assertEquals("王老师", ((TextView) a.findViewById(R.id.tv_min_minename)).getText().toString());
        // The kindergarten name is not set by this test; it comes from the API stub's account
        // data.
        assertEquals("阳光幼儿园", ((TextView) a.findViewById(R.id.tv_other_babykindergarten)).getText().toString());
        assertEquals("加为好友", btn.getText().toString());
    }

    @Test
    public void aFriendWhoMadeTheTreePublicShowsIt() throws Exception {
        String mum = account("13900002603", "2", "豆豆妈妈", "2603", "小二班");
        befriend(mum, account("13900002604", "2", "乐乐爸爸", "2603", "小二班"));
        login("13900002603");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tb_tree_open1).performClick();   // 公开成长树
        // Lets the public-tree setting reach the API before switching users.
        ApiStubRule.settle();

        login("13900002604");
        OtherParentActivity a = Robolectric.buildActivity(OtherParentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherParentActivity.class).putExtra("user_id", mum)).setup().get();
        ApiStubRule.await(a.findViewById(R.id.btn_friend)::isEnabled, 5000);
        a.findViewById(R.id.ll_other_tree).performClick();
        // started() returns the intent the click started for TreeActivity, and its user_id extra
        // must be the tree owner's id.
        assertEquals(mum, started(TreeActivity.class).getStringExtra("user_id"));
    }
}

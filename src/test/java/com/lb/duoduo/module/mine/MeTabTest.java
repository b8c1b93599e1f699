package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lb.duoduo.ApiStubRule;
import com.lb.duoduo.R;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the Me-tab tests share: a fresh app, an account in the stand-in, and the Me tab of the main screen. */
public abstract class MeTabTest {
    @Rule
    public ApiStubRule api = new ApiStubRule();

    protected MainFragmentActivity main;
    protected ActivityController<MainFragmentActivity> mainScreen;

    @Before
    public void resetApp() throws Exception {
        Screens.reset();
    }

    /** A parent whose own account is the child's first (my_students), as registration makes it. */
    protected void parent(String phone) {
        api.parent(phone, "123456", "1", "大一班");
        api.put("/user/loginbg?m=" + phone, "{\"my_students\":[{\"student_id\":\"s" + phone
                + "\",\"student_name\":\"小宝\",\"title\":\"妈妈\"}]}");
    }

    /** Logs in through the login screen and shows the Me tab. */
    protected void meTab(String phone) throws Exception {
        mainScreen = Robolectric.buildActivity(MainFragmentActivity.class, Screens.login(phone, "123456")).setup();
        main = mainScreen.get();
        Screens.click(main, R.id.rl_mine);
        Screens.idle();
    }

    /** Clicks an entry of the Me tab and opens the screen it starts. */
    protected <T extends Activity> T fromMe(int id, Class<T> screen) throws Exception {
        Screens.inFragment(main, MineFragment.class, id).performClick();
        return Screens.open(screen, Screens.awaitStarted(screen, 2000));
    }

    /** Lays a list out (the host draws nothing) and returns the row at that adapter position. */
    protected static View row(Activity a, int listId, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(Activity a, int listId) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(listId)).getAdapter();
        return ad == null ? -1 : ad.getItemCount();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the screen a click on that view of an activity starts. */
    protected static <T extends Activity> T from(Activity a, int id, Class<T> screen) throws Exception {
        Screens.click(a, id);
        Intent i = Screens.awaitStarted(screen, 2000);
        return Screens.open(screen, i);
    }
}

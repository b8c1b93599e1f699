/*
 * Drives a home-screen fragment with five parts: a rotating banner pager, the latest notice, two
 * preview cards that each show up to three user avatars, and a tree-or-class photo pager linked to
 * a cover-flow image strip. initUI binds every view and listener once, and then initData fires
 * RemoteInvoke requests. Each request carries mHandler and a what code, and the matching handler
 * case fills its part of the screen. Banner rotation runs on the same handler through what code 0,
 * which reposts itself with a delay set per banner until onDestroyView removes it. The shared
 * field position ties the tree pager to the cover-flow strip, so a page change swaps the strip's
 * images to that page's entity.
 */
package com.lb.duoduo.module.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ScreenAdvertising;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.common.views.fancycoverflow.FancyCoverFlow;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.Banner;
import com.lb.duoduo.module.Entity.Banners;
import com.lb.duoduo.module.Entity.BaseNotice;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.Entity.CommentEntity;
import com.lb.duoduo.module.Entity.CommentsEntity;
import com.lb.duoduo.module.Entity.IndexShareEntity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.adpter.ImageAdapter;
import com.lb.duoduo.module.adpter.NoticeTreePagerAdapter;
import com.lb.duoduo.module.classsns.LeaveActivity;
import com.lb.duoduo.module.crazyplaymate.PlaymateListActivity;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.lb.duoduo.module.notice.NoticeDetailActivityV2;
import com.lb.duoduo.module.notice.NoticeListActivityV2;
import com.lb.duoduo.module.notice.PublicNoticeActivityV2;
import com.lb.duoduo.module.notice.NewShoolSortActivity;
import com.lb.duoduo.module.share.AddTreeActivity;
import com.lb.duoduo.module.share.ClassPhotoActivity;
import com.lb.duoduo.module.share.HomeClassActivity;
import com.lb.duoduo.module.share.TreeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends BaseFragment implements OnClickListener
{
    /**
     * Root inflated in onCreateView; initUI finds every child view through it, so initUI can only
     * run after onCreateView has returned.
     */
    private View view;
    
    private RelativeLayout rl_c_guide;
    private LinearLayout back;
    private ImageView iv_t_guide;
    private ImageView iv_t_guide_i;
    private ImageView iv_arrow;
    private TextView tv_t5;
    private TextView tv_t6;
    private TextView tv_t1;
    private Button yes_y;
    private ImageView iv_arrow5;
    /**
     * Preferences file named "first"; its "notice" flag reads true only until initUI first writes
     * false, which marks the first launch.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private UserBean userBean;
    /**
     * Parsed from user_identity in onCreateView and left at 0 when that string is empty; the
     * cover-flow click handler branches on the values 1 and 2.
     */
    private int type;

    private TextView tv_title;
    private ImageView iv_public_notice;// 发布通告按钮
    private ImageView iv_check_menu;// 查看个人中心按钮
    private SwipeRefreshLayout srl_refresh_view;
    private RelativeLayout rl_notice_list_head;
    private TextView tv_notice_title;
    private TextView tv_notice_time;
    private TextView tv_notice_content;
    private TextView tv_notice_read;// 待阅读
    private TextView tv_notice_yes;// 待确认
    /**
     * Set true just before a notice screen is opened and reset to false in onResume.
     */
    private boolean isRead;
    /**
     * Last notice reply parsed by the handler; setNotice copies it into baseNotices, which is what
     * the notice click listeners read.
     */
    private BaseNotice baseNotice;
    /**
     * Read by both notice click listeners: when it holds at least one notice, the first one opens
     * in NoticeDetailActivityV2; in any other case NoticeListActivityV2 opens.
     */
    private BaseNotice baseNotices;

    private final int GET_COMMEND_CONTENT = 5;
    /**
     * ViewPager图片显示
     */
    private ViewPager vp_imgs;
    /**
     * 存放图片的列表
     */
    private List<ImageView> imageViews;
    /**
     * 存放点的列表
     */
    private List<View> dots;
    /**
     * 点的集合
     */
    private List<View> dotList;
    private View v_dot0;
    private View v_dot1;
    private View v_dot2;
    private View v_dot3;
    private View v_dot4;
    private View v_dot5;
    
    private MyPageAdapter myPageAdapter;
    private List<Banner> adList;
    
    private ImageView iv_share_con;
    private TextView tv_share_content;
    /**
     * Avatar slots of the share card, bound from the parallel idCiv array in initUI; both arrays
     * must keep the same length because the binding loop indexes both by civs.length.
     */
    private CircleImageView[] civs = new CircleImageView[3];
    private int[] idCiv = new int[] { R.id.civ_notice_share_1, R.id.civ_notice_share_2, R.id.civ_notice_share_3 };
    private ImageView iv_play_con;
    private TextView tv_play_con;
    /**
     * Avatar slots of the play card, bound from idCivp the same way; setPlay indexes slots 0 to 2
     * directly.
     */
    private CircleImageView[] civp = new CircleImageView[3];
    private int[] idCivp = new int[] { R.id.civ_notice_play_1, R.id.civ_notice_play_2, R.id.civ_notice_play_3 };
    
    private IndexShareEntity indexShareEntity;
    private IndexShareEntity indexPlayEntity;
    private FancyCoverFlow fancyCoverFlow;
    private ImageAdapter adapter;
    private Intent mIntent;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Index of the banner page on screen; MyPageChangeListener writes it on every page change and
     * message 0 advances it.
     */
    private int currentItem = 0;
    private ViewPager vp_notice_tree;
    
    private ImageView iv_notice_add;

    /**
     * Built on the first setTree call and reused afterwards, with only its entity list swapped.
     */
    private NoticeTreePagerAdapter noticeTreePagerAdapter;
    /**
     * Entities behind the tree pager, replaced by every setTree call and indexed by position.
     */
    private List<CommentDataEntity> commentDataEntitys;
    /**
     * Index selected in the cover-flow strip; the item click handler compares the tapped index
     * against it.
     */
    private int mPosition;
    
    /**
     * Current page of vp_notice_tree and the index into commentDataEntitys used by setTree and the
     * album click; both refresh paths reset it to 0 before fetching.
     */
    private int position;
    private boolean isNa = true;
    
    /**
     * Screen width in pixels, read in initUI and appended to each banner image address in
     * addDynamicView.
     */
    private int wbananr;//广告栏的宽度
    private ImageView iv_notice_back;
    private boolean isAdd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.home_view, container, false);
        // The cast ties this fragment to MainFragmentActivity; initUI and the fetch methods read
        // fields of userBean directly, so it needs to be set here.
        userBean=((MainFragmentActivity)getActivity()).userBean;
        if (userBean!=null&&!StringUtil.isEmpty(userBean.user_identity)) {
            // Integer.parseInt throws NumberFormatException on a non-numeric identity; an empty or
            // missing one leaves type at 0.
            type=Integer.parseInt(userBean.user_identity);
        }
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initUI has to come before initData, because the fetch path reads srl_refresh_view and
        // the replies write into views that initUI binds.
        initUI();
        initData();
        ScreenAdvertising.getScreenAdvertising().getScreenAdvertising(getActivity(), userBean);
        if (mHandler!=null) {
            // Starts banner rotation one second later; message 0 then keeps rescheduling itself,
            // every five seconds while no banners are loaded.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before the int cast; for
     * example 20 dp at density 3.0 gives 60.5, which truncates to 60.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
     }
    
    /**
     * Fills the notice card from the first entry of baseNotice.notice and the two counters. With
     * null it hides the card, shows the iv_notice_back placeholder and resets both counters to 0.
     * A non-null notice needs a non-empty notice list, since index 0 is read with no check.
     */
    public void setNotice(BaseNotice baseNotice){
    	baseNotices=baseNotice;
        if(baseNotice!=null){
            back.setVisibility(View.VISIBLE);
            iv_notice_back.setVisibility(View.GONE);
            tv_notice_title.setText(baseNotice.notice.get(0).title);
            // Builds one range string from the notice's start time and its validity end time, both
            // passed through setDate.
            String time=setDate(baseNotice.notice.get(0).date_add,baseNotice.notice.get(0).valid_time);
            tv_notice_title.setGravity(Gravity.LEFT);
            tv_notice_time.setText(time);
            tv_notice_time.setGravity(Gravity.LEFT);
            // Full-width characters in the body are narrowed by ToDBC before display.
            String s=ToDBC(baseNotice.notice.get(0).content);
            tv_notice_content.setText(s);
            tv_notice_content.setGravity(Gravity.LEFT);
            tv_notice_read.setText("待阅读("+baseNotice.unread_count+")");
            tv_notice_yes.setText("待确认("+baseNotice.unconfirmed_count+")");
        }else{
            back.setVisibility(View.GONE);
            iv_notice_back.setVisibility(View.VISIBLE);
            tv_notice_read.setText("待阅读(0)");
            tv_notice_yes.setText("待确认(0)");
            tv_notice_time.setText("");
            tv_notice_content.setText("");
            tv_notice_title.setText("");
        }  
    }
    /**
     * Maps full-width characters to their half-width ASCII forms. The ideographic space 12288
     * becomes a plain space (32), and each char strictly between 65280 and 65375 is shifted down
     * by 65248, so full-width 'Ａ' (65313) becomes 65, 'A'. All other chars pass through unchanged;
     * a null input throws on toCharArray.
     */
    public String ToDBC(String input) { 
        char[] c = input.toCharArray(); 
        for (int i = 0; i < c.length; i++) { 
          if (c[i] == 12288) { 
            c[i] = (char) 32; 
            continue;
          }if (c[i]> 65280&& c[i]< 65375) 
             c[i] = (char) (c[i] - 65248); 
          } 
        return new String(c); 
     } 

    /**
     * Parses the tree or class-gallery reply into CommentEntity. The images of the entity at the
     * tree pager's current position go to the cover-flow strip, and the whole list goes to the
     * tree pager. Both adapters are created on the first call and only refreshed on later ones.
     */
    protected void setTree(JSONObject jsonObject) {
        Log.e("bb", jsonObject+"");
        // jsonObject+"" turns the JSONObject back into text so Gson can parse it.
        CommentEntity groupDataEntitys= GsonHelp.getGsonInstance().fromJson(jsonObject+"",CommentEntity.class);
        if (groupDataEntitys!=null) {
            commentDataEntitys=groupDataEntitys.getData();
            if (adapter==null) {
                // position indexes the new list, so the list needs at least position+1 entries;
                // the refresh paths set position to 0 before fetching so that index 0 is read.
                adapter=new ImageAdapter(getActivity(), commentDataEntitys.get(position).getImgs());
                fancyCoverFlow.setAdapter(adapter);
            }else {
                adapter.setImgs(commentDataEntitys.get(position).getImgs());
                adapter.notifyDataSetChanged();
            }
            if (commentDataEntitys.get(position)!=null&&commentDataEntitys.get(position).getImgs()!=null) {
                // With exactly two images the first is selected, and with three or more the
                // second, so the strip opens on a middle item; with one image the selection is
                // left alone.
                if (commentDataEntitys.get(position).getImgs().size()==2) {
                        fancyCoverFlow.setSelection(0);
                }
                if (commentDataEntitys.get(position).getImgs().size()>=3) {
                    fancyCoverFlow.setSelection(1);
                }
            }
            if (noticeTreePagerAdapter==null) {
                noticeTreePagerAdapter=new NoticeTreePagerAdapter(getActivity(), commentDataEntitys,userBean.user_id,userBean);
                // The pager receives the full list plus the user's id and bean; later replies
                // replace the list in place and notify.
                vp_notice_tree.setAdapter(noticeTreePagerAdapter);
            } else {
                noticeTreePagerAdapter.setCommentDataEntity(commentDataEntitys);
                noticeTreePagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Turns two Unix timestamps, given in seconds as strings, into a
     * "year年month月day日-year年month月day日" range in the device's default time zone. Each value is
     * multiplied by 1000 because Date takes milliseconds, and 1 is added to Calendar.MONTH because
     * it counts from 0. Long.parseLong throws on a null or non-numeric string.
     */
    private String setDate(String begin, String valid) {
        String time;
        String timec;
        long tBegin=Long.parseLong(begin)*1000;
        long tValid=Long.parseLong(valid)*1000;
        Calendar cal=Calendar.getInstance();
        Date dateBegin=new Date(tBegin);
        Date dateValid=new Date(tValid);
        cal.setTime(dateBegin);
        time=cal.get(cal.YEAR)+"年"+(cal.get(cal.MONTH)+1)+"月"+cal.get(cal.DAY_OF_MONTH)+"日";
        cal.setTime(dateValid);
        timec=cal.get(cal.YEAR)+"年"+(cal.get(cal.MONTH)+1)+"月"+cal.get(cal.DAY_OF_MONTH)+"日";
        return time+"-"+timec;
    }

    /**
     * Shows the play card: its text, its image, and one avatar per listed user, where tapping an
     * avatar opens that user's profile.
     */
    protected void setPlay() {
        tv_play_con.setText(indexPlayEntity.content);
        // All three slots are hidden first, so avatars left over from an earlier reply with more
        // users do not stay on screen.
        for (int i = 0; i < 3; i++) {
            civp[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < indexPlayEntity.users.size(); i++) {
            // Slots fill right to left. One user goes to slot 0. With two users, user 0 goes to
            // slot 1 and user 1 to slot 0. With three, user i goes to slot 2-i, so user 0 sits in
            // slot 2.
            if(indexPlayEntity.users.size()==1){
                imageLoader.displayImage(indexPlayEntity.users.get(i).user_icon, civp[i]);
                civp[i].setVisibility(View.VISIBLE);
                // The tag holds the user's list index, not the slot number, so the shared listener
                // code finds the right entry whichever slot it sits in.
                civp[i].setTag(i);
                civp[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int position=(Integer) arg0.getTag();
                        // Tapping one's own avatar does nothing; any other user's id is passed to
                        // OtherParentActivity.
                        if (!userBean.user_id.equals(indexPlayEntity.users.get(position).user_id)) {
                            Intent mIntent = new Intent(getActivity(), OtherParentActivity.class);
                            mIntent.putExtra("user_id", indexPlayEntity.users.get(position).user_id);
                            startActivity(mIntent);
                        }
                    }
                });
            }else if (indexPlayEntity.users.size()==2) {
                imageLoader.displayImage(indexPlayEntity.users.get(i).user_icon, civp[1-i]);
                civp[1-i].setVisibility(View.VISIBLE);
                civp[1-i].setTag(i);
                civp[1-i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int position=(Integer) arg0.getTag();
                        if (!userBean.user_id.equals(indexPlayEntity.users.get(position).user_id)) {
                            Intent mIntent = new Intent(getActivity(), OtherParentActivity.class);
                            mIntent.putExtra("user_id", indexPlayEntity.users.get(position).user_id);
                            startActivity(mIntent);
                        }
                    }
                });
            }else {
                imageLoader.displayImage(indexPlayEntity.users.get(i).user_icon, civp[2-i]);
                civp[2-i].setVisibility(View.VISIBLE);
                civp[2-i].setTag(i);
                civp[2-i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int position=(Integer) arg0.getTag();
                        if (!userBean.user_id.equals(indexPlayEntity.users.get(position).user_id)) {
                            Intent mIntent = new Intent(getActivity(), OtherParentActivity.class);
                            mIntent.putExtra("user_id", indexPlayEntity.users.get(position).user_id);
                            startActivity(mIntent);
                        }
                    }
                });
            }
        }
        int w=iv_play_con.getWidth();
        int h=iv_play_con.getHeight();
        // The card image loads with the home display options from ImageOptHelper.
        imageLoader.displayImage(indexPlayEntity.img_url, iv_play_con, ImageOptHelper.getImgHomeOptions());
    }

    /**
     * 赋值
     */
    protected void setShare() {
        // Uses the same right-to-left avatar layout as setPlay, applied to indexShareEntity and
        // the civs slots; unlike setPlay it does not set any text.
        for (int i = 0; i < 3; i++) {
            civs[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < indexShareEntity.users.size(); i++) {
            if(indexShareEntity.users.size()==1){
                imageLoader.displayImage(indexShareEntity.users.get(i).user_icon, civs[i]);
                civs[i].setVisibility(View.VISIBLE);
                civs[i].setTag(i);
                civs[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int position=(Integer) arg0.getTag();
                        if (!userBean.user_id.equals(indexShareEntity.users.get(position).user_id)) {
                            Intent mIntent = new Intent(getActivity(), OtherParentActivity.class);
                            mIntent.putExtra("user_id", indexShareEntity.users.get(position).user_id);
                            startActivity(mIntent);
                        }
                    }
                });
            }else if (indexShareEntity.users.size()==2) {
                imageLoader.displayImage(indexShareEntity.users.get(i).user_icon, civs[1-i]);
                civs[1-i].setVisibility(View.VISIBLE);
                civs[1-i].setTag(i);
                civs[1-i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int position=(Integer) arg0.getTag();
                        if (!userBean.user_id.equals(indexShareEntity.users.get(position).user_id)) {
                            Intent mIntent = new Intent(getActivity(), OtherParentActivity.class);
                            mIntent.putExtra("user_id", indexShareEntity.users.get(position).user_id);
                            startActivity(mIntent);
                        }
                    }
                });
            }else {
                imageLoader.displayImage(indexShareEntity.users.get(i).user_icon, civs[2-i]);
                civs[2-i].setVisibility(View.VISIBLE);
                civs[2-i].setTag(i);
                civs[2-i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int position=(Integer) arg0.getTag();
                        if (!userBean.user_id.equals(indexShareEntity.users.get(position).user_id)) {
                            Intent mIntent = new Intent(getActivity(), OtherParentActivity.class);
                            mIntent.putExtra("user_id", indexShareEntity.users.get(position).user_id);
                            startActivity(mIntent);
                        }
                    }
                });
            }
        }
        
        int w=iv_play_con.getWidth();
        int h=iv_play_con.getHeight();
        // The share image goes into iv_share_con, with the same display options as the play card.
        imageLoader.displayImage(indexShareEntity.img_url, iv_share_con, ImageOptHelper.getImgHomeOptions());
    }

    /**
     * Binds every view, sets up the first-run guide overlay, sizes the two preview cards and wires
     * all listeners. It runs once from onActivityCreated; the refresh and page listeners it
     * installs later call initData and read the shared position field.
     */
    private void initUI()
    {
        sp=getActivity().getSharedPreferences("first", Context.MODE_PRIVATE);
        // The "notice" flag defaults to true and is overwritten with false a few lines below on
        // every run, so it reads true only on the first run after install or after app data is
        // cleared.
        boolean notice=sp.getBoolean("notice", true);
        // Only when both flags hold is the first run recorded in SysApplication.isNewApp;
        // isNewApps is cleared so that a later pass in the same process skips this step.
        if (SysApplication.isNewApps&&notice) {
            SysApplication.isNewApps=false;
            SysApplication.isNewApp=notice;
        }
        editor = sp.edit();
        editor.putBoolean("notice", false);
        // commit writes synchronously, so the flag is stored before the rest of setup continues.
        editor.commit();
        rl_c_guide=(RelativeLayout) view.findViewById(R.id.rl_c_guide);
        iv_t_guide=(ImageView) view.findViewById(R.id.iv_t_guide);
        iv_t_guide_i=(ImageView) view.findViewById(R.id.iv_t_guide_i);
        iv_arrow=(ImageView) view.findViewById(R.id.iv_arrow);
        tv_t5=(TextView) view.findViewById(R.id.tv_t5);
        tv_t6=(TextView) view.findViewById(R.id.tv_t6);
        tv_t1=(TextView) view.findViewById(R.id.tv_t1);
        yes_y=(Button) view.findViewById(R.id.yes_y);
        iv_arrow5=(ImageView) view.findViewById(R.id.iv_arrow5);
        yes_y.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent=new Intent(getActivity(),LeaveActivity.class);
                getActivity().startActivity(intent);
            }
        });
        final MainFragmentActivity mainFragmentActivity=(MainFragmentActivity) getActivity();
        //新手指引
        if (!SysApplication.isNewApp) {
            rl_c_guide.setVisibility(View.GONE);
            iv_t_guide.setVisibility(View.GONE);
            iv_t_guide_i.setVisibility(View.GONE);
            mainFragmentActivity.iv_b_guide.setVisibility(View.GONE);
        }else {
            mainFragmentActivity.iv_b_guide.setVisibility(View.VISIBLE);
        }
        
        rl_c_guide.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                rl_c_guide.setVisibility(View.GONE);
                iv_t_guide.setVisibility(View.GONE);
                iv_t_guide_i.setVisibility(View.GONE);
                mainFragmentActivity.iv_b_guide.setVisibility(View.GONE);
            }
        });
        // Identity "1" gets the class-album guide text, the arrow and the class icon; any other
        // identity gets the tree guide image and icon. equals is called on user_identity, so that
        // field must be non-null here.
        if (userBean.user_identity.equals("1")) {
            tv_t5.setText("点击查看班级班级相册");
            tv_t6.setText("向班级相册中添加新内容");
            tv_t1.setVisibility(View.VISIBLE);
            iv_arrow.setVisibility(View.VISIBLE);
            iv_t_guide_i.setVisibility(View.GONE);
            iv_arrow5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.notice_class_s));
        } else {
            iv_t_guide_i.setVisibility(View.VISIBLE);
            tv_t1.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.GONE);
            iv_arrow5.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.notice_tree));
        }
        // Hides the second guide image again outside the first run, because the identity branch
        // above may have made it visible.
        if (!SysApplication.isNewApp) {
            iv_t_guide_i.setVisibility(View.GONE);
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        // Screen width in pixels; it sizes the preview cards below.
        int width = wm.getDefaultDisplay().getWidth();
        wbananr=wm.getDefaultDisplay().getWidth();
        iv_notice_back=(ImageView) view.findViewById(R.id.iv_notice_back);
        
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_public_notice = (ImageView) view.findViewById(R.id.iv_public_notice);
        iv_check_menu = (ImageView) view.findViewById(R.id.iv_check_menu);
        // When getType() returns 1 the publish-notice button replaces the menu button.
        if (userBean.getType()==1) {
            iv_public_notice.setVisibility(View.VISIBLE);
            iv_check_menu.setVisibility(View.GONE);
        }
        if (userBean.school != null)
        {
            // Only the first school's name is shown as the title.
            tv_title.setText(userBean.school.get(0).school_name);
        }
        imageViews = new ArrayList<>();
        dots = new ArrayList<>();
        dotList = new ArrayList<>();
        v_dot0 = view.findViewById(R.id.v_dot0);
        v_dot1 = view.findViewById(R.id.v_dot1);
        v_dot2 = view.findViewById(R.id.v_dot2);
        v_dot3 = view.findViewById(R.id.v_dot3);
        v_dot4 = view.findViewById(R.id.v_dot4);
        v_dot5 = view.findViewById(R.id.v_dot5);
        // Six fixed indicator dots; banners past the sixth get no dot.
        dots.add(v_dot0);
        dots.add(v_dot1);
        dots.add(v_dot2);
        dots.add(v_dot3);
        dots.add(v_dot4);
        dots.add(v_dot5);
        
        vp_imgs = (ViewPager) view.findViewById(R.id.vp_imgs);
        
        iv_public_notice.setOnClickListener(this);
        iv_check_menu.setOnClickListener(this);
        
        // Pull-to-refresh container; every handler message ends its spinner.
        srl_refresh_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_view);
        srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        // 设置下拉图标的大小,会影响下拉的距离。
        srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
        // 设置样式刷新显示的位置和边距
        srl_refresh_view.setProgressViewEndTarget(true, 200);// 设置进度条样式显示的位置
        rl_notice_list_head = (RelativeLayout) view.findViewById(R.id.rl_notice_list_head);
        tv_notice_title = (TextView) view.findViewById(R.id.tv_notice_title);
        tv_notice_time = (TextView) view.findViewById(R.id.tv_notice_time);
        tv_notice_content = (TextView) view.findViewById(R.id.tv_notice_content);
        tv_notice_read = (TextView) view.findViewById(R.id.tv_not_read);
        tv_notice_yes = (TextView) view.findViewById(R.id.tv_not_conform);
        back=(LinearLayout) view.findViewById(R.id.ll_notice_back);
        // Stays hidden until setNotice receives a non-null notice.
        back.setVisibility(View.GONE);
        // Routes to the first cached notice's detail, or to the full notice list when none is
        // cached.
        back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                isRead=true;
                if (baseNotices!=null&&baseNotices.notice!=null&&baseNotices.notice.size()>0) {
                    Intent intent=new Intent(getActivity(),NoticeDetailActivityV2.class);
                    intent.putExtra("notice", baseNotices.notice.get(0));
                    getActivity().startActivity(intent);
                }else{
                    Intent intent=new Intent(getActivity(),NoticeListActivityV2.class);
                    getActivity().startActivity(intent);
                }
                
            }
        });
        // Same routing as the notice card, for the placeholder image shown when there is no
        // notice.
        iv_notice_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                isRead=true;
                if (baseNotices!=null&&baseNotices.notice!=null&&baseNotices.notice.size()>0) {
                    Intent intent=new Intent(getActivity(),NoticeDetailActivityV2.class);
                    intent.putExtra("notice", baseNotices.notice.get(0));
                    getActivity().startActivity(intent);
                }else{
                    Intent intent=new Intent(getActivity(),NoticeListActivityV2.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        iv_share_con=(ImageView) view.findViewById(R.id.iv_notice_share_b);
        // Cards span the screen width minus 20 dp with a 710:280 width-to-height ratio. For
        // example, a 1080 px screen at density 3.0 gives lo = 60, a width of 1020 and a height of
        // 1020*280/710 = 402 after integer division.
        int lo=dip2px(getActivity(), 20);
        int height=(width-lo)*280/710;
        // One LayoutParams object is given to both cards, so both get the same size.
        LayoutParams lp=new LayoutParams(width-lo, height);
        iv_share_con.setLayoutParams(lp);
        tv_share_content=(TextView) view.findViewById(R.id.tv_share_content);
        for (int i = 0; i < civs.length; i++) {
            civs[i]=(CircleImageView) view.findViewById(idCiv[i]);
        }
        iv_share_con.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The share card always opens one fixed page and title in WebViewActivity,
                // whatever indexShareEntity holds.
                Intent intent=new Intent(getActivity(),WebViewActivity.class);
                String url="http://www.attendance.example/index/redirect";
                intent.putExtra("url", url);
                intent.putExtra("title", "云门禁考勤系统");
                getActivity().startActivity(intent);
            }
        });
        iv_play_con=(ImageView) view.findViewById(R.id.iv_notice_play_b);
        iv_play_con.setLayoutParams(lp);
        tv_play_con=(TextView) view.findViewById(R.id.tv_play_content);
        for (int i = 0; i < civp.length; i++) {
            civp[i]=(CircleImageView) view.findViewById(idCivp[i]);
        }
        iv_play_con.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The play card always opens the playmate list.
                Intent intent = new Intent(getActivity(), PlaymateListActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // The cover-flow strip shows the images of the entity on the tree pager's current page.
        fancyCoverFlow=(FancyCoverFlow) view.findViewById(R.id.fancyCoverFlow);
        fancyCoverFlow.setSpacing(-150);
        iv_notice_add=(ImageView) view.findViewById(R.id.iv_notice_add);
        
        // isAdd is set before leaving. Identity "1" opens HomeClassActivity for the first class,
        // identity "2" opens AddTreeActivity, and any other identity leaves intent null, so
        // nothing starts.
        iv_notice_add.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                isAdd=true;
                Intent intent=null;
                if (userBean.user_identity.equals("1")) {
                    intent=new Intent(getActivity(),HomeClassActivity.class);
                    Log.e("bb", "userBean.classes.get(0).class_id"+userBean.classes.get(0).class_id);
                    intent.putExtra("class_id", userBean.classes.get(0).class_id);
                } else if (userBean.user_identity.equals("2")) {
                    intent=new Intent(getActivity(),AddTreeActivity.class);
                }
                if (intent!=null) {
                    getActivity().startActivity(intent);
                }
            }
        });
        fancyCoverFlow.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Acts only when the tapped item is the one already selected, so tapping a side
                // item does not open the album.
                if (mPosition==arg2) {
                    //跳转相册
                    if (type==2) {
                        Intent intent=new Intent(getActivity(),TreeActivity.class);
                        intent.putExtra("user_id", userBean.user_id);
                        getActivity().startActivity(intent);
                    }else if (type==1) {
                        Intent intent=new Intent(getActivity(),ClassPhotoActivity.class);
                        intent.putExtra("class_id", commentDataEntitys.get(position).getClass_id());
                        intent.putExtra("otherLook", false);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        fancyCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
               // Stored for the tap check in the item click listener.
               mPosition=arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
        
        // Pages through commentDataEntitys; each page change updates position and refills the
        // strip.
        vp_notice_tree=(ViewPager) view.findViewById(R.id.vp_notice_tree);
        vp_notice_tree.setOnPageChangeListener(new OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int arg0)
            {
                // Keeps position in step with the page, so the strip, setTree and the album click
                // all use the same entity.
                position=arg0;
                if (adapter!=null&&commentDataEntitys!=null) {
                    // Only pages with three or more images move the selection to item 1; on other
                    // pages the old selection index is kept.
                    if (commentDataEntitys.get(position)!=null&&commentDataEntitys.get(position).getImgs()!=null
                            &&commentDataEntitys.get(position).getImgs().size()>=3) {
                        fancyCoverFlow.setSelection(1);
                    }
                    adapter.setImgs(commentDataEntitys.get(position).getImgs());
                    adapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });
        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Goes back to page 0 before reloading, so setTree reads index 0 of the new list.
                position=0;
                vp_notice_tree.setCurrentItem(position);
                initData();
            }
        });
        // Header taps go through this fragment's onClick.
        rl_notice_list_head.setOnClickListener(this);
    }
    /**
     * Public reload entry: re-reads userBean from the host activity, returns the tree pager to
     * page 0 and refetches everything.
     */
    public void refresh(){
        userBean=((MainFragmentActivity)getActivity()).userBean;
        position=0;
        vp_notice_tree.setCurrentItem(position);
        initData();
    }
    /**
     * Starts all five requests, each passing mHandler and the what code its handler case reads: 1
     * banners, 2 notice, 4 share, 5 play, 6 tree or gallery. Banners are requested only when
     * userBean and its school list exist.
     */
    public void initData(){
        if (userBean!=null&&userBean.school != null)
        {
            // 首页广告栏图片
            RemoteInvoke.get_banners(mHandler, 1, userBean.school.get(0).school_id);
        }
        if (srl_refresh_view.isRefreshing())
        {
        }
        getNoticeData();
        getShareData();
        getPlayData();
        getTreeOrClassData();
    }

    /**
     * 获取通告列表数据
     */
    public void getNoticeData()
    {
        // Skipped when the user has no school; otherwise needs at least one school and one class.
        if (userBean.school == null) {
            return;
        }
        String school_id = userBean.school.get(0).school_id;
        String class_id = userBean.classes.get(0).class_id;
        RemoteInvoke.notice(mHandler, 2, class_id, school_id);
    }
    /**
         * 云育分享
         */
        public void getShareData() {
            RemoteInvoke.class_share(mHandler, 4);
        }
        /**
         * 玩伴活动
         */
        public void getPlayData() {
            RemoteInvoke.activity(mHandler, 5);
        }
        /**
         * Identity "2" requests the baby tree and "1" the class gallery; both pass what code 6, so
         * setTree handles either one. Other identities request nothing.
         */
        public void getTreeOrClassData() {
            if(userBean.user_identity.equals("2")){
                RemoteInvoke.baby_tree(mHandler, 6);
            } else if(userBean.user_identity.equals("1")){
                RemoteInvoke.class_gallery(mHandler, 6);
            }
        }

    @Override
    public void onResume()
    {
        super.onResume();
        // Coming back to this fragment clears isRead and refetches only the notice.
        isRead=false;
        getNoticeData();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops pending rotation messages; otherwise the what-0 loop would keep rescheduling
        // itself after the view is gone.
        mHandler.removeMessages(0);
    }

    /**
     * One callback for every request reply and for banner rotation. The no-argument Handler binds
     * to the looper of the thread that constructs the fragment, so every case runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            Gson gson = new Gson();
            // Any message, including the rotation tick, ends a pull-to-refresh spinner.
            if (srl_refresh_view.isRefreshing())
            {
                srl_refresh_view.setRefreshing(false);
            }
            switch (msg.what)
            {
            case 0:
                // Clamps currentItem, advances one page with wrap-around, then waits for that
                // banner's times value in seconds. With 3 banners and currentItem 2, (2+1)%3 = 0
                // returns to the first banner, and times 4 schedules the next tick after 4000 ms.
                if (adList!=null&&!adList.isEmpty()) {
                    if (currentItem>adList.size()) {
                        currentItem=adList.size();
                    }
                    currentItem=(currentItem+1)%adList.size();
                    vp_imgs.setCurrentItem(currentItem);
                    mHandler.sendEmptyMessageDelayed(0, adList.get(currentItem).times*1000);
                }else{
                    mHandler.sendEmptyMessageDelayed(0, 5000);
                }
                break;
            case 1:
                JSONObject jsonObject = (JSONObject) msg.obj;
                if (jsonObject != null)
                {
                    // Each banner reply rebuilds the image views and installs a fresh adapter and
                    // page listener instead of updating the old ones.
                    adList =GsonHelp.getGsonInstance().fromJson(jsonObject+"", Banners.class).data;
                    if(adList!=null){
                        addDynamicView();
                        myPageAdapter = new MyPageAdapter();
                        vp_imgs.setAdapter(myPageAdapter);
                        vp_imgs.setOnPageChangeListener(new MyPageChangeListener());
                        
                    }
                }
                break;

            // 获取通告接口数据
            case 2:

                JSONObject jsonObject2 = (JSONObject) msg.obj;
                // A reply without a data object becomes the string "null", which Gson parses to
                // null, so setNotice shows the empty state.
                baseNotice =new Gson().fromJson(jsonObject2.optJSONObject("data")+"",BaseNotice.class);
                setNotice(baseNotice);
                break;

            // Replaces the banners with one placeholder whose image and link are empty strings,
            // rebuilds the pager views if an adapter already exists, and shows msg.obj as a toast.
            case -1:
                Banner bn = new Banner();
                bn.banner_img_url = "";
                bn.banner_url = "";
                if(adList!=null){
                    adList.clear();
                    adList.add(bn);
                }else{
                    adList=new ArrayList<>();
                    adList.add(bn);
                }
                if (myPageAdapter!=null) {
                    addDynamicView();
                    myPageAdapter.notifyDataSetChanged();
                }
                StringUtil.showToast(getActivity(), msg.obj + "");
                break;
            case -2:
                // Clears the notice card and its counters.
                baseNotice = null;
                setNotice(baseNotice);
                break;

            case 3:
                StringUtil.showToast(getActivity(), msg.obj + "");
                break;

            case -3:
                StringUtil.showToast(getActivity(), msg.obj + "");
                break;
            case 4:
                
                // getJSONObject throws when data is missing. The exception is only printed and
                // indexShareEntity keeps its previous value, so a card loaded earlier is drawn
                // again.
                jsonObject=(JSONObject) msg.obj;
                try
                {
                    indexShareEntity=gson.fromJson(jsonObject.getJSONObject("data")+"", IndexShareEntity.class);
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (indexShareEntity!=null) {
                    setShare();
                }
                break;
            case 5:

                jsonObject=(JSONObject) msg.obj;
                try
                {
                    // Same handling as the share reply: on a parse failure indexPlayEntity keeps
                    // its earlier value, and setPlay redraws it if one exists.
                    indexPlayEntity=gson.fromJson(jsonObject.getJSONObject("data")+"", IndexShareEntity.class);
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (indexPlayEntity!=null) {
                    setPlay();
                }
                break;
              //成长树或班级相册数据
            case 6:
                jsonObject=(JSONObject) msg.obj;
                if (jsonObject!=null) {
                    setTree(jsonObject);
                }
                // The tree pager returns to page 0 after every such reply, even one without a
                // body.
                vp_notice_tree.setCurrentItem(0);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 往viewPager中添加图片（动态）
     */
    private void addDynamicView()
    {
        // Rebuilds one ImageView per banner and reveals the first dots, one per banner up to six,
        // with the rest hidden. Images load through ImageLoader, and the screen width is appended
        // to each banner address as a query suffix.
        if (adList!=null) {
            imageViews.clear();
            dotList.clear();
            for (int i=0;i<dots.size();i++){
                dots.get(i).setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < adList.size(); i++)
            {
                try {
                    ImageView imageView = new ImageView(getActivity());
                    ImageLoader.getInstance().displayImage(adList.get(i).banner_img_url+"?imageView2/2/w/"+wbananr, imageView);
                    imageView.setScaleType(ScaleType.CENTER_CROP);
                    imageViews.add(imageView);
                    if(dots.size()>i){
                        dots.get(i).setVisibility(View.VISIBLE);
                        dotList.add(dots.get(i));
                    }
                } catch (Exception e) {
                    Log.e("ception", "========================Exception====================");
                }
              
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent)
    {
        super.onActivityResult(requestCode, resultCode, mIntent);
        if (requestCode == 2 && resultCode == 4)
        {
            int position = mIntent.getIntExtra("position", -1);
        }
        if (getActivity().RESULT_OK == resultCode && requestCode == 5)
        {
            String content = mIntent.getStringExtra("result");
            CommentsEntity ce = new CommentsEntity();
            ce.setUser_id(userBean.user_id);
            ce.setUser_icon(userBean.user_icon);
            ce.setContent(content);
            ce.setUser_nick(userBean.user_name);
        }
    }
    @Override
    public void onClick(View v)
    {
        // The publish button opens PublicNoticeActivityV2. The header marks isRead and opens the
        // notice list. The menu button calls the host activity's changeDrawer.
        if (v.getId() == R.id.iv_public_notice)
        {
            mIntent = new Intent(getActivity(), PublicNoticeActivityV2.class);
            startActivity(mIntent);
            
        } else if (v.getId() == rl_notice_list_head.getId()) {
            isRead=true;
            mIntent = new Intent(getActivity(), NoticeListActivityV2.class);
            startActivity(mIntent);
        } else if(v.getId()==iv_check_menu.getId()){
            ((MainFragmentActivity) getActivity()).changeDrawer();
        }
    }
    /**
     * @Description viewPager的数据适配器
     */
    private class MyPageAdapter extends PagerAdapter
    {
        /**
         * Count of pages still to be reported as POSITION_NONE after the last
         * notifyDataSetChanged.
         */
        private int mChildCount = 0;

        @Override
        public int getCount()
        {
            // Reads adList directly, so the list must be non-null once this adapter is attached.
            return adList.size();
        }

        @Override
        public void notifyDataSetChanged()
        {
            // Records the page count before notifying, so getItemPosition can invalidate that many
            // pages.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returns POSITION_NONE for the first mChildCount queries after a notify, which makes
            // the ViewPager destroy and recreate those pages. With 3 banners the first three
            // queries return NONE and later ones fall back to the default.
            if (mChildCount > 0)
            {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        // 设置滑动视图
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            final int tid = position;
            // Pages reuse the ImageViews built by addDynamicView, so imageViews needs an entry at
            // every position adList has.
            ImageView iv = imageViews.get(position);
            container.addView(iv);
            final Banner banner=adList.get(position);
            iv.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The first banner always opens NewShoolSortActivity. Every other banner opens
                    // its banner_url in WebViewActivity along with its id, title and give fields.
                    if (tid == 0)
                    {
                        mIntent = new Intent(getActivity(), NewShoolSortActivity.class);
                        startActivity(mIntent);
                    } else
                    {
                        mIntent = new Intent(getActivity(), WebViewActivity.class);
                        mIntent.putExtra("id", banner.id);
                        mIntent.putExtra("url", banner.banner_url);
                        mIntent.putExtra("title", banner.title);
                        mIntent.putExtra("is_give", banner.is_give);
                        mIntent.putExtra("give_time", banner.give_time);
                        mIntent.putExtra("give_type", "ad_index ");
                        startActivity(mIntent);
                    }
                }
            });
            return iv;
        }

        /**
         * Only detaches the view; the ImageView stays in imageViews for reuse.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2)
        {
            ((ViewPager) arg0).removeView((View) arg2);

        }
        // 判断对象是否对应于某一视图

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Each page object is the ImageView itself, so an identity check is enough.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {

        }

        @Override
        public Parcelable saveState()
        {
            // No pager state is saved, and restoreState ignores whatever it receives.
            return null;
        }

        @Override
        public void startUpdate(View arg0)
        {

        }

        @Override
        public void finishUpdate(View arg0)
        {
        }
    }
    /**
     * ViewPager页面切换监听
     * 
     */
    private class MyPageChangeListener implements OnPageChangeListener
    {
        /**
         * Index of the dot that currently has focus, so it can be reset on the next page change.
         */
        private int oldPosition = 0;// 默认点

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Keeps the rotation tick in step with manual swipes.
            currentItem=position;
            final Banner banner = adList.get(position);
            // 指示点只有固定数量，超出的页没有对应的点
            if (oldPosition < dots.size()) {
                View ov = dots.get(oldPosition);
                ov.setBackgroundResource(R.drawable.dot_normal);
            }
            // Pages past the sixth only update currentItem and oldPosition, because they have no
            // dot.
            if (position < dots.size()) {
                View view = dots.get(position);
                view.setBackgroundResource(R.drawable.dot_focused);
            }
            oldPosition = position;
        }
    }
}

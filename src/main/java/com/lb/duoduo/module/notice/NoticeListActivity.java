/*
 * Shows four notice fragments in a ViewPager, with a row of radio buttons acting as tabs. A page
 * swipe checks the button at the same index, and a button click moves the pager to its index, so
 * the two stay in sync. The stored user's identity decides the label of the fourth tab.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.adpter.ViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class NoticeListActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
	@ViewInject(R.id.iv_back)
	private ImageView iv_back = null;
	@ViewInject(R.id.rg_rbtns)
	private RadioGroup rg_rbtns = null;
	@ViewInject(R.id.rb_all)
	private RadioButton rb_all = null;
	@ViewInject(R.id.rb_no_conform)
	private RadioButton rb_no_conform = null;
	@ViewInject(R.id.rb_unread)
	private RadioButton rb_unread = null;
	@ViewInject(R.id.rb_conformed)
	private RadioButton rb_conformed = null;
	@ViewInject(R.id.vp_content)
	private ViewPager vp_content = null;
	
	private FragmentManager fragmentManager;
	private FragmentTransaction tran;
	private PagerAdapter myAdapter;
	private ArrayList<Fragment> fragments;
	private ArrayList<RadioButton> titles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		setContentView(R.layout.activity_notice_list);
		ViewUtils.inject(this);
		fragmentManager = getSupportFragmentManager();
		// user_identity must be numeric text, or parseInt throws. Identity 2 labels the fourth tab
		// "已确认" and identity 1 labels it "我的". Any other value keeps the label from the layout.
		UserBean userBean = DBHelper.findUser2();
		int type = Integer.parseInt(userBean.user_identity);
		if ( type == 2 ){
			rb_conformed.setText("已确认");
		}else if ( type == 1 ){
			rb_conformed.setText("我的");
		}

        // fragments and titles are parallel lists: position i in one matches position i in the
        // other. Both onPageSelected and MyOnClickListener depend on that pairing, so add or
        // reorder entries in both lists together.
        fragments = new ArrayList<Fragment>();
        fragments.add(new AllNoticeFragment());
        fragments.add(new NoConformFragment());
        fragments.add(new UnReadFragment());
        fragments.add(new ConformedFragment());
        titles = new ArrayList<RadioButton>();
        titles.add(rb_all);
        titles.add(rb_no_conform);
        titles.add(rb_unread);
        titles.add(rb_conformed);
		// Each button's listener captures its own index, so clicking the third button (index 2)
		// shows UnReadFragment.
		for (int i = 0; i < titles.size(); i++) {
			titles.get(i).setOnClickListener(new MyOnClickListener(i));
		}
        myAdapter = new ViewPagerAdapter(fragmentManager, fragments);
        vp_content.setAdapter(myAdapter);
        vp_content.setOnPageChangeListener(this);
        vp_content.setCurrentItem(0);
        rb_all.setChecked(true);
        // The limit equals the page count (4), so every fragment stays alive while switching tabs
        // instead of being destroyed and recreated.
        vp_content.setOffscreenPageLimit(titles.size());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@OnClick(R.id.iv_back)
	public void back(View v){
		finish();
	}
	
	 @Override
     public void onPageScrollStateChanged(int arg0) {
     }

     @Override
     public void onPageScrolled(int arg0, float arg1, int arg2) {
     }

     @Override
     public void onPageSelected(int arg0) {
         // arg0 is the newly shown page index, used to check the radio button at the same position
         // in titles.
         titles.get(arg0).setChecked(true);
         vp_content.setCurrentItem(arg0);
     }
     
     /**
      * Click handler bound to one tab index; it moves the pager to that page and checks the
      * matching button.
      */
     private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

		@Override
		public void onClick(View v) {
			vp_content.setCurrentItem(index);
            titles.get(index).setChecked(true);
		}
    }
}

/*
 * Hosts six tabs, each shown as a fragment in one container and switched by hiding the visible
 * fragment and then showing, or lazily adding, the chosen one. The selected state of each tab
 * TextView records which fragment is on screen, and hideFragments uses it to know what to hide.
 * School and city share SameSchoolFragment, and friends and me share FriendFragment; they are told
 * apart by the flag set on each tab click. Fragments are added under fixed tags, so after the
 * activity is recreated restoreFragments finds them again before listener opens the hot tab,
 * instead of adding duplicates.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;

public class PlaymateListActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView iv_header_left;
	private ImageView iv_header_right;
	private TextView tv_header_center;
	private TextView tv_hot_tab;
	private TextView tv_save_school;
	private TextView tv_save_city_tab;
	private TextView tv_friends_tab;
	private TextView tv_history_tab;
	private TextView tv_me_tab;

	/**
	 * Each fragment field stays null until its tab is first clicked or the fragment is found again
	 * by its tag in restoreFragments.
	 */
	private FriendFragment fbFragment;// 好友
	private SameSchoolFragment sameSchollFragment;// 同校
	private SameSchoolFragment sameCityFragment;// 同城
	private HotFragment hotFragment;// 热门
	private HistoryFragment historyFragment;// 历史活动

	private FriendFragment mineFragment;// 个人的活动
	private FragmentManager fragmentManager;
	private FragmentTransaction tran;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_playmate_list);
		initUI();
		// Only a recreated activity has fragments left in the manager; this must run before
		// listener, whose hot tab click would otherwise add a second fragment under "hot".
		if (arg0 != null) {
			restoreFragments();
		}
		listener();
	}

	private void initUI() {
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		tv_header_center = (TextView) findViewById(R.id.tv_header_center);
		tv_hot_tab = (TextView) findViewById(R.id.tv_hot_tab);
		tv_save_school = (TextView) findViewById(R.id.tv_save_school);
		tv_save_city_tab = (TextView) findViewById(R.id.tv_save_city_tab);
		tv_friends_tab = (TextView) findViewById(R.id.tv_friends_tab);
		tv_history_tab = (TextView) findViewById(R.id.tv_history_tab);
		tv_me_tab = (TextView) findViewById(R.id.tv_me_tab);
		fragmentManager = getSupportFragmentManager();
		tv_header_center.setText("疯狂玩伴");
		iv_header_right.setImageResource(R.drawable.public_notice);
		imm = (InputMethodManager) iv_header_left.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	private void restoreFragments() {
		hotFragment = (HotFragment) fragmentManager.findFragmentByTag("hot");
		sameSchollFragment = (SameSchoolFragment) fragmentManager.findFragmentByTag("school");
		sameCityFragment = (SameSchoolFragment) fragmentManager.findFragmentByTag("city");
		fbFragment = (FriendFragment) fragmentManager.findFragmentByTag("friends");
		historyFragment = (HistoryFragment) fragmentManager.findFragmentByTag("history");
		mineFragment = (FriendFragment) fragmentManager.findFragmentByTag("me");
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every fragment found is hidden, so that only the one shown by the next tab click stays
		// visible.
		for (Fragment f : new Fragment[] { hotFragment, sameSchollFragment, sameCityFragment, fbFragment, historyFragment, mineFragment }) {
			if (f != null) {
				transaction.hide(f);
			}
		}
		transaction.commit();
	}

	private void listener() {
		iv_header_left.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		tv_hot_tab.setOnClickListener(this);
		tv_save_school.setOnClickListener(this);
		tv_save_city_tab.setOnClickListener(this);
		tv_friends_tab.setOnClickListener(this);
		tv_history_tab.setOnClickListener(this);
		tv_me_tab.setOnClickListener(this);

		// Opens the hot tab at start; with no tab selected yet, nothing is hidden and the hot
		// fragment is added or shown.
		tv_hot_tab.performClick();

		// These replace the listeners set just above, so header clicks never reach onClick.
		iv_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_header_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaymateListActivity.this, PublicCrazyActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// One transaction per click: the current fragment is hidden and the chosen one added or
		// shown, all applied together at commit.
		tran = fragmentManager.beginTransaction();
		hideFragments(tran);
		switch (v.getId()) {
			case R.id.tv_hot_tab:
				tv_hot_tab.setSelected(true);
				if (hotFragment == null) {
					hotFragment = new HotFragment();
					tran.add(R.id.ll_playmate_container, hotFragment, "hot");
				} else {
					tran.show(hotFragment);
				}
				break;
			case R.id.tv_save_school:
				tv_save_school.setSelected(true);
				if (sameSchollFragment == null) {
					sameSchollFragment = new SameSchoolFragment();
					tran.add(R.id.ll_playmate_container, sameSchollFragment, "school");
				} else {
					tran.show(sameSchollFragment);
				}
				// The flag is set on every click, also when the fragment already exists, before
				// the transaction is committed.
				sameSchollFragment.setSameFlag(1);
				break;
			case R.id.tv_save_city_tab:
				tv_save_city_tab.setSelected(true);
				if (sameCityFragment == null) {
					sameCityFragment = new SameSchoolFragment();
					tran.add(R.id.ll_playmate_container, sameCityFragment, "city");
				} else {
					tran.show(sameCityFragment);
				}
				// 1 同校 2同城
				sameCityFragment.setSameFlag(2);
				break;
			case R.id.tv_friends_tab:
				tv_friends_tab.setSelected(true);
				if (fbFragment == null) {
					fbFragment = new FriendFragment();
					tran.add(R.id.ll_playmate_container, fbFragment, "friends");
				} else {
					tran.show(fbFragment);
				}
				// 1好友2我
				fbFragment.setFbFlag(1);
				break;
			case R.id.tv_history_tab:
				tv_history_tab.setSelected(true);
				if (historyFragment == null) {
					historyFragment = new HistoryFragment();
					tran.add(R.id.ll_playmate_container, historyFragment, "history");
				} else {
					tran.show(historyFragment);
				}
				break;
			case R.id.tv_me_tab:
				// No tab is selected after the first hideFragments call, so this second call only
				// hides the keyboard again.
				hideFragments(tran);
				tv_me_tab.setSelected(true);
				if (mineFragment == null) {
					mineFragment = new FriendFragment();
					tran.add(R.id.ll_playmate_container, mineFragment, "me");
				} else {
					tran.show(mineFragment);
				}
				mineFragment.setFbFlag(2);
				break;

			default:
				break;
		}
		tran.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		// Only a fragment whose tab is selected is hidden, and that tab is then deselected, so at
		// most one tab stays selected after a click.
		if (hotFragment != null && tv_hot_tab.isSelected()) {
			transaction.hide(hotFragment);
			tv_hot_tab.setSelected(false);
		}
		if (sameSchollFragment != null && tv_save_school.isSelected()) {
			transaction.hide(sameSchollFragment);
			tv_save_school.setSelected(false);
		}
		if (sameCityFragment != null && tv_save_city_tab.isSelected()) {
			transaction.hide(sameCityFragment);
			tv_save_city_tab.setSelected(false);
		}
		if (fbFragment != null && tv_friends_tab.isSelected()) {
			transaction.hide(fbFragment);
			tv_friends_tab.setSelected(false);
		}
		if (mineFragment != null && tv_me_tab.isSelected()) {
			transaction.hide(mineFragment);
			tv_me_tab.setSelected(false);
		}
		if (historyFragment != null && tv_history_tab.isSelected()) {
			transaction.hide(historyFragment);
			tv_history_tab.setSelected(false);
		}
		// Switching tabs also closes the soft keyboard.
		hideInput();
	}

	private void hideInput() {
		// Uses the window token of the header's left image, and flags 0 hide the keyboard however
		// it was opened.
		imm.hideSoftInputFromWindow(iv_header_left.getWindowToken(), 0);
	}

}

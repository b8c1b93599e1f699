/*
 * Builds the home screen: a banner carousel with indicator dots, a card for the latest notice,
 * share and play cards with up to three user avatars each, and a cover-flow plus pager for class
 * photos or a child's tree, chosen by the user's identity. initData sends several RemoteInvoke
 * requests, each given mHandler and a message code (1 banners, 2 notice, 4 share, 5 play, 6 tree
 * or gallery), and handleMessage parses the JSON reply for that code and fills the views. initUI
 * has to run before initData, because the request methods and the handler use the views and
 * userBean it sets up; onActivityCreated keeps that order and then starts the carousel timer with
 * message 0, which reposts itself until onDestroyView clears the handler queue. The field position
 * links the tree pager to the cover-flow: it picks which entry's images the cover-flow shows and
 * which class a cover-flow tap opens.
 */
package com.lb.duoduo.module.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class NoticeFragment extends BaseFragment implements OnClickListener {
	/**
	 * ViewPager 数据源
	 */
	private List<com.lb.duoduo.module.Entity.Banner> adList;
	/**
	 * Cover-flow adapter, created by setTree on the first non-empty reply with code 6; after that
	 * it only receives new image lists.
	 */
	private ImageAdapter adapter;
	/**
	 * Pager adapter for the tree or gallery entries; setTree creates it once and later refreshes
	 * it with setCommentDataEntity.
	 */
	private NoticeTreePagerAdapter noticeTreePagerAdapter;
	// 每一项消息
	private BaseNotice baseNotice, baseNotices;
	// 点
	private List<View> dots;
	// 点
	private List<View> dotList;
	// 用户信息
	private UserBean userBean;
	private ImageView iv_public_notice, iv_check_menu;
	private TextView tv_title;
	private View view;
	private List<ImageView> imageViews;
	// ViewPager
	private ViewPager vp_imgs;
	/**
	 * Screen width in pixels, set in initUI and appended to every banner image URL in
	 * addDynamicView.
	 */
	private int wbananr;

	private SwipeRefreshLayout srl_refresh_view;
	// 详情
	private RelativeLayout rl_notice_list_head;
	private TextView tv_notice_title, tv_notice_time, tv_notice_content;
	private TextView tv_notice_yes, tv_notice_read;
	private LinearLayout back;
	// 创建分享消息
	private ImageView iv_notice_add, iv_notice_back;
	private ImageView iv_share_con, iv_play_con;
	private TextView tv_play_con, tv_share_con, tv_share_title;
	/**
	 * Request code that onActivityResult handles when the result is RESULT_OK.
	 */
	private final int GET_COMMEND_CONTENT = 5;
	private ImageView iv_t_guide, iv_t_guide_i, iv_arrow, iv_arrow5;
	private TextView tv_t1, tv_t5, tv_t6;
	private Button yes_y;
	private RelativeLayout rl_c_guide;
	/**
	 * Three share-card avatar slots, looked up in initUI from idCiv in the same order.
	 */
	private CircleImageView[] civs = new CircleImageView[3];
	private int[] idCiv = { R.id.civ_notice_share_1, R.id.civ_notice_share_2,
			R.id.civ_notice_share_3 };
	/**
	 * Three play-card avatar slots, looked up in initUI from idCivp in the same order.
	 */
	private CircleImageView[] civp = new CircleImageView[3];
	private int[] idCivp = { R.id.civ_notice_play_1, R.id.civ_notice_play_2,
			R.id.civ_notice_play_3 };

	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 轮播图
	private int currentItem = 0;
	/** Android 消息处理机制 */
	private Handler mHandler = new Handler() {
		// Every message first stops the pull-to-refresh spinner, so any reply, success or failure,
		// ends a refresh; the switch then dispatches on the code the request was sent with.
		public void handleMessage(Message msg) {
			Gson gson = new Gson();
			if (srl_refresh_view.isRefreshing()) {
				srl_refresh_view.setRefreshing(false);
			}
			JSONObject jsonObject;
			switch (msg.what) {
				case -1: // 首页滚动广告获取失败
					// On failure, adList is replaced by one placeholder banner with empty image
					// and link. A pager adapter already attached is told of the change.
					Banner bn = new Banner();
					bn.banner_img_url = "";
					bn.banner_url = "";
					if (adList != null) {
						adList.clear();
						adList.add(bn);
					} else {
						adList = new ArrayList<Banner>();
						adList.add(bn);
					}
					if (myPageAdapter != null) {
						addDynamicView();
						myPageAdapter.notifyDataSetChanged();
					}
					StringUtil.showToast(getActivity(), msg.obj + "");
					break;
				case 0: // 轮播图自动翻页
					// With 3 banners and currentItem 2, the next page is (2 + 1) % 3 = 0, so the
					// carousel wraps around; the clamp above brings an index left over from a
					// longer earlier list back in range. The next tick waits the new banner's
					// times value in seconds, so each banner sets its own display time.
					if (adList != null && !adList.isEmpty()) {
						if (currentItem > adList.size()) {
							currentItem = adList.size();
						}
						currentItem = (currentItem + 1) % adList.size();
						vp_imgs.setCurrentItem(currentItem);

						mHandler.sendEmptyMessageDelayed(
								0,
								1000 * adList.get(currentItem).times);
					} else {
						// While there are no banners the loop keeps polling every 5 seconds, so
						// autoplay starts once banner data arrives.
						mHandler.sendEmptyMessageDelayed(0, 5000);
					}
					break;
				case 1:// 首页滚动广告获取成功
					jsonObject = (JSONObject) msg.obj;
					if (jsonObject != null) {
						// The image views and dots are rebuilt before a new MyPageAdapter is
						// attached, because the adapter reads imageViews by position.
						Banners type = GsonHelp.getGsonInstance().fromJson(jsonObject + "",
								Banners.class);
						adList = type.data;
						if (adList != null) {
							addDynamicView(); // 动态添加图片和下面指示的圆点
							myPageAdapter = new MyPageAdapter();
							vp_imgs.setAdapter(myPageAdapter);
							vp_imgs.setOnPageChangeListener(new MyPageChangeListener());

						}
					}
					break;
				case 2:
					jsonObject = (JSONObject) msg.obj;
					// The notice payload sits under the data key, and its notice list feeds
					// setNotice.
					baseNotice = new Gson().fromJson(
							jsonObject.optJSONObject("data") + "",
							BaseNotice.class);
					setNotice(baseNotice);
					break;
				case -2:
					// Code -2 resets the notice card to its empty state.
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
					jsonObject = (JSONObject) msg.obj;
					// Parse errors are only logged; indexShareEntity then keeps its previous
					// value, so the card is redrawn with the last good data or, if there never was
					// any, not drawn at all.
					try {
						indexShareEntity = gson.fromJson(
								jsonObject.getJSONObject("data").toString(),
								IndexShareEntity.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (indexShareEntity != null) {
						setShare();
					}
					break;
				case 5:
					jsonObject = (JSONObject) msg.obj;
					try {
						indexPlayEntity = gson.fromJson(
								jsonObject.getJSONObject("data").toString(),
								IndexShareEntity.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (indexPlayEntity != null) {
						setPlay();
					}
					break;
				case 6: //班级相册，我的树获取成功
					jsonObject = (JSONObject)msg.obj;
					if(jsonObject != null){
						setTree(jsonObject);
					}
					// The tree pager goes back to its first page after every reply with code 6,
					// even when the payload was null.
					vp_notice_tree.setCurrentItem(0);
					break;
			}
		}

	};

	private ViewPager vp_notice_tree;
	private FancyCoverFlow fancyCoverFlow;
	/**
	 * 判断我的树的父母上创建分享消息
	 */
	private boolean isAdd;
	/**
	 * 判断用户身份
	 */
	private int type;
	private List<CommentDataEntity> commentDataEntitys;
	private SharedPreferences sp;
	private Editor editor;
	private boolean isRead;
	/**
	 * Written by the cover-flow selection listener and compared in its item click listener.
	 */
	private int mPosition;// 当前选中的位置
	private MyPageAdapter myPageAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_view, container, false);
		// The user comes from the hosting MainFragmentActivity. type stays 0 when user_identity is
		// empty, and with type 0 a cover-flow tap opens nothing.
		userBean = ((MainFragmentActivity) getActivity()).userBean;
		if (userBean != null && !StringUtil.isEmpty(userBean.user_identity)) {
			type = Integer.parseInt(userBean.user_identity);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		initData();
		ScreenAdvertising.getScreenAdvertising().getScreenAdvertising(getActivity(), userBean);
		// Starts the carousel loop one second after setup; message 0 then keeps rescheduling
		// itself.
		if (mHandler != null)
			mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Converts dp to pixels with the display density and rounds to the nearest pixel: 20 dp at
	 * density 3.0 gives 20 * 3 + 0.5 = 60.5, which the cast turns into 60.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Only the first entry of the notice list is shown, so a non-null baseNotice needs a non-empty
	 * notice list. baseNotices keeps the shown value for the click handlers in initUI, which open
	 * its detail or fall back to the notice list.
	 */
	public void setNotice(BaseNotice baseNotice) {
		baseNotices = baseNotice;
		if (baseNotice != null) {
			back.setVisibility(View.VISIBLE);
			iv_notice_back.setVisibility(View.GONE);
			tv_notice_title.setText(baseNotice.notice.get(0).title);

			// date_add and valid_time are parsed as epoch seconds in setDate.
			String time = setDate(baseNotice.notice.get(0).date_add,
					baseNotice.notice.get(0).valid_time);
			tv_notice_title.setGravity(Gravity.LEFT);
			tv_notice_time.setText(time);
			tv_notice_time.setGravity(Gravity.LEFT);
			String s = ToDBC(baseNotice.notice.get(0).content);
			tv_notice_content.setText(s);
			tv_notice_content.setGravity(Gravity.LEFT);
			tv_notice_read.setText("待阅读(" + baseNotice.unread_count + ")");
			tv_notice_yes.setText("待确认(" + baseNotice.unconfirmed_count + ")");
		} else {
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
	 * 全角字符转化成半角
	 */
	public String ToDBC(String input) {
		// Works on a copy of the characters, and input must be non-null. The ideographic space
		// 12288 becomes an ASCII space, and each full-width character from 65281 to 65374 shifts
		// down by 65248, so full-width 'Ａ' (65313) becomes 65, 'A'.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 解析班级相册、我的树部分
	 */
	protected void setTree(JSONObject jsonObject) {
		// Nothing changes when the data list is missing or empty, so the previous cover-flow and
		// pager content stay on screen. The cover-flow shows the images of the entry at position,
		// which is the tree pager's current page.
		Log.e("bb", "" + jsonObject);
		Gson gson = GsonHelp.getGsonInstance();
		CommentEntity groupDataEntitys = gson.fromJson(jsonObject + "",
				CommentEntity.class);
		// 数据不为空时更新图片和分页
		if( groupDataEntitys != null && groupDataEntitys.getData() != null && !groupDataEntitys.getData().isEmpty()){
			commentDataEntitys = groupDataEntitys.getData();
			if (adapter == null) {
				adapter = new ImageAdapter(getActivity(),
						commentDataEntitys.get(position).getImgs());
				System.out.println("----fancyCoverFlow--setAdapter-----");
				fancyCoverFlow.setAdapter(adapter);
			} else {
				adapter.setImgs(commentDataEntitys.get(position).getImgs());
				adapter.notifyDataSetChanged();
			}
			if (commentDataEntitys.get(position) != null
					&& commentDataEntitys.get(position).getImgs() != null) {
				// With two images the first is selected. With three or more the second is
				// selected, so a middle image sits between neighbours on both sides. A single
				// image keeps the default selection.
				if (commentDataEntitys.get(position).getImgs().size() == 2) {
					fancyCoverFlow.setSelection(0);
				}
				if (commentDataEntitys.get(position).getImgs().size() >= 3) {
					fancyCoverFlow.setSelection(1);
				}
			}
			if (noticeTreePagerAdapter == null) {
				noticeTreePagerAdapter = new NoticeTreePagerAdapter(
						getActivity(), commentDataEntitys, userBean.user_id,
						userBean);
				vp_notice_tree.setAdapter(noticeTreePagerAdapter);
			} else {
				noticeTreePagerAdapter
						.setCommentDataEntity(commentDataEntitys);
				noticeTreePagerAdapter.notifyDataSetChanged();
			}
		}
	}

	private String setDate(String begin, String valid) {
		// Both values are epoch seconds, multiplied by 1000 for Date. The result is two dates in
		// 年月日 form joined by a dash; Calendar.MONTH counts from zero, hence the +1, so a January
		// date prints as 1月.
		long tBegin = Long.parseLong(begin) * 1000;
		long tValid = Long.parseLong(valid) * 1000;
		Calendar cal = Calendar.getInstance();
		Date dateBegin = new Date(tBegin);
		Date dateValid = new Date(tValid);
		cal.setTime(dateBegin);
		String time = cal.get(Calendar.YEAR) + "年"
				+ (cal.get(Calendar.MONTH) + 1) + "月"
				+ +cal.get(Calendar.DAY_OF_MONTH) + "日";
		cal.setTime(dateValid);
		String timec = cal.get(Calendar.YEAR) + "年"
				+ (cal.get(Calendar.MONTH) + 1) + "月"
				+ +cal.get(Calendar.DAY_OF_MONTH) + "日";
		return time + "-" + timec;
	}

	/**
	 * All three avatar slots are hidden first, so slots left over from a longer earlier list
	 * disappear.
	 */
	protected void setPlay() {
		tv_play_con.setText(indexPlayEntity.content);
		int i = 0;
		for (i = 0; i < 3; i++) {
			civp[i].setVisibility(View.INVISIBLE);
		}
		// Slots are filled from the right end according to the user count: one user goes to slot
		// 0, two users fill slots 1 and 0, three fill slots 2, 1 and 0. The tag stores the index
		// into users, not the slot, so the click listener finds the right user in any slot;
		// tapping one's own avatar does nothing.
		for (i = 0; i < indexPlayEntity.users.size(); i++) {
			if (indexPlayEntity.users.size() == 1) {
				imageLoader.displayImage(indexPlayEntity.users.get(i).user_icon,
						civp[i]);
				civp[i].setVisibility(View.VISIBLE);
				civp[i].setTag(i);
				civp[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						if (!userBean.user_id
								.equals(indexPlayEntity.users.get(position).user_id)) {
							Intent mIntent = new Intent(getActivity(),
									OtherParentActivity.class);
							mIntent.putExtra("user_id",
									indexPlayEntity.users.get(position).user_id);
							startActivity(mIntent);
						}
					}
				});
			} else if (indexPlayEntity.users.size() == 2) {
				imageLoader.displayImage(indexPlayEntity.users.get(i).user_icon,
						civp[1 - i]);
				civp[1 - i].setVisibility(View.VISIBLE);
				civp[1 - i].setTag(i);
				civp[1 - i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						if (!userBean.user_id
								.equals(indexPlayEntity.users.get(position).user_id)) {
							Intent mIntent = new Intent(getActivity(),
									OtherParentActivity.class);
							mIntent.putExtra("user_id",
									indexPlayEntity.users.get(position).user_id);
							startActivity(mIntent);
						}
					}
				});
			} else {
				imageLoader.displayImage(indexPlayEntity.users.get(i).user_icon,
						civp[2 - i]);
				civp[2 - i].setVisibility(View.VISIBLE);
				civp[2 - i].setTag(i);
				civp[2 - i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						if (!userBean.user_id
								.equals(indexPlayEntity.users.get(position).user_id)) {
							Intent mIntent = new Intent(getActivity(),
									OtherParentActivity.class);
							mIntent.putExtra("user_id",
									indexPlayEntity.users.get(position).user_id);
							startActivity(mIntent);
						}
					}
				});
			}
		}
		int width = iv_play_con.getWidth();
		int height = iv_play_con.getHeight();
		// The large image of the play card, loaded with the home image options.
		imageLoader.displayImage(indexPlayEntity.img_url, iv_play_con,
				ImageOptHelper.getImgHomeOptions());

	}

	/**
	 * Does the same as setPlay for the share card and the civs slots, and also sets the title.
	 */
	protected void setShare() {
		tv_share_con.setText(indexShareEntity.content);
		tv_share_title.setText(indexShareEntity.title);
		int i = 0;
		for (i = 0; i < 3; i++) {
			civs[i].setVisibility(View.INVISIBLE);
		}
		// Same right-aligned slot mapping as in setPlay: with two users, user 0 lands in civs[1]
		// and user 1 in civs[0].
		for (i = 0; i < indexShareEntity.users.size(); i++) {
			if (indexShareEntity.users.size() == 1) {
				imageLoader.displayImage(
						indexShareEntity.users.get(i).user_icon, civs[i]);
				civs[i].setVisibility(View.VISIBLE);
				civs[i].setTag(i);
				civs[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						if (!userBean.user_id
								.equals(indexShareEntity.users.get(position).user_id)) {
							Intent mIntent = new Intent(getActivity(),
									OtherParentActivity.class);
							mIntent.putExtra("user_id",
									indexShareEntity.users.get(position).user_id);
							startActivity(mIntent);
						}
					}
				});
			} else if (indexShareEntity.users.size() == 2) {
				imageLoader.displayImage(
						indexShareEntity.users.get(i).user_icon, civs[1 - i]);
				civs[1 - i].setVisibility(View.VISIBLE);
				civs[1 - i].setTag(i);
				civs[1 - i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						if (!userBean.user_id
								.equals(indexShareEntity.users.get(position).user_id)) {
							Intent mIntent = new Intent(getActivity(),
									OtherParentActivity.class);
							mIntent.putExtra("user_id",
									indexShareEntity.users.get(position).user_id);
							startActivity(mIntent);
						}
					}
				});
			} else {
				imageLoader.displayImage(
						indexShareEntity.users.get(i).user_icon, civs[2 - i]);
				civs[2 - i].setVisibility(View.VISIBLE);
				civs[2 - i].setTag(i);
				civs[2 - i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						if (!userBean.user_id
								.equals(indexShareEntity.users.get(position).user_id)) {
							Intent mIntent = new Intent(getActivity(),
									OtherParentActivity.class);
							mIntent.putExtra("user_id",
									indexShareEntity.users.get(position).user_id);
							startActivity(mIntent);
						}
					}
				});
			}
		}
		int width = iv_play_con.getWidth();
		int height = iv_play_con.getHeight();
		imageLoader.displayImage(indexShareEntity.img_url, iv_share_con,
				ImageOptHelper.getImgHomeOptions());

	}

	/** 初始化界面控件 */
	private void initUI() {
		// The notice flag in the first preferences stays true only until this method first runs,
		// because it is written false just below. SysApplication.isNewApp is set from it only
		// while SysApplication.isNewApps is still true, and isNewApps is cleared at the same time.
		sp = getActivity().getSharedPreferences("first", Activity.MODE_PRIVATE);
		boolean notice = sp.getBoolean("notice", true);
		if (SysApplication.isNewApps && notice) {
			SysApplication.isNewApps = false;
			SysApplication.isNewApp = notice;
		}
		editor = sp.edit();
		editor.putBoolean("notice", false);
		// commit writes synchronously, so the flag is already stored before the rest of setup
		// runs.
		editor.commit();

		rl_c_guide = (RelativeLayout) view.findViewById(R.id.rl_c_guide);
		iv_t_guide = (ImageView) view.findViewById(R.id.iv_t_guide);
		iv_t_guide_i = (ImageView) view.findViewById(R.id.iv_t_guide_i);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		tv_t5 = (TextView) view.findViewById(R.id.tv_t5);
		tv_t6 = (TextView) view.findViewById(R.id.tv_t6);
		tv_t1 = (TextView) view.findViewById(R.id.tv_t1);
		yes_y = (Button) view.findViewById(R.id.yes_y);
		iv_arrow5 = (ImageView) view.findViewById(R.id.iv_arrow5);
		yes_y.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LeaveActivity.class);
				getActivity().startActivity(intent);
			}
		});
		final MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getActivity();
		// The guide overlay, its pointer images and the activity's bottom guide image are hidden
		// unless this is a first run; tapping the overlay hides all of them.
		if (!SysApplication.isNewApp) {
			rl_c_guide.setVisibility(View.GONE);
			iv_t_guide.setVisibility(View.GONE);
			iv_t_guide_i.setVisibility(View.GONE);
			mainFragmentActivity.iv_b_guide.setVisibility(View.GONE);
		} else {
			mainFragmentActivity.iv_b_guide.setVisibility(View.VISIBLE);
		}
		rl_c_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_c_guide.setVisibility(View.GONE);
				iv_t_guide.setVisibility(View.GONE);
				iv_t_guide_i.setVisibility(View.GONE);
				mainFragmentActivity.iv_b_guide.setVisibility(View.GONE);
			}

		});
		// Identity 1 gets the class album guide text, tv_t1 and the first arrow; other identities
		// get the tree guide image instead. user_identity must be non-null here.
		if (userBean.user_identity.equals("1")) {// 老师

			tv_t5.setText("点击查看班级班级相册");
			tv_t6.setText("向班级相册中添加新内容");
			tv_t1.setVisibility(View.VISIBLE);
			iv_arrow.setVisibility(View.VISIBLE);
			iv_t_guide_i.setVisibility(View.GONE);
			iv_arrow5.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.notice_class_s));
		} else {
			iv_t_guide_i.setVisibility(View.VISIBLE);
			tv_t1.setVisibility(View.GONE);
			iv_arrow.setVisibility(View.GONE);
			iv_arrow5.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.notice_tree));
		}
		// Hides iv_t_guide_i again, because the identity branch above may have made it visible
		// outside a first run.
		if (!SysApplication.isNewApp) {
			iv_t_guide_i.setVisibility(View.GONE);
		}
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Screen width in pixels, kept for the banner image URLs.
		wbananr = wm.getDefaultDisplay().getWidth();

		iv_notice_back = (ImageView) view.findViewById(R.id.iv_notice_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_public_notice = (ImageView) view.findViewById(R.id.iv_public_notice);
		iv_check_menu = (ImageView) view.findViewById(R.id.iv_check_menu);

		// Users of type 1 see the publish-notice button instead of the menu button.
		if (userBean.getType() == 1) {
			iv_public_notice.setVisibility(View.VISIBLE);
			iv_check_menu.setVisibility(View.GONE);
		}

		// The title shows the first school's name, so a non-null school list must also be
		// non-empty.
		if (userBean.school != null) {
			tv_title.setText(userBean.school.get(0).school_name);
		}
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		dotList = new ArrayList<View>();
		v_dot0 = view.findViewById(R.id.v_dot0);
		v_dot1 = view.findViewById(R.id.v_dot1);
		v_dot2 = view.findViewById(R.id.v_dot2);
		v_dot3 = view.findViewById(R.id.v_dot3);
		v_dot4 = view.findViewById(R.id.v_dot4);
		v_dot5 = view.findViewById(R.id.v_dot5);

		// Six fixed dots; addDynamicView shows one for each banner, up to this count.
		dots.add(v_dot0);
		dots.add(v_dot1);
		dots.add(v_dot2);
		dots.add(v_dot3);
		dots.add(v_dot4);
		dots.add(v_dot5);
		vp_imgs = (ViewPager) view.findViewById(R.id.vp_imgs);
		iv_public_notice.setOnClickListener(this);
		iv_check_menu.setOnClickListener(this);
		srl_refresh_view = (SwipeRefreshLayout) view
				.findViewById(R.id.srl_refresh_view);
		srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1,
				R.color.swipe_color_2, R.color.swipe_color_3,
				R.color.swipe_color_4);
		srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
		srl_refresh_view.setProgressViewEndTarget(true, 200);
		rl_notice_list_head = (RelativeLayout) view
				.findViewById(R.id.rl_notice_list_head);
		tv_notice_title = (TextView) view.findViewById(R.id.tv_notice_title);
		tv_notice_time = (TextView) view.findViewById(R.id.tv_notice_time);
		tv_notice_content = (TextView) view
				.findViewById(R.id.tv_notice_content);
		tv_notice_read = (TextView) view.findViewById(R.id.tv_not_read);
		tv_notice_yes = (TextView) view.findViewById(R.id.tv_not_conform);
		back = (LinearLayout) view.findViewById(R.id.ll_notice_back);
		back.setVisibility(View.GONE);
		// Both notice-card views open the detail of the shown notice when there is one, and the
		// notice list otherwise. isRead is set on leaving and cleared again in onResume.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isRead = true;
				if (baseNotices != null && baseNotices.notice != null
						&& baseNotices.notice.size() > 0) {
					Intent intent = new Intent(getActivity(),
							NoticeDetailActivityV2.class);
					intent.putExtra("notice", baseNotices.notice.get(0));
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							NoticeListActivityV2.class);
					getActivity().startActivity(intent);
				}
			}
		});
		iv_notice_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isRead = true;
				if (baseNotices != null && baseNotices.notice != null
						&& baseNotices.notice.size() > 0) {
					Intent intent = new Intent(getActivity(),
							NoticeDetailActivityV2.class);
					intent.putExtra("notice", baseNotices.notice.get(0));
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							NoticeListActivityV2.class);
					getActivity().startActivity(intent);
				}
			}
		});
		iv_share_con = (ImageView) view.findViewById(R.id.iv_notice_share_b);
		int lo = dip2px(getActivity(), 20);
		// The cards are as wide as the screen minus 20 dp, and their height keeps a 710:280 ratio.
		// On a 1080-pixel screen at density 3.0, lo is 60, so the images are 1020 pixels wide and
		// 1020 * 280 / 710 = 402 pixels high.
		int height = (width - lo) * 280 / 710;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width
				- lo, height);
		iv_share_con.setLayoutParams(lp);
		tv_share_con = (TextView) view.findViewById(R.id.tv_share_content);
		tv_share_title = (TextView) view.findViewById(R.id.tv_share_title);
		for (int i = 0; i < civs.length; i++) {
			civs[i] = (CircleImageView) view.findViewById(idCiv[i]);
		}
		iv_share_con.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				String url = "http://www.attendance.example/index/redirect";
				intent.putExtra("url", url);
				intent.putExtra("title", "云门禁考勤系统");
				getActivity().startActivity(intent);
			}
		});
		iv_play_con = (ImageView) view.findViewById(R.id.iv_notice_play_b);
		// The play image reuses the same LayoutParams, so both cards get the same size.
		iv_play_con.setLayoutParams(lp);
		tv_play_con = (TextView) view.findViewById(R.id.tv_play_content);
		for (int i = 0; i < civp.length; i++) {
			civp[i] = (CircleImageView) view.findViewById(idCivp[i]);
		}
		iv_play_con.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PlaymateListActivity.class);
				getActivity().startActivity(intent);
			}
		});

		fancyCoverFlow = (FancyCoverFlow) view.findViewById(R.id.fancyCoverFlow);
		fancyCoverFlow.setSpacing(-150);

		// 创建分享消息
		iv_notice_add = (ImageView) view.findViewById(R.id.iv_notice_add);
		iv_notice_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Teachers go to the class screen with their first class id, parents (identity 2)
				// add to the tree, and any other identity starts nothing.
				isAdd = true;
				Intent intent = null;
				if (userBean.user_identity.equals("1")) { // 老师
					intent = new Intent(getActivity(), HomeClassActivity.class);
					Log.e("bb", "userBean.classes.get(0).class_id" + userBean.classes.get(0).class_id);
					intent.putExtra("class_id", userBean.classes.get(0).class_id);
				} else if (userBean.user_identity.equals("2")) { // 家长
					intent = new Intent(getActivity(), AddTreeActivity.class);
				}
				if (intent != null)
					getActivity().startActivity(intent);
			}
		});

		fancyCoverFlow.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
									int index, long id) {
				// Only a tap on the item that is already selected opens a screen, so tapping a
				// side item first just selects it through the selection listener. Parents open
				// their tree; teachers open the album of the class on the tree pager's current
				// page.
				if (mPosition == index) {
					if (type == 2) {
						// 我的树
						Intent intent = new Intent(getActivity(),
								TreeActivity.class);
						intent.putExtra("user_id", userBean.user_id);
						getActivity().startActivity(intent);
					} else if (type == 1) {
						Intent intent = new Intent(getActivity(),
								ClassPhotoActivity.class);
						intent.putExtra("class_id",
								commentDataEntitys.get(position).getClass_id());
						intent.putExtra("otherLook", false);
						getActivity().startActivity(intent);
					}
				}
			}
		});

		fancyCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
									   int index, long id) {
				mPosition = index;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		vp_notice_tree = (ViewPager) view.findViewById(R.id.vp_notice_tree);
		vp_notice_tree
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int page) {
						// The page index becomes position, so setTree and the cover-flow tap use
						// this entry; with three or more images the cover-flow selects the second
						// one.
						position = page;
						if (adapter != null && commentDataEntitys != null) {
							if (commentDataEntitys.get(position) != null
									&& commentDataEntitys.get(position)
											.getImgs() != null
									&& commentDataEntitys.get(position)
											.getImgs().size() >= 3) {
								fancyCoverFlow.setSelection(1);
							}
							adapter.setImgs(commentDataEntitys.get(position)
									.getImgs());
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		srl_refresh_view
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Pull-to-refresh puts the tree pager back on its first page before
						// sending every request again; the spinner stops in handleMessage when the
						// first reply comes in.
						position = 0;
						vp_notice_tree.setCurrentItem(position);
						initData();
					}
				});
		rl_notice_list_head.setOnClickListener(this);
	}

	/** 刷新数据 */
	public void refresh() {
		// Reads the activity's current userBean before fetching again, so a changed user is
		// reflected.
		userBean = ((MainFragmentActivity) getActivity()).userBean;
		initData();
	}

	/** 初始化数据 */
	public void initData() {
		// The banner request needs a school; the other requests are sent either way.
		if(userBean != null && userBean.school != null)
			RemoteInvoke.get_banners(mHandler, 1, userBean.school.get(0).school_id);
		if (srl_refresh_view.isRefreshing()) {
		}
		getNoticeData();
		getShareData();
		getPlayData();
		getTreeOrClassData();
	}

	/**
	 * Needs a userBean with non-empty school and classes lists; only the first of each is sent.
	 */
	public void getNoticeData() {
		String school_id = userBean.school.get(0).school_id;
		String class_id = userBean.classes.get(0).class_id;
		RemoteInvoke.notice(mHandler, 2, class_id, school_id);
	}

	public void getShareData() {
		RemoteInvoke.class_share(mHandler, 4);
	}

	public void getPlayData() {
		RemoteInvoke.activity(mHandler, 5);
	}

	/**
	 * Both identities use code 6, so the handler parses either reply the same way in setTree;
	 * other identities send no request.
	 */
	public void getTreeOrClassData() {
		if (userBean.user_identity.equals("2"))
			RemoteInvoke.baby_tree(mHandler, 6);
		else if(userBean.user_identity.equals("1"))
			RemoteInvoke.class_gallery(mHandler, 6);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Fetching the notice again on each resume updates the unread and unconfirmed counts after
		// coming back from the notice screens.
		isRead = false;
		getNoticeData();
	}

	@Override
	public void onDestroyView() {
		// Removing all callbacks and messages stops the self-rescheduling carousel loop and drops
		// late replies that would touch views being destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	/**
	 * Builds one ImageView per banner and shows a dot for each of the first six; the screen width
	 * is appended to each image URL as a query. All dots are hidden first, so a shorter list
	 * leaves no stale dots showing.
	 */
	private void addDynamicView() {
		if (adList != null) {
			imageViews.clear();
			dotList.clear();
			for (int i = 0; i < dots.size(); i++) {
				dots.get(i).setVisibility(View.INVISIBLE);
			}
			for (int i = 0; i < adList.size(); i++) {
				try {
					ImageView imageView = new ImageView(getActivity());
					ImageLoader.getInstance().displayImage(
							adList.get(i).banner_img_url
									+ "?imageView2/2/w/" + wbananr,
							imageView);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageViews.add(imageView);
					if(dots.size() > i) {
						dots.get(i).setVisibility(View.VISIBLE);
						dotList.add(dots.get(i));
					}
				} catch (Exception e) {
					// A banner whose view fails to build is logged and skipped.
					Log.e("ception", "========================Exception====================");
				}
			}
		}
	}

	/**
	 * Pages are the prebuilt views in imageViews, while adList gives their count and click data,
	 * so both lists have to stay in step.
	 */
	private class MyPageAdapter extends PagerAdapter {
		/**
		 * 当前viewPage的个数
		 */
		private int mChildCount = 0;

		@Override
		public int getCount() {
			return adList.size();
		}

		/**
		 * 更新viewPager的item
		 */
		@Override
		public void notifyDataSetChanged() {
			// Records the page count, so the next getItemPosition calls report every page as
			// changed.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// The first mChildCount calls after notifyDataSetChanged return POSITION_NONE, which
			// makes ViewPager drop and re-create each page with the new views. With 3 banners, 3
			// calls return POSITION_NONE and later calls fall back to the default.
			int positon;
			if (mChildCount > 0) {
				mChildCount--;
				positon = POSITION_NONE;
			} else {
				positon = super.getItemPosition(object);
			}
			return positon;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The same ImageView object is reused for a position, so destroyItem has to remove it
			// from the pager before it can be added again.
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			final Banner banner = adList.get(position);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first banner always opens NewShoolSortActivity whatever its own data. Only
					// later banners pass their url and fields to WebViewActivity.
					if(position == 0) {
						mIntent = new Intent(getActivity(), NewShoolSortActivity.class);
						startActivity(mIntent);
					}else {
						mIntent = new Intent(getActivity(),
								WebViewActivity.class);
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

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg) {
		}

	}

	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;

		/**
		 * This method will be invoked when the current page is scrolled
		 *
		 * @param position             Position index of the first page currently being displayed.
		 *                             Page position+1 will be visible if positionOffset is nonzero.
		 * @param positionOffset       Value from [0, 1) indicating the offset from the page at
		 *                             position.
		 * @param positionOffsetPixels Value in pixels indicating the offset from position.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		/**
		 * This method will be invoked when a new page becomes selected.
		 * Animation is not necessarily complete.
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeping currentItem in sync lets autoplay continue from a page the user swiped to.
			currentItem = position;
			final Banner banner = adList.get(position);
			// 指示点只有固定个数，超出的页不切换指示点
			if (oldPosition < dots.size())
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			if (position < dots.size())
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			// Remembered so the next selection can clear this dot's highlight.
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 获取从其他界面回调结果的方法
	 *
	 * @param requestCode
	 *            在Java代码中传入的请求码
	 * @param resultCode
	 *            回调界面的结果码
	 * @param mIntent 回调界面携带的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent mIntent) {

		super.onActivityResult(requestCode, resultCode, mIntent);
		if (requestCode == 2 && resultCode == 4) {
			int position = mIntent.getIntExtra("position", -1);
		}

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case GET_COMMEND_CONTENT:
					String content = mIntent.getStringExtra("result");
					CommentsEntity ce = new CommentsEntity();
					ce.setUser_id(userBean.user_id);
					ce.setUser_icon(userBean.user_icon);
					ce.setContent(content);
					ce.setUser_nick(userBean.user_name);
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from views that use this fragment as their listener are dispatched by view id:
		// publish notice, notice list header, and the drawer toggle.
		if (v.getId() == R.id.iv_public_notice) {
			mIntent = new Intent(getActivity(), PublicNoticeActivityV2.class);
			startActivity(mIntent);
		} else if (v.getId() == rl_notice_list_head.getId()) {
			isRead = true;
			mIntent = new Intent(getActivity(), NoticeListActivityV2.class);
			startActivity(mIntent);
		} else if (v.getId() == R.id.iv_check_menu) {
			((MainFragmentActivity) getActivity()).changeDrawer();
		}
	}

	/**
	 * 轮播图指示点
	 */
	private View v_dot0;
	private View v_dot1;
	private View v_dot2;
	private View v_dot3;
	private View v_dot4;
	private View v_dot5;
	/**
	 * Index of the tree pager's current page; set by its page listener, reset to 0 on refresh, and
	 * read by setTree and the cover-flow tap.
	 */
	private int position;
	/**
	 * Both use IndexShareEntity: the share card's data comes from code 4 and the play card's from
	 * code 5.
	 */
	private IndexShareEntity indexShareEntity,indexPlayEntity;
	/**
	 * Shared by the banner clicks and onClick for the screen being opened.
	 */
	private Intent mIntent;
	private boolean isNa = true;

}

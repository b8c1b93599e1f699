/*
 * Binds a list of activity entries into cards. Each card shows a theme image and the poster's
 * face, both loaded by URL with resize parameters taken from the card layout's sizes. It also
 * shows a liked state, a join-status badge, the participant count, a date range and the comment
 * count. Each ViewHolder reads its image sizes from the inflated layout once, in its constructor.
 * The constructor also attaches the click listeners, so setOnItemClickLitener must be called
 * before rows are created. Holders built earlier never report clicks.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.Entity.CrazyActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CrazyActivityAdapter extends RecyclerView.Adapter<CrazyActivityAdapter.MyViewHolder>
{
	private LayoutInflater mInflater;
	private Context context;
	private List<CrazyActivity> list_crazy_activity;
	private ImageLoader imageLoader;
	/**
	 * onItemClick is fired for a tap on the whole card and onClick for a tap on the love icon;
	 * both receive the holder's layout position.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
		
		void onClick(View view, int position);
	}

	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * Applied only to the user face image; the theme image uses the loader's default options.
	 */
	private DisplayImageOptions faceOption;

	/**
	 * Only holders created after this call get listeners, so set it before the adapter is
	 * attached.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public CrazyActivityAdapter(Context context,
			List<CrazyActivity> list_crazy_activity) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list_crazy_activity = list_crazy_activity;
		imageLoader = ImageLoader.getInstance();
		faceOption = ImageOptHelper.getUserFaceOptions();
	}

	@Override
	public int getItemCount() {
		return list_crazy_activity == null ? 0 : list_crazy_activity.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		CrazyActivity ca = list_crazy_activity.get(position);
		// Builds the resize request from the screen width and the layout height. For example, a
		// width of 1080 and a height of 400 give "<img_url>?imageView2/1/w/1080/h/400". If the
		// layout height is match_parent or wrap_content, the value is negative (-1 or -2).
		String theme_url = ca.getImg().img_url + "?imageView2/1/w/"
				+ AppConfig.screen_width + "/h/" + holder.theme_iv_height;
		imageLoader.displayImage(theme_url, holder.iv_theme_img);
		// The mask gets the same width and height as the requested theme image, so it covers the
		// same area.
		holder.iv_mask.getLayoutParams().width = AppConfig.screen_width;
		holder.iv_mask.getLayoutParams().height = holder.theme_iv_height;
		// Only "1" marks the entry as liked. The selected state switches the love icon's look, and
		// both branches are needed because holders are reused.
		if ("1".equals(ca.getIs_like())) {
			holder.iv_love_icon.setSelected(true);
		} else {
			holder.iv_love_icon.setSelected(false);
		}
		// The face is requested square, with its layout width used for both sides.
		String face_url = ca.getUser_icon() + "?imageView2/1/w/"
				+ holder.face_widht + "/h/" + holder.face_widht;
		imageLoader.displayImage(face_url, holder.iv_user_face, faceOption);
		// An inactive item always shows "审核中". An active one shows "已报名" if joined, otherwise
		// "报名中" if it can be joined. If neither holds, tv_signed is hidden.
		if("1".equals(ca.getIs_active())){
			if ("1".equals(ca.getIs_join())) {
				holder.tv_signed.setVisibility(View.VISIBLE);
				holder.tv_signed.setText("已报名");
				holder.tv_signed.setBackgroundResource(R.drawable.rect_blue_bg);
			} else {
				if ("1".equals(ca.getCan_join())) {
					holder.tv_signed.setVisibility(View.VISIBLE);
					holder.tv_signed.setText("报名中");
					holder.tv_signed.setBackgroundResource(R.drawable.rect_orange_bg);
				} else {
					holder.tv_signed.setVisibility(View.GONE);
				}
			}
		}else{
			holder.tv_signed.setVisibility(View.VISIBLE);
			holder.tv_signed.setText("审核中");
			holder.tv_signed.setBackgroundResource(R.drawable.rect_red_bg);
		}
		holder.tv_title.setText(ca.getTitle());
		holder.tv_content.setText(ca.getDesc());
		// For example, 3 joined with a limit of 10 shows "参加：3/10人".
		holder.tv_join_num.setText("参加：" + ca.getJoin_peolpe() + "/"
				+ ca.getPeople_limit() + "人");
		// Both times must be numeric strings; Long.parseLong throws NumberFormatException on
		// anything else, including null.
		String beginTime = StringUtil.getCurrentTimeStr(
				Long.parseLong(ca.getStart_time()), "yyyy.MM.dd");
		String endTime = StringUtil.getCurrentTimeStr(
				Long.parseLong(ca.getEnd_time()), "yyyy.MM.dd");
		holder.tv_star_end_time.setText(beginTime + "-" + endTime);
		holder.tv_comment_num.setText(ca.getComments_count());
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(mInflater.inflate(
				R.layout.fragment_crazy_hot_content, parent, false));
		return holder;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_theme_img;
		ImageView iv_mask;
		ImageView iv_love_icon;
		ImageView iv_user_face;

		TextView tv_title;
		TextView tv_content;
		TextView tv_signed;
		TextView tv_join_num;
		TextView tv_star_end_time;
		TextView tv_comment_num;

		int theme_iv_height;
		int theme_iv_width;
		int face_widht;

		public MyViewHolder(View view) {
			super(view);
			iv_theme_img = (ImageView) view.findViewById(R.id.iv_theme_img);
			iv_mask = (ImageView) view.findViewById(R.id.iv_mask);
			iv_love_icon = (ImageView) view.findViewById(R.id.iv_love_icon);
			iv_user_face = (ImageView) view.findViewById(R.id.iv_user_face);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_signed = (TextView) view.findViewById(R.id.tv_signed);
			tv_join_num = (TextView) view.findViewById(R.id.tv_join_num);
			tv_star_end_time = (TextView) view.findViewById(R.id.tv_star_end_time);
			tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
			// Read from the layout params before any measuring, so these are the sizes declared in
			// the layout file, not measured sizes.
			face_widht = iv_user_face.getLayoutParams().width;
			theme_iv_height = iv_theme_img.getLayoutParams().height;
			// Checked once here, so the listener must already be set when this holder is created.
			if (mOnItemClickLitener != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// getLayoutPosition gives the row's position in the current layout, which
						// the caller uses to look up the entry.
						mOnItemClickLitener.onItemClick(v, getLayoutPosition());
					}
				});
				iv_love_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onClick(v, getLayoutPosition());
					}
				});
			}
		}
	}
}

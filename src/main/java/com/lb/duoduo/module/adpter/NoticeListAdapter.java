/*
 * Binds a list of Notice objects to rows of the all_notice_item layout in a RecyclerView, filling
 * in the title, content, author name, publish and deadline dates, an avatar and a status label.
 * onCreateViewHolder inflates each row. The holder's constructor also sets the adapter-wide image
 * options and loader that onBindViewHolder uses afterwards. The status label comes from
 * getNoticeState, which reads the notice's confirm, expiry and action codes, and also the
 * ness_teacher flag when the list type is 1. A row click is passed to an optional
 * OnItemClickLitener along with the row's current position.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.module.Entity.Notice;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.MyViewHolder> {

	private List<Notice> mDatas;
	private LayoutInflater mInflater;
	private Context context;

	private OnItemClickLitener mOnItemClickLitener;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * The three-argument constructor sets the list type. Only types 1 and 2 produce a status
	 * label, and the two-argument constructor leaves the type at 0.
	 */
	private int type;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * The adapter keeps a reference to the caller's list rather than a copy, so later changes to
	 * that list appear only after the caller notifies the adapter.
	 */
	public NoticeListAdapter(Context context, List<Notice> datas) {
		this.mDatas = datas;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	public NoticeListAdapter(Context context, List<Notice> datas,int type) {
		this.mDatas = datas;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.type = type;
	}
	@Override
	public int getItemCount() {
		// mDatas must not be null, because its size is read directly.
		return mDatas.size();
	}


	class MyViewHolder extends RecyclerView.ViewHolder {

		TextView tv_teacher_name, tv_title, tv_content, tv_public_date,
				tv_valid_date,tv_notice_state;
		CircleImageView civ_face;
		int face_width;

		public MyViewHolder(View view) {
			super(view);
			tv_teacher_name = (TextView) view
					.findViewById(R.id.tv_teacher_name);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_public_date = (TextView) view.findViewById(R.id.tv_public_date);
			tv_valid_date = (TextView) view.findViewById(R.id.tv_valid_date);
			civ_face = (CircleImageView) view.findViewById(R.id.civ_face);
			tv_notice_state= (TextView) view.findViewById(R.id.tv_notice_state);
			// The width is read from the avatar's layout params and is used as both the width and
			// the height in the image request URL.
			face_width = civ_face.getLayoutParams().width;
			// These are fields of the outer adapter, and every new holder reassigns them.
			// onBindViewHolder depends on at least one holder having been built first, which holds
			// because RecyclerView creates a holder before binding it.
			options = ImageOptHelper.getFaceOptions();
			imageLoader = ImageLoader.getInstance();
		}

	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {

		Notice notice = mDatas.get(position);
		holder.tv_title.setText(notice.title);
		holder.tv_content.setText(notice.content);
		if (!StringUtil.isEmpty(notice.user_nick)) {
			holder.tv_teacher_name.setText(notice.user_nick);
		} else {
			holder.tv_teacher_name.setText("X老师");
		}
		if (!StringUtil.isEmpty(notice.date_add)) {
			// date_add is parsed as a long timestamp before StringUtil formats it. A value that is
			// not numeric throws NumberFormatException here.
			holder.tv_public_date
					.setText("发布："
							+ StringUtil.getCurrentTimeStr(
									Long.parseLong(notice.date_add),
									"yyyy.MM.dd"));
		} else {
			holder.tv_public_date.setText("发布：未知");
		}
		if (!StringUtil.isEmpty(mDatas.get(position).valid_time)) {
			holder.tv_valid_date
					.setText("截至："
							+ StringUtil.getCurrentTimeStr(
									Long.parseLong(notice.valid_time),
									"yyyy.MM.dd"));
		} else {
			holder.tv_valid_date.setText("截至：未知");
		}
		if (!StringUtil.isEmpty(notice.user_icon)) {
			// For an avatar 40 wide, the request becomes the icon URL plus
			// "?imageView2/1/w/40/h/40", so the image is requested at the avatar's size.
			String temp_path = notice.user_icon + "?imageView2/1/w/"
					+ holder.face_width + "/h/" + holder.face_width;
			// 由 图片地址 和 宽度 得到图片处理接口的url
			imageLoader.displayImage(temp_path, holder.civ_face, options);
		} else {
			// When the icon is empty, a null URI is still passed to the loader, so the loader
			// handles that case with the same face options.
			imageLoader.displayImage(null, holder.civ_face, options);
		}
		holder.tv_notice_state.setText(getNoticeState(notice));
		// The listener is attached only if one was set before this row was bound. A listener set
		// later reaches a row only when that row is bound again.
		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read when the click happens rather than captured during
					// binding, so it stays correct after items shift.
					int pos = holder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(holder.itemView, pos);
				}
			});
		}

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(mInflater.inflate(
				R.layout.all_notice_item, parent, false));
		return holder;
	}


	// 根据列表类型、确认与过期状态得出通知的状态文字
	private String getNoticeState(Notice notice) {
		// For type 2 the label depends only on is_confirm, is_over and action. Action codes 0 and
		// 4 always give the same label. Action 3 has its own label only when is_confirm is "1".
		if(type==2){
			if ("1".equals(notice.is_confirm)) {
				// 有纪录待确认
				if ("1".equals(notice.is_over)) {
					// 已过期
					if ("0".equals(notice.action) || "4".equals(notice.action)) {
						return "已过期";
					} else if ("3".equals(notice.action)) {
						return "已放弃";
					} else if ("2".equals(notice.action) || "1".equals(notice.action)) {
						return "已确认";
					}
				} else {
					// 未过期
					if ("0".equals(notice.action) || "4".equals(notice.action)) {
						return "待确认";
					} else if ("3".equals(notice.action)) {
						return "已放弃";
					} else if ("2".equals(notice.action) || "1".equals(notice.action)) {
						return "已确认";
					}
				}

			} else {
				// 无待确认纪录
				if ("1".equals(notice.is_over)) {
					// 已过期
					if ("0".equals(notice.action) || "4".equals(notice.action)) {
						return "已过期";
					} else if ("1".equals(notice.action)) {
						return "已阅读";
					}
				} else {
					if ("0".equals(notice.action) || "4".equals(notice.action)) {
						return "未阅读";
					} else if ("1".equals(notice.action)) {
						return "已阅读";
					}
				}
			}
		}else if(type==1){
			// Type 1 follows the same tree, except that it first returns the 致家长 label whenever
			// ness_teacher is not "1", whatever the action is. For example, is_confirm "1",
			// is_over "0" and ness_teacher "0" return that label even when action is 2.
			if ("1".equals(notice.is_confirm)) {
				// 有待确认纪录
				if ("1".equals(notice.is_over)) {
					// 已过期，根据身份显示
					if (!"1".equals(notice.ness_teacher)) {
						return "致家长";
					}
					if ("0".equals(notice.action) || "4".equals(notice.action)) {
						return "已过期";
					} else if ("3".equals(notice.action)) {
						return "已放弃";
					} else  if ("2".equals(notice.action) || "1".equals(notice.action)) {
						return "已确认";
					}
				} else {
					if (!"1".equals(notice.ness_teacher)) {
						return "致家长";
					}
					// 未过期
					if ("0".equals(notice.action) || "4".equals(notice.action)) {
						return "待确认";
					} else if ("3".equals(notice.action)) {
						return "已放弃";
					} else  if ("2".equals(notice.action) || "1".equals(notice.action)) {
						return "已确认";
					}
				}

			} else {
				// 无待确认纪录
				if ("1".equals(notice.is_over)) {
					// 已过期
					if (!"1".equals(notice.ness_teacher)) {
						return "致家长";
					}
					if ("0".equals(notice.action) || "4".equals(notice.action)) {
						return "已过期";
					} else if ("1".equals(notice.action)) {
						return "已阅读";
					}
				} else {
					// 未过期
					if (!"1".equals(notice.ness_teacher)) {
						return "致家长";
					}
					if ("0".equals(notice.action) || "4".equals(notice.action)) {
						return "未阅读";
					} else if ("1".equals(notice.action)) {
						return "已阅读";
					}
				}
			}
		}
		// Reached when the type is neither 1 nor 2, or when the action matches no branch, such as
		// action 3 on a notice whose is_confirm is not "1".
		return null;
	}

	/**
	 * Callback for row clicks; position is the holder's layout position at the moment of the
	 * click.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

}

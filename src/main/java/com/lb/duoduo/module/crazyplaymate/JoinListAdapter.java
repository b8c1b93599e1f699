/*
 * Binds each UserInforBean of a list owned by the caller into a RecyclerView row with avatar and
 * nickname. Row clicks go to the OnItemClickLitener set by the caller, while avatar clicks open
 * OtherParentActivity for that user directly. The avatar request size comes from the width that
 * each view holder reads from the row layout.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.UserInforBean;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JoinListAdapter extends RecyclerView.Adapter<JoinListAdapter.MyViewHolder> {
	private Context context;

	private List<UserInforBean> mDatas;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnItemClickLitener mOnItemClickLitener;

	/**
	 * Width of the avatar view as set in the row layout; written by every new view holder and read
	 * when binding.
	 */
	private int face_width;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}



	/**
	 * mDatas keeps the caller's list object, so changes the caller makes to it show after
	 * notifyDataSetChanged; flag is not stored.
	 */
	public JoinListAdapter(Context context, List<UserInforBean> datas, int flag) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);;
		this.mDatas = datas;
		imageLoader = ImageLoader.getInstance();
		options = ImageOptHelper.getUserFaceOptions();

	}

	@Override
	public int getItemCount() {

		return mDatas.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		UserInforBean ufb = mDatas.get(position);
		// Asks for the avatar resized to a square of face_width; e.g. an icon ".../a.jpg" with
		// face_width 80 becomes ".../a.jpg?imageView2/1/w/80/h/80".
		if (!StringUtil.isEmpty(ufb.getUser_icon())) {
			String temp_face_path = ufb.getUser_icon()
					+ "?imageView2/1/w/" + face_width + "/h/" + face_width;
			imageLoader.displayImage(temp_face_path,
					holder.iv_face, options);

		} else {
			// An empty icon is still passed to the loader, as a null URL with the same options,
			// rather than leaving a recycled row with its earlier image.
			imageLoader.displayImage(null, holder.iv_face, options);
		}
		holder.tv_name.setText(ufb.getUser_nick());

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(
				mInflater.inflate(R.layout.join_person_list_item, parent, false));
		return holder;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_face;
		TextView tv_name;

		public MyViewHolder(View view) {
			super(view);
			iv_face = (ImageView) view.findViewById(R.id.iv_face);
			tv_name = (TextView) view.findViewById(R.id.tv_name);

			face_width = iv_face.getLayoutParams().width;

			// The row click is hooked only if a listener is already set when the holder is built,
			// and it reports the holder's layout position at click time.
			if (mOnItemClickLitener != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onItemClick(v, getLayoutPosition());
					}
				});
			}
			// Avatar clicks bypass the item listener and open the profile themselves, using the
			// user_id at the current layout position.
			iv_face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context, OtherParentActivity.class);
					mIntent.putExtra("user_id", mDatas.get(getLayoutPosition()).getUser_id());
					context.startActivity(mIntent);
				}
			});

		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}

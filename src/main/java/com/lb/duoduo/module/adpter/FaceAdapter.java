/*
 * Shows a row of user avatars with names, loading each avatar through the ImageLoader passed in
 * with ImageOptHelper's face options. The avatar URL gets a resize query built from the avatar
 * view's layout width, and the label falls back from the nickname to the user name. Clicks report
 * the row's layout position through OnItemClickLitener, which must be set before holders are
 * built.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.model.bean.UserBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private List<UserBean> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private ImageLoader imageLoader;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public FaceAdapter(Context context, List<UserBean> datas, ImageLoader imageLoader) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        UserBean ub = mDatas.get(position);
        // The same width is used for both sides, giving a square request. Example: user_icon "u"
        // with width 120 gives "u?imageView2/1/w/120/h/120".
        String temp_face_url = ub.user_icon + "?imageView2/1/w/" + holder.iv_face_width + "/h/" + holder.iv_face_width;
        imageLoader.displayImage(temp_face_url, holder.civ_face, ImageOptHelper.getFaceOptions());
        // user_name is shown when StringUtil.isEmpty reports the nickname empty; otherwise
        // user_nick is shown.
        if (StringUtil.isEmpty(ub.user_nick)) {
            holder.tv_user_name.setText(ub.user_name);
        } else {
            holder.tv_user_name.setText(ub.user_nick);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.circle_imageview, parent, false));
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_face;
        TextView tv_user_name;
        int iv_face_width;

        public MyViewHolder(View view) {
            super(view);
            civ_face = (CircleImageView) view.findViewById(R.id.civ_face);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            // Read from the layout params rather than the measured size, so it is available in the
            // constructor before layout. It holds whatever width the layout file declares for the
            // avatar.
            iv_face_width = civ_face.getLayoutParams().width;
            // Checked once here, so a listener set after holders are created never reaches them.
            if (mOnItemClickLitener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                    }
                });
            }
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}

/*
 * Shows a row of round user avatars. Each UserInforBean's icon URL is loaded into a
 * CircleImageView through the Universal Image Loader singleton with the face display options. The
 * name label in the shared layout is hidden, so only the picture is visible. A click listener,
 * when set before the holders exist, receives the tapped item's layout position.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.model.bean.UserInforBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户头像列表适配器
 */
public class UserFaceAdapter extends RecyclerView.Adapter<UserFaceAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<UserInforBean> mDatas;
    private ImageLoader imageLoader;

    public UserFaceAdapter(Context context, List<UserInforBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        // The library singleton must be initialised before displayImage is called in
        // onBindViewHolder.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                R.layout.circle_imageview, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UserInforBean ub = mDatas.get(position);
        imageLoader.displayImage(ub.getUser_icon(), holder.civ_face, ImageOptHelper.getFaceOptions());
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_face;
        TextView tv_user_name;

        public MyViewHolder(View view) {
            super(view);
            civ_face = (CircleImageView) view.findViewById(R.id.civ_face);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            // The circle_imageview layout also carries a name label; hiding it leaves only the
            // avatar.
            tv_user_name.setVisibility(View.GONE);
            // The listener is captured when the holder is constructed, so it must be set before
            // the RecyclerView creates holders; holders built earlier get no click handler.
            if (mOnItemClickLitener != null) {
                view.setOnClickListener(new View.OnClickListener() {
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

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}

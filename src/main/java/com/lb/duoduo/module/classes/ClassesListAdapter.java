/*
 * Binds a list of ClassBean items to rows that show the class name and an icon. The icon is loaded
 * through the shared ImageLoader with a resize query sized to the icon view. Each holder reads the
 * icon's width once, when it is built. Row clicks reach the listener held by the adapter, but only
 * for holders built after a listener is set.
 */
package com.lb.duoduo.module.classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.model.bean.ClassBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassesListAdapter extends RecyclerView.Adapter<ClassesListAdapter.MyViewHolder>
{

    /**
     * Kept by reference, not copied, so changes the owner makes to the list need an adapter notify
     * before they show.
     */
    private List<ClassBean> mDatas;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Set this before rows are created; holders check for a listener only in their constructor.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ClassesListAdapter(Context context, List<ClassBean> datats)
    {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // Appends a resize query using the icon width for both sides. For example, a width of 120
        // gives "?imageView2/1/w/120/h/120".
        String temp_face = mDatas.get(position).class_icon + "?imageView2/1/w/" + holder.faceWidth + "/h/" + holder.faceWidth;
        holder.tv_content.setText(mDatas.get(position).class_name);
        imageLoader.displayImage(temp_face, holder.iv_left_icon, ImageOptHelper.getUserFaceOptions());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.activity_class_list_item_view, parent, false));
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iv_left_icon;
        TextView tv_content;
        /**
         * Pixel width from the row layout, reused as both width and height in the resize query. A
         * match_parent or wrap_content width would give -1 or -2 here.
         */
        int faceWidth;

        public MyViewHolder(View view)
        {
            super(view);
            iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            faceWidth = iv_left_icon.getLayoutParams().width;
            // A holder built while no listener is set never becomes clickable, even if a listener
            // is set later.
            if (mOnItemClickLitener != null)
            {
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // getLayoutPosition reports the row's position in the current layout,
                        // which the activity uses to index its class list.
                        mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                    }
                });
            }
        }
    }


    /**
     * Implemented by the activity to learn which row was tapped.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
}

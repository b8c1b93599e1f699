/*
 * Binds FriendBean rows to a RecyclerView in one of two modes chosen by flag. With flag 1 each row
 * has an accept button for a friend request; with flag 2 it has a checkbox for picking friends.
 * Checked rows are kept in isCheckedMap, keyed by adapter position, and getCheckedItem turns those
 * positions back into beans. Row and checkbox listeners are attached only when an
 * OnItemClickLitener is already set at bind time, so setOnItemClickLitener must be called before
 * the rows bind.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.FriendBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.MyViewHolder> {

    private LayoutInflater mInflater;

    private List<FriendBean> mDatas;

    /**
     * 1 selects the accept-request mode and 2 the checkbox mode. The view holder constructor
     * applies this mode when the holder is created.
     */
    private int flag;

    private Context context;

    /**
     * Filled in from the face view's layout width when a holder is created. It must be a fixed
     * pixel size, because MATCH_PARENT or WRAP_CONTENT would put a negative number into the image
     * URL.
     */
    private int face_width;

    private DisplayImageOptions options;

    private ImageLoader imageLoader;

    /**
     * Holds only checked positions; an absent key means unchecked. A later reorder of mDatas would
     * leave these keys pointing at other beans.
     */
    private Map<Integer, Boolean> isCheckedMap;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public FriendListAdapter(Context context, List<FriendBean> datas, int flag) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.context = context;
        this.flag = flag;
        isCheckedMap = new HashMap<Integer, Boolean>();
        imageLoader = ImageLoader.getInstance();
        options = ImageOptHelper.getUserFaceOptions();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        FriendBean fb = mDatas.get(position);



        if (!StringUtil.isEmpty(fb.user_icon)) {
            // The face width is appended as both width and height. For example, with a width of
            // 120 the suffix is ?imageView2/1/w/120/h/120.
            String temp_face_path = fb.user_icon + "?imageView2/1/w/" + face_width + "/h/" + face_width;
            imageLoader.displayImage(temp_face_path, holder.iv_face, options);
        } else {
            // Loading a null URI still replaces the image, so a recycled row never keeps the
            // previous friend's face.
            imageLoader.displayImage(null, holder.iv_face, options);
        }
        holder.tv_name.setText(fb.user_nick);
        // The old listener is removed first so that the programmatic setChecked below does not
        // fire it and rewrite isCheckedMap.
        holder.cb_add.setOnCheckedChangeListener(null);
        // The checkbox state comes from the map, not the recycled view, so a reused row shows its
        // own selection.
        holder.cb_add.setChecked(isCheckedMap.containsKey(position));

        if (flag == 1) {
            // A recycled row shows the request it is bound to now: accepted, or the layout's
            // accept button.
            boolean accepted = "1".equals(fb.is_apply);
            holder.tv_accept.setText(accepted ? "已接受" : "接受");
            holder.tv_accept.setTextColor(context.getResources().getColor(accepted ? R.color.txt_dark_gray : R.color.white));
            holder.tv_accept.setBackgroundColor(accepted ? context.getResources().getColor(R.color.theme_bg) : 0xFF4CC3A5);
        }

        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the bound position can go stale
                    // after inserts or removals.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    // Tapping the row toggles both the checkbox and the map. The checkbox listener
                    // fires too and writes the same value, so the two stay in agreement.
                    if (holder.cb_add.isChecked()) {
                        holder.cb_add.setChecked(false);
                        isCheckedMap.remove(pos);
                    } else {
                        holder.cb_add.setChecked(true);
                        isCheckedMap.put(pos, true);
                    }
                }
            });

            holder.cb_add.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int pos = holder.getLayoutPosition();
                    if (isChecked) {
                        isCheckedMap.put(pos, true);
                    } else {
                        isCheckedMap.remove(pos);
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.new_friend_list_item, parent, false));
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_face;
        TextView tv_name;
        TextView tv_school_name;

        TextView tv_accept;
        CheckBox cb_add;

        public MyViewHolder(View view) {
            super(view);
            iv_face = (ImageView) view.findViewById(R.id.iv_face);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_accept = (TextView) view.findViewById(R.id.tv_accept);
            cb_add = (CheckBox) view.findViewById(R.id.cb_add);

            // Every new holder overwrites this shared width, so all rows are expected to use the
            // same face size.
            face_width = iv_face.getLayoutParams().width;

            if (flag == 1) {
                tv_accept.setVisibility(View.VISIBLE);
                cb_add.setVisibility(View.GONE);
                tv_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.applyFriendRequest(getLayoutPosition());
                            mDatas.get(getLayoutPosition()).is_apply = "1";
                            tv_accept.setText("已接受");
                            tv_accept.setTextColor(context.getResources().getColor(R.color.txt_dark_gray));
                            tv_accept.setBackgroundColor(context.getResources().getColor(R.color.theme_bg));
                        }
                    }
                });
            } else if (flag == 2) {
                tv_accept.setVisibility(View.GONE);
                cb_add.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void applyFriendRequest(int position);
    }

    /**
     * Walks positions 0 to size-1, so keys past the end of the list are ignored. Beans come back
     * in list order.
     */
    public List<FriendBean> getCheckedItem() {
        List<FriendBean> list = new ArrayList<FriendBean>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (isCheckedMap.containsKey(i)) {
                list.add(mDatas.get(i));
            }
        }
        return list;
    }

}

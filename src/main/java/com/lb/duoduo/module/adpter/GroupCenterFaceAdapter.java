/*
 * Shows a grid of group members' faces and nicknames on top of BaseMultipleItemAdapter. Header and
 * bottom counts are set to 0, so every position is a content row that indexes datas directly. When
 * conversationType is 3, a last entry with an empty user_id is drawn as an invite tile with no
 * name. The first member's name is shown in red. Click callbacks are wired in the view holder
 * constructors, so setClickCallBack must come before the list creates its holders.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.FriendBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupCenterFaceAdapter extends BaseMultipleItemAdapter{
    private Context context;
    private List<FriendBean> datas;
    /**
     * Defaults to -1; only the value 3 changes how rows bind.
     */
    private int conversationType = -1;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OnClickCallBack clickCallBack;
    /**
     * Taken from the most recently created content holder's face layout width and used to build
     * sized image URLs.
     */
    private int iv_face_width;
    public GroupCenterFaceAdapter(Context context, List<FriendBean> datas) {
        super(context);
        // With both counts at 0, getItemViewType returns the content type for every position, so
        // the header and bottom factories are never used.
        mHeaderCount = 0;
        mBottomCount = 0;
        this.datas = datas;
        this.context = context;

        imageLoader = ImageLoader.getInstance();
        options = ImageOptHelper.getUserFaceOptions();
    }
    public void setClickCallBack(OnClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // datas is indexed by the adapter position with no header offset, which is correct
            // only while mHeaderCount stays 0.
            FriendBean fb = datas.get(position);
            // For example, with 5 members in a type-3 conversation, item 4 becomes the invite tile
            // if its user_id is empty. Any other empty-id item is drawn as an ordinary face.
            if (conversationType == 3 && StringUtil.isEmpty(fb.user_id) && position == (getContentItemCount() - 1)) {
                contentHolder.iv_user_face.setImageResource(R.drawable.invite_other);
                contentHolder.tv_user_name.setVisibility(View.INVISIBLE);
            } else {
                contentHolder.tv_user_name.setVisibility(View.VISIBLE);
                // The size suffix is added only once; a URL that already has it, or an empty icon,
                // is passed to the loader unchanged.
                if (!StringUtil.isEmpty(fb.user_icon) && !fb.user_icon.contains("?imageView2/1/w/")) {
                    String face_path = fb.user_icon + "?imageView2/1/w/" + iv_face_width + "/h/" + iv_face_width;
                    imageLoader.displayImage(face_path, contentHolder.iv_user_face, options);
                } else {
                    imageLoader.displayImage(fb.user_icon, contentHolder.iv_user_face, options);
                }
                if (position == 0) {
                    contentHolder.tv_user_name.setTextColor(context.getResources().getColor(R.color.txt_red));
                } else {
                    // nameColors holds the layout's original colours, so a holder that showed
                    // position 0 in red gets its normal colour back when it is reused.
                    contentHolder.tv_user_name.setTextColor(contentHolder.nameColors);
                }
                contentHolder.tv_user_name.setText(fb.user_nick);
            }

        }else if (holder instanceof BottomViewHolder){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        // Never requested while mHeaderCount is 0.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.group_center_face_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent) {
        return new BottomViewHolder(mLayoutInflater.inflate(R.layout.group_center_face_item_foot, parent, false));
    }

    @Override
    public int getContentItemCount() {
        return datas.size();
    }
    /**
     * Positions below mHeaderCount are headers, and positions at or past mHeaderCount plus the
     * data count are footers. Each check applies only when its count is non-zero.
     */
    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();
        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)) {
            //底部View
            return ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
        } else {
            //内容View
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }
    }
    /**
     * Takes effect on the next bind, so callers need to refresh the list after changing it.
     */
    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_face;
        TextView tv_user_name;
        ColorStateList nameColors;
        ContentViewHolder(View view) {
            super(view);
            iv_user_face = (ImageView) view.findViewById(R.id.iv_user_face);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            nameColors = tv_user_name.getTextColors();

            iv_face_width=iv_user_face.getLayoutParams().width;
            // The callback is read when the holder is built, so holders created before
            // setClickCallBack never respond to clicks.
            if (clickCallBack != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition equals the index in datas while there are no header
                        // rows.
                        clickCallBack.contentItemClick(getLayoutPosition(), v);
                    }
                });
            }
        }
    }


    public class BottomViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_add;
         BottomViewHolder(View view) {
            super(view);
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            // The add button is wired only when a callback exists at the time the footer holder is
            // created.
            if (clickCallBack != null) {
                iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCallBack.footItemClick();
                    }
                });
            }
        }
    }
    /**
     * Receives taps on member tiles, with their layout position, and on the footer add button.
     */
    public interface OnClickCallBack {
        void contentItemClick(int position, View view);

        void footItemClick();
    }
}

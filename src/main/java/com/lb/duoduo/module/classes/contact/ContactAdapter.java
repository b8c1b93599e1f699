/*
 * Feeds a RecyclerView with a contact list made of header rows followed by one row per friend.
 * Header rows map one-to-one onto the group list, or there is a single header row when there are
 * no groups. The first header also shows the search box and the new-friend entry, and every header
 * can show one group. Content rows are found by subtracting mHeaderCount from the adapter
 * position, and a letter label is shown only on the first friend of each sortLetters group. Taps
 * open a profile, a private or group chat, or the new-friend screen, or call back into
 * ContactListActivity.filterData, so the Context must be that activity.
 */
package com.lb.duoduo.module.classes.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.module.adpter.BaseMultipleItemAdapter;
import com.lb.duoduo.module.classes.NewFriendActivity;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.List;

public class ContactAdapter extends BaseMultipleItemAdapter {
    private Context context;
    private List<FriendBean> datas;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Pixel width of the group icon, read from its layout params when a HeaderViewHolder is built;
     * it is used as both width and height in the resize query on every image URL, and stays 0
     * until the first header holder exists.
     */
    private int iv_face_width;
    /**
     * Groups shown in header rows; header row i binds list_group.get(i), so the size of this list
     * sets mHeaderCount.
     */
    private List<GroupBean> list_group;


    public ContactAdapter(Context context, List<FriendBean> mData, List<GroupBean> list_group) {
        super(context);
        // No footer rows: getItemViewType never yields the bottom type while this is 0, and
        // onCreateBottomView returns null.
        mBottomCount = 0;
        this.datas = mData;
        this.context = context;
        this.list_group = list_group;
        // At least one header row is kept even with no groups, since position 0 carries the search
        // and new-friend block; e.g. 3 groups make positions 0–2 headers, and none makes position
        // 0 the only header.
        if (list_group != null && list_group.size() > 0) {
            mHeaderCount = list_group.size();
        } else {
            mHeaderCount = 1;
        }
        imageLoader = ImageLoader.getInstance();
        options = ImageOptHelper.getUserFaceOptions();
    }

    // item内容填充
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headHolder = (HeaderViewHolder) holder;
            // Only the first header row shows the search and new-friend block; later header rows
            // show just their group.
            if (position == 0) {
                headHolder.ll_header.setVisibility(View.VISIBLE);
            } else {
                headHolder.ll_header.setVisibility(View.GONE);
            }
            // With no groups the single header keeps only the top block; otherwise the header
            // position is used directly as the group index.
            if (list_group == null || list_group.size() == 0) {
                headHolder.ll_group_item.setVisibility(View.GONE);
            } else {
                headHolder.ll_group_item.setVisibility(View.VISIBLE);
                GroupBean gb = list_group.get(position);
                if (!StringUtil.isEmpty(gb.type)) {
                    // Types "1" and "2" differ only in the fallback icon used when class_icon is
                    // empty; any other or empty type leaves the recycled icon and name as they
                    // were.
                    if ("1".equals(gb.type)) {
                        if (StringUtil.isEmpty(gb.class_icon)) {
                            headHolder.iv_group_face.setImageDrawable(context.getResources().getDrawable(R.drawable.group_class));
                        } else {
                            // Appends a resize query with width and height both set to
                            // iv_face_width, e.g. a width of 96 gives "?imageView2/1/w/96/h/96".
                            String temp_path = gb.class_icon + "?imageView2/1/w/" + iv_face_width + "/h/" + iv_face_width;
                            imageLoader.displayImage(temp_path, headHolder.iv_group_face, options);
                        }
                        headHolder.tv_group_name.setText(gb.class_name);
                    } else if ("2".equals(gb.type)) {
                        if (StringUtil.isEmpty(gb.class_icon)) {
                            headHolder.iv_group_face.setImageDrawable(context.getResources().getDrawable(R.drawable.group_play));
                        } else {
                            String temp_path = gb.class_icon + "?imageView2/1/w/" + iv_face_width + "/h/" + iv_face_width;
                            imageLoader.displayImage(temp_path, headHolder.iv_group_face, options);
                        }
                        headHolder.tv_group_name.setText(gb.class_name);
                    }
                }
            }
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            if (datas != null && datas.size() > 0) {
                // The data index is the adapter position minus the header rows: with 2 groups,
                // position 3 binds datas.get(1).
                FriendBean friend = datas.get(position - mHeaderCount);
                String temp_path = friend.user_icon + "?imageView2/1/w/" + iv_face_width + "/h/" + iv_face_width;
                imageLoader.displayImage(temp_path, contentHolder.iv_face, options);
                // Inactive users (is_active "0") are drawn in the hint colour; a row click for
                // them only shows a toast.
                if ("0".equals(friend.is_active)) {
                    contentHolder.tv_name.setTextColor(context.getResources().getColor(R.color.txt_hint));
                    contentHolder.tv_school_name.setTextColor(context.getResources().getColor(R.color.txt_hint));
                } else {
                    contentHolder.tv_name.setTextColor(context.getResources().getColor(R.color.txt_black));
                    contentHolder.tv_school_name.setTextColor(context.getResources().getColor(R.color.txt_black));
                }
                contentHolder.tv_name.setText(friend.user_nick);
                // The subtitle is the school name followed by each class name, two spaces apart:
                // school "S" with classes ["A","B"] gives "S  A  B".
                String msg = friend.school_name;
                if (friend.class_names != null) {
                    for (int i = 0; i < friend.class_names.size(); i++) {
                        msg = msg + "  " + friend.class_names.get(i);
                    }
                }
                contentHolder.tv_school_name.setText(msg);
                // Shows the letter label only when this item is the first with its letter, e.g.
                // with sortLetters A, A, B at indices 0–2, index 1 finds 'A' first at 0 and hides
                // its label, while index 2 finds 'B' at 2 and shows "B". An empty sortLetters
                // leaves the recycled label visibility unchanged.
                if (!StringUtil.isEmpty(friend.sortLetters)) {
                    int section = getSectionForPosition(position - mHeaderCount);
                    if (position - mHeaderCount == getPositionForSection(section)) {
                        contentHolder.tv_zimu.setVisibility(View.VISIBLE);
                        contentHolder.tv_zimu.setText(friend.sortLetters);
                    } else {
                        contentHolder.tv_zimu.setVisibility(View.GONE);
                    }
                }
            }
        } else if (holder instanceof BottomViewHolder) {

        }
    }

    /**
     * 创建新View，被LayoutManager所调用
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_contact_head_view, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_contact_content_view, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent) {
        return null;
    }

    @Override
    public int getContentItemCount() {
        // Counts the friends only; datas must not be null.
        return datas.size();
    }

    /**
     * 这里是根据每个position中不同对ItemType进行分开加载，所以需要实现该函数
     */
    @Override
    public int getItemViewType(int position) {
        // Positions below mHeaderCount are headers; the bottom branch needs a non-zero
        // mBottomCount, which this adapter sets to 0, so every other position is content.
        int dataItemCount = getContentItemCount();
        return mHeaderCount != 0 && position < mHeaderCount ?
                ITEM_TYPE.ITEM_TYPE_HEADER.ordinal() :
                mBottomCount != 0 && position >= (mHeaderCount + dataItemCount) ?
                        ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal() :
                        ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
    }

    /**
     * Returns the character code of the first sortLetters character, e.g. 'B' gives 66; position
     * is a data index, not an adapter position.
     */
    public int getSectionForPosition(int position) {
        return datas.get(position).sortLetters.charAt(0);
    }

    /**
     * Linear scan for the first data index whose uppercased first letter equals section; it
     * returns a data index (not an adapter position), or -1 when no friend has that letter. The
     * bound takes the header rows off getItemCount() so i stays within the data rows.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount() - mHeaderCount; i++) {
            String sortStr = datas.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the uppercased first non-blank character if it is A–Z, else "#"; an empty or
     * all-space string throws StringIndexOutOfBoundsException from substring.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * Stores the given list itself as the data source, so later changes to that list show on the
     * next refresh; every row is redrawn.
     */
    public void updateListView(List<FriendBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    /**
     * Swaps the group list, recomputes mHeaderCount the same way as the constructor and requests a
     * refresh.
     */
    public void setHeaderList(List<GroupBean> list_group) {
        this.list_group = list_group;
        if (list_group != null && list_group.size() > 0) {
            mHeaderCount = list_group.size();
        } else {
            mHeaderCount = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one friend row; its click handlers read the position at tap time and subtract
     * mHeaderCount to reach the friend.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_zimu;
        TextView tv_name;
        ImageView iv_face;
        TextView tv_school_name;
        RelativeLayout rl_content;

        ContentViewHolder(View view) {
            super(view);
            tv_zimu = (TextView) view.findViewById(R.id.tv_zimu);
            rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
            iv_face = (ImageView) view.findViewById(R.id.iv_face);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_school_name = (TextView) view.findViewById(R.id.tv_school_name);
            iv_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens the friend's profile screen, passing user_id as an
                    // extra.
                    FriendBean bean = datas.get(getPosition() - mHeaderCount);
                    Intent mIntent = new Intent(context, OtherParentActivity.class);
                    mIntent.putExtra("user_id", bean.user_id);
                    context.startActivity(mIntent);
                }
            });
            rl_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the row starts a RongIM private chat with the user's id and
                    // nickname, unless the user is inactive.
                    FriendBean bean = datas.get(getLayoutPosition() - mHeaderCount);
                    if ("0".equals(bean.is_active)) {
                        StringUtil.showToast(context, "当前用户还未激活");
                    } else {
                        RongIM.getInstance().startPrivateChat(context, bean.user_id, bean.user_nick);
                    }
                }
            });
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        BottomViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Header row holding the search bar, the new-friend entry and one group item; building it also
     * sets iv_face_width.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ClearEditText filter_edit;
        LinearLayout ll_check_new;
        EditText edt_key_input;
        ImageView iv_seach_action,iv_group_face;
        TextView tv_group_name;
        LinearLayout ll_group_item,ll_header;

        HeaderViewHolder(View view) {
            super(view);
            ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
            edt_key_input = (EditText) view.findViewById(R.id.edt_key_input);
            iv_seach_action = (ImageView) view.findViewById(R.id.iv_seach_action);
            ll_check_new = (LinearLayout) view.findViewById(R.id.ll_check_new);
            ll_group_item = (LinearLayout) view.findViewById(R.id.ll_group_item);
            iv_group_face = (ImageView) view.findViewById(R.id.iv_group_face);
            tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
            // If the layout gives the icon a fixed width this is in pixels; match_parent or
            // wrap_content would yield their negative constants instead.
            iv_face_width = iv_group_face.getLayoutParams().width;
            iv_seach_action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Concatenating with "" turns the Editable into a String; an empty key resets
                    // the list through filterData(""). The cast requires the adapter's Context to
                    // be ContactListActivity.
                    String key = "" + edt_key_input.getText();
                    if (!StringUtil.isEmpty(key)) {
                        ((ContactListActivity) context).filterData(key);
                    } else {
                        ((ContactListActivity) context).filterData("");
                    }
                }
            });
            ll_check_new.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens NewFriendActivity with the extra flag set to 1.
                    Intent mIntent = new Intent(context, NewFriendActivity.class);
                    mIntent.putExtra("flag", 1);
                    context.startActivity(mIntent);
                }
            });
            ll_group_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header position is used directly as the group index, as in
                    // onBindViewHolder; this starts a RongIM group chat with class_id and
                    // class_name.
                    GroupBean gb = list_group.get(getLayoutPosition());
                    RongIM.getInstance().startGroupChat(context,gb.class_id,gb.class_name);
                }
            });
        }
    }
}

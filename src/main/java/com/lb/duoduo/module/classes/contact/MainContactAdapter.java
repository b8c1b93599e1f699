/*
 * Backs the contact RecyclerView with three row kinds in one index space: mHeaderCount header
 * rows, then one row per class, then one row per friend. Each bind or click subtracts the header
 * and class counts from the adapter position to reach the right list. With 1 header and 2 classes,
 * position 0 is the header, positions 1–2 are classes, and position 3 is friend 0. Friend rows
 * show a letter heading only on the first friend of each sortLetters group, and getPostionToScrol
 * maps a side-bar letter to that row's adapter position. The header's search box and shortcuts
 * call back into the hosting activity or start other screens.
 */
package com.lb.duoduo.module.classes.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.module.classes.CrazyAndDiscussActivity;
import com.lb.duoduo.module.classes.NewFriendActivity;
import com.lb.duoduo.module.classes.StudentContactActivityV2;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The ordinals of these constants are the view-type ints shared by getItemViewType and
     * onCreateViewHolder.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_CLASS,
        ITEM_TYPE_CONTENT
    }

    private Context context;
    /**
     * Friend list in sorted order. updateDate replaces it wholesale, so it may be the activity's
     * list or a filtered list.
     */
    private List<FriendBean> datas;
    private List<ClassBean> classBeanList;
    // 载入layout
    protected LayoutInflater mLayoutInflater;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private int iv_face_width;

    /**
     * Counts of the rows that come before the friends. The activity sets 1 header and the number
     * of classes; getItemCount and every index shift depend on both values.
     */
    private int mHeaderCount, mClassCount;

    /**
     * Drives the dot in the header row; the caller must notify position 0 after changing it.
     */
    private boolean hasNewFriend;

    public MainContactAdapter(Context context, List<FriendBean> userlist, List<ClassBean> classBeanList) {
        this.datas = userlist;
        this.context = context;
        this.classBeanList = classBeanList;
        // 载入layout
        mLayoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        options = ImageOptHelper.getUserFaceOptions();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal())
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_main_contact_head_view, parent, false));
        else if (viewType == ITEM_TYPE.ITEM_TYPE_CLASS.ordinal())
            return new ClassViewHolder(mLayoutInflater.inflate(R.layout.activity_main_contact_class_view, parent, false));
        else if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal())
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_main_contact_content_view, parent, false));

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            if (hasNewFriend) {
                headerViewHolder.iv_dot_chat.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.iv_dot_chat.setVisibility(View.GONE);
            }

        } else if (holder instanceof ClassViewHolder) {
            ClassViewHolder classViewHolder = (ClassViewHolder)holder;

            // Binds only when the class index falls inside classBeanList; a row beyond it is left
            // unbound.
            if (position - mHeaderCount < classBeanList.size()) {
                ClassBean classBean = classBeanList.get(position - mHeaderCount);

                // Appends a size query with the icon width used for both width and height, asking
                // for a square image.
                String tempUrl = classBean.class_icon + "?imageView2/1/w/" + classViewHolder.face_width + "/h/" + classViewHolder.face_width;
                imageLoader.displayImage(tempUrl, classViewHolder.iv_left_icon, options);
                classViewHolder.tv_content.setText(classBean.class_name);

                // Only the last class row shows the full-width divider. With 2 classes, position 2
                // gives 2 - 1 + 1 == 2, so that row gets it.
                if (position - mHeaderCount + 1  == classBeanList.size()) {
                    classViewHolder.v_devider_full.setVisibility(View.VISIBLE);
                    classViewHolder.v_devider_piding.setVisibility(View.GONE);
                } else {
                    classViewHolder.v_devider_full.setVisibility(View.GONE);
                    classViewHolder.v_devider_piding.setVisibility(View.VISIBLE);
                }

            }
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder)holder;
            // Subtracts both leading row counts to get the friend index into datas.
            FriendBean friendBean = datas.get(position - mHeaderCount - mClassCount);

            String tempUrl = friendBean.user_icon + "?imageView2/1/w/" + contentViewHolder.faceWidth + "/h/" + contentViewHolder.faceWidth;
            imageLoader.displayImage(tempUrl, contentViewHolder.iv_left_icon, options);
            contentViewHolder.tv_content.setText(friendBean.user_nick);

            // A letter heading appears only when this friend is the first in the list with its
            // letter. With sorted letters A, A, B, index 0 shows "A", index 1 hides it, and index
            // 2 shows "B". This depends on datas being sorted so that equal letters are adjacent.
            if (!StringUtil.isEmpty(friendBean.sortLetters)) {
                int section = getSectionForPosition(position - mHeaderCount - mClassCount);

                if (position - mHeaderCount - mClassCount == getPositionForSection(section)) {
                    contentViewHolder.ll_zimu.setVisibility(View.VISIBLE);
                    contentViewHolder.tv_zimu.setText(friendBean.sortLetters);
                } else {
                    contentViewHolder.ll_zimu.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        final int itemCount = getItemCount();

        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (mClassCount != 0 && position >= mHeaderCount && position < (mHeaderCount + mClassCount)) {
            return ITEM_TYPE.ITEM_TYPE_CLASS.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }
    }

    /**
     * Top row holding the search box and the shortcut entries; binding only toggles its new-friend
     * dot.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EditText edt_key_input;
        ImageView iv_dot_chat, iv_seach_action;
        LinearLayout ll_new_friends, ll_groups, ll_crazy_plays, ll_public_service;

        HeaderViewHolder(View view) {
            super(view);
            edt_key_input = (EditText)view.findViewById(R.id.edt_key_input);
            iv_dot_chat = (ImageView)view.findViewById(R.id.iv_dot_chat);
            iv_seach_action = (ImageView)view.findViewById(R.id.iv_seach_action);
            ll_new_friends = (LinearLayout)view.findViewById(R.id.ll_new_friends);
            ll_groups = (LinearLayout)view.findViewById(R.id.ll_groups);
            ll_crazy_plays = (LinearLayout)view.findViewById(R.id.ll_crazy_plays);
            ll_public_service = (LinearLayout)view.findViewById(R.id.ll_public_service);

            ll_new_friends.setOnClickListener(this);
            ll_groups.setOnClickListener(this);
            ll_crazy_plays.setOnClickListener(this);
            ll_public_service.setOnClickListener(this);

            // Each finished edit calls filterData on the context. This adapter must therefore be
            // created with a MainContactActivity as its context, or the cast fails.
            edt_key_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((MainContactActivity)context).filterData(s + "");
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == ll_new_friends.getId()) {
                Intent intent = new Intent(context, NewFriendActivity.class);
                intent.putExtra("flag", 1);
                context.startActivity(intent);
            } else if (v.getId() == ll_groups.getId()) {
                Intent intent = new Intent(context, CrazyAndDiscussActivity.class);
                intent.putExtra("title", "讨论组");
                context.startActivity(intent);
            } else if (v.getId() == ll_crazy_plays.getId()) {
                Intent intent = new Intent(context, CrazyAndDiscussActivity.class);
                intent.putExtra("title", "疯狂玩伴");
                context.startActivity(intent);
            } else if (v.getId() == ll_public_service.getId()) {
                Intent intent = new Intent(context, CrazyAndDiscussActivity.class);
                intent.putExtra("title", "幼教乐园");
                context.startActivity(intent);
            }
        }
    }

    public class ClassViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_left_icon;
        TextView tv_content;
        View v_devider_piding, v_devider_full;

        /**
         * Icon width from the layout params, used as the thumbnail size in the image URL.
         */
        int face_width;

        ClassViewHolder(View view) {
            super(view);
            iv_left_icon = (ImageView)view.findViewById(R.id.iv_left_icon);
            tv_content = (TextView)view.findViewById(R.id.tv_content);
            v_devider_piding = view.findViewById(R.id.v_devider_piding);
            v_devider_full = view.findViewById(R.id.v_devider_full);

            face_width = iv_left_icon.getLayoutParams().width;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Layout position minus the header rows gives the index into classBeanList.
                    int position = getLayoutPosition() - mHeaderCount;

                    Intent intent = new Intent(context, StudentContactActivityV2.class);
                    intent.putExtra("class_id", classBeanList.get(position).class_id);
                    intent.putExtra("class_name", classBeanList.get(position).class_name);
                    context.startActivity(intent);
                }
            });
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_zimu;
        TextView tv_zimu;

        ImageView iv_left_icon;
        TextView tv_content;

        int faceWidth;

        ContentViewHolder(View view) {
            super(view);
            ll_zimu = (LinearLayout)view.findViewById(R.id.ll_zimu);
            tv_zimu = (TextView)view.findViewById(R.id.tv_zimu);
            iv_left_icon = (ImageView)view.findViewById(R.id.iv_left_icon);
            tv_content = (TextView)view.findViewById(R.id.tv_content);

            faceWidth = iv_left_icon.getLayoutParams().width;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherParentActivity.class);
                    // Friend index is computed from the layout position as in onBindViewHolder and
                    // read from the current datas, so a filtered list opens the user shown in the
                    // row.
                    intent.putExtra("user_id", datas.get(getLayoutPosition() - mHeaderCount - mClassCount).user_id);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size() + mHeaderCount + mClassCount;
    }

    public void setmHeaderCount(int mHeaderCount) {
        this.mHeaderCount = mHeaderCount;
    }

    public void setmClassCount(int mClassCount) {
        this.mClassCount = mClassCount;
    }

    /**
     * Takes a friend index, not an adapter position, and returns the char code of that friend's
     * first sort letter as the section number. A null or empty sortLetters would throw here, so
     * onBindViewHolder checks it before calling.
     */
    public int getSectionForPosition(int position) {
        return datas.get(position).sortLetters.charAt(0);
    }

    /**
     * Linear scan for the first friend index whose upper-cased first letter equals section,
     * returning -1 if none matches. The loop bound is getItemCount minus the header and class
     * counts, which equals datas.size().
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount() - mHeaderCount - mClassCount; i++) {
            String sortStr = datas.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same scan as getPositionForSection, but it returns an adapter position for scrolling. With 1
     * header, 2 classes and the first "B" at friend index 2, the result is 1 + 2 + 2 = 5.
     */
    public int getPostionToScrol(int section) {
        for (int i = 0; i < getItemCount() - mHeaderCount - mClassCount; i++) {
            String sortStr = datas.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return mHeaderCount + i + mClassCount;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0,1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * Keeps the given reference without copying it, so later changes to that list appear after the
     * next notify.
     */
    public void updateDate(List<FriendBean> list) {
        this.datas = list;

        // the item count may change with the filtered list
        notifyDataSetChanged();
    }

    public void setHasNewFriend(boolean hasNewFriend) {
        this.hasNewFriend = hasNewFriend;
    }
}

/*
 * Drives one contacts list made of three row kinds stacked in a fixed order: headerCount header
 * rows, then one row per school class, then one row per friend. getItemViewType chooses the row
 * kind from the position, and the bind and click code subtract headerCount and classCount from the
 * position to reach the matching list index. Friend rows show a letter heading only on the first
 * friend whose sort letter starts a new group. The header's search box passes each text change to
 * the hosting SchoolContactsActivity, which is expected to return the filtered list through
 * updateFriends.
 */
package com.lb.duoduo.module.adpter;

import android.annotation.SuppressLint;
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
import com.lb.duoduo.common.utils.DisplayOptionsUtils;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.module.Entity.SchoolClassesEntity;
import com.lb.duoduo.module.classes.CrazyAndDiscussActivity;
import com.lb.duoduo.module.classes.NewFriendActivity;
import com.lb.duoduo.module.classes.StudentContactActivityV2;
import com.lb.duoduo.module.classes.contact.SchoolContactsActivity;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SchoolContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FriendBean> friends;
    private List<SchoolClassesEntity> classes;
    /**
     * Number of rows above the classes. It is 0 until setHeaderCount is called, and that setter
     * does not notify the adapter, so it must be set before the list lays out.
     */
    private int headerCount;
    /**
     * Read once from classes.size() in the constructor and used as the fixed offset between the
     * class rows and the friend rows.
     */
    private int classCount;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Read only when the header binds, so a change made through setDotVisible shows on the
     * header's next bind.
     */
    private boolean dotVisible;

    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_CLASS,
        ITEM_TYPE_CONTENT
    }

    protected LayoutInflater inflater;

    public SchoolContactsAdapter(Context ctx, List<FriendBean> friends, List<SchoolClassesEntity> classes) {
        this.friends = friends;
        this.context = ctx;
        this.classes = classes;
        this.classCount = classes.size();
        this.inflater = LayoutInflater.from(ctx);
        imageLoader = ImageLoader.getInstance();
        options = DisplayOptionsUtils.getDisplayOptions();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type ints are the enum ordinals (header 0, class 1, content 2), the same values
        // that getItemViewType returns.
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            return new HeaderHolder(inflater.inflate(R.layout.activity_main_contact_head_view, parent, false));

        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CLASS.ordinal()) {
            return new ClassHolder(inflater.inflate(R.layout.activity_main_contact_class_view, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) {
            return new ContentHolder(inflater.inflate(R.layout.activity_main_contact_content_view, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // The context must be a SchoolContactsActivity or this cast throws. A user identity of
            // "4" hides the crazy-plays entry.
            if(((SchoolContactsActivity)context).user.user_identity.equals("4")){
                headerHolder.crazyPlaysLayout.setVisibility(View.GONE);
            }
            if (dotVisible) {
                headerHolder.dotChat.setVisibility(View.VISIBLE);
            } else {
                headerHolder.dotChat.setVisibility(View.GONE);
            }

        } else if (holder instanceof ClassHolder) {
            ClassHolder classHolder = (ClassHolder) holder;
            // Keeps the class index inside the current classes list before any get is made.
            if (position - headerCount < classes.size()) {
                SchoolClassesEntity classEntity = classes.get(position - headerCount);
                // Adds a resize query that uses the icon's layout width for both sides. For
                // example, a width of 120 gives "<class_icon>?imageView2/1/w/120/h/120".
                String iconUrl = classEntity.class_icon + "?imageView2/1/w/" + classHolder.iconWidth + "/h/" + classHolder.iconWidth;
                imageLoader.displayImage(iconUrl, classHolder.icon, options);
                classHolder.contentText.setText(classEntity.class_name);

                // The last class row gets the full-width divider and the other class rows get the
                // partial one. With headerCount 1 and 3 classes, position 3 gives 3-1+1 == 3, so
                // the full divider is shown.
                if (position - headerCount + 1 == classes.size()) {
                    classHolder.dividerFull.setVisibility(View.VISIBLE);
                    classHolder.dividerPartial.setVisibility(View.GONE);
                } else {
                    classHolder.dividerFull.setVisibility(View.GONE);
                    classHolder.dividerPartial.setVisibility(View.VISIBLE);
                }

            }

        } else if (holder instanceof ContentHolder) {
            ContentHolder contentHolder = (ContentHolder) holder;
            // Friend index is position minus both offsets. With headerCount 1 and classCount 2,
            // position 4 maps to friends[1].
            FriendBean friendBean = friends.get(position - headerCount - classCount);
            String iconUrl = friendBean.user_icon + "?imageView2/1/w/" + contentHolder.iconWidth + "/h/" + contentHolder.iconWidth;
            imageLoader.displayImage(iconUrl, contentHolder.icon, options);
            contentHolder.contentText.setText(friendBean.user_nick);

            // Shows the letter heading only on the first friend of its letter group. With sort
            // letters "A","A","B", index 1 finds 'A' first at 0, so the heading is hidden; index 2
            // finds 'B' first at 2, so the heading is shown.
            if (!StringUtils.isEmpty(friendBean.sortLetters)) {
                int section = getSortLetter(position - headerCount - classCount);
                if (position - headerCount - classCount == getPositionForSection(section)) {
                    contentHolder.layoutLetter.setVisibility(View.VISIBLE);
                    contentHolder.letterText.setText(friendBean.sortLetters);
                } else {
                    contentHolder.layoutLetter.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        getItemCount();
        // With headerCount 1 and classCount 2, position 0 is a header, positions 1 and 2 are
        // classes, and every later position is a friend.
        if (headerCount != 0 && position < headerCount) {
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (classCount != 0 && position >= headerCount && position < headerCount + classCount) {
            return ITEM_TYPE.ITEM_TYPE_CLASS.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }

    }

    @Override
    public int getItemCount() {
        // Total rows across all three sections. With 5 friends, 1 header and 2 classes, the total
        // is 8.
        return friends.size() + headerCount + classCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    public int getSortLetter(int position) {
        // Returns the char code of the first sort letter as it is, without changing case.
        // charAt(0) throws on an empty string, which is why the bind path checks isEmpty first.
        return friends.get(position).sortLetters.charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // The loop bound works out to friends.size(). It returns the first friend index whose
        // upper-cased first sort letter equals the section, or -1 if no friend matches.
        for (int i = 0; i < getItemCount() - headerCount - classCount; i++) {
            String sortStr = friends.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @SuppressLint("DefaultLocale")
    public int getAdapterPositionForSection(int section) {
        // Same search as getPositionForSection, but it returns an adapter position. With
        // headerCount 1, classCount 2 and the first 'B' at friend index 2, it returns 5. It
        // returns -1 if no friend matches.
        for (int i = 0; i < getItemCount() - headerCount - classCount; i++) {
            String sortStr = friends.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i + headerCount + classCount;
            }
        }
        return -1;
    }

    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EditText searchInput;
        ImageView dotChat;
        ImageView searchAction;

        //新的朋友
        LinearLayout newFriendsLayout;

        //群聊
        LinearLayout groupsLayout;

        //疯狂玩伴
        LinearLayout crazyPlaysLayout;

        //幼教乐园
        LinearLayout publicServiceLayout;

        HeaderHolder(View itemView) {
            super(itemView);
            searchInput = (EditText) itemView.findViewById(R.id.edt_key_input);
            dotChat = (ImageView) itemView.findViewById(R.id.iv_dot_chat);
            searchAction = (ImageView) itemView.findViewById(R.id.iv_seach_action);

            newFriendsLayout = (LinearLayout) itemView.findViewById(R.id.ll_new_friends);
            groupsLayout = (LinearLayout) itemView.findViewById(R.id.ll_groups);
            crazyPlaysLayout = (LinearLayout) itemView.findViewById(R.id.ll_crazy_plays);
            publicServiceLayout = (LinearLayout) itemView.findViewById(R.id.ll_public_service);
            newFriendsLayout.setOnClickListener(this);
            groupsLayout.setOnClickListener(this);
            crazyPlaysLayout.setOnClickListener(this);
            publicServiceLayout.setOnClickListener(this);

            // Every edit, including clearing the box, calls the activity's filterFriends with the
            // full current text converted to a String.
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((SchoolContactsActivity) context).filterFriends(s + "");
                }
            });

        }

        @Override
        public void onClick(View view) {
            // Routes clicks by comparing view ids. New friends opens with flag 1, and the other
            // three entries all open CrazyAndDiscussActivity, differing only in the "title" extra.
            if (view.getId() == newFriendsLayout.getId()) {
                Intent intent = new Intent(context, NewFriendActivity.class);
                intent.putExtra("flag", 1);
                context.startActivity(intent);

            } else if (view.getId() == groupsLayout.getId()) {
                Intent intent = new Intent(context, CrazyAndDiscussActivity.class);
                intent.putExtra("title", "讨论组");
                context.startActivity(intent);

            } else if (view.getId() == crazyPlaysLayout.getId()) {
                Intent intent = new Intent(context, CrazyAndDiscussActivity.class);
                intent.putExtra("title", "疯狂玩伴");
                context.startActivity(intent);
            } else if (view.getId() == publicServiceLayout.getId()) {
                Intent intent = new Intent(context, CrazyAndDiscussActivity.class);
                intent.putExtra("title", "幼教乐园");
                context.startActivity(intent);
            }
        }

    }

    public class ClassHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView contentText;
        View dividerPartial, dividerFull;
        int iconWidth;

        ClassHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_left_icon);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            dividerPartial = itemView.findViewById(R.id.v_devider_piding);
            dividerFull = itemView.findViewById(R.id.v_devider_full);
            // Width read from the layout params when the holder is created. It is later used as
            // both sides of the icon resize query.
            iconWidth = icon.getLayoutParams().width;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the layout position back to an index in classes by removing the
                    // header rows.
                    int position = getLayoutPosition() - headerCount;
                    Intent intent = new Intent(context, StudentContactActivityV2.class);
                    intent.putExtra("class_id", classes.get(position).class_id);
                    intent.putExtra("class_name", classes.get(position).class_name);
                    context.startActivity(intent);
                }
            });
        }
    }

    public class ContentHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutLetter;//分组名
        TextView letterText;
        ImageView icon;
        TextView contentText;
        int iconWidth;

        ContentHolder(View itemView) {
            super(itemView);
            layoutLetter = (LinearLayout) itemView.findViewById(R.id.ll_zimu);
            letterText = (TextView) itemView.findViewById(R.id.tv_zimu);
            icon = (ImageView) itemView.findViewById(R.id.iv_left_icon);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            iconWidth = icon.getLayoutParams().width;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherParentActivity.class);
                    // Removes the header and class rows from the layout position to reach the
                    // clicked friend's index.
                    intent.putExtra("user_id", friends.get(getLayoutPosition() - headerCount - classCount).user_id);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void updateFriends(List<FriendBean> friends) {
        this.friends = friends;
        // the item count may change with the filtered list
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter. The header picks up the new value when it is next bound.
     */
    public void setDotVisible(boolean visible) {
        this.dotVisible = visible;
    }

}

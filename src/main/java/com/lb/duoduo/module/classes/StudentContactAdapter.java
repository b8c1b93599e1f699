/*
 * Lays out a class contact list in three sections: optional header rows, then teacher rows, then
 * one row per student with up to two family members. Each adapter position is turned into an index
 * in the teacher or student list by subtracting mHeaderCount, and for students also mTeacherCount;
 * callers set these counts through setHeaderCount and setTeacherCount. When action is 2, tapping
 * an active person who is not yet in the friend map toggles them in teacherBeanMap or
 * familysBeanHashMap and ticks that row's checkbox. In any other mode the tap opens
 * OtherParentActivity for that user. Callers can pre-seed the selection maps with addTeacher and
 * addFamily, and read them back with the getters.
 */
package com.lb.duoduo.module.classes;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.FamilysBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.StudentsBean;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View types are the ordinals of ITEM_TYPE. getItemViewType produces them and onCreateViewHolder
 * reads them, so each holder class belongs to exactly one section.
 */
public class StudentContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Student rows come after all header and teacher rows. A student's index is the adapter
     * position minus both counts.
     */
    private List<StudentsBean> studentsBeanList;
    private Context context;
    protected LayoutInflater mLayoutInflater;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Defaults to 0, which means no header rows. Only setHeaderCount changes it, and no notify
     * call follows that change.
     */
    private int mHeaderCount;
    /**
     * Number of teacher rows. getItemCount and the position maths use this value instead of
     * teacherBeanList.size(), so the two must agree.
     */
    private int mTeacherCount;
    private List<TeacherBean> teacherBeanList; // 老师
    /**
     * Only the value 2 is tested. It turns on the checkboxes and the select-on-tap behaviour;
     * every other value makes a tap open a profile.
     */
    private int action;
    /**
     * Teachers picked in add mode, keyed by user_id parsed to an int. A key is added on the first
     * tap and removed on the next.
     */
    private Map<Integer, TeacherBean> teacherBeanMap = new HashMap<>();
    /**
     * Family members picked in add mode, keyed the same way as teacherBeanMap. It is shared by all
     * student rows, so the same parent under two students is one entry.
     */
    private Map<Integer, FamilysBean> familysBeanHashMap = new HashMap<>();
    /**
     * May stay null until setHasIn is called. Every read checks for null first, and a null map
     * counts as having no friends.
     */
    private Map<Integer, FriendBean> friendBeanMap; // 已经是好友了

    public StudentContactAdapter(Context context, List<TeacherBean> teacherBeanList, List<StudentsBean> studentsBeanList) {
        this.studentsBeanList = studentsBeanList;
        this.context = context;
        this.teacherBeanList = teacherBeanList;
        mLayoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // One set of display options is shared by every avatar, for teachers and family members
        // alike.
        options = ImageOptHelper.getUserFaceOptions();
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Called only in add mode, and only after a selection was toggled. The position passed is the
     * full layout position, header rows included.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is one of the ordinals that getItemViewType returned for this position.
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) { // 头部菜单
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_student_contact_head_view, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_TEACHE.ordinal()) { // 老师
            return new TeacherViewHolder(mLayoutInflater.inflate(R.layout.activity_student_contact_teacher_view, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) { // 宝宝和家长
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_student_contact_content_view, parent, false));
        }
        // Reached only for a view type outside ITEM_TYPE. getItemViewType never produces one.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header rows have no data to bind. Teacher and content rows map the position back into
        // their own list.
        if (holder instanceof HeaderViewHolder) {
            // 头部菜单无需绑定数据
        } else if (holder instanceof TeacherViewHolder) { // 老师显示
            TeacherViewHolder teacherViewHolder = ((TeacherViewHolder) holder);
            // With one header row, position 1 binds teacher index 0.
            TeacherBean teacherBean = teacherBeanList.get(position - mHeaderCount);
            // Asks for a square image the size of the icon view. With face_width 120 the URL ends
            // in "?imageView2/1/w/120/h/120".
            String tempUrl = teacherBean.user_icon + "?imageView2/1/w/" + teacherViewHolder.face_width + "/h/" + teacherViewHolder.face_width;
            imageLoader.displayImage(tempUrl, teacherViewHolder.iv_left_icon, options);
            teacherViewHolder.tv_content.setText(teacherBean.user_nick);
            // Only "0" and "1" change the not-activated label. Any other value leaves it as it was
            // on the recycled view.
            if ("0".equals(teacherBean.is_active)) {
                teacherViewHolder.tv_no_alive.setVisibility(View.VISIBLE);
            } else if ("1".equals(teacherBean.is_active)) {
                teacherViewHolder.tv_no_alive.setVisibility(View.GONE);
            }
            // 添加列表
            if (action == 2 && "1".equals(teacherBean.is_active)) {// 需要简单的显示是否被选择
                teacherViewHolder.cb_add.setVisibility(View.VISIBLE);
                // Parsed so it matches the Integer keys of the maps. A user_id that is not numeric
                // throws NumberFormatException here.
                int user_id = Integer.parseInt(teacherBean.user_id);
                teacherViewHolder.cb_add.setChecked((friendBeanMap != null && friendBeanMap.containsKey(user_id)) // 已经是好友了
                        || teacherBeanMap.containsKey(user_id));
            } else {
                teacherViewHolder.cb_add.setVisibility(View.GONE);
            }
            // The last teacher gets the full-width divider, and the other teachers get the padded
            // one. With 1 header row and 3 teachers, position 3 is index 2, which equals size-1.
            if (position - mHeaderCount == teacherBeanList.size() - 1) {
                teacherViewHolder.v_devider_full.setVisibility(View.VISIBLE);
                teacherViewHolder.v_devider_piding.setVisibility(View.GONE);
            } else {
                teacherViewHolder.v_devider_full.setVisibility(View.GONE);
                teacherViewHolder.v_devider_piding.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = ((ContentViewHolder) holder);
            // With 1 header row and 3 teachers, position 4 binds student 0.
            StudentsBean studentsBean = studentsBeanList.get(position - mHeaderCount - mTeacherCount);
            contentViewHolder.tv_student_name.setText(studentsBean.student_name);
            // The size suffix is built once and used for every family avatar in this row.
            String icon_end = "?imageView2/1/w/" + contentViewHolder.face_width + "/h/" + contentViewHolder.face_width;
            // A single family member fills only one slot, and which slot depends on sex.
            if (studentsBean.family != null && studentsBean.family.size() == 1) { // 单个家长
                FamilysBean familysBean = studentsBean.family.get(0);
                // 判断是父亲还是母亲
                if ("0".equals(familysBean.sex)) { // 母亲
                    contentViewHolder.ll_farther.setVisibility(View.GONE);
                    contentViewHolder.v_devider_piding.setVisibility(View.GONE);
                    contentViewHolder.ll_monther.setVisibility(View.VISIBLE);
                    contentViewHolder.v_devider_full.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(familysBean.user_icon + icon_end, contentViewHolder.iv_mm_left_icon, options);
                    contentViewHolder.tv_mm_content.setText(familysBean.user_nick);
                    if ("0".equals(familysBean.is_active)) {
                        contentViewHolder.tv_mm_no_alive.setVisibility(View.VISIBLE);
                    } else if ("1".equals(familysBean.is_active)) {
                        contentViewHolder.tv_mm_no_alive.setVisibility(View.GONE);
                    }
                    // Same rule as for teachers: the checkbox appears only in add mode for active
                    // users. It is checked if the user is a friend or is in familysBeanHashMap.
                    if (action == 2 && "1".equals(familysBean.is_active)) {
                        contentViewHolder.cb_mm_add.setVisibility(View.VISIBLE);
                        int user_id = Integer.parseInt(familysBean.user_id);
                        contentViewHolder.cb_mm_add.setChecked((friendBeanMap != null && friendBeanMap.containsKey(user_id)) // 已经是好友了
                                || familysBeanHashMap.containsKey(user_id));
                    } else {
                        contentViewHolder.cb_mm_add.setVisibility(View.GONE);
                    }
                } else { // 父亲
                    contentViewHolder.ll_farther.setVisibility(View.VISIBLE);
                    contentViewHolder.v_devider_piding.setVisibility(View.GONE);
                    contentViewHolder.ll_monther.setVisibility(View.GONE);
                    contentViewHolder.v_devider_full.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(familysBean.user_icon + icon_end, contentViewHolder.iv_bb_left_icon, options);
                    contentViewHolder.tv_bb_content.setText(familysBean.user_nick);
                    // 添加列表
                    if (action == 2 && "1".equals(familysBean.is_active)) {// 需要简单的显示是否被选择
                        contentViewHolder.cb_bb_add.setVisibility(View.VISIBLE);
                        int user_id = Integer.parseInt(familysBean.user_id);
                        contentViewHolder.cb_bb_add.setChecked((friendBeanMap != null && friendBeanMap.containsKey(user_id)) // 已经是好友了
                                || familysBeanHashMap.containsKey(user_id));
                    } else {
                        contentViewHolder.cb_bb_add.setVisibility(View.GONE);
                    }
                    // In the father slot, any value other than "0" hides the not-activated label.
                    if ("0".equals(familysBean.is_active)) {
                        contentViewHolder.tv_bb_no_alive.setVisibility(View.VISIBLE);
                    } else {
                        contentViewHolder.tv_bb_no_alive.setVisibility(View.GONE);
                    }
                }
            } else if (studentsBean.family == null || studentsBean.family.isEmpty()) { // 还没有家长
                contentViewHolder.ll_farther.setVisibility(View.GONE);
                contentViewHolder.ll_monther.setVisibility(View.GONE);
                contentViewHolder.v_devider_piding.setVisibility(View.GONE);
                contentViewHolder.v_devider_full.setVisibility(View.VISIBLE);
            } else {
                // With two or more family members, index 0 fills the mother slot and index 1 fills
                // the father slot, whatever their sex. Entries after index 1 are not shown.
                contentViewHolder.ll_farther.setVisibility(View.VISIBLE);
                contentViewHolder.ll_monther.setVisibility(View.VISIBLE);
                contentViewHolder.v_devider_piding.setVisibility(View.VISIBLE);
                contentViewHolder.v_devider_full.setVisibility(View.VISIBLE);
                imageLoader.displayImage(studentsBean.family.get(0).user_icon + icon_end, contentViewHolder.iv_mm_left_icon, options);
                contentViewHolder.tv_mm_content.setText(studentsBean.family.get(0).user_nick);
                if (action == 2 && "1".equals(studentsBean.family.get(0).is_active)) {
                    contentViewHolder.cb_mm_add.setVisibility(View.VISIBLE);
                    int user_id = Integer.parseInt(studentsBean.family.get(0).user_id);
                    contentViewHolder.cb_mm_add.setChecked((friendBeanMap != null && friendBeanMap.containsKey(user_id)) // 已经是好友了
                            || familysBeanHashMap.containsKey(user_id));
                } else {
                    contentViewHolder.cb_mm_add.setVisibility(View.GONE);
                }

                // Any is_active other than "0" hides the label, so it does not keep its state from
                // a recycled row.
                if ("0".equals(studentsBean.family.get(0).is_active)) {
                    contentViewHolder.tv_mm_no_alive.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.tv_mm_no_alive.setVisibility(View.GONE);
                }
                // The second family member always goes to the father-side views, and onClick reads
                // the same index for that slot.
                imageLoader.displayImage(studentsBean.family.get(1).user_icon + icon_end, contentViewHolder.iv_bb_left_icon, options);
                contentViewHolder.tv_bb_content.setText(studentsBean.family.get(1).user_nick);
                if (action == 2 && "1".equals(studentsBean.family.get(1).is_active)) {
                    contentViewHolder.cb_bb_add.setVisibility(View.VISIBLE);
                    int user_id = Integer.parseInt(studentsBean.family.get(1).user_id);
                    contentViewHolder.cb_bb_add.setChecked((friendBeanMap != null && friendBeanMap.containsKey(user_id)) // 已经是好友了
                            || familysBeanHashMap.containsKey(user_id));
                } else {
                    contentViewHolder.cb_bb_add.setVisibility(View.GONE);
                }
                if ("0".equals(studentsBean.family.get(1).is_active)) {
                    contentViewHolder.tv_bb_no_alive.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.tv_bb_no_alive.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        getItemCount();
        // Example with 1 header row and 2 teachers: position 0 is a header, positions 1–2 are
        // teachers, and position 3 onward are students.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (mTeacherCount != 0 && (position >= mHeaderCount && position < mHeaderCount + mTeacherCount)) {
            // 老师内容
            return ITEM_TYPE.ITEM_TYPE_TEACHE.ordinal();
        } else {
            //内容View
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        // The header and teacher counts are added as set by the caller, not taken from the sizes
        // of the lists.
        return studentsBeanList.size() + mHeaderCount + mTeacherCount;
    }

    /**
     * The ordinals serve as view-type ints. Reordering the constants changes those numbers, but
     * both sides stay consistent because both use ordinal().
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,//第一个顶栏.
        ITEM_TYPE_TEACHE,//老师
        ITEM_TYPE_CONTENT,
    }

    /**
     * Set this before the list is laid out. The adapter does not refresh itself when it changes.
     */
    public void setHeaderCount(int mHeaderCount) {
        this.mHeaderCount = mHeaderCount;
    }

    /**
     * Must equal the number of teachers in teacherBeanList. Otherwise teacher and student indices
     * shift.
     */
    public void setTeacherCount(int mTeacherCount) {
        this.mTeacherCount = mTeacherCount;
    }

    /**
     * 头部的ViewHolder
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holds one teacher row. The row's own click listener, not the checkbox, toggles the
     * selection.
     */
    public class TeacherViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_left_icon;
        TextView tv_content;
        TextView tv_no_alive;
        CheckBox cb_add;
        View v_devider_piding;
        View v_devider_full;
        int face_width;

        /**
         * 老师的ViewHolder
         */
        TeacherViewHolder(View teacherView) {
            super(teacherView);
            iv_left_icon = (ImageView) teacherView.findViewById(R.id.iv_left_icon);
            tv_content = (TextView) teacherView.findViewById(R.id.tv_content);
            tv_no_alive = (TextView) teacherView.findViewById(R.id.tv_no_alive);
            cb_add = (CheckBox) teacherView.findViewById(R.id.cb_add);
            v_devider_piding = teacherView.findViewById(R.id.v_devider_piding);
            v_devider_full = teacherView.findViewById(R.id.v_devider_full);
            // The icon's layout width is read once, when the holder is created. It sets the
            // requested image size in onBindViewHolder.
            face_width = iv_left_icon.getLayoutParams().width;
            // The checkbox ignores taps, so its state changes only together with teacherBeanMap
            // when the row is tapped.
            cb_add.setClickable(false);
            teacherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the layout position to a teacher index with the same offset that
                    // onBindViewHolder uses.
                    int position = getLayoutPosition() - mHeaderCount;
                    TeacherBean teacherBean = teacherBeanList.get(position);
                    if ("0".equals(teacherBean.is_active)) {
                        StringUtil.showToast(context, "该用户还未激活哦");
                    } else {
                        if (action == 2) { // 添加好友
                            int user_id = Integer.parseInt(teacherBean.user_id);
                            // A tap on a teacher who is already a friend does nothing in add mode.
                            // The callback is not fired either.
                            if (friendBeanMap == null || !friendBeanMap.containsKey(user_id)) { // 还不是好友
                                // Toggles: a second tap removes a teacher picked by the first tap
                                // and unticks the box.
                                if (teacherBeanMap.containsKey(user_id)) { // 有这个id
                                    teacherBeanMap.remove(user_id);
                                    cb_add.setChecked(false);
                                } else {
                                    teacherBeanMap.put(user_id, teacherBean);
                                    cb_add.setChecked(true);
                                }
                                if (mOnItemClickLitener != null) {
                                    mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                                }
                            }
                        } else {
                            // Outside add mode, an active teacher's row opens their profile, with
                            // user_id passed as a string extra.
                            Intent intent = new Intent(context, OtherParentActivity.class);
                            intent.putExtra("user_id", teacherBean.user_id);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds one student row with a mother slot and a father slot. Both slots use this holder as
     * their click listener and are told apart by view id.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_student_name;
        RelativeLayout ll_monther;
        ImageView iv_mm_left_icon;
        TextView tv_mm_content;
        TextView tv_mm_no_alive;
        CheckBox cb_mm_add;
        View v_devider_piding;
        RelativeLayout ll_farther;
        ImageView iv_bb_left_icon;
        TextView tv_bb_content;
        TextView tv_bb_no_alive;
        View v_devider_full;
        CheckBox cb_bb_add;
        int face_width;

        /**
         * 宝宝和家长的ViewHolder
         */
        ContentViewHolder(View contentView) {
            super(contentView);
            tv_student_name = (TextView) contentView.findViewById(R.id.tv_student_name);
            ll_monther = (RelativeLayout) contentView.findViewById(R.id.ll_monther);
            // Both slots inflate the same child ids, so each lookup is scoped to its own
            // RelativeLayout.
            iv_mm_left_icon = (ImageView) ll_monther.findViewById(R.id.iv_left_icon);
            tv_mm_content = (TextView) ll_monther.findViewById(R.id.tv_content);
            tv_mm_no_alive = (TextView) ll_monther.findViewById(R.id.tv_no_alive);
            cb_mm_add = (CheckBox) ll_monther.findViewById(R.id.cb_add);
            v_devider_piding = contentView.findViewById(R.id.v_devider_piding);
            ll_farther = (RelativeLayout) contentView.findViewById(R.id.ll_farther);
            iv_bb_left_icon = (ImageView) ll_farther.findViewById(R.id.iv_left_icon);
            tv_bb_content = (TextView) ll_farther.findViewById(R.id.tv_content);
            tv_bb_no_alive = (TextView) ll_farther.findViewById(R.id.tv_no_alive);
            v_devider_full = contentView.findViewById(R.id.v_devider_full);
            cb_bb_add = (CheckBox) ll_farther.findViewById(R.id.cb_add);
            // Taken from the mother-side icon and used for both avatar URLs in the row.
            face_width = iv_mm_left_icon.getLayoutParams().width;
            ll_monther.setOnClickListener(this);
            ll_farther.setOnClickListener(this);
            cb_mm_add.setClickable(false);
            cb_bb_add.setClickable(false);
        }

        @Override
        public void onClick(final View v) {
            // With 1 header row and 2 teachers, layout position 5 gives student index 2.
            int position = getLayoutPosition() - mHeaderCount - mTeacherCount;
            FamilysBean touchFB_f = null;
            FamilysBean touchFB_m = null;
            // touchFB_f is family member 0 and touchFB_m is member 1. With one member, touchFB_m
            // stays null.
            if (studentsBeanList.get(position).family.size() >= 1) {
                touchFB_f = studentsBeanList.get(position).family.get(0);
            }
            if (studentsBeanList.get(position).family.size() >= 2) {
                touchFB_f = studentsBeanList.get(position).family.get(0);
                touchFB_m = studentsBeanList.get(position).family.get(1);
            }
            // The mother slot always acts on member 0. That matches binding, which puts member 0
            // there for two or more members, or for a single member whose sex is "0".
            if (v.getId() == ll_monther.getId()) { // 母亲
                if ("0".equals(touchFB_f.is_active)) {
                    StringUtil.showToast(context, "该用户还未激活哦");
                } else {
                    if (action == 2) {
                        int user_id = Integer.parseInt(touchFB_f.user_id);
                        if (friendBeanMap == null || !friendBeanMap.containsKey(user_id)) { // 还不是好友
                            if (familysBeanHashMap.containsKey(user_id)) { // 有这个id
                                familysBeanHashMap.remove(user_id);
                                cb_mm_add.setChecked(false);
                            } else {
                                familysBeanHashMap.put(user_id, touchFB_f);
                                cb_mm_add.setChecked(true);
                            }
                            if (mOnItemClickLitener != null) {
                                mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                            }
                        }
                    } else {
                        Intent intent = new Intent(context, OtherParentActivity.class);
                        intent.putExtra("user_id", touchFB_f.user_id);
                        context.startActivity(intent);
                    }
                }
            } else if (v.getId() == ll_farther.getId()) { // 父亲
                // A single member shown in the father slot is member 0, so touchFB_f is used.
                if (touchFB_m == null) {
                    if ("0".equals(touchFB_f.is_active)) {
                        StringUtil.showToast(context, "该用户还未激活哦");
                    } else {
                        if (action == 2) {
                            int user_id = Integer.parseInt(touchFB_f.user_id);
                            if (friendBeanMap == null || !friendBeanMap.containsKey(user_id)) { // 还不是好友
                                if (familysBeanHashMap.containsKey(user_id)) { // 有这个id
                                    familysBeanHashMap.remove(user_id);
                                    cb_bb_add.setChecked(false);
                                } else {
                                    familysBeanHashMap.put(user_id, touchFB_f);
                                    cb_bb_add.setChecked(true);
                                }
                                if (mOnItemClickLitener != null) {
                                    mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                                }
                            }
                        } else {
                            Intent intent = new Intent(context, OtherParentActivity.class);
                            intent.putExtra("user_id", touchFB_f.user_id);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // With two or more members, the father slot shows member 1, so the tap acts on
                    // touchFB_m.
                    if ("0".equals(touchFB_m.is_active)) {
                        StringUtil.showToast(context, "该用户还未激活哦");
                    } else {
                        if (action == 2) {
                            int user_id = Integer.parseInt(touchFB_m.user_id);
                            // Returning early for an existing friend has the same effect as the
                            // guard in the other branches: nothing is toggled and the callback is
                            // not fired.
                            if (friendBeanMap != null && friendBeanMap.containsKey(user_id)) { // 已经是好友了
                                return;
                            }
                            if (familysBeanHashMap.containsKey(user_id)) { // 有这个id
                                familysBeanHashMap.remove(user_id);
                                cb_bb_add.setChecked(false);
                            } else {
                                familysBeanHashMap.put(user_id, touchFB_m);
                                cb_bb_add.setChecked(true);
                            }
                            if (mOnItemClickLitener != null) {
                                mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                            }
                        } else {
                            Intent intent = new Intent(context, OtherParentActivity.class);
                            intent.putExtra("user_id", touchFB_m.user_id);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Call this before binding. The checkbox visibility is decided only when a row is bound.
     */
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Merges the given entries into the current selection. An existing key is replaced by the new
     * bean.
     */
    public void addFamily(Map<Integer, FamilysBean> familysBeanHashMap) {
        this.familysBeanHashMap.putAll(familysBeanHashMap);
    }

    /**
     * Returns the live map that taps update, so it always holds the current family selection.
     */
    public Map<Integer, FamilysBean> getFamilysBeanHashMap() {
        return familysBeanHashMap;
    }

    /**
     * Merges preselected teachers. Rows bound afterwards show them as checked.
     */
    public void addTeacher(Map<Integer, TeacherBean> teacherBeanMap) {
        this.teacherBeanMap.putAll(teacherBeanMap);
    }

    public Map<Integer, TeacherBean> getTeacherBeanMap() {
        return teacherBeanMap;
    }

    /**
     * Stores the caller's map by reference. Null is accepted and counts as no friends.
     */
    public void setHasIn(Map<Integer, FriendBean> friendBeanMap) {
        this.friendBeanMap = friendBeanMap;
    }

    public Map<Integer, FriendBean> getHasIn() {
        return friendBeanMap;
    }
}

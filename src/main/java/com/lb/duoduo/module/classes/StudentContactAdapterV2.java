/*
 * Shows a class's parents as a RecyclerView list grouped under each student's name, and in picker
 * mode (action 2) lets the user tick parents or teachers to add. The constructor scans the
 * FamilysBean list once and records the first index of each student_id. getItemViewType turns
 * those indexes into title rows and the rest into plain rows, and onBindViewHolder fills either
 * one with nickname, face image, status label and checkbox. The holders' click listeners share the
 * adapter's maps: friendBeanMap (set through setHasIn) marks people already added, while
 * familysBeanHashMap and teacherBeanMap collect new picks that the host reads back through the
 * getters. Outside picker mode, a click on an active user opens OtherParentActivity for that
 * user_id.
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
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.FamilysBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.StudentsBean;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its rows in the list passed to the constructor. That list must not be null, because the
 * constructor calls size() on it before getItemCount's null check can ever apply.
 */
public class StudentContactAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Subtracted from the layout position by the teacher and student-pair rows to find their list
     * index. It is set through setHeaderCount and stays 0 unless that is called.
     */
    private int mHeaderCount;//头部View个数
    /**
     * Number of teacher rows ahead of the student-pair rows. ContentViewHolder subtracts it
     * together with mHeaderCount, so with 1 header and 3 teachers, layout position 6 maps to
     * studentsBeanList index 2.
     */
    private int mTeacherCount;
    protected LayoutInflater mLayoutInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private UserBean userBean;
    /**
     * Any other value, including the default 0, hides every checkbox at bind time and makes a
     * click on an active user open OtherParentActivity instead of toggling a selection.
     */
    private int action;//为2时可勾选添加
    private List<TeacherBean> teacherBeanList;
    private List<StudentsBean> studentsBeanList;
    /**
     * Teachers ticked in picker mode, keyed by the parsed user_id. TeacherViewHolder clicks and
     * addTeacher fill it, and the host reads it back through getTeacherBeanMap.
     */
    private Map<Integer, TeacherBean> teacherBeanMap = new HashMap<>();
    /**
     * Users already added, keyed by the parsed user_id. It stays null until setHasIn is called, so
     * every read checks for null first. A user found here is shown with a checked box.
     */
    private Map<Integer, FriendBean> friendBeanMap;
    /**
     * Parents ticked in picker mode, keyed by the parsed user_id. A second click on the same user
     * removes the entry, so each user appears at most once.
     */
    private Map<Integer, FamilysBean> familysBeanHashMap = new HashMap<>();
    /**
     * Used only while the constructor runs, to tell whether a student_id has already been seen.
     */
    private Map<String, String> titlePositionMap;//student_id =》student_name
    /**
     * A key in this map makes getItemViewType return the title row type for that position.
     */
    private Map<Integer, String> titleShowPosition;//显示标题的Item位置 =》student_id

    /**
     * Backs every title and plain row. For those rows the adapter position is the list index,
     * because no header offset is applied.
     */
    private List<FamilysBean> familysBeanList;

    /**
     * The listener is called only after a selection toggle in picker mode. Navigation clicks,
     * clicks on inactive users and clicks on already-added users in the guarded paths never reach
     * it.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    //设置Item类型
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_TEACHE,
        ITEM_TYPE_CONTENT,
        ITEM_HAVE_TITLE,
        ITEM_NO_TITLE
    }

    //构造函数
    public StudentContactAdapterV2(Context context,List<FamilysBean> familysBeanList) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        options = ImageOptHelper.getUserFaceOptions();
        this.familysBeanList = familysBeanList;

        titlePositionMap = new HashMap<>();
        titleShowPosition = new HashMap<>();
        for (int i = 0; i < familysBeanList.size(); i++) {
            FamilysBean familysBean = familysBeanList.get(i);
            if (!titlePositionMap.containsKey(familysBean.student_id)) {
                titlePositionMap.put(familysBean.student_id, familysBean.student_name);
                titleShowPosition.put(i, familysBean.student_id);
            }
        }
        userBean = DBHelper.findUser2();
    }

    //xml布局文件加载获取ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_HAVE_TITLE.ordinal()) {
            return new HaveTitleViewHolder(mLayoutInflater.inflate(R.layout.activity_student_contact_have_head_view, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_NO_TITLE.ordinal()) {
            return new NoTitleViewHolder(mLayoutInflater.inflate(R.layout.activity_student_contact_no_head_view, parent, false));
        }
        return null;
    }


    //将数据放到对应的view里面
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //通过instanceof判断holder类型，就可以找到对应的ImageView从而填充数据
        if (holder instanceof HaveTitleViewHolder) {
            // Title rows show the student name above the parent's nickname. The list index is the
            // adapter position with no offset.
            HaveTitleViewHolder haveTitleViewHolder = (HaveTitleViewHolder) holder;
            FamilysBean familysBean = familysBeanList.get(position);
            haveTitleViewHolder.tv_title.setText(familysBean.student_name);
            haveTitleViewHolder.tv_content.setText(familysBean.user_nick);
            // Appends a resize query built from the icon's layout width. A face_width of 120 gives
            // "?imageView2/1/w/120/h/120". The suffix is added even when user_icon is empty.
            String icon_end = "?imageView2/1/w/" + haveTitleViewHolder.face_width + "/h/" + haveTitleViewHolder.face_width;
            imageLoader.displayImage(familysBean.user_icon + icon_end, haveTitleViewHolder.iv_left_icon, options);
            // Public accounts always show the label: blank when the user is already a friend, and
            // the add-friend text otherwise. Other accounts show the not-activated text when
            // is_active is "0" and hide the label when it is "1". Any other value leaves the label
            // as it was.
            if ("1".equals(familysBean.is_public)) {
                haveTitleViewHolder.tv_no_alive.setVisibility(View.VISIBLE);
                if ("1".equals(familysBean.is_friend)) {
                    haveTitleViewHolder.tv_no_alive.setText("");
                } else {
                    haveTitleViewHolder.tv_no_alive.setText("加好友");
                }
            } else {
                if ("0".equals(familysBean.is_active)) {
                    haveTitleViewHolder.tv_no_alive.setVisibility(View.VISIBLE);
                    haveTitleViewHolder.tv_no_alive.setText("未激活");
                } else if ("1".equals(familysBean.is_active)) {
                    haveTitleViewHolder.tv_no_alive.setText("");
                    haveTitleViewHolder.tv_no_alive.setVisibility(View.GONE);
                }
            }
            // The checkbox appears only in picker mode, and only for active users who are already
            // friends. It is checked when the user is in friendBeanMap or familysBeanHashMap.
            if (action == 2 && "1".equals(familysBean.is_friend) && "1".equals(familysBean.is_active)) {
                haveTitleViewHolder.cb_add.setVisibility(View.VISIBLE);
                // user_id must be a decimal int or parseInt throws.
                if (friendBeanMap != null && friendBeanMap.containsKey(Integer.parseInt(
                        familysBean.user_id
                )) || familysBeanHashMap.containsKey(Integer.parseInt(familysBean.user_id))) {
                    haveTitleViewHolder.cb_add.setChecked(true);
                } else {
                    haveTitleViewHolder.cb_add.setChecked(false);
                }
            } else {
                // The checkbox is hidden in every other case, including picker mode for users who
                // are not friends or not active.
                haveTitleViewHolder.cb_add.setVisibility(View.GONE);
            }
        } else if (holder instanceof NoTitleViewHolder) {
            // Plain rows repeat the title row's binding without the student name. A change to one
            // branch needs the same change in the other.
            NoTitleViewHolder noTitleViewHolder = (NoTitleViewHolder) holder;
            FamilysBean familysBean = familysBeanList.get(position);
            noTitleViewHolder.tv_content.setText(familysBean.user_nick);
            String icon_end = "?imageView2/1/w/" + noTitleViewHolder.face_width + "/h/" + noTitleViewHolder.face_width;
            imageLoader.displayImage(familysBean.user_icon + icon_end, noTitleViewHolder.iv_left_icon, options);
            if ("1".equals(familysBean.is_public)) {
                noTitleViewHolder.tv_no_alive.setVisibility(View.VISIBLE);
                if ("1".equals(familysBean.is_friend)) {
                    noTitleViewHolder.tv_no_alive.setText("");
                } else {
                    noTitleViewHolder.tv_no_alive.setText("加好友");
                }
            } else {
                if ("0".equals(familysBean.is_active)) {
                    noTitleViewHolder.tv_no_alive.setVisibility(View.VISIBLE);
                    noTitleViewHolder.tv_no_alive.setText("未激活");
                } else if ("1".equals(familysBean.is_active)) {
                    noTitleViewHolder.tv_no_alive.setText("");
                    noTitleViewHolder.tv_no_alive.setVisibility(View.GONE);
                }
            }
            // The checked state follows the same two maps as the title row: already added, or
            // picked during this session.
            if (action == 2 && "1".equals(familysBean.is_friend) && "1".equals(familysBean.is_active)) {
                noTitleViewHolder.cb_add.setVisibility(View.VISIBLE);
                if (friendBeanMap != null && friendBeanMap.containsKey(Integer.parseInt(
                        familysBean.user_id
                )) || familysBeanHashMap.containsKey(Integer.parseInt(familysBean.user_id))) {
                    noTitleViewHolder.cb_add.setChecked(true);
                } else {
                    noTitleViewHolder.cb_add.setChecked(false);
                }
            } else {
                noTitleViewHolder.cb_add.setVisibility(View.GONE);
            }
        }
        else if (holder instanceof TeacherViewHolder) {
            //展示老师
            TeacherViewHolder teacherViewHolder = (TeacherViewHolder) holder;
            // Teacher rows come after the header rows, so the list index is the position minus
            // mHeaderCount. With one header, position 1 is teacherBeanList index 0.
            TeacherBean teacherBean = teacherBeanList.get(position - mHeaderCount);
            // Uses the same square resize suffix as the family rows, built from this holder's icon
            // width.
            String tempUrl = teacherBean.user_icon + "?imageView2/1/w/" +
                    teacherViewHolder.face_width + "/h/" +
                    teacherViewHolder.face_width;
            imageLoader.displayImage(tempUrl, teacherViewHolder.iv_left_icon, options);
            teacherViewHolder.tv_content.setText(teacherBean.user_nick);
            // Only the visibility of the not-activated label changes here. Its text comes from the
            // layout.
            if ("0".equals(teacherBean.is_active)) {
                teacherViewHolder.tv_no_alive.setVisibility(View.VISIBLE);
            } else if ("1".equals(teacherBean.is_active)) {
                teacherViewHolder.tv_no_alive.setVisibility(View.GONE);
            }
            // In picker mode, an active teacher shows a checkbox, checked when friendBeanMap
            // already holds that teacher.
            if (action == 2 && "1".equals(teacherBean.is_active)) {
                teacherViewHolder.cb_add.setVisibility(View.VISIBLE);
                if (friendBeanMap != null && friendBeanMap.containsKey(Integer.parseInt(
                        teacherBean.user_id
                ))) {
                    teacherViewHolder.cb_add.setChecked(true);
                }
            } else {
                teacherViewHolder.cb_add.setVisibility(View.GONE);
            }
            // The last teacher gets the full-width divider, which closes the section, and the
            // others get the padded one. With one header and 3 teachers, position 3 is index 2 and
            // takes the full divider.
            if (position - mHeaderCount == teacherBeanList.size() - 1) {
                teacherViewHolder.v_devider_full.setVisibility(View.VISIBLE);
                teacherViewHolder.v_devider_piding.setVisibility(View.GONE);
            } else {
                teacherViewHolder.v_devider_full.setVisibility(View.GONE);
                teacherViewHolder.v_devider_piding.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            StudentsBean studentsBean = studentsBeanList.get(position - mHeaderCount - mTeacherCount);//减去头部和老师
            contentViewHolder.tv_student_name.setText(studentsBean.student_name);
            String icon_end = "?imageView2/1/w/" + contentViewHolder.face_width + "/h/" + contentViewHolder.face_width;
            // A student with one parent uses that parent's sex field to choose the row. "0" shows
            // only the mother row, and any other value shows only the father row. The padded
            // divider between the two rows is hidden because only one row is visible.
            if (studentsBean.family != null && studentsBean.family.size() == 1) {
                //只有爸爸或妈妈
                FamilysBean familysBean = studentsBean.family.get(0);
                if ("0".equals(familysBean.sex)) {
                    //妈妈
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
                    if (action == 2 && "1".equals(familysBean.is_active)) {
                        contentViewHolder.cb_mm_add.setVisibility(View.VISIBLE);
                        if (friendBeanMap != null && friendBeanMap.containsKey(Integer.parseInt(
                                familysBean.user_id
                        ))) {
                            contentViewHolder.cb_mm_add.setChecked(true);
                        }
                    } else {
                        contentViewHolder.cb_mm_add.setVisibility(View.GONE);
                    }
                } else {
                    //爸爸
                    contentViewHolder.ll_farther.setVisibility(View.VISIBLE);
                    contentViewHolder.v_devider_piding.setVisibility(View.GONE);
                    contentViewHolder.ll_monther.setVisibility(View.GONE);
                    contentViewHolder.v_devider_full.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(familysBean.user_icon + icon_end, contentViewHolder.iv_bb_left_icon, options);
                    contentViewHolder.tv_bb_content.setText(familysBean.user_nick);
                    if (action == 2 && "1".equals(familysBean.is_active)) {
                        contentViewHolder.cb_bb_add.setVisibility(View.VISIBLE);
                        if (friendBeanMap != null && friendBeanMap.containsKey(Integer.parseInt(
                                familysBean.user_id
                        ))) {
                            contentViewHolder.cb_bb_add.setChecked(true);
                        }
                    } else {
                        contentViewHolder.cb_bb_add.setVisibility(View.GONE);
                    }
                    // Any value other than "0" hides the label here. The single-parent mother
                    // branch changes it only for "0" or "1".
                    if ("0".equals(familysBean.is_active)) {
                        contentViewHolder.tv_bb_no_alive.setVisibility(View.VISIBLE);
                    } else {
                        contentViewHolder.tv_bb_no_alive.setVisibility(View.GONE);
                    }
                }
            } else {
                //都有
                contentViewHolder.ll_farther.setVisibility(View.VISIBLE);
                contentViewHolder.ll_monther.setVisibility(View.VISIBLE);
                contentViewHolder.v_devider_piding.setVisibility(View.VISIBLE);
                contentViewHolder.v_devider_full.setVisibility(View.VISIBLE);
                imageLoader.displayImage(studentsBean.family.get(0).user_icon + icon_end, contentViewHolder.iv_mm_left_icon, options);
                contentViewHolder.tv_mm_content.setText(studentsBean.family.get(0).user_nick);
                if (action == 2 && "1".equals(studentsBean.family.get(0).is_active)) {
                    contentViewHolder.cb_mm_add.setVisibility(View.VISIBLE);
                    if (friendBeanMap != null && friendBeanMap.containsKey(Integer.parseInt(
                            studentsBean.family.get(0).user_id
                    ))) {
                        contentViewHolder.cb_mm_add.setChecked(true);
                    }
                } else {
                    contentViewHolder.cb_mm_add.setVisibility(View.GONE);
                }
                if ("0".equals(studentsBean.family.get(0).is_active)) {
                    contentViewHolder.tv_mm_no_alive.setVisibility(View.VISIBLE);
                } else {
                    contentViewHolder.tv_mm_no_alive.setVisibility(View.GONE);
                }

                // Binds the second parent into the father row with the same image, nickname,
                // checkbox and label steps used for the first.
                imageLoader.displayImage(studentsBean.family.get(1).user_icon + icon_end, contentViewHolder.iv_bb_left_icon, options);
                contentViewHolder.tv_bb_content.setText(studentsBean.family.get(1).user_nick);
                if (action == 2 && "1".equals(studentsBean.family.get(1).is_active)) {
                    contentViewHolder.cb_bb_add.setVisibility(View.VISIBLE);
                    if (friendBeanMap != null && friendBeanMap.containsKey(Integer.parseInt(
                            studentsBean.family.get(1).user_id
                    ))) {
                        contentViewHolder.cb_bb_add.setChecked(true);
                    }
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


    //每个学生的第一位家长显示带标题的Item
    @Override
    public int getItemViewType(int position) {
        // A position is a title row exactly when the constructor recorded it as the first index of
        // its student_id.
        if (titleShowPosition.containsKey(position)) {
            return ITEM_TYPE.ITEM_HAVE_TITLE.ordinal();
        } else {
            return ITEM_TYPE.ITEM_NO_TITLE.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, though the constructor already needs the list to be non-null.
        return familysBeanList == null?0:familysBeanList.size();
    }

    /**
     * A plain holder that binds no fields.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one student with up to two parent rows. Both rows reuse one sub-layout, so each view
     * is looked up inside its own row container.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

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

        ContentViewHolder(View view) {
            super(view);
            tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
            ll_monther = (RelativeLayout) view.findViewById(R.id.ll_monther);
            // Looked up within ll_monther, because ll_farther contains views with the same ids and
            // a search from the root could return the wrong row's view.
            iv_mm_left_icon = (ImageView) ll_monther.findViewById(R.id.iv_left_icon);
            tv_mm_content = (TextView) ll_monther.findViewById(R.id.tv_content);
            tv_mm_no_alive = (TextView) ll_monther.findViewById(R.id.tv_no_alive);
            cb_mm_add = (CheckBox) ll_monther.findViewById(R.id.cb_add);
            v_devider_piding = view.findViewById(R.id.v_devider_piding);
            ll_farther = (RelativeLayout) view.findViewById(R.id.ll_farther);
            iv_bb_left_icon = (ImageView) ll_farther.findViewById(R.id.iv_left_icon);
            tv_bb_content = (TextView) ll_farther.findViewById(R.id.tv_content);
            tv_bb_no_alive = (TextView) ll_farther.findViewById(R.id.tv_no_alive);
            v_devider_full = view.findViewById(R.id.v_devider_full);
            cb_bb_add = (CheckBox) ll_farther.findViewById(R.id.cb_add);
            // Both rows share one width, taken from the mother icon. It must be a fixed pixel size
            // in the layout, because MATCH_PARENT and WRAP_CONTENT are negative constants and
            // would end up in the image URL.
            face_width = iv_mm_left_icon.getLayoutParams().width;
            ll_monther.setOnClickListener(this);
            ll_farther.setOnClickListener(this);
            // Checkboxes ignore taps, so only the row click changes the selection, and the box
            // stays in step with the map.
            cb_mm_add.setClickable(false);
            cb_bb_add.setClickable(false);
        }

        @Override
        public void onClick(View v) {

            // Maps the layout position back to a studentsBeanList index by removing the header and
            // teacher rows.
            int position = (getLayoutPosition() - mHeaderCount - mTeacherCount);
            FamilysBean  familysBean1 = null;
            FamilysBean  familysBean2 = null;
            // familysBean1 is the first parent. familysBean2 is the second, or null for a
            // one-parent student. A student with no parents leaves both null.
            if(studentsBeanList.get(position).family.size()>=1){
                familysBean1 = studentsBeanList.get(position).family.get(0);
            }
            if(studentsBeanList.get(position).family.size()>=2){
                familysBean1 = studentsBeanList.get(position).family.get(0);
                familysBean2 = studentsBeanList.get(position).family.get(1);
            }
            // The mother row always shows the first parent, so it acts on familysBean1.
            if(v.getId()==ll_monther.getId()){
                if ("0".equals(familysBean1.is_active)) {
                    StringUtil.showToast(context, "该用户还未激活哦");
                } else {
                    // In picker mode, a user already in friendBeanMap is left alone. Otherwise the
                    // user toggles in familysBeanHashMap, the box follows, and the listener is
                    // told.
                    if (action == 2) {
                        int user_id = Integer.parseInt(familysBean1.user_id);
                        //如果已经是好友了，就不让操作
                        if (friendBeanMap != null && friendBeanMap.containsKey(user_id)) {
                            //不让操作
                        } else {
                            if(familysBeanHashMap.containsKey(user_id)){
                                familysBeanHashMap.remove(user_id);
                                cb_mm_add.setChecked(false);
                            }else {
                                familysBeanHashMap.put(user_id, familysBean1);
                                cb_mm_add.setChecked(true);
                            }
                            if (mOnItemClickLitener != null) {
                                mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                            }
                        }

                    } else {
                        // Outside picker mode, the click opens the parent's page and passes
                        // user_id as the original string.
                        Intent intent = new Intent(context, OtherParentActivity.class);
                        intent.putExtra("user_id", familysBean1.user_id);
                        context.startActivity(intent);
                    }
                }
            }else if(v.getId()==ll_farther.getId()){
                // With one parent, the father row shows familysBean1 (chosen by the sex check in
                // onBindViewHolder), so that entry is used here.
                if(familysBean2==null){
                    //只有父亲或母亲
                    if ("0".equals(familysBean1.is_active)) {
                        StringUtil.showToast(context, "该用户还未激活哦");
                    } else {
                        if (action == 2) {
                            int user_id = Integer.parseInt(familysBean1.user_id);
                            //如果已经是好友了，就不让操作
                            if (friendBeanMap != null && friendBeanMap.containsKey(user_id)) {
                                //不让操作
                            } else {
                                if(familysBeanHashMap.containsKey(user_id)){
                                    familysBeanHashMap.remove(user_id);
                                    cb_bb_add.setChecked(false);
                                }else {
                                    familysBeanHashMap.put(user_id, familysBean1);
                                    cb_bb_add.setChecked(true);
                                }
                                if (mOnItemClickLitener != null) {
                                    mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                                }
                            }

                        } else {
                            Intent intent = new Intent(context, OtherParentActivity.class);
                            intent.putExtra("user_id", familysBean1.user_id);
                            context.startActivity(intent);
                        }
                    }
                }else {
                    // With two parents, the father row shows the second entry, so familysBean2 is
                    // what gets toggled or opened.
                    if ("0".equals(familysBean2.is_active)) {
                        StringUtil.showToast(context, "该用户还未激活哦");
                    } else {
                        if (action == 2) {
                            int user_id = Integer.parseInt(familysBean2.user_id);
                            if(familysBeanHashMap.containsKey(user_id)){
                                familysBeanHashMap.remove(user_id);
                                cb_bb_add.setChecked(false);
                            }else {
                                familysBeanHashMap.put(user_id, familysBean2);
                                cb_bb_add.setChecked(true);
                            }
                            if (mOnItemClickLitener != null) {
                                mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                            }
                        } else {
                            Intent intent = new Intent(context, OtherParentActivity.class);
                            intent.putExtra("user_id", familysBean2.user_id);
                            context.startActivity(intent);
                        }
                    }
                }
            }

        }
    }

    /**
     * Teacher row holder. Its click maps back to teacherBeanList by removing only the header rows,
     * and it toggles teacherBeanMap rather than the family map.
     */
    public class TeacherViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_left_icon;
        TextView tv_content;
        TextView tv_no_alive;
        CheckBox cb_add;
        View v_devider_piding;
        View v_devider_full;
        int face_width;

        TeacherViewHolder(View view) {
            super(view);
            iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_no_alive = (TextView) view.findViewById(R.id.tv_no_alive);
            cb_add = (CheckBox) view.findViewById(R.id.cb_add);
            v_devider_piding = view.findViewById(R.id.v_devider_piding);
            v_devider_full = view.findViewById(R.id.v_devider_full);
            face_width = iv_left_icon.getLayoutParams().width;
            // The box ignores taps so that only the row click changes teacherBeanMap.
            cb_add.setClickable(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (getLayoutPosition() - mHeaderCount);
                    TeacherBean teacherBean = teacherBeanList.get(position);
                    if ("0".equals(teacherBean.is_active)) {
                        StringUtil.showToast(context, "该用户还未激活哦");
                    } else {
                        if (action == 2) {
                            // user_id must parse as a decimal int; a non-numeric id makes the
                            // click throw NumberFormatException.
                            int user_id = Integer.parseInt(teacherBean.user_id);
                            if (friendBeanMap != null && friendBeanMap.containsKey(user_id)) {
                                //不让操作
                            } else {
                                // Toggles the teacher: present means deselect, absent means
                                // select, and the box is set to match.
                                if(teacherBeanMap.containsKey(user_id)){
                                    teacherBeanMap.remove(user_id);
                                    cb_add.setChecked(false);
                                }else {
                                    teacherBeanMap.put(user_id, teacherBean);
                                    cb_add.setChecked(true);
                                }
                                if (mOnItemClickLitener != null) {
                                    mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                                }
                            }

                        } else {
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
     * Plain parent row. Its position indexes familysBeanList directly.
     */
    public class NoTitleViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_left_icon;
        TextView tv_content;
        TextView tv_no_alive;
        CheckBox cb_add;
        int face_width;

        NoTitleViewHolder(View view) {
            super(view);
            iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_no_alive = (TextView) view.findViewById(R.id.tv_no_alive);
            cb_add = (CheckBox) view.findViewById(R.id.cb_add);
            face_width = iv_left_icon.getLayoutParams().width;
            cb_add.setClickable(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No offset is subtracted, so this holder assumes no header rows come before
                    // the family list.
                    int position = (getLayoutPosition());
                    FamilysBean familysBean = familysBeanList.get(position);
                    if ("0".equals(familysBean.is_active)) {
                        StringUtil.showToast(context, "该用户还未激活哦");
                    } else {
                        if (action == 2) {
                            int user_id = Integer.parseInt(familysBean.user_id);
                            // An already-added user gets no visible response and no listener call.
                            if (friendBeanMap != null && friendBeanMap.containsKey(user_id)) {
                                //不让操作
                            } else {
                                if(familysBeanHashMap.containsKey(user_id)){
                                    familysBeanHashMap.remove(user_id);
                                    cb_add.setChecked(false);
                                }else {
                                    // Stores the whole bean so the host can read the picked
                                    // parent's details from getFamilysBeanHashMap later.
                                    familysBeanHashMap.put(user_id, familysBean);
                                    cb_add.setChecked(true);
                                }
                                if (mOnItemClickLitener != null) {
                                    mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                                }
                            }

                        } else {
                            // Passes user_id to the profile screen as the original string, not the
                            // parsed int.
                            Intent intent = new Intent(context, OtherParentActivity.class);
                            intent.putExtra("user_id", familysBean.user_id);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Click handling matches NoTitleViewHolder. The extra title view is filled in onBindViewHolder
     * with the student name.
     */
    public class HaveTitleViewHolder extends RecyclerView.ViewHolder{

        TextView tv_title;
        ImageView iv_left_icon;
        TextView tv_content;
        TextView tv_no_alive;
        CheckBox cb_add;
        int face_width;

        HaveTitleViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_left_icon = (ImageView) view.findViewById(R.id.iv_left_icon);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_no_alive = (TextView) view.findViewById(R.id.tv_no_alive);
            cb_add = (CheckBox) view.findViewById(R.id.cb_add);
            // The icon width feeds the resize query in onBindViewHolder, so it must be a fixed
            // pixel size in the layout.
            face_width = iv_left_icon.getLayoutParams().width;
            cb_add.setClickable(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (getLayoutPosition());
                    FamilysBean familysBean = familysBeanList.get(position);
                    if ("0".equals(familysBean.is_active)) {
                        StringUtil.showToast(context, "该用户还未激活哦");
                    } else {
                        if (action == 2) {
                            // A non-numeric user_id makes this click throw NumberFormatException.
                            int user_id = Integer.parseInt(familysBean.user_id);
                            if (friendBeanMap != null && friendBeanMap.containsKey(user_id)) {
                                //不让操作
                            } else {
                                if(familysBeanHashMap.containsKey(user_id)){
                                    familysBeanHashMap.remove(user_id);
                                    cb_add.setChecked(false);
                                }else {
                                    familysBeanHashMap.put(user_id, familysBean);
                                    cb_add.setChecked(true);
                                }
                                if (mOnItemClickLitener != null) {
                                    mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                                }
                            }

                        } else {
                            Intent intent = new Intent(context, OtherParentActivity.class);
                            intent.putExtra("user_id", familysBean.user_id);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

    }

    /**
     * Receives the clicked row view and its layout position after a selection change.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Affects only the teacher and student-pair index arithmetic. Title and plain rows ignore it.
     */
    public void setHeaderCount(int headerCount) {
        this.mHeaderCount = headerCount;
    }

    /**
     * Shifts the student-pair index in both binding and clicks, so it must equal the number of
     * teacher rows shown.
     */
    public void setTeacherCount(int teacherCount) {
        this.mTeacherCount = teacherCount;
    }

    /**
     * Clicks read the new value at once, but rows already bound keep their checkbox visibility
     * until they are bound again.
     */
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Pre-selects parents by copying entries into the selection map. Existing keys are
     * overwritten.
     */
    public void addFamily(Map<Integer, FamilysBean> familysHashMap) {
        this.familysBeanHashMap.putAll(familysHashMap);
    }

    /**
     * Returns the live selection map rather than a copy, so the caller's changes show up in later
     * binds and clicks.
     */
    public Map<Integer, FamilysBean> getFamilysBeanHashMap() {
        return familysBeanHashMap;
    }

    /**
     * Pre-selects teachers by copying entries into teacherBeanMap. Existing keys are overwritten.
     */
    public void addTeacher(Map<Integer, TeacherBean> teacherMap) {
        this.teacherBeanMap.putAll(teacherMap);
    }

    /**
     * Returns the live teacher selection map, which the teacher row clicks keep updating.
     */
    public Map<Integer, TeacherBean> getTeacherBeanMap() {
        return teacherBeanMap;
    }

    /**
     * Keeps the caller's map itself. Users in it show checked boxes, and their clicks are ignored
     * by the title, plain, teacher, mother-row and single-parent father-row handlers.
     */
    public void setHasIn(Map<Integer, FriendBean> hasIn) {
        this.friendBeanMap = hasIn;
    }

    /**
     * Returns the same map passed to setHasIn, or null if it was never set.
     */
    public Map<Integer, FriendBean> getHasIn() {
        return friendBeanMap;
    }
}

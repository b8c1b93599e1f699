/*
 * Drives a three-part notice-publishing form in a RecyclerView: one head row with title and
 * content EditTexts, one check-box row per ClassBean, and one foot row with a receipt toggle and a
 * date picker. The head and foot holders write their widgets and choices into adapter fields
 * (edtTitle, edtContent, isConform, publicData). Class rows add or remove entries in classStatus,
 * keyed by class_id. The owning screen reads the form back through getTitle, getContent,
 * getConformStatus, getClassStatus and getPublicData. getTitle and getContent need the head row to
 * have been created first, because its holder is what assigns the EditTexts.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.common.views.pickerview.TimePopupWindow;
import com.lb.duoduo.model.bean.ClassBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zcw.togglebutton.ToggleButton;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;

    private List<ClassBean> mDatas;    // 班级数据
    /**
     * Keyed by class_id; a key being present is what marks a class as checked, and
     * onBindViewHolder restores check state from it when rows are recycled.
     */
    private Map<String,ClassBean> classStatus;    // 保存CheckBox状态

    private ImageLoader imageLoader;            // 图片加载器

    /**
     * getItemViewType hard-codes the head at position 0 and classes at 1..mDatas.size(), so
     * changing headCount also needs that method changed.
     */
    private int headCount = 1;    // head数量
    private int footCount = 1;    // foot数量

    private EditText edtTitle;    // head中的标题控件
    private EditText edtContent;    // head中的内容控件

    /**
     * 1 means a receipt is requested and 0 means it is not; it starts at 1 to match the toggle
     * being switched on in FootViewHolder.
     */
    private int isConform = 1;    // foot中是否需要回执
    private TimePopupWindow timePopupWindow;  // 发布时间
    /**
     * Picked date in seconds since the epoch; stays 0 until a date is chosen in the popup.
     */
    private long publicData;      // 发布日期

    // 条目类型枚举
    public enum ITEM_TYPE
    {
        ITEM_TYPE_HEAD,
        ITEM_TYPE_CLASS,
        ITEM_TYPE_FOOT;
    }


    public PublicNoticeAdapter(Context context, List<ClassBean> datas) {
        mInflater=LayoutInflater.from(context);
        mDatas = datas;
        mContext = context;

        imageLoader = ImageLoader.getInstance();
        classStatus = new HashMap<>();

        timePopupWindow = new TimePopupWindow(context, TimePopupWindow.Type.YEAR_MONTH_DAY);
        timePopupWindow.setCyclic(true);

        Calendar ca = Calendar.getInstance();  //获取当前日期
        timePopupWindow.setPopTitle("发布通知时间");
        // The current year is passed as both ends of the range, so the picker's year can't move
        // off the present one.
        timePopupWindow.setRange(ca.get(Calendar.YEAR), ca.get(Calendar.YEAR));

    }

    /**
     * 获取列表数量
     *
     * @return
     */
    @Override
    public int getItemCount()
    {
        // Example: 3 classes give 3 + 1 + 1 = 5 rows, with the head at 0, classes at 1–3 and the
        // foot at 4.
        return mDatas.size()+headCount+footCount;
    }

    /**
     * 绑定数据，值得注意的是position，在使用了多条目之后，必须要减去头条目的数量，才是正确的position
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeadViewHolder){
        }else if(holder instanceof ClassViewHolder){
            ClassViewHolder classViewHolder = (ClassViewHolder) holder;
            // Subtracting the head row maps the adapter position to an mDatas index; e.g. position
            // 2 becomes index 1.
            int indext = position-headCount;
            if(indext >= 0 && indext <mDatas.size()){
                ClassBean classBean = mDatas.get(indext);
                if(!StringUtil.isEmpty(classBean.class_icon)){
                    // 加载班级图标
                    String path = classBean.class_icon+ "?imageView2/1/w/"+ classViewHolder.faceWidth +"/h/" + classViewHolder.faceWidth;
                    // The URL gets a query string carrying faceWidth as both w and h, where
                    // faceWidth is the icon's layout width read in ClassViewHolder.
                    imageLoader.displayImage(path,classViewHolder.civ_face_icon);

                }else {
                    // Reset to the default face so a recycled holder doesn't keep another class's
                    // icon.
                    classViewHolder.civ_face_icon.setImageResource(R.drawable.face_default);
                }
                classViewHolder.tv_class_name.setText(classBean.class_name);
                // Check state comes from classStatus rather than from the holder, because holders
                // are reused across classes.
                boolean checked = classStatus.containsKey(classBean.class_id);
                classViewHolder.cb_focus.setChecked(checked);
                classViewHolder.tv_class_name.setSelected(checked);
            }
            // The last class row hides its divider; e.g. with 3 classes, position 3 gives index 2
            // and the divider is GONE. Both branches set visibility so a recycled row doesn't keep
            // its old state.
            if(indext == mDatas.size()-1){
                classViewHolder.v_divide.setVisibility(View.GONE);
            }else {
                classViewHolder.v_divide.setVisibility(View.VISIBLE);
            }
        }else if(holder instanceof FootViewHolder){
        }
    }

    /**  根据position返回条目类型 **/
    @Override
    public int getItemViewType(int position) {
        int adjPosition = position;    // 根据position判断是哪个条目
        // Position 0 is the head, 1 through mDatas.size() are classes, and anything after that is
        // the foot; onCreateViewHolder switches on these ordinals.
        if (adjPosition == 0) {
            return ITEM_TYPE.ITEM_TYPE_HEAD.ordinal();
        } else if (adjPosition > 0 && adjPosition < mDatas.size()+1) {
            return ITEM_TYPE.ITEM_TYPE_CLASS.ordinal();
        }else{
            return ITEM_TYPE.ITEM_TYPE_FOOT.ordinal();
        }
    }

    /**
     * 创建ViewHolder，使用viewType来判断条目类型，而不是position
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()) {
            return new HeadViewHolder(mInflater.inflate(R.layout.public_notice_head, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CLASS.ordinal()) {
            return new ClassViewHolder(mInflater.inflate(R.layout.public_notice_class_item_v2, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_FOOT.ordinal()) {
            return new FootViewHolder(mInflater.inflate(R.layout.public_notice_foot, parent, false));
        }
        return null;
    }


    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    // ViewHolder,Head
    class HeadViewHolder extends RecyclerView.ViewHolder {


        public HeadViewHolder(View view) {
            super(view);
            // The holder writes into the adapter's own fields, so getTitle and getContent read
            // whichever head view was created last.
            edtTitle = (EditText) view.findViewById(R.id.edt_title_input);
            edtContent = (EditText) view.findViewById(R.id.edt_content_input);

        }
    }

    // ViewHolder,item
    class ClassViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_face_icon;
        CheckBox cb_focus;
        TextView tv_class_name;
        View v_divide;
        int faceWidth;
        public ClassViewHolder(View view) {
            super(view);
            cb_focus = (CheckBox) view.findViewById(R.id.cb_focus);
            civ_face_icon = (CircleImageView) view.findViewById(R.id.civ_face_icon);
            tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
            v_divide = view.findViewById(R.id.v_divide);
            // The layout width is read from the layout params, without waiting for a measure pass,
            // and is used as the requested icon size in onBindViewHolder.
            faceWidth=civ_face_icon.getLayoutParams().width;


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Layout position minus the head row gives the mDatas index.
                    int position = getLayoutPosition()-headCount;
                    if (classStatus.containsKey(mDatas.get(position).class_id)) {
                        classStatus.remove(mDatas.get(position).class_id);
                        // setChecked also fires cb_focus's listener below, which finds classStatus
                        // already updated and repeats the same remove or put.
                        cb_focus.setChecked(false);
                        tv_class_name.setSelected(false);
                    } else {
                        classStatus.put(mDatas.get(position).class_id, mDatas.get(position));
                        cb_focus.setChecked(true);
                        tv_class_name.setSelected(true);
                    }
                }
            });

            // Handles taps on the box itself: checking it puts the class under its class_id and
            // unchecking removes it; a repeated put only overwrites the same entry.
            cb_focus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = getLayoutPosition()-headCount;
                    if (isChecked) {
                        classStatus.put(mDatas.get(position).class_id, mDatas.get(position));
                    } else {
                        if (classStatus.containsKey(mDatas.get(position).class_id))
                            classStatus.remove(mDatas.get(position).class_id);
                    }
                }
            });
        }
    }


    // ViewHolder,Foot
    class FootViewHolder extends RecyclerView.ViewHolder {
        ToggleButton tb_conform;
        LinearLayout ll_choose_end_time;
        TextView tv_public_date;

        public FootViewHolder(View view) {
            super(view);
            tb_conform = (ToggleButton) view.findViewById(R.id.tb_conform);
            ll_choose_end_time = (LinearLayout) view.findViewById(R.id.ll_choose_end_time);
            tv_public_date = (TextView) view.findViewById(R.id.tv_public_date);

            // Starts switched on, matching isConform's default of 1.
            tb_conform.setToggleOn();


            tb_conform.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    if(on){
                        isConform = 1;
                    }else {
                        isConform = 0;
                    }
                }
            });

            ll_choose_end_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0, null);
                }
            });

            // The popup is one shared object, so each new FootViewHolder replaces its listener,
            // and the latest foot row receives the chosen date.
            timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    String temp = DateUtils.dateToStrWithRule(date, "yyyy-MM-dd");
                    tv_public_date.setText(temp);

                    // Dividing milliseconds by 1000 gives whole seconds; e.g. 86,400,123 ms
                    // becomes 86,400.
                    publicData = date.getTime() / 1000;
                }
            });

        }
    }


    /**
     * Returns 1 or 0, as set by the foot toggle.
     */
    public int getConformStatus(){
        return isConform;
    }

    /**
     *---------------------------------
     * 获取CheckBox状态
     *---------------------------------
     * @return
     */
    public Map<String,ClassBean> getClassStatus(){
        // Returns the field itself rather than a copy, so callers see later taps and any change
        // they make alters the selection.
        return classStatus;
    }

    /**
     *---------------------------------
     * 获取编辑框标题
     *---------------------------------
     * @return
     */
    public String getTitle(){
        // Appending an empty string turns the Editable into a String; edtTitle is null until the
        // head row has been created.
        return edtTitle.getText()+"";
    }

    /**
     *---------------------------------
     * 获取编辑框内容
     *---------------------------------
     * @return
     */
    public String getContent(){
        return edtContent.getText()+"";
    }

    /**
     *---------------------------------
     * 获取发布日期
     *---------------------------------
     * @return
     */
    public long getPublicData(){
        // Seconds since the epoch, or 0 if no date was picked.
        return publicData;
    }


}

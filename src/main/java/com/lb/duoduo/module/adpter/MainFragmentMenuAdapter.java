/*
 * Feeds a RecyclerView one flat list built from a UserBean: an optional header, the user's own
 * students, an optional tip row, then the related accounts' students. The constructor sets
 * myBabyTip and relativeTip to 0 or 1 according to whether each list has entries. getItemViewType,
 * getItemCount and onBindViewHolder all use these same offsets to map an adapter position to a
 * list index. Student rows show a name and a face image and mark the entry whose student_id equals
 * that of the first entry in userBean.babys. Clicks reach the registered OnItemClickLitener with
 * the adapter position.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.ContactBean;
import com.lb.duoduo.model.bean.StudentsBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.model.bean.UserInforBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainFragmentMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    protected LayoutInflater mLayoutInflater;
    private List<UserInforBean> myBabys;
    private List<UserInforBean> relativeBabys;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * These three fix the row layout; with 2 own and 3 related students, myBabyTip and relativeTip
     * are 1, giving row 0 header, 1-2 own, 3 tip and 4-6 related.
     */
    private int myBabyCount;
    private int relativeTip;
    private int myBabyTip;
    /**
     * The student marked as current: rows whose id equals its student_id show iv_current_dot.
     */
    private StudentsBean studentsBean;
    private UserBean userBean;

    /**
     * The ordinals of these constants serve as the view-type ints, so getItemViewType and
     * onCreateViewHolder agree as long as both use ordinal().
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_MY_BABY,
        ITEM_TYPE_RELATIVES_BABY_TIP,
        ITEM_TYPE_RELATIVES_BABY,
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Must be called before holders are created, because each student holder attaches its click
     * listener in its constructor only when this field is already set.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Requires my_students to be non-null and babys to be non-empty, since size() and get(0) are
     * called on them; user_accounts may be null. myBabyCount and both tips are computed once here.
     */
    public MainFragmentMenuAdapter(Context context, UserBean userBean) {
        this.context = context;
        this.relativeBabys = userBean.user_accounts;
        this.myBabys = userBean.my_students;
        this.userBean = userBean;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        options = ImageOptHelper.getUserFaceOptions();
        this.myBabyCount = myBabys.size();
        this.studentsBean = userBean.babys.get(0);
        if (myBabyCount > 0) {
            myBabyTip = 1;
        } else {
            myBabyTip = 0;
        }
        // A null or empty related list gives relativeTip 0, so no tip row appears.
        if (relativeBabys != null && relativeBabys.size() > 0) {
            relativeTip = 1;
        } else {
            relativeTip = 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both student types inflate the same my_baby layout; the null fallback is not reached
        // with the types getItemViewType returns.
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            return new HeaderViewHolder(mLayoutInflater.
                    inflate(R.layout.main_fragment_drawerlayout_head, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_MY_BABY.ordinal()) {
            return new MyBabyViewHolder(mLayoutInflater.inflate(R.layout.main_fragment_drawerlayout_my_baby, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RELATIVES_BABY_TIP.ordinal()) {
            return new RelativeBabyTipViewHolder(mLayoutInflater.inflate(R.layout.main_fragment_drawerlayout_relative_baby_tip,
                    parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RELATIVES_BABY.ordinal()) {
            return new RelativeBabyViewHolder(mLayoutInflater.inflate(R.layout.main_fragment_drawerlayout_my_baby, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and tip rows have nothing to bind.
        if (holder instanceof HeaderViewHolder) {
        } else if (holder instanceof MyBabyViewHolder) {
            MyBabyViewHolder myBabyViewHolder = ((MyBabyViewHolder) holder);
            // Subtracting myBabyTip skips the header, so position 1 reads myBabys[0] when there is
            // a header.
            UserInforBean userInforBean = myBabys.get(position - myBabyTip);
            myBabyViewHolder.tv_my_baby_name.setText(userInforBean.getStudent_name());
            if (!StringUtil.isEmpty(userInforBean.getStudent_icon())) {
                // Requests a square image by appending faceWidth as both width and height to the
                // icon URL; an empty icon skips loading.
                String tempUrl = userInforBean.getStudent_icon() +
                        "?imageView2/1/w/" + myBabyViewHolder.faceWidth + "/h/" + myBabyViewHolder.faceWidth;
                imageLoader.displayImage(tempUrl,myBabyViewHolder.iv_my_baby_face, options);
            }
            if (!StringUtil.isEmpty(userInforBean.getStudent_id())) {
                if (userInforBean.getStudent_id().equals(studentsBean.student_id)) {
                    myBabyViewHolder.iv_current_dot.setVisibility(View.VISIBLE);
                } else {
                    myBabyViewHolder.iv_current_dot.setVisibility(View.GONE);
                }
            } else {
                myBabyViewHolder.iv_current_dot.setVisibility(View.GONE);
            }
        } else if (holder instanceof RelativeBabyViewHolder) {
            RelativeBabyViewHolder myBabyViewHolder = ((RelativeBabyViewHolder) holder);
            // Skips the header, the own rows and the tip: with 2 own students and both tips at 1,
            // position 4 reads relativeBabys[0].
            UserInforBean userInforBean = relativeBabys.get(position - myBabyCount - myBabyTip - relativeTip);
            myBabyViewHolder.tv_my_baby_name.setText(userInforBean.getStudent_name());
            if (!StringUtil.isEmpty(userInforBean.getStudent_icon())) {
                String tempUrl = userInforBean.getStudent_icon() +
                        "?imageView2/1/w/" + myBabyViewHolder.faceWidth + "/h/" + myBabyViewHolder.faceWidth;
                imageLoader.displayImage(tempUrl,myBabyViewHolder.iv_my_baby_face, options);
            }
            // This branch checks only for null, while the own-student branch also treats an empty
            // id as no match.
            if (userInforBean.getStudent_id() != null) {
                if (userInforBean.getStudent_id().equals(studentsBean.student_id)) {
                    myBabyViewHolder.iv_current_dot.setVisibility(View.VISIBLE);
                } else {
                    myBabyViewHolder.iv_current_dot.setVisibility(View.GONE);
                }
            } else {
                myBabyViewHolder.iv_current_dot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header appears only when there are own students, since myBabyTip also serves as the
        // header count; every position past the tip row counts as a related student.
        if (position < myBabyTip) {
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (position < myBabyCount + myBabyTip &&
                (position >= myBabyTip)) {
            return ITEM_TYPE.ITEM_TYPE_MY_BABY.ordinal();
        } else if ((position >= myBabyCount + myBabyTip && position < myBabyCount + myBabyTip + relativeTip)) {
            return ITEM_TYPE.ITEM_TYPE_RELATIVES_BABY_TIP.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_RELATIVES_BABY.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        // Without a related list there is no tip row: 2 own students give 3 rows, and with none
        // the adapter is empty.
        if (relativeBabys == null) {
            return myBabyCount + myBabyTip;
        } else {
            return relativeBabys.size() + myBabyCount + myBabyTip + relativeTip;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }

    public class MyBabyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_my_baby_face;
        TextView tv_my_baby_name;
        ImageView iv_current_dot;
        /**
         * Taken from the face view's layout width when the holder is created and used as the
         * requested image size.
         */
        int faceWidth;

        MyBabyViewHolder(View view) {
            super(view);
            iv_my_baby_face = (ImageView) view.findViewById(R.id.iv_my_baby_face);
            tv_my_baby_name = (TextView) view.findViewById(R.id.tv_my_baby_name);
            iv_current_dot = (ImageView) view.findViewById(R.id.iv_current_dot);
            faceWidth = iv_my_baby_face.getLayoutParams().width;
            if (mOnItemClickLitener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition counts header and tip rows, so the listener gets the
                        // adapter position, not a list index.
                        mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                    }
                });
            }
        }
    }

    public class RelativeBabyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_my_baby_face;
        TextView tv_my_baby_name;
        ImageView iv_current_dot;
        int faceWidth;
        RelativeBabyViewHolder(View view) {
            super(view);
            iv_my_baby_face = (ImageView) view.findViewById(R.id.iv_my_baby_face);
            tv_my_baby_name = (TextView) view.findViewById(R.id.tv_my_baby_name);
            iv_current_dot = (ImageView) view.findViewById(R.id.iv_current_dot);
            faceWidth = iv_my_baby_face.getLayoutParams().width;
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

    public class RelativeBabyTipViewHolder extends RecyclerView.ViewHolder {
        RelativeBabyTipViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Changes only myBabyCount; myBabyTip is not recomputed and no change is notified.
     */
    public void setmHeaderCount(int myBabyCount) {
        this.myBabyCount = myBabyCount;
    }

    //更新数据
    public void updateDate(List<ContactBean> list) {
        // Rebinds every row from the lists taken in the constructor.
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked row view and its adapter position, which includes the header and tip
     * rows.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}

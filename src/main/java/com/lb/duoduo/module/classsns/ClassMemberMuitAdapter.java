/*
 * Binds a list of StudentsBean to grid cells, each showing a resized face image and the student's
 * name. One selected position, 0 until setSelectPostion is called, is drawn with the name in its
 * selected state and the sun icon visible. setSelectPostion only stores the value, so the caller
 * must notify the changed items before they redraw. Cell taps go to the OnItemClickLitener with
 * the cell's current layout position.
 */
package com.lb.duoduo.module.classsns;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.model.bean.StudentsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassMemberMuitAdapter extends RecyclerView.Adapter<ClassMemberMuitAdapter.MyViewHolder> {
    private List<StudentsBean> student_list;
    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    private DisplayImageOptions faceOption;
    // 默认选中第一个
    private int selectPosition = 0;

    public ClassMemberMuitAdapter(Context context, List<StudentsBean> student_list) {
        this.student_list = student_list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        faceOption = ImageOptHelper.getUserFaceOptions();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * 设置选中的position
     */
    public void setSelectPostion(int position) {
        // Nothing is redrawn here; the caller notifies both the old and the new position.
        selectPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of failing.
        return student_list == null ? 0 : student_list.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StudentsBean sb = student_list.get(position);
        // Uses the holder's declared width. For a width of 60 the image is requested with
        // "?imageView2/1/w/60/h/60".
        String temp_path = sb.student_icon + "?imageView2/1/w/" + holder.face_widht + "/h/" + holder.face_widht;
        imageLoader.displayImage(temp_path, holder.iv_student_face, faceOption);
        holder.tv_user_name.setText(sb.student_name);
        if (selectPosition == position) {
            holder.tv_user_name.setSelected(true);
            holder.iv_sun.setVisibility(View.VISIBLE);
        } else {
            holder.tv_user_name.setSelected(false);
            // INVISIBLE keeps the sun's space, so selected and unselected cells stay the same
            // size.
            holder.iv_sun.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.sns_class_member_content_item, parent, false));
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_student_face;
        TextView tv_user_name;
        ImageView iv_sun;
        int face_widht;

        public MyViewHolder(View view) {
            super(view);
            iv_student_face = (ImageView) view.findViewById(R.id.iv_student_face);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            iv_sun = (ImageView) view.findViewById(R.id.iv_sun);
            // This is the declared layout width, not the measured one, so it is usable here before
            // layout. A MATCH_PARENT or WRAP_CONTENT width would give its negative constant
            // instead.
            face_widht = iv_student_face.getLayoutParams().width;//get layout width
            // The check runs once per holder at creation, so a listener set later does not reach
            // holders that already exist.
            if (mOnItemClickLitener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at tap time, so the position follows the
                        // cell's current place in the grid.
                        mOnItemClickLitener.onItemClick(view, getLayoutPosition());
                    }
                });
            }
        }
    }
}

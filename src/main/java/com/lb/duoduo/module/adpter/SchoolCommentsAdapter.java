/*
 * Binds a list of school comments into rows showing the commenter's avatar, nickname, comment text
 * and a time label. Each bind builds the avatar URL from the holder's cached image width. date_add
 * holds Unix seconds as text. It is turned into a Date and formatted with sdf, and the resulting
 * string goes to DateUtils.getShortTime, whose result becomes the time label. Rows with an empty
 * date_add show "刚刚" instead.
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
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.Entity.SchoolComments;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchoolCommentsAdapter extends RecyclerView.Adapter<SchoolCommentsAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<SchoolComments> schoolCommentsList;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * The pattern matches the default Date.toString layout. Locale.US keeps day and month names in
     * English whatever the device locale, so the string DateUtils.getShortTime receives has a
     * fixed shape.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    public SchoolCommentsAdapter(Context context, List<SchoolComments> schoolCommentsList){
        mInflater = LayoutInflater.from(context);
        this.schoolCommentsList = schoolCommentsList;
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageOptHelper.getUserFaceOptions();
    }

    @Override
    public int getItemCount() {
        return schoolCommentsList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder , int position) {
        SchoolComments schoolComments = schoolCommentsList.get(position);
        // For example, a face_width of 96 requests user_icon + "?imageView2/1/w/96/h/96".
        String face_url = schoolComments.user_icon+"?imageView2/1/w/"+holder.face_width+"/h/"+holder.face_width;
        imageLoader.displayImage(face_url, holder.iv_comment_user_face, imageOptions);
        holder.tv_comment_user_name.setText(schoolComments.user_nick);
        holder.tv_comment_content.setText(schoolComments.content);
        // When StringUtil.isEmpty reports date_add empty, "刚刚" is shown. Any other text must parse
        // as a long, or Long.parseLong throws NumberFormatException.
        if(!StringUtil.isEmpty(schoolComments.date_add))  {
            // Converts seconds to milliseconds in long arithmetic, so large values do not
            // overflow. For example, "1500000000" becomes 1500000000000 ms.
            String dateStr =sdf.format(new Date(Long.parseLong(schoolComments.date_add) * 1000));
            String time = DateUtils.getShortTime(dateStr);
            holder.tv_comment_desc_time.setText(time);
        }  else  {
            holder.tv_comment_desc_time.setText("刚刚");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                R.layout.school_desc_comment_item, parent, false));
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder  {
        ImageView iv_comment_user_face;
        TextView tv_comment_user_name,tv_comment_desc_time,tv_comment_content;
        int face_width;

        public MyViewHolder(View view)  {
            super(view);
            iv_comment_user_face = (ImageView) view.findViewById(R.id.iv_comment_user_face);
            tv_comment_user_name = (TextView) view.findViewById(R.id.tv_comment_user_name);
            tv_comment_desc_time = (TextView) view.findViewById(R.id.tv_comment_desc_time);
            tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
            // Cached once per holder from the layout width and used as both image dimensions in
            // the URL.
            face_width = iv_comment_user_face.getLayoutParams().width;
        }
    }

}

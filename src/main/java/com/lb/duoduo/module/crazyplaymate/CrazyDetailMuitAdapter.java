/*
 * Drives a RecyclerView for an activity detail screen: position 0 is a header bound from the
 * CrazyActivity, and each later position is one top-level CrazyComment. onBindViewHolder picks the
 * branch by holder type, and getItemViewType maps positions to types using mHeaderCount and the
 * size of comment_list. Each comment row builds its own ReplysAdapter for nested replies. Header
 * and row taps are passed to the OnClickLitener set by setOnViewClickLitener. Header image taps
 * open PhotoActivity. setUserBean must be called before any comment row is bound, because the
 * delete-button check reads userBean.user_id.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.FullyLinearLayoutManager;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.model.bean.UserInforBean;
import com.lb.duoduo.module.Entity.CrazyActivity;
import com.lb.duoduo.module.Entity.CrazyComment;
import com.lb.duoduo.module.Entity.StringEntity;
import com.lb.duoduo.module.adpter.BaseMultipleItemAdapter;
import com.lb.duoduo.module.share.PhotoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CrazyDetailMuitAdapter extends BaseMultipleItemAdapter {

    /**
     * The pattern is the same layout that Date.toString() produces, and Locale.US keeps the day
     * and month names in English on any device locale. The resulting string is passed to
     * DateUtils.getShortTime.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    private CrazyActivity ca;
    private List<CrazyComment> comment_list;

    private OnClickLitener mOnClickLitener;

    private DisplayImageOptions options;
    private DisplayImageOptions faceOption;

    private ImageLoader imageLoader;

    private MyViewPageAdapter pageAdapter;

    private Context context;

    private UserBean userBean;

    /**
     * Leaves comment_list null, so getContentItemCount reports 0 and only the header row is shown.
     */
    public CrazyDetailMuitAdapter(Context context,CrazyActivity ca) {
        super(context);
        // One header row sits at adapter position 0, so comment index = position - 1. For example,
        // position 3 maps to comment_list.get(2).
        mHeaderCount = 1;
        this.ca = ca;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = ImageOptHelper.getUserFaceOptions();
    }

    public CrazyDetailMuitAdapter(Context context,CrazyActivity ca,List<CrazyComment> comment_list) {
        super(context);
        mHeaderCount = 1;
        this.ca = ca;
        this.comment_list = comment_list;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = ImageOptHelper.getUserFaceOptions();
    }

    public void setOnViewClickLitener(OnClickLitener mOnClickLitener) {
        this.mOnClickLitener = mOnClickLitener;
    }

    public void setUserBean(UserBean userBean){
        this.userBean = userBean;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {

            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            // Uses the first entry of the image list as the theme image, so the list needs at
            // least one entry when the header is bound.
            if(!StringUtil.isEmpty(ca.getImgs().get(0).img_url)) {
                imageLoader.displayImage(ca.getImgs().get(0).img_url, headerHolder.iv_theme_img);
            }
            if("1".equals(ca.getIs_active())) {
                headerHolder.tv_is_active.setVisibility(View.GONE);
            }else{
                headerHolder.tv_is_active.setVisibility(View.VISIBLE);
            }
            String user_face_path = ca.getUser_icon();
            imageLoader.displayImage(user_face_path, headerHolder.iv_creat_user_face, ImageOptHelper.getUserFaceOptions());
            headerHolder.tv_title.setText(ca.getTitle());

            if (!StringUtil.isEmpty(ca.getSign_end_time())) {
                String sign_up_end_time = "报名截止日期：" + StringUtil.getCurrentTimeStr(Long.parseLong(ca.getSign_end_time()), "yyyy-MM-dd");
                // The deadline turns red only when can_join and is_expired are both "0"; any other
                // combination shows plain text.
                if ("0".equals(ca.getCan_join()) && "0".equals(ca.getIs_expired())) {
                    headerHolder.tv_sign_up_end_time.setText(Html.fromHtml("<font color = 'red'>" + sign_up_end_time + "</font>"));
                } else {
                    headerHolder.tv_sign_up_end_time.setText(sign_up_end_time);
                }
            }
            // When the activity is not active, the badge shown above is also given a
            // pending-review label and a red background.
            if(!"1".equals(ca.getIs_active())){
                headerHolder.tv_is_active.setVisibility(View.VISIBLE);
                headerHolder.tv_is_active.setText("审核中");
                headerHolder.tv_is_active.setBackgroundResource(R.drawable.rect_red_bg);
            }
            // date_add holds seconds and is multiplied by 1000 for Date. For example, "1500000000"
            // becomes 1500000000000 ms, is formatted with sdf, and is then shortened by
            // DateUtils.getShortTime.
            String str = sdf.format(new Date(Long.parseLong(ca.getDate_add()) * 1000L));
            String time = DateUtils.getShortTime(str);
            headerHolder.tv_desc_time.setText(time);
            headerHolder.tv_create_user_name.setText(ca.getUser_nick());
            headerHolder.tv_liked_num.setText(ca.getLikes_counts() + " 已喜欢");
            headerHolder.tv_join_num.setText(ca.getJoin_peolpe() + " 已参加");
            if("1".equals(ca.getIs_like())) {
                headerHolder.iv_like_tip.setSelected(true);
            }else{
                headerHolder.iv_like_tip.setSelected(false);
            }
            if("1".equals(ca.getIs_join())) {
                headerHolder.iv_join_tip.setSelected(true);
            }else{
                headerHolder.iv_join_tip.setSelected(false);
            }

            String valid_time = "活动日期：";
            // Both start and end must be present; otherwise the label is shown with no dates after
            // it.
            if (!StringUtil.isEmpty(ca.getStart_time()) && !StringUtil.isEmpty(ca.getEnd_time())) {
                valid_time += StringUtil.getCurrentTimeStr(Long.parseLong(ca.getStart_time()), "yyyy-MM-dd");
                valid_time += (" 至 " + StringUtil.getCurrentTimeStr(Long.parseLong(ca.getEnd_time()), "yyyy-MM-dd"));
            }

            headerHolder.tv_crazy_date.setText(valid_time);
            headerHolder.tv_crazy_destation.setText("目的地：" + ca.getTo());
            headerHolder.tv_crazy_people_limit.setText("人数名额：" + ca.getPeople_limit());
            if (StringUtil.isEmpty(ca.getTips())) {
                headerHolder.tv_crazy_note.setText("备注信息：无");
            } else {
                headerHolder.tv_crazy_note.setText("备注信息：" + ca.getTips());
            }
            headerHolder.tv_face_num.setText("已参加的人(" + ca.getJoin_peolpe() + ")");
            headerHolder.tv_content.setText(ca.getDesc());

            List<UserInforBean> list_user = ca.getHad_join();
            // Only the first header bind hands this list to the face adapter; later binds just
            // call notifyDataSetChanged on it.
            headerHolder.initFaceAdapter(list_user);
            // the first image is the theme image, the rest go to the image list
            List<StringEntity> list_strs = new ArrayList<StringEntity>();
            List<StringEntity> list_temp = ca.getImgs();
            // With a single image (the theme), initImgsAdapter is never called, and rcv_imgs keeps
            // whatever adapter it already had.
            if(list_temp != null && list_temp.size() > 1) {
                for (int i = 1; i < list_temp.size(); i++) {
                    list_strs.add(list_temp.get(i));
                }
                headerHolder.initImgsAdapter(list_strs);
            }
            // A null comment_list counts as zero here, as in getContentItemCount. The count covers
            // top-level comments only, not replies.
            headerHolder.tv_commment_num.setText("评论 ("+getContentItemCount()+")");
        } else if (holder instanceof ContentViewHolder) {
            final ContentViewHolder contentHolder = (ContentViewHolder) holder;

            // Converts the adapter position to a comment index by removing the header offset.
            CrazyComment cc = comment_list.get(position - mHeaderCount);

            // Appends width and height query parameters taken from the face view's layout width.
            // For example, a width of 80 gives "...?imageView2/1/w/80/h/80".
            String user_face_url = cc.getUser_icon() + "?imageView2/1/w/" + contentHolder.face_widht + "/h/" + contentHolder.face_widht;
            imageLoader.displayImage(user_face_url, contentHolder.iv_comment_user_face,
                    options);
            contentHolder.tv_comment_user_name.setText(cc.getUser_nick());

            contentHolder.tv_comment_content.setText(cc.getContent());
            // An empty date_add shows a fixed label instead of parsing; a non-empty value goes
            // through the same seconds-to-short-time path as the header.
            if (!StringUtil.isEmpty(cc.getDate_add())){

                String str = sdf.format(new Date(Long.parseLong(cc.getDate_add()) * 1000L));
                String time = DateUtils.getShortTime(str);
                contentHolder.tv_comment_desc_time.setText(time);
            } else{
                contentHolder.tv_comment_desc_time.setText("刚刚");
            }
            // The delete action is shown only on comments whose user_id matches the current user's
            // id.
            if(cc.getUser_id() != null && cc.getUser_id().equals(userBean.user_id)){
                contentHolder.tv_delete.setVisibility(View.VISIBLE);
            }else{
                contentHolder.tv_delete.setVisibility(View.GONE);
            }

            // The divider and reply list are hidden when replies are null or empty, but an adapter
            // is still attached below.
            List<CrazyComment> list_replays = cc.getReplays();
            if(list_replays != null && list_replays.size() > 0){
                contentHolder.v_comm_rep_line.setVisibility(View.VISIBLE);
                contentHolder.rcv_replys.setVisibility(View.VISIBLE);
            }else{
                contentHolder.v_comm_rep_line.setVisibility(View.GONE);
                contentHolder.rcv_replys.setVisibility(View.GONE);
            }

            // A fresh layout manager and ReplysAdapter are set on every bind, so a recycled row
            // never shows replies left over from another comment.
            FullyLinearLayoutManager fllm = new FullyLinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
            ReplysAdapter replysAdapter = new ReplysAdapter(context,cc,list_replays);
            contentHolder.rcv_replys.setLayoutManager(fllm);
            contentHolder.rcv_replys.setAdapter(replysAdapter);
            replysAdapter.setOnItemClickLitener(new ReplysAdapter.OnReplytItemClickLitener() {
                @Override
                public void onItemClick(View view, int childPosition) {
                    // position is the bind-time value captured in the closure. The callback
                    // receives the comment index (position - header count) and the tapped reply's
                    // index within that comment.
                    mOnClickLitener.onReplyClick(view,position - mHeaderCount,childPosition);
                }
            });

        } else if (holder instanceof BottomViewHolder) {
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_crazy_detail_head, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_crazy_detail_content_, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent) {
        return null;
    }

    /**
     * Content部分的数目
     *
     * @return item 部分（ContentView）的数量
     */
    @Override
    public int getContentItemCount() {
        // A null list counts as zero comments, so both the item type and the header's comment
        // count work before comments load.
        return comment_list == null ? 0 : comment_list.size();
    }

    @Override
    public int getItemViewType(int position) {

        int dataItemCount = getContentItemCount();

        // Positions below mHeaderCount are the header. Positions at or past header + content are
        // the footer, but only if mBottomCount is non-zero. All other positions are content. For
        // example, with 3 comments and no footer, position 0 is the header and positions 1–3 are
        // comments.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)) {
            //底部View
            return ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
        } else {
            //内容部View
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }

    }

    /**
     * onClick receives -1 for header taps and the comment index for comment-row taps. onReplyClick
     * receives the parent comment index and the reply index.
     */
    public interface OnClickLitener {
        void onClick(View view, int position);

        void onReplyClick(View view,int parentPos, int childPos);
    }

    /**
     * Holds one top-level comment row. Its reply and delete actions both go to
     * OnClickLitener.onClick, and the listener tells them apart by the View passed in.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iv_comment_user_face;
        TextView tv_comment_user_name;
        TextView tv_comment_desc_time;
        TextView tv_delete;
        TextView tv_reply_action;
        TextView tv_comment_content;

        View v_comm_rep_line;
        List<TextView> list_tv;

        RecyclerView rcv_replys;

        int face_widht;

        ContentViewHolder(View view) {
            super(view);
            iv_comment_user_face = (ImageView) view.findViewById(R.id.iv_comment_user_face);
            tv_comment_user_name = (TextView) view.findViewById(R.id.tv_comment_user_name);
            tv_comment_desc_time = (TextView) view.findViewById(R.id.tv_comment_desc_time);
            tv_delete = (TextView)view.findViewById(R.id.tv_delete);
            tv_reply_action = (TextView) view.findViewById(R.id.tv_reply_action);
            tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);

            v_comm_rep_line = view.findViewById(R.id.v_comm_rep_line);
            list_tv = new ArrayList<TextView>();

            rcv_replys = (RecyclerView)view.findViewById(R.id.rcv_replys);

            // Sets the outer adapter's faceOption field each time a comment holder is created.
            faceOption = ImageOptHelper.getUserFaceOptions();
            // This is the declared layout width, so a MATCH_PARENT or WRAP_CONTENT value would be
            // a negative constant that ends up in the face URL.
            face_widht = iv_comment_user_face.getLayoutParams().width;

            tv_reply_action.setOnClickListener(this);
            tv_delete.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mOnClickLitener != null) {
                // getLayoutPosition is read at tap time, so the reported comment index matches the
                // row's current place in the list.
                mOnClickLitener.onClick(v, getLayoutPosition()-mHeaderCount);
            }
        }
    }

    /**
     * Binds the single header row: activity details, joined-user faces, extra images, and the
     * comment count. Its two tappable views report position -1.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iv_theme_img;
        TextView tv_is_active;
        ImageView iv_creat_user_face;
        TextView tv_title;
        TextView tv_sign_up_end_time;
        TextView tv_create_user_name;
        TextView tv_desc_time;
        ImageView iv_like_tip;
        TextView tv_liked_num;
        ImageView iv_join_tip;
        TextView tv_join_num;
        TextView tv_crazy_date;
        TextView tv_crazy_destation;
        TextView tv_crazy_people_limit;
        TextView tv_crazy_note;
        TextView tv_face_num;
        RelativeLayout rl_faces_container;
        RecyclerView rcv_faces;
        TextView tv_content;
        RecyclerView rcv_imgs;
        TextView tv_commment_num;

        TextView tv_comment_action;

        UserFaceAdapter userFaceAdapter;
        ImageAdapter imageAdapter;

        HeaderViewHolder(View view) {
            super(view);
            iv_theme_img = (ImageView) view.findViewById(R.id.iv_theme_img);
            tv_is_active = (TextView) view.findViewById(R.id.tv_is_active);
            iv_creat_user_face = (ImageView) view.findViewById(R.id.iv_creat_user_face);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_sign_up_end_time = (TextView) view.findViewById(R.id.tv_sign_up_end_time);
            tv_create_user_name = (TextView) view.findViewById(R.id.tv_create_user_name);
            tv_desc_time = (TextView) view.findViewById(R.id.tv_desc_time);
            iv_like_tip = (ImageView) view.findViewById(R.id.iv_like_tip);
            tv_liked_num = (TextView) view.findViewById(R.id.tv_liked_num);
            iv_join_tip = (ImageView) view.findViewById(R.id.iv_join_tip);
            tv_join_num = (TextView) view.findViewById(R.id.tv_join_num);
            tv_crazy_date = (TextView) view.findViewById(R.id.tv_crazy_date);
            tv_crazy_destation = (TextView) view.findViewById(R.id.tv_crazy_destation);
            tv_crazy_people_limit = (TextView) view.findViewById(R.id.tv_crazy_people_limit);
            tv_crazy_note = (TextView) view.findViewById(R.id.tv_crazy_note);
            rl_faces_container = (RelativeLayout)view.findViewById(R.id.rl_faces_container);
            rcv_faces = (RecyclerView) view.findViewById(R.id.rcv_faces);
            GridLayoutManager glm = new GridLayoutManager(context, 5, LinearLayoutManager.VERTICAL, false);
            // The joined-user faces scroll horizontally in one row.
            LinearLayoutManager lmFace = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            tv_face_num = (TextView) view.findViewById(R.id.tv_face_num);
            rcv_faces.setLayoutManager(lmFace);

            tv_content = (TextView) view.findViewById(R.id.tv_content);
            rcv_imgs = (RecyclerView) view.findViewById(R.id.rcv_imgs);
            tv_commment_num = (TextView) view.findViewById(R.id.tv_commment_num);
            tv_comment_action = (TextView) view.findViewById(R.id.tv_comment_action);
            // The extra images are laid out vertically inside the header.
            FullyLinearLayoutManager fllm = new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rcv_imgs.setLayoutManager(fllm);
            rl_faces_container.setOnClickListener(this);
            tv_comment_action.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mOnClickLitener != null) {
                // Header taps carry no item index, so -1 is passed and the listener must tell the
                // views apart by the View argument.
                mOnClickLitener.onClick(v, -1);
            }
        }

        /**
         * Creates the adapter once with the first list it receives. Later calls only notify it, so
         * they refresh the list passed the first time and do not use their datas argument.
         */
        public void initFaceAdapter(List<UserInforBean> datas){
            if(userFaceAdapter == null) {
                userFaceAdapter = new UserFaceAdapter(mContext, datas);
                rcv_faces.setAdapter(userFaceAdapter);
            }else{
                userFaceAdapter.notifyDataSetChanged();
            }
        }
        /**
         * Follows the same create-once, then notify pattern as initFaceAdapter. The click listener
         * keeps the first datas list, which is what goPhotoView receives.
         */
        public void initImgsAdapter(final List<StringEntity> datas){
            if(imageAdapter == null) {
                imageAdapter = new ImageAdapter(mContext, datas);
                rcv_imgs.setAdapter(imageAdapter);
                imageAdapter.setOnItemClickLitener(new ImageAdapter.OnItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        goPhotoView(datas,position);
                    }
                });
            }else{
                imageAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Copies each img_url into an array in list order and passes it along with the tapped
         * index, so the photo viewer can open at that image. An index of 0 is the first extra
         * image, not the theme image.
         */
        private void goPhotoView(List<StringEntity> datas,int postion){
            Intent intent = new Intent(context, PhotoActivity.class);
            String[] arr=new String[datas.size()];
            for(int i=0;i<datas.size();i++){
                arr[i]=datas.get(i).img_url;
            }
            intent.putExtra("imgs",arr);
            intent.putExtra("position",postion);
            context.startActivity(intent);
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {

        BottomViewHolder(View view) {
            super(view);
        }

    }
}

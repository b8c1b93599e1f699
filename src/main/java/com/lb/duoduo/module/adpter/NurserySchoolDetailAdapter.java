/*
 * Lays out a nursery school detail screen in one RecyclerView: a header row with the school's info
 * and a three-tab introduction, one row per comment, then a footer linking to the full comment
 * list. getItemViewType splits positions using headerCount and the comment list size,
 * onCreateViewHolder inflates a holder for each type, and onBindViewHolder fills it. Comment
 * actions and the header's comment button go out through OnItemActionListener as comment indexes.
 * The map, photo viewer, web page and comment list screens are started directly from the holders.
 * Holders read the adapter's fields (school, comments, introMode, listener, headerCount), so the
 * setters should run before rows are created.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.ScreenUtils;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.common.views.DrawableDividerItemDecoration;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.common.views.FullyLinearLayoutManager;
import com.lb.duoduo.common.views.GridDividerDecoration;
import com.lb.duoduo.model.bean.NurserySchoolBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.CrazyComment;
import com.lb.duoduo.module.Entity.StringEntity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.crazyplaymate.ImageGridAdapter;
import com.lb.duoduo.module.crazyplaymate.ReplysAdapter;
import com.lb.duoduo.module.map.MapCommentListActivity;
import com.lb.duoduo.module.map.MapViewActivity;
import com.lb.duoduo.module.share.PhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NurserySchoolDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of rows before the comments; every position-to-comment conversion subtracts it, so
     * with the default 1 the comment at index 0 sits at adapter position 1.
     */
    private int headerCount = 1;
    /**
     * Rows after the comments, counted into getItemCount; getItemViewType gives the footer type to
     * every position past the comments whatever this value is.
     */
    private int footerCount = 1;
    /**
     * 1 shows the introduction block in the header, 0 hides it; it is read only in the
     * HeaderHolder constructor, so it must be set before the header row is created.
     */
    private int introMode = 1;
    /**
     * Compared against each comment's user id to decide whether the delete action shows;
     * setCurrentUser must run before comments are bound, since that comparison dereferences it.
     */
    private UserBean currentUser;
    private ImageLoader imageLoader;
    private NurserySchoolBean school;
    private List<CrazyComment> comments;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Pattern of day name, month name, day, time, zone offset and year in US English; the string
     * it produces is what DateUtils.formatDisplayTime receives.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    private OnItemActionListener listener;
    /**
     * Theme image of the most recently built header holder, kept so getHeaderBitmap can read it.
     */
    private ImageView headerImage;

    /**
     * The comment list is held by reference, so changes made to it by the caller show up here once
     * the adapter is notified; the image loader is the library's shared instance.
     */
    public NurserySchoolDetailAdapter(Context context, NurserySchoolBean schoolBean, List<CrazyComment> comments) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.school = schoolBean;
        this.comments = comments;
        this.imageLoader = ImageLoader.getInstance();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches on the holder's class rather than on the view type; comment rows turn the adapter
     * position into a list index by subtracting headerCount.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            String path;
            // Loads the theme image only when the school has an image name, passing the holder's
            // themeHeight and themeWidth to StringUtils.buildImageUrl.
            if (!StringUtils.isEmpty(school.getImg())) {
                path = StringUtils.buildImageUrl(school.getImg(), headerHolder.themeHeight, headerHolder.themeWidth);
                com.lidroid.xutils.util.LogUtils.i("----------path------::" + path);
                this.imageLoader.displayImage(path, headerHolder.themeImage);
            }

            headerHolder.schoolNameView.setText(school.getName());
            headerHolder.positionView.setText("地理位置：" + school.getAddress());
            // An empty count string shows as zero instead of empty brackets.
            if (StringUtils.isEmpty(school.getCommentCount()))
                headerHolder.commentNumView.setText("评论 (0)");
            else
                headerHolder.commentNumView.setText("评论 (" + school.getCommentCount() + ")");
        } else if (holder instanceof CommentHolder) {
            CommentHolder commentHolder = (CommentHolder) holder;
            // Example: with headerCount 1, position 3 binds comments.get(2).
            int commentIndex = position - headerCount;
            CrazyComment comment = comments.get(commentIndex);

            String imagePath;
            // The avatar request passes faceWidth as both dimensions; with no icon name nothing is
            // loaded.
            if (!StringUtils.isEmpty(comment.getUser_icon())) {
                imagePath = StringUtils.buildImageUrl(comment.getUser_icon(),
                        commentHolder.faceWidth, commentHolder.faceWidth);
                imageLoader.displayImage(imagePath, commentHolder.faceImage);
            }
            commentHolder.userNameView.setText(comment.getUser_nick());
            commentHolder.contentView.setText(comment.getContent());
            // date_add holds seconds, so it is multiplied by 1000 before building a Date; "1000"
            // becomes 1000000 ms. A non-numeric value makes Long.parseLong throw
            // NumberFormatException. A missing value shows 刚刚 instead.
            if (!StringUtils.isEmpty(comment.getDate_add())) {
                String timeDesc = dateFormat.format(new Date(Long.parseLong(comment.getDate_add()) * 1000));
                timeDesc = DateUtils.formatDisplayTime(timeDesc);
                commentHolder.timeView.setText(timeDesc);
            } else {
                commentHolder.timeView.setText("刚刚");
            }

            // Delete shows only on the current user's own comments; a null comment user id hides
            // it.
            if (comment.getUser_id() != null && comment.getUser_id().equals(currentUser.user_id)) {
                commentHolder.deleteView.setVisibility(View.VISIBLE);
            } else {
                commentHolder.deleteView.setVisibility(View.GONE);
            }

            List<CrazyComment> replays = comment.getReplays();
            // Replies get a new FullyLinearLayoutManager and ReplysAdapter on every bind, because
            // a recycled holder may still hold another comment's replies; the divider line and the
            // list are shown or hidden together.
            if (replays != null && replays.size() > 0) {
                commentHolder.lineView.setVisibility(View.VISIBLE);
                commentHolder.repliesRecycler.setVisibility(View.VISIBLE);

                FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(context,
                        LinearLayoutManager.VERTICAL, false);

                ReplysAdapter replyAdapter = new ReplysAdapter(context, comment, replays);
                commentHolder.repliesRecycler.setLayoutManager(linearLayoutManager);
                commentHolder.repliesRecycler.setAdapter(replyAdapter);
                // Reports the comment index computed from the position at bind time, plus the
                // reply index from ReplysAdapter; listener is called directly here, so setListener
                // must run before replies can be tapped.
                replyAdapter.setOnItemClickLitener(new ReplysAdapter.OnReplytItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int replyCommentIndex) {
                        listener.onSubItemClick(view, position - headerCount, replyCommentIndex);
                    }
                });
            } else {
                commentHolder.lineView.setVisibility(View.GONE);
                commentHolder.repliesRecycler.setVisibility(View.GONE);
            }

            // Comment images use a three-column grid; as with replies, a new adapter is attached
            // on each bind and the grid is hidden when there are no images.
            List<StringEntity> imgs = comment.getImgs();
            if (imgs != null && imgs.size() > 0) {
                commentHolder.replyImagesRecycler.setVisibility(View.VISIBLE);
                FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(context, 3);
                ImageGridAdapter imageAdapter = new ImageGridAdapter(context, imgs);
                commentHolder.replyImagesRecycler.setLayoutManager(gridLayoutManager);

                commentHolder.replyImagesRecycler.setAdapter(imageAdapter);
            } else {
                commentHolder.replyImagesRecycler.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterHolder) {
            // The footer takes no per-bind data; its visibility and click handling are set when it
            // is created.
            FooterHolder footerHolder = (FooterHolder) holder;
        }
    }

    /**
     * Maps the ordinal from getItemViewType to a layout and holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()) {
            holder = new HeaderHolder(inflater.inflate(R.layout.map_school_detail_head_view, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CLASS.ordinal()) {
            holder = new CommentHolder(inflater.inflate(R.layout
                    .activity_nursery_school_detail_content_with_imgs, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_FOOT.ordinal()) {
            holder = new FooterHolder(inflater.inflate(R.layout.activity_school_detail_bottom_view,
                    parent, false));
        }
        return holder;
    }


    /**
     * Example with headerCount 1 and 3 comments: position 0 is the head, 1 to 3 are comments, 4 is
     * the foot. With headerCount 0 the head branch is skipped and comments start at position 0.
     */
    @Override
    public int getItemViewType(int position) {
        int commentSize = getCommentSize();
        if (headerCount != 0 && position < headerCount)
            return ITEM_TYPE.ITEM_TYPE_HEAD.ordinal();
        else if ((position < commentSize + headerCount) && (position >= headerCount))
            return ITEM_TYPE.ITEM_TYPE_CLASS.ordinal();
        return ITEM_TYPE.ITEM_TYPE_FOOT.ordinal();
    }

    @Override
    public int getItemCount() {
        // A null comment list counts as empty, leaving only header and footer rows.
        if (comments == null) {
            return headerCount + footerCount;
        } else {
            return headerCount + footerCount + comments.size();
        }
    }

    private int getCommentSize() {
        if (comments == null)
            return 0;
        else
            return comments.size();
    }

    /**
     * Changes the offset used by getItemViewType and by every comment index calculation, including
     * the click callbacks.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    /**
     * Takes effect only for header holders created afterwards.
     */
    public void setIntroMode(int introMode) {
        this.introMode = introMode;
    }

    public void setCurrentUser(UserBean currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * onClick carries a comment index, or -1 for the header's comment action; onSubItemClick adds
     * the reply index within that comment.
     */
    public interface OnItemActionListener {
        void onClick(View view, int position);

        void onSubItemClick(View view, int position, int subPosition);
    }


    /**
     * Returns a 50 by 50 pixel filtered copy of the header's theme bitmap, or null when the image
     * has no drawable yet; headerImage is assigned only when a HeaderHolder is built, so call this
     * after the header row exists.
     */
    public Bitmap getHeaderBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) headerImage.getDrawable();
        if (drawable != null) {
            return Bitmap.createScaledBitmap(drawable.getBitmap(), 50, 50, true);
        }
        return null;
    }

    /**
     * The ordinals serve as RecyclerView view type values; getItemViewType and onCreateViewHolder
     * both use ordinal(), so the two stay in step.
     */
    public static enum ITEM_TYPE {
        ITEM_TYPE_HEAD, ITEM_TYPE_CLASS, ITEM_TYPE_FOOT
    }

    /**
     * Sets up the introduction tabs once, when it is created; tab clicks refill descImages in
     * place and refresh its adapter.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Sizes handed to the theme image URL: 180 dp converted to pixels, and the full screen
         * width in pixels.
         */
        int themeWidth = ScreenUtils.dipToPx(context, 180.0F);
        int themeHeight = ScreenUtils.getScreenWidth(context);
        ImageView themeImage;
        TextView schoolNameView;
        TextView positionView;

        TextView commentNumView;
        TextView commentActionView;
        LinearLayout introLayout;
        LinearLayout oneLayout, twoLayout, threeLayout; // 三个点击区域
        CircleImageView oneImage, twoImage, threeImage; //标题的图片导航
        TextView oneText, twoText, threeText; //标题的文字描述
        RecyclerView imagesRecycler;
        TextView descView; //标题的文字描述
        View dividerTop; //图像上方的分割线
        LinearLayout imagesLayout; //图像列表布局
        LinearLayout nextLayout; //下一个点击区域

        ActivityPhotoAdapter imagesAdapter; //图像列表的适配器
        LinearLayoutManager imagesLayoutManager;
        //当前图像列表显示的图像地址
        List<String> descImages;


        HeaderHolder(View itemView) {
            super(itemView);
            themeImage = (ImageView) itemView.findViewById(R.id.iv_theme_img);
            // Publishes the theme view to the adapter for getHeaderBitmap.
            headerImage = themeImage;
            schoolNameView = (TextView) itemView.findViewById(R.id.tv_school_name);
            positionView = (TextView) itemView.findViewById(R.id.tv_check_position);
            introLayout = (LinearLayout) itemView.findViewById(R.id.ll_introduction);
            oneLayout = (LinearLayout) introLayout.findViewById(R.id.ll_one_view);
            twoLayout = (LinearLayout) introLayout.findViewById(R.id.ll_two_view);
            threeLayout = (LinearLayout) introLayout.findViewById(R.id.ll_three_view);
            oneImage = (CircleImageView) introLayout.findViewById(R.id.iv_one);
            twoImage = (CircleImageView) introLayout.findViewById(R.id.iv_two);
            threeImage = (CircleImageView) introLayout.findViewById(R.id.iv_three);
            oneText = (TextView) introLayout.findViewById(R.id.tv_one);
            twoText = (TextView) introLayout.findViewById(R.id.tv_two);
            threeText = (TextView) introLayout.findViewById(R.id.tv_three);
            imagesRecycler = (RecyclerView) introLayout.findViewById(R.id.rcv_images);
            descView = (TextView) introLayout.findViewById(R.id.tv_desc);
            dividerTop = itemView.findViewById(R.id.v_divide_imgs_top);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_imgs);
            nextLayout = (LinearLayout) itemView.findViewById(R.id.ll_check_next);
            commentNumView = (TextView) itemView.findViewById(R.id.tv_commment_num);
            commentActionView = (TextView) itemView.findViewById(R.id.tv_comment_action);

            // 1：显示简介区域，0：隐藏简介区域
            if (introMode == 1) {
                introLayout.setVisibility(View.VISIBLE);

                //下面是各数据集的构造
                descImages = new ArrayList<>();
                // Tab one is selected by default: its images fill descImages, and the image strip
                // and its divider show only when there is at least one image.
                if (school.getDesc() != null && school.getDesc().getImg_json() != null
                        && school.getDesc().getImg_json().length > 0) {
                    dividerTop.setVisibility(View.VISIBLE);
                    imagesLayout.setVisibility(View.VISIBLE);
                    descImages.addAll(school.getDesc().getMsgs(school.getDesc().getImg_json()));
                } else {
                    dividerTop.setVisibility(View.GONE);
                    imagesLayout.setVisibility(View.GONE);
                }

                //默认显示首个标题的数据
                if (school.getDesc() != null) {
                    String text = buildDescHtml(school.getDesc().getContent());
                    descView.setText(Html.fromHtml(text));
                    oneImage.setImageResource(R.drawable.btn_map_schooldetail_infor01_sel);
                    oneText.setTextColor(context.getResources().getColor(R.color.txt_black));
                }

                //设置目前显示图像列表的适配器
                imagesAdapter = new ActivityPhotoAdapter(context, descImages);
                imagesLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                imagesRecycler.setLayoutManager(imagesLayoutManager);
                // Added once in the constructor; adding it on every bind would stack one divider
                // decoration on another.
                imagesRecycler.addItemDecoration(new DrawableDividerItemDecoration(context
                        .getResources().getDrawable(R.drawable.recyclerview_v_divider_view),
                        false, false));
                imagesRecycler.setAdapter(imagesAdapter);

                //点击图像时将打开单个图像的操作界面
                imagesAdapter.setListener(new ActivityPhotoAdapter.ActivityPhotoListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openPhotoViewer(descImages, position);
                    }
                });
            } else if (introMode == 0) {
                introLayout.setVisibility(View.GONE);
            }

            // The holder is the listener for all six views, and onClick tells them apart by view
            // id.
            oneLayout.setOnClickListener(this);
            twoLayout.setOnClickListener(this);
            threeLayout.setOnClickListener(this);
            nextLayout.setOnClickListener(this);
            positionView.setOnClickListener(this);
            commentActionView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_check_position:
                    Intent intent = new Intent(context, MapViewActivity.class);
                    intent.putExtra("coordinate", school.getCoordinate());
                    intent.putExtra("title", school.getName());
                    intent.putExtra("address", school.getAddress());
                    context.startActivity(intent);
                    break;
                // -1 tells the listener that the header's comment action was tapped rather than a
                // comment row.
                case R.id.tv_comment_action:
                    if (listener != null)
                        listener.onClick(commentActionView, -1);
                    break;
                case R.id.ll_check_next: //将列表跳转到下一屏，如果不能进一步则跳转到头
                    scrollToNextImage();
                    break;
                // Each image tab follows the same order: clear the shared list, refill it, reset
                // all tab styles, highlight the chosen tab, set the text, then notify the image
                // adapter. These handlers use the lists and adapter built when introMode is 1.
                case R.id.ll_one_view:
                    descImages.clear();
                    if (school.getDesc() != null && school.getDesc().getImg_json() != null
                            && school.getDesc().getImg_json().length > 0) {
                        dividerTop.setVisibility(View.VISIBLE);
                        imagesLayout.setVisibility(View.VISIBLE);
                        descImages.addAll(school.getDesc().getMsgs(school.getDesc().getImg_json()));
                    } else {
                        dividerTop.setVisibility(View.GONE);
                        imagesLayout.setVisibility(View.GONE);
                    }

                    //设置标题显示效果与数据源，然后更新图像列表
                    resetTabColors();
                    oneImage.setImageResource(R.drawable.btn_map_schooldetail_infor01_sel);
                    oneText.setTextColor(context.getResources().getColor(R.color.txt_black));
                    if (school.getDesc() != null) {
                        String text = buildDescHtml(school.getDesc().getContent());
                        descView.setText(Html.fromHtml(text));
                    }
                    imagesAdapter.notifyDataSetChanged();
                    break;
                case R.id.ll_two_view:
                    descImages.clear();
                    if (school.getEnv() != null && school.getEnv().getImg_json() != null
                            && school.getEnv().getImg_json().length > 0) {
                        dividerTop.setVisibility(View.VISIBLE);
                        imagesLayout.setVisibility(View.VISIBLE);
                        descImages.addAll(school.getEnv().getMsgs(school.getEnv().getImg_json()));
                    } else {
                        dividerTop.setVisibility(View.GONE);
                        imagesLayout.setVisibility(View.GONE);
                    }

                    //设置标题显示效果与数据源，然后更新图像列表
                    resetTabColors();
                    twoImage.setImageResource(R.drawable.btn_map_schooldetail_infor02_sel);
                    twoText.setTextColor(context.getResources().getColor(R.color.txt_black));
                    if (school.getEnv() != null) {
                        String text = buildDescHtml(school.getEnv().getContent());
                        descView.setText(Html.fromHtml(text));
                    }
                    imagesAdapter.notifyDataSetChanged();
                    break;
                // The third tab has no image strip; with at least one teacher it shows the first
                // teacher's title and opens that teacher's URL in WebViewActivity straight away,
                // otherwise it blanks the text. Only its text is highlighted, so its icon stays
                // the unselected one from resetTabColors.
                case R.id.ll_three_view:
                    descImages.clear();
                    dividerTop.setVisibility(View.GONE);
                    imagesLayout.setVisibility(View.GONE);
                    resetTabColors();
                    threeText.setTextColor(context.getResources().getColor(R.color.txt_black));
                    if (school.getTeachers() != null) {
                        if ((school.getTeachers().size() > 0)) {
                            descView.setText(school.getTeachers().get(0).getTitle());
                            Intent teacherIntent = new Intent(context, WebViewActivity.class);
                            teacherIntent.putExtra("url", school.getTeachers().get(0).getUrl());
                            context.startActivity(teacherIntent);
                        } else {
                            descView.setText("");
                        }
                    } else {
                        descView.setText("");
                    }
                    imagesAdapter.notifyDataSetChanged();
                    break;
            }
        }

        /**
         * Moves on by one visible page: with 10 images and items 0 to 2 fully visible, columns is
         * 3 and it scrolls to 5; with item 8 last visible it moves to 9; with item 9 last visible
         * it goes back to 0. scrollToPosition only brings the target into view.
         */
        private void scrollToNextImage() {
            int itemCount = imagesLayoutManager.getItemCount();
            int firstVisibleItemPos = imagesLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItemPos = imagesLayoutManager.findLastCompletelyVisibleItemPosition();
            int columns = lastVisibleItemPos - firstVisibleItemPos + 1;
            if (lastVisibleItemPos + columns < itemCount)
                imagesRecycler.scrollToPosition(lastVisibleItemPos + columns);
            else if (lastVisibleItemPos + 1 < itemCount)
                imagesRecycler.scrollToPosition(lastVisibleItemPos + 1);
            else if (lastVisibleItemPos == itemCount - 1)
                imagesRecycler.scrollToPosition(0);
        }

        /**
         * Each entry gets the prefix "**  " and entries are joined by <br/> for Html.fromHtml;
         * {"a","b"} gives "**  a<br/>**  b", and null gives an empty string.
         */
        private String buildDescHtml(String[] msgs) {
            String text = "";
            if (msgs != null) {
                int index = 0;
                for (String msg : msgs) {
                    if (index == 0)
                        text = text + "**  " + msg;
                    else
                        text = text + "<br/>" + "**  " + msg;
                    ++index;
                }
            }
            return text;
        }

        /**
         * Sets all three tabs back to the unselected icons and the hint color before a handler
         * highlights one.
         */
        private void resetTabColors() {
            int color = context.getResources().getColor(R.color.txt_hint);
            oneImage.setImageResource(R.drawable.btn_map_schooldetail_infor01);
            twoImage.setImageResource(R.drawable.btn_map_schooldetail_infor02);
            threeImage.setImageResource(R.drawable.btn_map_schooldetail_infor03);
            oneText.setTextColor(color);
            twoText.setTextColor(color);
            threeText.setTextColor(color);
        }

        /**
         * Copies the list into a String[] for the "imgs" extra and passes the tapped index as
         * "position".
         */
        private void openPhotoViewer(List<String> paths, int position) {
            Intent intent = new Intent(context, PhotoActivity.class);
            String photos[] = new String[paths.size()];
            for (int i = 0; i < paths.size(); ++i) {
                photos[i] = paths.get(i);
            }

            intent.putExtra("imgs", photos);
            intent.putExtra("position", position);
            context.startActivity(intent);
        }
    }

    /**
     * Reply and delete both report through listener.onClick with the comment index; the listener
     * tells them apart by the view it receives.
     */
    public class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView faceImage;
        TextView userNameView;
        TextView timeView;
        TextView contentView;
        TextView deleteView;
        TextView replyActionView;
        View lineView;
        RecyclerView replyImagesRecycler;
        RecyclerView repliesRecycler;

        int faceWidth;

        CommentHolder(View itemView) {
            super(itemView);

            faceImage = (ImageView) itemView.findViewById(R.id.iv_comment_user_face);
            userNameView = (TextView) itemView.findViewById(R.id.tv_comment_user_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_comment_desc_time);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            replyActionView = (TextView) itemView.findViewById(R.id.tv_reply_action);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
            lineView = itemView.findViewById(R.id.v_comm_rep_line);
            replyImagesRecycler = (RecyclerView) itemView.findViewById(R.id.rcv_reply_imgs);
            repliesRecycler = (RecyclerView) itemView.findViewById(R.id.rcv_replys);
            // Added once at creation so that rebinding does not stack decorations.
            replyImagesRecycler.addItemDecoration(new GridDividerDecoration(2, -1, 10, 0, 0));

            // Reads the width set in the layout; onBindViewHolder uses it as both sides of the
            // avatar request.
            faceWidth = faceImage.getLayoutParams().width;
            replyActionView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        /**
         * getLayoutPosition is read at click time, so the index follows where the row is now; with
         * one header, position 2 maps to comment 1.
         */
        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onClick(view, getLayoutPosition() - headerCount);
        }
    }

    /**
     * The "see more" link shows only when there are at least two comments, checked once when the
     * footer is created.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        TextView checkMoreView;

        FooterHolder(View itemView) {
            super(itemView);
            checkMoreView = (TextView) itemView.findViewById(R.id.tv_check_more_comment);
            if (comments.size() >= 2)
                checkMoreView.setVisibility(View.VISIBLE);
            else
                checkMoreView.setVisibility(View.GONE);

            // Opens the full comment list for this school, given by the "kindergarten" type and
            // the school's amap id.
            checkMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MapCommentListActivity.class);
                    intent.putExtra("type", "kindergarten");
                    intent.putExtra("type_id", school.getAmap_id());
                    context.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Drives a RecyclerView that shows one shop's detail page: a header row with the shop's info, one
 * row per comment, then a footer with a link to more comments and a grid of guessed activities.
 * getItemViewType maps each position to one of the three ITEM_TYPE ordinals using headerCount and
 * the comment count. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * it from the shared shop, comments, guessList and user fields. The header holder decides at
 * construction whether the shop is paid from its pay_money value and writes that into the
 * adapter's mode field, which onBindViewHolder then reads to choose which header sections to fill.
 * Taps either start activities directly through Intents or go to the ItemClickListener, with
 * adapter positions turned into comment indexes by subtracting headerCount; setUser must be called
 * before any comment row is bound, because binding compares each comment's author with that user.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.ScreenUtils;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.DrawableDividerItemDecoration;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.common.views.FullyLinearLayoutManager;
import com.lb.duoduo.common.views.GridDividerDecoration;
import com.lb.duoduo.common.views.GrivdViewForScrollView;
import com.lb.duoduo.common.views.SLinear;
import com.lb.duoduo.common.views.tagview.TagCloudAdapter;
import com.lb.duoduo.common.views.tagview.TagCloudLayout;
import com.lb.duoduo.model.bean.MapShopActsBean;
import com.lb.duoduo.model.bean.ShopBean;
import com.lb.duoduo.model.bean.ShopDesDetailBean;
import com.lb.duoduo.model.bean.ShopDescBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.CrazyComment;
import com.lb.duoduo.module.Entity.GuessEntity;
import com.lb.duoduo.module.Entity.StringEntity;
import com.lb.duoduo.module.crazyplaymate.ImageGridAdapter;
import com.lb.duoduo.module.crazyplaymate.ReplysAdapter;
import com.lb.duoduo.module.map.ActionAlbumActivity;
import com.lb.duoduo.module.map.FamilyActivitiesDetailActivity;
import com.lb.duoduo.module.map.MapCommentListActivity;
import com.lb.duoduo.module.map.MapViewActivity;
import com.lb.duoduo.module.map.shop.ShopInformationActivity;
import com.lb.duoduo.module.share.PhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Positions run header first, then comments, then footer: with headerCount 1, three comments and
 * footerCount 1 there are five items, position 0 is the header, 1 to 3 are comments at indexes 0
 * to 2, and 4 is the footer.
 */
public class ShopDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Number of leading header positions, 1 by default; every comment position is turned into a
     * list index by subtracting it, and with 0 getItemViewType never returns the head type.
     */
    private int headerCount = 1;
    /**
     * Only getItemCount reads this; getItemViewType returns the foot type for any position past
     * the comments, so each extra trailing slot also gets the footer layout.
     */
    private int footerCount = 1;

    private LayoutInflater inflater;
    private ItemClickListener listener;
    private ImageLoader imageLoader;

    /**
     * The ordinals of these constants serve as the int view types, and both getItemViewType and
     * onCreateViewHolder compare through ordinal(), so the two stay in step if the order changes.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEAD,
        ITEM_TYPE_CLASS,
        ITEM_TYPE_FOOT
    }

    // 0：免费商家 1：收费商家
    private int mode = 1;
    /**
     * Read by every holder and by the header constructor, so it has to be non-null before the
     * first header row is created.
     */
    private ShopBean shop;
    /**
     * Null until setComments is first called; getItemCount and getCommentCount treat null as zero
     * comments.
     */
    private List<CrazyComment> comments;
    /**
     * The footer shows its guess section only when this list is non-null and non-empty, and it
     * copies the elements rather than keeping this reference.
     */
    private List<GuessEntity> guessList;
    /**
     * Turns a comment's epoch time into a fixed English, Date.toString-style text, which
     * DateUtils.formatDate then reformats for display; Locale.US keeps the day and month names
     * independent of the device language.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Points to the cover image of the most recently created header holder; captureHeaderImage
     * reads it, so it stays null until a header row has been created.
     */
    private ImageView headerImage;
    /**
     * Compared with each comment's user_id to decide whether that comment shows its delete action.
     */
    private UserBean user;

    /**
     * Stores the shop and context, creates the inflater and takes the shared ImageLoader instance;
     * comments stay unset until setComments is called.
     */
    public ShopDetailAdapter(Context context, ShopBean shop) {
        dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.shop = shop;
        comments = comments;

        imageLoader = ImageLoader.getInstance();
    }

    /**
     * The listener receives comment taps, reply taps and the header's comment action; the reply
     * callback calls it without checking for null, so set it before comment rows with replies can
     * be tapped.
     */
    public void setListener(ItemClickListener l) {
        listener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            // bind data
            if (!StringUtils.isEmpty(shop.getImg_url())) {
                // Asks for a thumbnail sized to the screen width and a 200dp height, matching the
                // cover area.
                String url = StringUtils.getThumbUrl(shop.getImg_url(), holder.screenWidth, holder.height200);
                imageLoader.displayImage(url + "", holder.themeImage);
            }

            holder.schoolNameView.setText(shop.getName());
            // An empty comment count still shows the label with zero, so the header never shows a
            // bare label.
            if (StringUtils.isEmpty(shop.getCommentCount())) {
                holder.commentCountView.setText("评论 (0)");
            } else {
                holder.commentCountView.setText("评论" + " (" + shop.getCommentCount() + ")");
            }

            // At this point mode reflects the most recently created header holder, whose
            // constructor set it from pay_money, so the paid-only sections below are filled only
            // for paid shops.
            if (mode == 1) {
                // paid shop
                holder.preferentialTip.setText(shop.getTip()); // 优惠提醒

                if (StringUtils.isEmpty(shop.getNotice())) {
                    holder.noticeLayout.setVisibility(View.GONE);
                } else {
                    holder.noticeLayout.setVisibility(View.VISIBLE);
                    holder.noticeText.setText(shop.getNotice());
                }

                // Only the visibility of the category row is toggled here; its tabs were bound
                // once in the header constructor.
                if (shop.getDesc() != null && shop.getDesc().size() > 0) {
                    holder.catsLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.catsLayout.setVisibility(View.GONE);
                }

                holder.activitiesCountView.setText(shop.getActs_cnt());
                // The first two activities fill the left and right cards. With exactly one, the
                // right card is made INVISIBLE rather than GONE, so it keeps its space in the
                // layout; both branches set visibility explicitly, so a recycled header does not
                // keep an old state.
                if (shop.getActs() != null) {
                    if (shop.getActs().size() > 0) {
                        holder.activitiesLayout.setVisibility(View.VISIBLE);
                        holder.leftActivityLayout.setVisibility(View.VISIBLE);

                        MapShopActsBean act = shop.getActs().get(0);
                        if (!StringUtils.isEmpty(act.getImg_url())) {
                            // Thumbnail at thumbSize by half of it: on a 1080px screen at density
                            // 3, 26dp is 78px, so thumbSize is (1080 - 78) / 2 = 501 and the
                            // request is 501 by 250.
                            String url = StringUtils.getThumbUrl(act.getImg_url(), holder.thumbSize, holder.thumbSize / 2);
                            imageLoader.displayImage(url, holder.leftActivityImage);
                        }
                        holder.leftActivityTitle.setText(act.getName());

                        if (shop.getActs().size() > 1) {
                            holder.rightActivityLayout.setVisibility(View.VISIBLE);

                            MapShopActsBean act2 = shop.getActs().get(1);
                            if (!StringUtils.isEmpty(act2.getImg_url())) {
                                String url = StringUtils.getThumbUrl(act2.getImg_url(), holder.thumbSize, holder.thumbSize / 2);
                                imageLoader.displayImage(url, holder.rightActivityImage);
                            }
                            holder.rightActivityTitle.setText(act2.getName());
                        }

                        if (shop.getActs().size() == 1) {
                            holder.rightActivityLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.activitiesLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.activitiesLayout.setVisibility(View.GONE);
                }

                // Same left/right pattern as the activities, applied to the shop's activity
                // photos; a single photo leaves the right slot INVISIBLE.
                if (shop.getAct_imgs() != null) {
                    if (shop.getAct_imgs().size() > 0) {
                        holder.photosLayout.setVisibility(View.VISIBLE);
                        holder.leftPhoto.setVisibility(View.VISIBLE);

                        ShopDesDetailBean p = shop.getAct_imgs().get(0);
                        if (!StringUtils.isEmpty(p.getUrl())) {
                            // Photos use a 2:3 height ratio with integer division: with thumbSize
                            // 501, 501 * 2 / 3 = 334, which matches the photo view height set in
                            // the header constructor.
                            String url = StringUtils.getThumbUrl(p.getUrl(), holder.thumbSize, holder.thumbSize * 2 / 3);
                            imageLoader.displayImage(url, holder.leftPhoto);
                        }

                        if (shop.getAct_imgs().size() > 1) {
                            holder.rightPhoto.setVisibility(View.VISIBLE);
                            ShopDesDetailBean p1 = shop.getAct_imgs().get(1);
                            if (!StringUtils.isEmpty(p1.getUrl())) {
                                String url = StringUtils.getThumbUrl(p1.getUrl(), holder.thumbSize, holder.thumbSize * 2 / 3);
                                imageLoader.displayImage(url, holder.rightPhoto);
                            }
                        }

                        if (shop.getAct_imgs().size() == 1) {
                            holder.rightPhoto.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.photosLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.photosLayout.setVisibility(View.GONE);
                }

                holder.photosCountView.setText(shop.getActs_imgs_cnt()); // 全部活动照片数
                holder.businessDateView.setText("营业时间：" + shop.getWorktime()); // 营业时间
                holder.telView.setText("联系电话：" + shop.getPhone()); // 联系电话
                holder.addressLabelView.setText("地理位置：" + shop.getAddress()); // 地理位置

            } else {
                // free shop
                holder.positionView.setText("地理位置：" + shop.getAddress());
            }


        } else if (viewHolder instanceof CommentViewHolder) {
            CommentViewHolder holder = (CommentViewHolder) viewHolder;
            // Turns the adapter position into a comment index; with headerCount 1, position 1
            // reads comments.get(0).
            int commPosition = position - headerCount;

            CrazyComment comment = comments.get(commPosition);
            if (!StringUtils.isEmpty(comment.getUser_icon())) {
                String url = StringUtils.getThumbUrl(comment.getUser_icon(), holder.avatarWidth, holder.avatarWidth);
                imageLoader.displayImage(url, holder.avatar);
            }

            holder.userNameView.setText(comment.getUser_nick());

            holder.contentView.setText(comment.getContent());
            if (!StringUtils.isEmpty(comment.getDate_add())) {
                // date_add is epoch seconds as text, multiplied by 1000 to get the milliseconds
                // Date expects, so "60" becomes 60000 ms; text that is not a plain integer makes
                // Long.parseLong throw NumberFormatException.
                String timeStr = dateFormat.format(new Date(Long.parseLong(comment.getDate_add()) * 1000));
                holder.timeView.setText(DateUtils.formatDate(timeStr));
            } else {
                // A comment with no date shows the "just now" label instead.
                holder.timeView.setText("刚刚");
            }

            // Needs user to be set, since its user_id is read here for every comment that has an
            // author id.
            if (comment.getUser_id() != null && comment.getUser_id().equals(user.user_id)) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }

            List<CrazyComment> replays = comment.getReplays();
            if (replays != null && replays.size() > 0) {
                holder.replyLine.setVisibility(View.VISIBLE);
                holder.replyList.setVisibility(View.VISIBLE);

                // A new layout manager and reply adapter are created on every bind, because this
                // holder is recycled across different comments.
                FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                ReplysAdapter replyAdapter = new ReplysAdapter(context, comment, replays);
                holder.replyList.setLayoutManager(layoutManager);
                holder.replyList.setAdapter(replyAdapter);

                replyAdapter.setOnItemClickLitener(new ReplysAdapter.OnReplytItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // Reports the comment index, taken from the position captured at bind
                        // time, together with the tapped reply's index within that comment.
                        listener.onReplyClick(view, position - headerCount, pos);
                    }
                });
            } else {
                holder.replyLine.setVisibility(View.GONE);
                holder.replyList.setVisibility(View.GONE);
            }

            List<StringEntity> imgs = comment.getImgs();
            if (imgs != null && imgs.size() > 0) {
                holder.imageList.setVisibility(View.VISIBLE);

                // Comment images go in a three-column grid; its divider was added once in the
                // holder constructor, so binding does not stack decorations.
                FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, 3);
                ImageGridAdapter imgAdapter = new ImageGridAdapter(context, imgs);
                holder.imageList.setLayoutManager(layoutManager);
                holder.imageList.setAdapter(imgAdapter);
            } else {
                holder.imageList.setVisibility(View.GONE);
            }


        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) viewHolder;
            // The link to the full comment list appears only when there are at least two comments.
            if (comments != null && comments.size() >= 2) {
                footer.checkMoreView.setVisibility(View.VISIBLE);
            } else {
                footer.checkMoreView.setVisibility(View.GONE);
            }

            // bind like guesses data
            if (guessList != null && guessList.size() > 0) {
                footer.likeTipView.setVisibility(View.VISIBLE);
                footer.divider.setVisibility(View.VISIBLE);
                footer.guessGrid.setVisibility(View.VISIBLE);
                // Copies into the footer's own list, the same list its grid adapter was built on,
                // so bindGuesses only has to call notifyDataSetChanged.
                footer.guesses.clear();
                footer.guesses.addAll(guessList);
                footer.bindGuesses();
            } else {
                footer.likeTipView.setVisibility(View.GONE);
                footer.divider.setVisibility(View.GONE);
                footer.guessGrid.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than the three ordinals, but getItemViewType only ever
        // returns those three.
        RecyclerView.ViewHolder holder = null;

        if (viewType == ShopDetailAdapter.ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()) {
            View view = inflater.inflate(R.layout.map_shop_detail_head_view, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == ShopDetailAdapter.ITEM_TYPE.ITEM_TYPE_CLASS.ordinal()) {
            View view = inflater.inflate(R.layout.activity_nursery_school_detail_content_with_imgs, parent, false);
            holder = new CommentViewHolder(view);
        } else if (viewType == ShopDetailAdapter.ITEM_TYPE.ITEM_TYPE_FOOT.ordinal()) {
            View view = inflater.inflate(R.layout.activity_shop_detail_bottom_view, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With headerCount 1 and 3 comments, position 0 is the head, positions 1 to 3 are
        // comments, and 4 or higher is the foot.
        int count = getCommentCount();
        if (headerCount != 0 && position < headerCount) {
            return ShopDetailAdapter.ITEM_TYPE.ITEM_TYPE_HEAD.ordinal();
        } else if (position < count + headerCount && position >= headerCount) {
            return ShopDetailAdapter.ITEM_TYPE.ITEM_TYPE_CLASS.ordinal();
        } else {
            return ShopDetailAdapter.ITEM_TYPE.ITEM_TYPE_FOOT.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        // A missing comment list still yields the header and footer rows, so the page shows shop
        // info even before comments load.
        return comments == null ? headerCount + footerCount : headerCount + footerCount + comments.size();
    }

    public int getCommentCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Changing the count shifts every position mapping; this setter does not notify the
     * RecyclerView.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public int getHeaderCount() {
        return headerCount;
    }


    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    /**
     * The header constructor overwrites mode from pay_money, so a value set here holds only until
     * the next header holder is created.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Stores the reference; the footer copies its contents on each bind.
     */
    public void setGuessList(List<GuessEntity> guessList) {
        this.guessList = guessList;
    }

    /**
     * Scales the header's current cover bitmap to 50 by 50 pixels and returns null when no image
     * has loaded yet. It needs a header holder to exist, and the cast fails with
     * ClassCastException if the drawable is not a BitmapDrawable.
     */
    public Bitmap captureHeaderImage() {
        BitmapDrawable ddd = (BitmapDrawable) headerImage.getDrawable();
        if (ddd != null) {
            Bitmap b = Bitmap.createScaledBitmap(ddd.getBitmap(), 50, 50, true);
            return b;
        } else {
            return null;
        }
    }

    /**
     * Copies the given items into a list the adapter owns, so later changes to the caller's list
     * have no effect here; passing null makes addAll throw, and the RecyclerView is not notified.
     */
    public void setComments(List<CrazyComment> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        this.comments.clear();
        this.comments.addAll(comments);
    }

    /**
     * Holds one comment row: the author's avatar and name, the time, the text, and nested lists
     * for images and replies.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView avatar;
        TextView userNameView;
        TextView timeView;
        TextView deleteView;
        TextView replyAction;
        TextView contentView;
        View replyLine;
        RecyclerView imageList;
        RecyclerView replyList;
        int avatarWidth;

        CommentViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.iv_comment_user_face);
            userNameView = (TextView) itemView.findViewById(R.id.tv_comment_user_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_comment_desc_time);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            replyAction = (TextView) itemView.findViewById(R.id.tv_reply_action);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
            replyLine = itemView.findViewById(R.id.v_comm_rep_line);
            imageList = (RecyclerView) itemView.findViewById(R.id.rcv_reply_imgs);
            replyList = (RecyclerView) itemView.findViewById(R.id.rcv_replys);
            // Added once here because addItemDecoration accumulates; adding it during bind would
            // stack another divider on each recycle.
            imageList.addItemDecoration(new GridDividerDecoration(2, Color.WHITE, 10, 0, 0));
            // Reads the avatar's fixed width from its layout params to size the thumbnail request;
            // a match_parent or wrap_content width would give a negative constant here.
            avatarWidth = avatar.getLayoutParams().width;

            replyAction.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        /**
         * The reply and delete views both end here; the listener tells them apart by the view's id
         * and gets the comment index computed from getLayoutPosition.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v, getLayoutPosition() - headerCount);
            }
        }
    }

    /**
     * Footer row holding the link to more comments and a grid of guessed activities.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView checkMoreView;
        View divider;
        TextView likeTipView;
        GrivdViewForScrollView guessGrid;

        ActivityGuessAdapter guessAdapter;
        /**
         * Owned by the holder and shared with guessAdapter, so it is updated in place with clear
         * and addAll.
         */
        List<GuessEntity> guesses = new ArrayList<>();
        int screenWidth = 0;

        FooterViewHolder(View view) {
            super(view);
            checkMoreView = (TextView) view.findViewById(R.id.tv_check_more_comment);

            divider = view.findViewById(R.id.v_like_top_divider);
            likeTipView = (TextView) view.findViewById(R.id.tv_like_tip);

            checkMoreView = (TextView) view.findViewById(R.id.tv_check_more_comment);

            guessGrid = (GrivdViewForScrollView) view.findViewById(R.id.gv_family_activities);
            screenWidth = ScreenUtils.getScreenWidth(context);

            checkMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full comment list, identifying the shop by type "supplier" and its
                    // amap id.
                    Intent intent = new Intent(context, MapCommentListActivity.class);
                    intent.putExtra("type", "supplier");
                    intent.putExtra("type_id", shop.getAmap_id());
                    context.startActivity(intent);
                }
            });

            // Creates the grid adapter over the still-empty list, so later binds take the
            // notifyDataSetChanged path.
            bindGuesses();
        }

        /**
         * Builds the adapter on the first call and only refreshes it after that, because the
         * adapter holds the guesses list that binding refills.
         */
        public void bindGuesses() {
            if (guessAdapter == null) {
                guessAdapter = new ActivityGuessAdapter(context, guesses);
                guessAdapter.setSourceType("supplier");
                guessGrid.setAdapter(guessAdapter);
            } else {
                guessAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Header row; its constructor chooses between the paid and free layout once, and its click
     * handler routes each tappable view by id.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // 封面图片
        ImageView themeImage;
        //学校名称
        TextView schoolNameView;
        // vip标志
        ImageView vipIcon;
        // 免费查看电话
        LinearLayout freeContactLayout;

        // 地点位置
        TextView positionView;

        // 收费商家的所有子view
        LinearLayout chargeContainer;
        // 标签
        TagCloudLayout tagLayout;
        // 优惠提醒
        TextView preferentialTip;
        // 注意事项
        RelativeLayout noticeLayout;
        // 注意事项内容
        TextView noticeText;
        // 商品分类
        LinearLayout catsLayout;
        /**
         * Four-column grid of description tabs, filled by bindDescTabs.
         */
        RecyclerView catsList;
        // 热门活动
        LinearLayout activitiesLayout;
        // 热门活动总数
        TextView activitiesCountView;
        //更多热门活动
        LinearLayout moreActivitiesLayout;
        /**
         * Both activity cards contain the same child ids, so each image and title is looked up
         * inside its own card instead of the whole header.
         */
        SLinear leftActivityLayout;
        ImageView leftActivityImage;
        TextView leftActivityTitle;
        SLinear rightActivityLayout;
        ImageView rightActivityImage;
        TextView rightActivityTitle;
        // 本店活动照片
        LinearLayout photosLayout;
        // 更多活动照片的入口
        LinearLayout morePhotosLayout;
        // 活动照片总数
        TextView photosCountView;
        // 左侧图片
        ImageView leftPhoto;
        // 右侧图片
        ImageView rightPhoto;
        // 营业时间
        TextView businessDateView;
        // 联系电话
        TextView telView;
        // 地理位置
        TextView addressLabelView;
        // 水平滚动的图片
        RecyclerView imagesList;
        // 店铺描述
        TextView descView;
        // 图片区域
        LinearLayout imgsLayout;
        // 滚动到下一个
        LinearLayout nextLayout;

        // 评论数
        TextView commentCountView;
        // 发表评论
        TextView commentAction;


        /**
         * These pixel sizes are computed from the screen once for each holder instance, when it is
         * created.
         */
        int height200 = ScreenUtils.dpToPx(context, 200.0F);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int height48 = ScreenUtils.dpToPx(context, 48.0F);
        /**
         * Half the screen width after a 26dp margin; on a 1080px screen at density 3 this is (1080
         * - 78) / 2 = 501.
         */
        int thumbSize = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 26.0F)) / 2;

        TagCloudAdapter tagAdapter;
        DescTabAdapter descAdapter;
        ActivityPhotoAdapter photoAdapter;

        LinearLayoutManager linearLayoutManager;

        List<ShopDesDetailBean> photoList;

        HeaderViewHolder(View headerView) {
            super(headerView);

            themeImage = (ImageView) headerView.findViewById(R.id.iv_theme_img);
            // Shared with the adapter so captureHeaderImage can read whichever cover the latest
            // header shows.
            headerImage = themeImage;
            schoolNameView = (TextView) headerView.findViewById(R.id.tv_school_name);
            vipIcon = (ImageView) headerView.findViewById(R.id.iv_vip_icon);

            freeContactLayout = (LinearLayout) headerView.findViewById(R.id.ll_free_contact);
            positionView = (TextView) headerView.findViewById(R.id.tv_check_position);

            chargeContainer = (LinearLayout) headerView.findViewById(R.id.ll_charge_container);

            tagLayout = (TagCloudLayout) headerView.findViewById(R.id.tcl_tags_container);
            preferentialTip = (TextView) headerView.findViewById(R.id.tv_preferential_tip);

            noticeLayout = (RelativeLayout) headerView.findViewById(R.id.tl_notice);
            noticeText = (TextView) headerView.findViewById(R.id.tv_notice_content);

            catsLayout = (LinearLayout) headerView.findViewById(R.id.ll_cats);
            catsList = (RecyclerView) headerView.findViewById(R.id.rcv_cats);

            activitiesLayout = (LinearLayout) headerView.findViewById(R.id.ll_activities);
            activitiesCountView = (TextView) headerView.findViewById(R.id.tv_acts_total_count);

            moreActivitiesLayout = (LinearLayout) headerView.findViewById(R.id.ll_more_activites);
            leftActivityLayout = (SLinear) headerView.findViewById(R.id.SL_left);
            leftActivityImage = (ImageView) leftActivityLayout.findViewById(R.id.iv_recent_show);
            leftActivityTitle = (TextView) leftActivityLayout.findViewById(R.id.tv_recent_title);

            rightActivityLayout = (SLinear) headerView.findViewById(R.id.SL_right);
            rightActivityImage = (ImageView) rightActivityLayout.findViewById(R.id.iv_recent_show);
            rightActivityTitle = (TextView) rightActivityLayout.findViewById(R.id.tv_recent_title);

            photosLayout = (LinearLayout) headerView.findViewById(R.id.ll_activities_photos);
            morePhotosLayout = (LinearLayout) headerView.findViewById(R.id.ll_more_activites_photos);
            photosCountView = (TextView) headerView.findViewById(R.id.tv_acts_photos_total_count);
            leftPhoto = (ImageView) headerView.findViewById(R.id.iv_photo_left);
            rightPhoto = (ImageView) headerView.findViewById(R.id.iv_photo_right);

            businessDateView = (TextView) headerView.findViewById(R.id.tv_busness_date);
            telView = (TextView) headerView.findViewById(R.id.tv_tel_num);
            addressLabelView = (TextView) headerView.findViewById(R.id.tv_position);

            imagesList = (RecyclerView) headerView.findViewById(R.id.rcv_images);
            descView = (TextView) headerView.findViewById(R.id.tv_desc);
            imgsLayout = (LinearLayout) headerView.findViewById(R.id.ll_imgs);
            nextLayout = (LinearLayout) headerView.findViewById(R.id.ll_check_next);
            commentCountView = (TextView) headerView.findViewById(R.id.tv_commment_num);
            commentAction = (TextView) headerView.findViewById(R.id.tv_comment_action);

            // A shop is paid only when pay_money is a positive integer: "0" or an empty value
            // selects free, while a value such as "9.9" makes parseInt throw
            // NumberFormatException.
            if (!StringUtils.isEmpty(shop.getPay_money()) && Integer.parseInt(shop.getPay_money()) > 0) {
                mode = 1;
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                mode = 0;
                vipIcon.setVisibility(View.GONE);
            }

            if (mode == 1) {
                freeContactLayout.setVisibility(View.GONE);
                chargeContainer.setVisibility(View.VISIBLE);

                FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, 4);
                catsList.setLayoutManager(layoutManager);

                // photoList belongs to this holder and is handed to the photo adapter; it starts
                // with the first description's images and is refilled in place when a tab changes.
                photoList = new ArrayList<>();
                if (shop.getDesc() != null && shop.getDesc().size() > 0) {
                    if (shop.getDesc().get(0).getDetail() != null) {
                        photoList.addAll(shop.getDesc().get(0).getDetail());
                    }

                    // The first description's text is shown by default, matching the tab selected
                    // in bindDescTabs.
                    descView.setText(extractDesc(shop.getDesc().get(0).getContent()));
                }

                linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                imagesList.setLayoutManager(linearLayoutManager);
                // Horizontal image strip with a divider drawable between items; set up once
                // because decorations accumulate.
                imagesList.addItemDecoration(new DrawableDividerItemDecoration(context.getResources().getDrawable(R.drawable.recyclerview_v_divider_view), false, false));

                // Activity images are square at thumbSize, and photos are two thirds of that tall,
                // matching the thumbnail sizes requested during binding.
                leftActivityImage.getLayoutParams().height = thumbSize;
                rightActivityImage.getLayoutParams().height = thumbSize;

                leftPhoto.getLayoutParams().height = thumbSize * 2 / 3;
                rightPhoto.getLayoutParams().height = thumbSize * 2 / 3;

                bindPhotoAdapter();

                if (!StringUtils.isEmpty(shop.getTags())) {
                    bindTags();
                }

                if (shop.getDesc() != null && shop.getDesc().size() > 0) {
                    bindDescTabs();
                }
            } else if (mode == 0) {
                // 免费商家
                freeContactLayout.setVisibility(View.VISIBLE);
                chargeContainer.setVisibility(View.GONE);

                // For free shops the address is set here without the label prefix, and
                // onBindViewHolder later replaces it with the prefixed text.
                positionView.setText(shop.getAddress());

            }

            // Click listeners are registered in both modes; views in the hidden container simply
            // cannot be tapped.
            nextLayout.setOnClickListener(this);
            positionView.setOnClickListener(this);
            commentAction.setOnClickListener(this);

            moreActivitiesLayout.setOnClickListener(this);
            morePhotosLayout.setOnClickListener(this);

            descView.setOnClickListener(this);
            addressLabelView.setOnClickListener(this);
            leftActivityLayout.setOnClickListener(this);
            rightActivityLayout.setOnClickListener(this);
            leftPhoto.setOnClickListener(this);
            rightPhoto.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Routes by view id; the two address views share one branch, and branches that need a
            // list entry check its size first.
            switch (v.getId()) {
                case R.id.iv_photo_left:
                    // 左侧活动图片
                    if (shop.getAct_imgs() != null && shop.getAct_imgs().size() > 0) {
                        Intent intent1 = new Intent(context, PhotoActivity.class);
                        // Left and right photos each open the viewer with a single-image array at
                        // index 0, not with the whole photo set.
                        intent1.putExtra("imgs", new String[]{shop.getAct_imgs().get(0).getUrl()});
                        intent1.putExtra("position", 0);
                        context.startActivity(intent1);
                    }
                    break;
                case R.id.iv_photo_right:
                    // 右侧活动图片
                    if (shop.getAct_imgs() != null && shop.getAct_imgs().size() > 1) {
                        Intent intent2 = new Intent(context, PhotoActivity.class);
                        intent2.putExtra("imgs", new String[]{shop.getAct_imgs().get(1).getUrl()});
                        intent2.putExtra("position", 0);
                        context.startActivity(intent2);
                    }
                    break;
                case R.id.ll_more_activites_photos:
                    // 打开相册
                    Intent intent = new Intent(context, ActionAlbumActivity.class);
                    // The numeric shop id is sent as a string extra.
                    intent.putExtra("supplier_id", shop.id + "");
                    context.startActivity(intent);
                    break;
                case R.id.SL_left:
                    // 打开活动详情
                    if (shop.getActs() != null && shop.getActs().size() > 0) {
                        Intent intent2 = new Intent(context, FamilyActivitiesDetailActivity.class);
                        intent2.putExtra("amap_id", shop.getActs().get(0).getAmap_id());
                        context.startActivity(intent2);
                    }
                    break;
                case R.id.SL_right:
                    // 打开活动详情
                    if (shop.getActs() != null && shop.getActs().size() > 1) {
                        Intent intent3 = new Intent(context, FamilyActivitiesDetailActivity.class);
                        intent3.putExtra("amap_id", shop.getActs().get(1).getAmap_id());
                        context.startActivity(intent3);
                    }
                    break;
                case R.id.ll_more_activites:
                    // 更多活动
                    Intent intent4 = new Intent(context, ShopInformationActivity.class);
                    // showpage 1 is sent here and 0 for the description tap, so the two entries
                    // open ShopInformationActivity with different page values.
                    intent4.putExtra("showpage", 1);
                    intent4.putExtra("supplier_id", shop.id + "");
                    context.startActivity(intent4);
                    break;
                case R.id.tv_check_position:
                case R.id.tv_position:
                    // Without coordinates no map is opened and a toast is shown instead.
                    if (!StringUtils.isEmpty(shop.getCoordinate())) {
                        Intent intent5 = new Intent(context, MapViewActivity.class);
                        intent5.putExtra("coordinate", shop.getCoordinate());
                        intent5.putExtra("title", shop.getName());
                        intent5.putExtra("address", shop.getAddress());
                        context.startActivity(intent5);
                    } else {
                        StringUtils.showToast(context, "此商户未开通 定位服务");
                    }
                    break;
                case R.id.tv_desc:
                    // 跳转到详情页/基本信息
                    Intent intent6 = new Intent(context, ShopInformationActivity.class);
                    intent6.putExtra("supplier_id", shop.id + "");
                    intent6.putExtra("showpage", 0);
                    context.startActivity(intent6);
                    break;
                case R.id.ll_check_next:
                    scrollToNext();
                    break;
                case R.id.tv_comment_action:
                    if (listener != null) {
                        // Sends -1 instead of a comment index, marking the header's comment action
                        // rather than a tap on a row.
                        listener.onClick(commentAction, -1);
                    }
                    break;
            }
        }

        /**
         * Brings the next batch of strip images into view. With 10 items and items 0 to 2 fully
         * visible (span 3), 2 + 3 = 5 < 10, so it goes to 5; with item 8 last, 11 is out of range
         * but 9 is not, so it goes to 9; with item 9 last it wraps to 0. If no item is fully
         * visible both finds return -1, the span is 1, and it goes to 0.
         */
        private void scrollToNext() {
            int count = linearLayoutManager.getItemCount();
            int firstPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            int span = lastPos - firstPos + 1;

            if (lastPos + span < count) {
                // 滚动一屏
                imagesList.scrollToPosition(lastPos + span);
            } else if (lastPos + 1 < count) {
                // 滚动一个
                imagesList.scrollToPosition(lastPos + 1);
            } else if (lastPos == count - 1) {
                // 滚动到第一个
                imagesList.scrollToPosition(0);
            }
        }

        /**
         * Builds the adapter on the first call; later calls only notify, because the adapter
         * already holds photoList, which callers refill in place.
         */
        private void bindPhotoAdapter() {
            if (photoAdapter == null) {
                photoAdapter = new ActivityPhotoAdapter(context, photoList, true);
                photoAdapter.setListener(new ActivityPhotoAdapter.ActivityPhotoListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // Opens the viewer with every photo in the current tab, starting at the
                        // tapped one.
                        openPhotoViewer(photoList, pos);
                    }
                });
                imagesList.setAdapter(photoAdapter);
            } else {
                photoAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Splits the comma-separated tags, so "a,b" gives two tags and trailing empty entries are
         * dropped. Later calls only notify the adapter, which still holds the first split's list.
         */
        private void bindTags() {
            String[] tags = shop.getTags().split(",");
            if (tagAdapter == null) {
                tagAdapter = new TagCloudAdapter(context, Arrays.asList(tags));
                tagLayout.setAdapter(tagAdapter);
            } else {
                tagAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Tab 0 starts selected. Selecting a tab swaps the description text and the photo strip to
         * that description.
         */
        private void bindDescTabs() {
            if (descAdapter == null) {
                descAdapter = new DescTabAdapter(context, shop.getDesc());
                descAdapter.setSelectedPosition(0);
                descAdapter.setListener(new DescTabAdapter.DescTabListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        descAdapter.setSelectedPosition(pos);
                        descAdapter.notifyDataSetChanged();

                        // 切换显示内容
                        ShopDescBean desc = shop.getDesc().get(pos);
                        descView.setText(extractDesc(desc.getContent()));

                        // Refills the list the photo adapter already holds, and hides the whole
                        // image area when the chosen description has no images.
                        photoList.clear();
                        if (desc.getDetail() == null || desc.getDetail().size() <= 0) {
                            imgsLayout.setVisibility(View.GONE);
                        } else {
                            imgsLayout.setVisibility(View.VISIBLE);
                            photoList.addAll(desc.getDetail());
                        }
                        bindPhotoAdapter();
                    }
                });
                catsList.setAdapter(descAdapter);
            } else {
                descAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Drops everything up to and including the first colon: "Intro:text" gives "text" and
         * "a:b:c" gives "b:c"; with no colon indexOf returns -1, so substring(0) returns the whole
         * string.
         */
        private String extractDesc(String content) {
            if (StringUtils.isEmpty(content)) {
                return "";
            } else {
                int index = content.indexOf(":");
                return content.substring(index + 1);
            }

        }

        // 打开图片
        private void openPhotoViewer(List<ShopDesDetailBean> data, int position) {
            // Collects every URL in order so the viewer can page through all of them, starting at
            // the given position.
            Intent intent = new Intent(context, PhotoActivity.class);
            String[] imgs = new String[data.size()];
            for (int i = 0; i < data.size(); i ++) {
                imgs[i] = data.get(i).getUrl();
            }

            intent.putExtra("imgs", imgs);
            intent.putExtra("position", position);
            context.startActivity(intent);
        }

    }

    /**
     * onClick gets a comment index, or -1 for the header's comment action; onReplyClick also gets
     * the reply's index within that comment.
     */
    public interface ItemClickListener {
        public void onClick(View view, int position);
        public void onReplyClick(View view, int position, int repIndex);
    }
}

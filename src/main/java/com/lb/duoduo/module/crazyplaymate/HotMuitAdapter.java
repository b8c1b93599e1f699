/*
 * Renders a RecyclerView with one header row followed by one row per "hot" activity taken from a
 * shared CrazyEntity. The header holds a banner ViewPager with page dots and up to two "month"
 * activity cards; each content row shows one hot activity's image, poster face, status label,
 * participant count, date range and comment count. getItemViewType and the base class decide which
 * create and bind path runs for each position, and every bind and click reads the current
 * crazyEntity at that moment. The banner pager adapter is built once and kept across binds, while
 * the dot views are rebuilt on each header bind. A host can pass a callback that switches its
 * pull-to-refresh on or off while the banner is dragged.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.Entity.CrazyActivity;
import com.lb.duoduo.module.Entity.CrazyEntity;
import com.lb.duoduo.module.adpter.BaseMultipleItemAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotMuitAdapter extends BaseMultipleItemAdapter {
    /**
     * Single data source for header cards, content rows, item counts and click targets; content
     * rows assume getHot() is non-null whenever getContentItemCount reports rows.
     */
    private CrazyEntity crazyEntity;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions faceOption;
    /**
     * Read only when a HeaderViewHolder is constructed, so it must be set before the header view
     * is created for the banner touch listener to be attached.
     */
    private HotAdapterCallBack hotAdapterCallBack;
    /**
     * Shared by all header holders and created only on the first banner bind, so it keeps the
     * banner list it was built with; later binds only call notifyDataSetChanged on it.
     */
    private MyViewPageAdapter pageAdapter;
    private Context context;


    /**
     * Fixes the header count at 1, so adapter position 0 is the header and hot item i sits at
     * position i + 1.
     */
    public HotMuitAdapter(Context context, CrazyEntity crazyEntity) {
        super(context);
        mHeaderCount = 1;
        this.crazyEntity = crazyEntity;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = ImageOptHelper.getUserFaceOptions();
    }

    /**
     * Lets the host pause its swipe-to-refresh while the banner pager is being dragged
     * horizontally.
     */
    public interface HotAdapterCallBack {
        void swipeRefreshLayoutEnable(boolean enable);
    }

    /**
     * Call before the list is first laid out; a header holder built earlier keeps no touch
     * listener on the banner.
     */
    public void setHotAdapterCallBack(HotAdapterCallBack hotAdapterCallBack) {
        this.hotAdapterCallBack = hotAdapterCallBack;
    }

    /**
     * Dispatches on the holder's concrete type: the header fills banner and month cards, content
     * fills one hot activity, and bottom holders get no data.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Banner setup is skipped when there is no entity or no banner list, leaving the pager
            // and dots as they were from any earlier bind.
            if (crazyEntity != null && crazyEntity.getBanners() != null)
                initBannerData(headerHolder);
            // The "本期推荐" strip is hidden when the month list is null or empty and shown otherwise;
            // with a null entity its visibility is left unchanged.
            if (crazyEntity != null) {
                if (crazyEntity.getMonth() == null) {
                    headerHolder.rl_head_container.setVisibility(View.GONE);
                } else if (null != crazyEntity.getMonth() && crazyEntity.getMonth().size() == 0) {
                    headerHolder.rl_head_container.setVisibility(View.GONE);
                } else if (null != crazyEntity.getMonth() && crazyEntity.getMonth().size() > 0) {
                    headerHolder.rl_head_container.setVisibility(View.VISIBLE);
                }
            }
            headerHolder.iv_head_left_icon.setImageResource(R.drawable.current_month_icon);
            // The left card needs at least one month entry; a null first entry or an empty list
            // leaves the card INVISIBLE, so it still takes its space in the layout.
            if (crazyEntity != null && crazyEntity.getMonth() != null && crazyEntity.getMonth().size() > 0) {
                headerHolder.ll_left.setVisibility(View.VISIBLE);
                CrazyActivity ca_01 = crazyEntity.getMonth().get(0);
                if (ca_01 != null) {
                    // Appends a square resize query at half the screen width; with screen_width
                    // 1080 this asks for w/540/h/540.
                    String theme_url = ca_01.getImg().img_url + "?imageView2/1/w/" + AppConfig.screen_width / 2 + "/h/" + AppConfig.screen_width / 2;
                    imageLoader.displayImage(theme_url, headerHolder.left_iv_theme_img);
                    headerHolder.left_tv_title.setText(ca_01.getTitle());
                    headerHolder.left_tv_content.setText(ca_01.getDesc());
                    // With 12 joined and a limit of 30 this shows "参加：12/30人".
                    headerHolder.left_tv_join_num.setText("参加：" + ca_01.getJoin_peolpe() + "/" + ca_01.getPeople_limit() + "人");
                    headerHolder.left_tv_comment_num.setText(ca_01.getComments_count());
                    // Comparing against the constant first means a null is_join is treated as
                    // joined and shows the badge.
                    if ("0".equals(ca_01.getIs_join())) {
                        headerHolder.left_tv_signed.setVisibility(View.INVISIBLE);
                    } else {
                        headerHolder.left_tv_signed.setVisibility(View.VISIBLE);
                    }
                } else {
                    headerHolder.ll_left.setVisibility(View.INVISIBLE);
                }
            } else {
                headerHolder.ll_left.setVisibility(View.INVISIBLE);
            }
            // The right card uses the second month entry, so it stays INVISIBLE unless the list
            // has at least two items.
            if (crazyEntity != null && crazyEntity.getMonth() != null && crazyEntity.getMonth().size() >= 2) {
                CrazyActivity ca_02 = crazyEntity.getMonth().get(1);
                headerHolder.ll_right.setVisibility(View.VISIBLE);
                if (ca_02 != null) {
                    String theme_url = ca_02.getImg().img_url + "?imageView2/1/w/" + AppConfig.screen_width / 2 + "/h/" + AppConfig.screen_width / 2;
                    imageLoader.displayImage(theme_url, headerHolder.right_iv_theme_img);
                    headerHolder.right_tv_title.setText(ca_02.getTitle());
                    headerHolder.right_tv_content.setText(ca_02.getDesc());
                    headerHolder.right_tv_join_num.setText("参加：" + ca_02.getJoin_peolpe() + "/" + ca_02.getPeople_limit() + "人");
                    headerHolder.right_tv_comment_num.setText(ca_02.getComments_count());
                    if ("0".equals(ca_02.getIs_join())) {
                        headerHolder.right_tv_signed.setVisibility(View.INVISIBLE);
                    } else {
                        headerHolder.right_tv_signed.setVisibility(View.VISIBLE);
                    }
                } else {
                    headerHolder.ll_right.setVisibility(View.INVISIBLE);
                }
            } else {
                headerHolder.ll_right.setVisibility(View.INVISIBLE);
            }

        } else if (holder instanceof ContentViewHolder) {
            final ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // Position 1 is the first hot row because of the single header, so only that row shows
            // the "热门推荐" section head.
            if (position == 1) {
                contentHolder.ll_cell_head.setVisibility(View.VISIBLE);
                contentHolder.tv_head_left_tip.setText("热门推荐");
            } else
                contentHolder.ll_cell_head.setVisibility(View.GONE);
            contentHolder.iv_head_left_icon.setImageResource(R.drawable.hot_recommend);
            // Converts adapter position to a hot-list index; position 1 reads index 0.
            final CrazyActivity ca = crazyEntity.getHot().get(position - mHeaderCount);
            // Requests a full-screen-width image at the theme view's height as taken from its
            // layout params when the holder was built.
            String theme_url = ca.getImg().img_url + "?imageView2/1/w/" + AppConfig.screen_width + "/h/" + contentHolder.theme_iv_height;
            imageLoader.displayImage(theme_url, contentHolder.iv_theme_img);
            // Only the exact string "1" marks the heart as selected; any other value, including
            // null, clears it so a recycled row does not keep an old state.
            if ("1".equals(ca.getIs_like())) {
                contentHolder.iv_love_icon.setSelected(true);
            } else
                contentHolder.iv_love_icon.setSelected(false);
            // The face is requested as a square of the face view's layout width and loaded with
            // the user-face display options.
            String face_url = ca.getUser_icon() + "?imageView2/1/w/" + contentHolder.face_widht + "/h/" + contentHolder.face_widht;
            imageLoader.displayImage(face_url, contentHolder.iv_user_face, options);
                // Labels: not active gives "审核中"; active and joined gives "已报名"; active and open
                // to join gives "报名中". An active activity that is neither joined nor open hides
                // tv_signed.
                if("1".equals(ca.getIs_active())){
                    if ("1".equals(ca.getIs_join())) {
                        contentHolder.tv_signed.setVisibility(View.VISIBLE);
                        contentHolder.tv_signed.setText("已报名");
                        contentHolder.tv_signed.setBackgroundResource(R.drawable.rect_blue_bg);
                    } else if("1".equals(ca.getCan_join())){
                        contentHolder.tv_signed.setVisibility(View.VISIBLE);
                        contentHolder.tv_signed.setText("报名中");
                        contentHolder.tv_signed.setBackgroundResource(R.drawable.rect_orange_bg);
                    } else {
                        contentHolder.tv_signed.setVisibility(View.INVISIBLE);
                    }
                }else{
                    contentHolder.tv_signed.setVisibility(View.VISIBLE);
                    contentHolder.tv_signed.setText("审核中");
                    contentHolder.tv_signed.setBackgroundResource(R.drawable.rect_red_bg);
                }

            contentHolder.tv_title.setText(ca.getTitle());
            contentHolder.tv_content.setText(ca.getDesc());
            contentHolder.tv_join_num.setText("参加：" + ca.getJoin_peolpe() + "/" + ca.getPeople_limit() + "人");
            // start_time and end_time must be numeric strings; Long.parseLong throws
            // NumberFormatException on null or non-numeric input.
            String beginTime = StringUtil.getCurrentTimeStr(Long.parseLong(ca.getStart_time()), "yyyy.MM.dd");
            String endTime = StringUtil.getCurrentTimeStr(Long.parseLong(ca.getEnd_time()), "yyyy.MM.dd");
            // Joins the two dates with a dash, for example "2016.03.01-2016.03.15".
            contentHolder.tv_star_end_time.setText(beginTime + "-" + endTime);
            contentHolder.tv_comment_num.setText(ca.getComments_count());


        } else if (holder instanceof BottomViewHolder) {

        }
    }

    /**
     * Header and content rows inflate their layouts into the parent without attaching, so the
     * RecyclerView does the attaching.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.fragment_crazy_hot_head, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.fragment_crazy_hot_content, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent) {
        return null;
    }

    /**
     * Returns 0 when the entity or its hot list is null, leaving only the header row.
     */
    @Override
    public int getContentItemCount() {
        return null != crazyEntity && null != crazyEntity.getHot() ? crazyEntity.getHot().size() : 0;
    }

    /**
     * With 3 hot items, position 0 is the header, 1 to 3 are content, and position 4 or later is a
     * bottom row only when mBottomCount is non-zero.
     */
    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();
        return mHeaderCount != 0 && position < mHeaderCount
                ? ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()
                : mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)
                ? ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal()
                : ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
    }


    /**
     * Looks up every header view once and wires the click, touch and page-change listeners; the
     * left and right cards share child ids, so each lookup is scoped to its own container.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ViewPager vp_imgs;
        LinearLayout ll_dot_container; //小点的父亲
        /**
         * Kept in banner order so index i matches pager page i; onPageSelected and initBannerData
         * both rely on this.
         */
        List<ImageView> dots = new ArrayList<>();
        RelativeLayout rl_head_container;
        ImageView iv_head_left_icon;
        TextView tv_head_left_tip;

        LinearLayout ll_left;
        ImageView left_iv_theme_img;
        TextView left_tv_title;
        TextView left_tv_content;
        TextView left_tv_join_num;
        TextView left_tv_comment_num;
        TextView left_tv_signed;

        LinearLayout ll_right;
        ImageView right_iv_theme_img;
        TextView right_tv_title;
        TextView right_tv_content;
        TextView right_tv_join_num;
        TextView right_tv_comment_num;
        TextView right_tv_signed;

        HeaderViewHolder(View view) {

            super(view);
            vp_imgs = (ViewPager) view.findViewById(R.id.vp_imgs);
            ll_dot_container = (LinearLayout) view.findViewById(R.id.ll_dot_container);

            rl_head_container = (RelativeLayout) view.findViewById(R.id.rl_head_container);
            iv_head_left_icon = (ImageView) view.findViewById(R.id.iv_head_left_icon);
            tv_head_left_tip = (TextView) view.findViewById(R.id.tv_head_left_tip);
            // The header tip text is fixed here once, unlike content rows, which set their tip
            // during binding.
            tv_head_left_tip.setText("本期推荐");

            ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
            left_iv_theme_img = (ImageView) ll_left.findViewById(R.id.iv_theme_img);
            left_tv_title = (TextView) ll_left.findViewById(R.id.tv_title);
            left_tv_content = (TextView) ll_left.findViewById(R.id.tv_content);
            left_tv_join_num = (TextView) ll_left.findViewById(R.id.tv_join_num);
            left_tv_comment_num = (TextView) ll_left.findViewById(R.id.tv_comment_num);
            left_tv_signed = (TextView) ll_left.findViewById(R.id.tv_signed);

            ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
            right_iv_theme_img = (ImageView) ll_right.findViewById(R.id.iv_theme_img);
            right_tv_title = (TextView) ll_right.findViewById(R.id.tv_title);
            right_tv_content = (TextView) ll_right.findViewById(R.id.tv_content);
            right_tv_join_num = (TextView) ll_right.findViewById(R.id.tv_join_num);
            right_tv_comment_num = (TextView) ll_right.findViewById(R.id.tv_comment_num);
            right_tv_signed = (TextView) ll_right.findViewById(R.id.tv_signed);
            rl_head_container.setOnClickListener(this);
            ll_left.setOnClickListener(this);
            ll_right.setOnClickListener(this);
            // Blocks the host's refresh while a finger moves on the banner and restores it on
            // release or cancel, so a horizontal swipe is not taken as a pull-down.
            if (HotMuitAdapter.this.hotAdapterCallBack != null) {
                vp_imgs.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                hotAdapterCallBack.swipeRefreshLayoutEnable(true);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                hotAdapterCallBack.swipeRefreshLayoutEnable(false);
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the ViewPager still
                        // receives it and scrolls.
                        return false;
                    }
                });
            }
            vp_imgs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Marks only the dot for the selected page; when there are one or no banners
                    // the list is empty and nothing changes.
                    for (int i = 0; i < dots.size(); i++) {
                        if (i == position) {
                            dots.get(i).setSelected(true);
                        } else {
                            dots.get(i).setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }


        /**
         * Each tap opens a screen with the context captured by the adapter, using ids to tell the
         * strip and the two cards apart.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_head_container) {
                Intent intent = new Intent(context, RecommendListActivity.class);
                // Flag 2 opens the recommendation list for the header strip, while the content
                // section head passes 1.
                intent.putExtra("recomment_flag", 2);
                context.startActivity(intent);
            } else if (v.getId() == R.id.ll_left) {
                // Opens the detail screen for the first month entry, passing its id as act_id.
                if (crazyEntity != null && crazyEntity.getMonth().size() >= 0) {
                    Intent intent = new Intent(context, CrazyDetailActivity.class);
                    intent.putExtra("act_id", crazyEntity.getMonth().get(0).getId());
                    context.startActivity(intent);
                }
            } else if (v.getId() == R.id.ll_right) {
                // Opens the detail screen for the second month entry, passing its id as act_id.
                if (crazyEntity != null && crazyEntity.getMonth().size() >= 1) {
                    Intent intent = new Intent(context, CrazyDetailActivity.class);
                    intent.putExtra("act_id", crazyEntity.getMonth().get(1).getId());
                    context.startActivity(intent);
                }
            }
        }
    }


    /**
     * Holds one hot activity row and caches the image sizes used to build image request URLs at
     * bind time.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout ll_cell_head;
        ImageView iv_head_left_icon;
        TextView tv_head_left_tip;

        ImageView iv_theme_img;
        ImageView iv_love_icon;
        ImageView iv_user_face;

        TextView tv_title;
        TextView tv_content;
        TextView tv_signed;
        TextView tv_join_num;
        TextView tv_star_end_time;
        TextView tv_comment_num;
        int face_widht;
        int theme_iv_width;
        int theme_iv_height;

        ContentViewHolder(View view) {

            super(view);

            ll_cell_head = (RelativeLayout) view.findViewById(R.id.ll_cell_head);
            iv_head_left_icon = (ImageView) view.findViewById(R.id.iv_head_left_icon);
            tv_head_left_tip = (TextView) view.findViewById(R.id.tv_head_left_tip);

            iv_theme_img = (ImageView) view.findViewById(R.id.iv_theme_img);
            iv_love_icon = (ImageView) view.findViewById(R.id.iv_love_icon);
            iv_user_face = (ImageView) view.findViewById(R.id.iv_user_face);

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_signed = (TextView) view.findViewById(R.id.tv_signed);
            tv_join_num = (TextView) view.findViewById(R.id.tv_join_num);
            tv_star_end_time = (TextView) view.findViewById(R.id.tv_star_end_time);
            tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
            faceOption = ImageOptHelper.getUserFaceOptions();
            // Sizes are read from layout params before any layout pass, so they are the values
            // declared in the row layout, not measured sizes.
            face_widht = iv_user_face.getLayoutParams().width;
            theme_iv_width = iv_theme_img.getLayoutParams().width;
            theme_iv_height = iv_theme_img.getLayoutParams().height;
            // Only the section head and the theme image respond to taps; the rest of the row has
            // no click handler here.
            ll_cell_head.setOnClickListener(this);
            iv_theme_img.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_cell_head) {
                Intent intent = new Intent(context, RecommendListActivity.class);
                intent.putExtra("recomment_flag", 1);
                context.startActivity(intent);
            } else if (v.getId() == R.id.iv_theme_img) {
                // Subtracts the header row to map back into the hot list; layout position 3 opens
                // hot item 2.
                int positon = getLayoutPosition() - mHeaderCount;
                Intent intent = new Intent(context, CrazyDetailActivity.class);
                intent.putExtra("act_id", crazyEntity.getHot().get(positon).getId());
                context.startActivity(intent);
            }
        }
    }


    /**
     * Created for bottom rows, which receive no binding in onBindViewHolder.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        BottomViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Attaches the banner pager adapter and rebuilds one indicator dot per banner, keeping the dot
     * views and the holder's dots list aligned.
     */
    private void initBannerData(HeaderViewHolder headHolder) {
        // The adapter is only set on the pager that is bound first; later binds refresh the shared
        // adapter instead of creating a new one.
        if (pageAdapter == null) {
            pageAdapter = new MyViewPageAdapter(crazyEntity.getBanners(), context);
            headHolder.vp_imgs.setAdapter(pageAdapter);
        } else
            pageAdapter.notifyDataSetChanged();
        // Clears old dots before adding new ones so that repeated binds do not pile up duplicate
        // indicators.
        headHolder.ll_dot_container.removeAllViews();
        headHolder.dots.clear();
        // A single banner gets no dots, since there is nothing to switch between.
        if (crazyEntity.getBanners() != null && crazyEntity.getBanners().size() > 1) {
            for (int i = 0; i < crazyEntity.getBanners().size(); i++) {
                ImageView iv = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Dot sizes and spacing are raw pixel values, so their look changes with screen
                // density.
                lp.width = 15;
                lp.height = 15;
                lp.leftMargin = 10;
                lp.leftMargin = 10;
                iv.setLayoutParams(lp);
                iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hot_dot_icon_status));
                headHolder.ll_dot_container.addView(iv);
                headHolder.dots.add(iv);
                if (i == 0) {
                    //默认选中第一张图
                    iv.setSelected(true);
                }

            }
        }
    }

}

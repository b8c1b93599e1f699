/*
 * Feeds a RecyclerView with one header row followed by one row per Activitys entry. The base class
 * dispatches view creation to the header, content or bottom factory according to getItemViewType.
 * Row positions include the header, so binding and content clicks both subtract mHeaderCount to
 * reach the list index. Content rows load the user icon and first image through the shared
 * ImageLoader and show a start–end date range and the title. Tapping a content row opens
 * PlayDetailActivity with the entry's id; the header opens PublicPlayActivity and the bottom row
 * opens PlayListActivity.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.Entity.Activitys;
import com.lb.duoduo.module.notice.PlayDetailActivity;
import com.lb.duoduo.module.notice.PlayListActivity;
import com.lb.duoduo.module.notice.PublicPlayActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeActivityAdapter extends BaseMultipleItemAdapter {
    private List<Activitys> datas;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HomeActivityAdapter(Context ctx, List<Activitys> datas) {
        super(ctx);
        // One header and no bottom row. getItemViewType and the index arithmetic in binding and
        // clicks both rely on these counts, so changing them shifts every data index.
        mHeaderCount = 1;
        mBottomCount = 0;
        this.datas = datas;
        this.context = ctx;
        imageLoader = ImageLoader.getInstance();
        // The background-image options are fetched once here, while face images use separate
        // options fetched on each bind.
        options = ImageOptHelper.getImgOptions();

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int rawPosition) {
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // With one header, raw position 1 maps to datas index 0, position 2 to index 1, and so
            // on.
            Activitys activitys = datas.get(rawPosition - mHeaderCount);

            // An empty icon skips the load, so a recycled holder keeps whatever face image it last
            // showed.
            if (!StringUtil.isEmpty(activitys.user_icon))
                imageLoader.displayImage(activitys.user_icon, contentHolder.iv_face, ImageOptHelper.getUserFaceOptions());

            // Only the first image is used as the background, and entries with a null or empty
            // image list skip the load.
            if (activitys.imgs != null && activitys.imgs.size() != 0)
                imageLoader.displayImage(activitys.imgs.get(0).img_url, contentHolder.iv_bg, options);

            String start_time;
            // Each end falls back to placeholder text when empty. Otherwise the value must parse
            // as a long, or parseLong throws NumberFormatException.
            if (StringUtil.isEmpty(activitys.date_add)) start_time = "未知";
            else start_time = StringUtil.getCurrentTimeStr(Long.parseLong(activitys.date_add), "MM.dd");
            String end_time;

            if (StringUtil.isEmpty(activitys.end_time)) end_time = "未知";
            else end_time = StringUtil.getCurrentTimeStr(Long.parseLong(activitys.end_time), "MM.dd");

            // Joined with a hyphen: a start of 03.05 and an end of 03.12 give 03.05-03.12.
            contentHolder.tv_time.setText(start_time + "-" + end_time);
            contentHolder.tv_activity_theme.setText(activitys.title);
        } else if (holder instanceof BottomViewHolder) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.fragment_notice_activity_head, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.fragment_notice_activity_content, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent) {
        return new BottomViewHolder(mLayoutInflater.inflate(R.layout.fragment_notice_activity_foot, parent, false));
    }

    @Override
    public int getContentItemCount() {
        // Counts only data entries; the header is not included here.
        return datas.size();
    }

    // {} 或者 { { } } 或者 {{ } { }} 三种
    @Override
    public int getItemViewType(int rawPosition) {
        // With 3 entries, position 0 is the header and 1 to 3 are content. Because mBottomCount is
        // 0 the bottom test is skipped, so no position is ever typed as bottom.
        int dataItemCount = getContentItemCount();
        //返回item的类型
        int itemViewType;
        if (mHeaderCount != 0 && rawPosition < mHeaderCount) {//头部
            itemViewType = ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (mBottomCount != 0 && rawPosition >= (mHeaderCount + dataItemCount)) {//底部
            itemViewType = ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
        } else {//内容
            itemViewType = ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }

        return itemViewType;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTextView;

        HeaderViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent mItent = new Intent(context, PublicPlayActivity.class);
                    context.startActivity(mItent);
                }
            });
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_face;
        TextView tv_activity_theme;
        TextView tv_time;
        ImageView iv_bg;

        ContentViewHolder(View view) {
            super(view);
            iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            iv_face = (ImageView) view.findViewById(R.id.iv_face);
            tv_activity_theme = (TextView) view.findViewById(R.id.tv_activity_theme);
            tv_time = (TextView) view.findViewById(R.id.tv_time);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition includes the header, so the header count is subtracted exactly
                    // as in binding.
                    Activitys ac = datas.get(getPosition() - mHeaderCount);
                    Intent intent = new Intent(context, PlayDetailActivity.class);
                    intent.putExtra("activity_id", ac.id);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Built only when the base class asks for a bottom view, which with mBottomCount 0 this
     * adapter's getItemViewType never requests.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTextView;

        BottomViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mItent = new Intent(context, PlayListActivity.class);
                    context.startActivity(mItent);
                }
            });
        }
    }
}

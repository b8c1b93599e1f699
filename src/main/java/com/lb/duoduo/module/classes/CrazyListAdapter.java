/*
 * Adapts one of four list kinds to a shared row layout; the integer type chosen at construction
 * decides which kind. Each constructor stores only the list it receives, so the type must match
 * that list: 1 crazy items, 2 discussions, 3 public-service profiles, 5 users. getCount, getItem
 * and getView all switch on type, and an unknown type yields zero rows. Rows reuse their views
 * through CrazyViewHolder. Discussion names are fetched from RongIMClient as the rows are drawn.
 */
package com.lb.duoduo.module.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.UserInforBean;
import com.lb.duoduo.module.Entity.CrazyItemEntity;
import com.lb.duoduo.module.Entity.DiscussItemEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.PublicServiceProfile;

import java.util.List;

/**
 * 疯狂玩伴 和 讨论组匹配器
 */
public class CrazyListAdapter extends BaseAdapter {

    /**
     * Set once in a constructor and never changed. It must be 1, 2, 3 or 5 for any row to appear.
     */
    private int type;
    private List<CrazyItemEntity> mCrazyData;
    private List<DiscussItemEntity> mDiscussData;
    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptHelper;
    private List<PublicServiceProfile> publicServiceProfiles;
    private List<UserInforBean> userInforBeans;

    /**
     * 构造器
     *
     * @param crazyData   疯狂玩伴数据集合
     * @param discussData 讨论组数据集合
     * @param context     上下文
     * @param type        数据来源
     */

    public CrazyListAdapter(List<CrazyItemEntity> crazyData, List<DiscussItemEntity> discussData, Context context, int type) {
        // Only the list that matches type is ever read, so the other argument may be null.
        mCrazyData = crazyData;
        mDiscussData = discussData;
        mContext = context;
        this.type = type;
        imageLoader = ImageLoader.getInstance();
        imageOptHelper = ImageOptHelper.getUserFaceOptions();
    }

    public CrazyListAdapter(List<PublicServiceProfile> publicServiceProfiles, Context context) {
        this.publicServiceProfiles = publicServiceProfiles;
        mContext = context;
        // Type 3 is hard-coded here because this constructor can only be given public-service
        // profiles.
        this.type = 3;
        imageLoader = ImageLoader.getInstance();
        imageOptHelper = ImageOptHelper.getUserFaceOptions();
    }

    public CrazyListAdapter(List<UserInforBean> userInforBeans, Context context, int type) {
        this.userInforBeans = userInforBeans;
        mContext = context;
        // Callers pass 5 (GET_NOTICE_USER_LIST). Any other value would make this user list show no
        // rows.
        this.type = type;
        imageLoader = ImageLoader.getInstance();
        imageOptHelper = ImageOptHelper.getUserFaceOptions();
    }

    @Override
    public int getCount() {
        // Returns the size of the list for the current type, or 0 when that list is null or the
        // type is unknown.
        int ret = 0;
        switch (type) {
            case 1:
                if (mCrazyData != null) {
                    ret = mCrazyData.size();
                }
                break;

            case 2:
                if (mDiscussData != null) {
                    ret = mDiscussData.size();
                }
                break;
            case 3:
                if (publicServiceProfiles != null) {
                    ret = publicServiceProfiles.size();
                }
                break;
            case 5:
                if (userInforBeans != null) {
                    ret = userInforBeans.size();
                }
                break;
            default:
                break;
        }

        return ret;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list for the type is null; a position past the list end still
        // throws from List.get.
        Object item = null;

        if (type == 1) {
            if (mCrazyData != null) {
                item = mCrazyData.get(position);
            }
        } else if (type == 2) {
            if (mDiscussData != null) {
                item = mDiscussData.get(position);
            }
        } else if (type == 3) {
            if (publicServiceProfiles != null) {
                item = publicServiceProfiles.get(position);
            }
        } else if (type == 5) {
            if (userInforBeans != null) {
                item = userInforBeans.get(position);
            }
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id; the item lists have no stable ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView inflates the row once, caches its views in a CrazyViewHolder on the row tag, and
        // afterwards only rebinds data. Every branch sets the icon and the title, so a recycled
        // row shows nothing left over from its earlier item.
        CrazyViewHolder crazyViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_main_contact_class_view, parent, false);
            crazyViewHolder = new CrazyViewHolder();
            crazyViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
            crazyViewHolder.title = (TextView) convertView.findViewById(R.id.tv_content);
            crazyViewHolder.v_devider_piding = convertView.findViewById(R.id.v_devider_piding);
            crazyViewHolder.v_devider_full = convertView.findViewById(R.id.v_devider_full);
            // The icon width is read from the layout params when the row is inflated and reused as
            // the square size in the image URLs below.
            crazyViewHolder.icon_width = crazyViewHolder.icon.getLayoutParams().width;
            convertView.setTag(crazyViewHolder);
        } else {
            crazyViewHolder = (CrazyViewHolder) convertView.getTag();
        }
        // Only the last row gets the full-width divider. For example, with getCount() of 3,
        // position 2 shows v_devider_full and positions 0 and 1 show v_devider_piding.
        if (position == getCount() - 1) {
            crazyViewHolder.v_devider_full.setVisibility(View.VISIBLE);
            crazyViewHolder.v_devider_piding.setVisibility(View.GONE);
        } else {
            crazyViewHolder.v_devider_full.setVisibility(View.GONE);
            crazyViewHolder.v_devider_piding.setVisibility(View.VISIBLE);
        }
        final TextView textView = crazyViewHolder.title;
        //根据不同来源，获取对应数据
        switch (type) {
            //疯狂玩伴
            case 1:
                CrazyItemEntity crazyItemEntity = mCrazyData.get(position);
                if (!StringUtil.isEmpty(crazyItemEntity.getClass_icon())) {
                    // A query string with the cached width as both dimensions is appended. For
                    // example, an icon width of 80 gives "<icon>?imageView2/1/w/80/h/80".
                    String temp_url = crazyItemEntity.getClass_icon() +
                            "?imageView2/1/w/" + crazyViewHolder.icon_width + "/h/" + crazyViewHolder.icon_width;
                    imageLoader.displayImage(temp_url, crazyViewHolder.icon, imageOptHelper);
                } else {
                    crazyViewHolder.icon.setImageResource(R.drawable.face_default);
                }
                crazyViewHolder.title.setText(crazyItemEntity.getClass_name());
                break;
            //讨论组
            case 2:
                final DiscussItemEntity discussItemEntity = mDiscussData.get(position);
                // Discussion rows always use the group placeholder icon. The name is cleared, then set
                // when getDiscussion answers while the row still shows this entity, and it is also
                // written back into the entity so later lookups see it. On error the name stays blank.
                crazyViewHolder.icon.setImageResource(R.drawable.chat_group_pic);
                textView.setText("");
                textView.setTag(discussItemEntity);
                if (RongIMClient.getInstance() != null)
                    RongIMClient.getInstance().getDiscussion(discussItemEntity.getDiscuss_id(), new RongIMClient.ResultCallback<Discussion>() {
                        @Override
                        public void onSuccess(Discussion discussion) {
                            // The comparison uses identity, not equals. If the row was recycled
                            // for another entity before the callback ran, the tag differs and the
                            // visible text is left alone; only the entity gets the name.
                            if (textView.getTag() == discussItemEntity) {
                                textView.setText(discussion.getName());
                            }
                            discussItemEntity.setDiscuss_name(discussion.getName());
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                break;
            case 3:
                PublicServiceProfile publicServiceProfile = publicServiceProfiles.get(position);
                // The null check must come first, because "" + null would produce the non-empty
                // text "null".
                if (publicServiceProfile.getPortraitUri() != null && !StringUtil.isEmpty("" + publicServiceProfile.getPortraitUri())) {
                    imageLoader.displayImage("" + publicServiceProfile.getPortraitUri(), crazyViewHolder.icon, imageOptHelper);
                } else {
                    crazyViewHolder.icon.setImageResource(R.drawable.face_default);
                }
                crazyViewHolder.title.setText(publicServiceProfile.getName());
                break;
            case 5:
                UserInforBean userInforBean=userInforBeans.get(position);
                if (!StringUtil.isEmpty(userInforBean.getUser_icon())) {
                    // Same resize query as the crazy rows, built from the same cached icon width.
                    String temp_icon = userInforBean.getUser_icon() +
                            "?imageView2/1/w/" + crazyViewHolder.icon_width + "/h/" + crazyViewHolder.icon_width;
                    imageLoader.displayImage(temp_icon, crazyViewHolder.icon, imageOptHelper);
                } else {
                    crazyViewHolder.icon.setImageResource(R.drawable.face_default);
                }
                // user_name is preferred; user_nick is shown only when the name is null or empty.
                if(!StringUtil.isEmpty(userInforBean.getUser_name())){
                    crazyViewHolder.title.setText(userInforBean.getUser_name());
                }else {
                    crazyViewHolder.title.setText(userInforBean.getUser_nick());
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's views and the icon width so that recycled rows skip findViewById and the
     * layout-param lookup.
     */
    public class CrazyViewHolder {
        ImageView icon;
        TextView title;
        View v_devider_full;
        View v_devider_piding;
        /**
         * Copied from the inflated layout, not measured, so it holds whatever width the layout
         * declares for iv_left_icon.
         */
        int icon_width;
    }
}

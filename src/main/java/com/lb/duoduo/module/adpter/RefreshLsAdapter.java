/*
 * Feeds a class-share timeline ListView. Position 0 shows a profile header, position 1 a pager of
 * ad images, and each later position a share drawn by one of three row layouts chosen by how many
 * images it has. getItemViewType picks the layout, and getView fills it and attaches per-row
 * handlers that like a share, open the comment bar, delete shares or comments, open photos and
 * start WeChat sharing. Server calls go through RemoteInvoke with mHandler and a message code;
 * mHandler's cases for codes 3 and 11 update the list afterwards. Commenting takes several steps:
 * a comment icon or comment tap stores replyPosition and isReply, the send button hands
 * replyPosition to addComment, and addComment saves it as commentPosition so the code-11 reply can
 * append the new comment to that share and refresh.
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.DialogYesOrNoUtil;
import com.lb.duoduo.common.utils.ScreenSizeUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.common.views.HorizontalListView;
import com.lb.duoduo.common.views.ListViewForScrollView;
import com.lb.duoduo.common.views.WXSharePopwindow;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.AdImageEntity;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.Entity.CommentsEntity;
import com.lb.duoduo.module.Entity.ShareHeadEntity;
import com.lb.duoduo.module.Entity.ZansEntity;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.lb.duoduo.module.share.CollectionActivity;
import com.lb.duoduo.module.share.PhotoActivity;
import com.lb.duoduo.module.share.SharePhotoActivity;
import com.lb.duoduo.module.share.TreeActivity;
import com.lb.duoduo.module.share.UserActivity;
import com.lb.duoduo.wxapi.WXUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshLsAdapter extends BaseAdapter {
    /**
     * View-type ids returned by getItemViewType and switched on in getView. They must stay within
     * 0 to 4 because getViewTypeCount reports five types, and the ListView uses the id to pick
     * which recycled row it passes back as convertView.
     */
    private final int HEAD = 0;
    private final int AD = 1;
    private final int UPHOTO_COM = 2;
    private final int ONEPHOTO_COM = 3;
    private final int MOREPHOTO_COM = 4;
    private EditText et_share;

    /**
     * Screen coordinates of the view last passed to showPopUp, taken from getLocationOnScreen.
     * Handler case 6 reuses them to place popWindow so that its right edge meets x at height y.
     */
    private int x
            , y;
    /**
     * Rebuilt on every showPopUp call. The entry listeners made in setLinstener and handler case 6
     * all dismiss or show whichever instance was created last.
     */
    private PopupWindow popWindow;

    private View vPopWindow;

    /**
     * Used for inflating layouts, reading resources and system services, and starting activities.
     * The constructor casts it to Activity, so it must be one.
     */
    private Context context;
    /**
     * Raw list owned by the caller and shared by reference. Index 0 is read as a ShareHeadEntity,
     * index 1 as a List of AdImageEntity, and each later index as a CommentDataEntity. Deletes and
     * new comments change it in place. Each getView branch checks the element's type before
     * casting, so an element of the wrong type leaves that row unbound rather than failing.
     */
    private List items;

    ///////////////////////////////////// 广告图片
    private AdVpAdapter adAdapter;
    /**
     * Copy of the ad list bound last time. The AD branch compares it with equals against the
     * current list, so the pager adapter is rebuilt only when the ads really differ. Because it is
     * a separate copy, it does not change when the caller edits its own list.
     */
    private List<AdImageEntity> adSourceLs;
    private int adCount;

    /**
     * These three lists, and the three comment adapters declared after them, hold whatever the
     * last bound row of each layout used. Every bind overwrites them, so after scrolling they
     * refer to the most recently drawn row of that kind, not to any fixed share.
     */
    private List<CommentsEntity> onePhotoComments;
    private List<CommentsEntity> morePhotoComments;
    private List<CommentsEntity> uPhotoComments;

    /////////// 一个分享图片
    private Share_Lv_CommentAdapter share_Lv_CommentAdapterO;

    /////////// 多个分享图片
    private Share_Lv_CommentAdapter share_Lv_CommentAdapterM;

    /////////// 没有图片的分享
    private Share_Lv_CommentAdapter share_Lv_CommentAdapterU;

    /**
     * ViewPager of the ad row bound last; handler case 9 turns its pages.
     */
    private ViewPager vp;
    private int iposition;

    /**
     * View that handler case 6 passes to popWindow.showAtLocation as the window to attach to.
     */
    private View anchorView;
    /**
     * Keyboard service supplied by the host. It is used only to hide the soft input from inputEt's
     * window when a comment is sent.
     */
    private InputMethodManager imm;
    /**
     * Logged-in user. user_id is compared with share and comment authors to show delete controls
     * and to tell the user's own items from others. user_identity is read both as a string ("1",
     * "2") and through Integer.parseInt, so it has to hold a numeric string.
     */
    private UserBean userBean;
    /**
     * Host's text field for comments. Handler case 11 clears it once the new comment has been
     * added to its share.
     */
    private EditText inputEt;
    /**
     * Nickname of the comment author the user last tapped. addComment puts it in the reply prefix
     * when isReply is true.
     */
    private String mUser_nick;

    /**
     * Display width in pixels, read once in the constructor. Image URL sizes derive from it: with
     * 1080 the header background asks for w/1080/h/540 and each avatar for w/216/h/216.
     */
    private int width;

    /**
     * Confirmation dialog for deleting a share. Each delete tap creates a new one and stores it
     * here, and the dialog's listener dismisses it through this field, so the field always points
     * at the most recent dialog.
     */
    private DialogYesOrNoUtil dialog;

    /**
     * Host-supplied view set through setViewH. delComment shows it once only the header and ad
     * rows remain in items.
     */
    private ImageView emptyStateView;

    /**
     * Host's comment input bar. Comment icons, taps on other people's comments and the popup's
     * talk entry make it visible; the send button hides it again.
     */
    private LinearLayout  inputLl;

    /**
     * Send button of the input bar; its listener is installed once in the constructor and stays
     * for the adapter's lifetime.
     */
    private Button inputBt;

    ////////////// 头部布局

    private ImageView headIvB;


    public  PopupWindow popWindows;

    private HorizontalListView recyclerView;

    /**
     * Keeps references to the host's list and input widgets, not copies, so the host and this
     * adapter see the same items. isOnlyeUser makes the photo handlers cast context to
     * UserActivity, so it may be true only when the adapter lives in one. The WeChat popup is
     * built here up front, which is why context must be an Activity.
     */
    @SuppressWarnings("unchecked")
    public RefreshLsAdapter(Context context, List items
            , InputMethodManager imm
            , UserBean userBean
            , EditText inputEt
            , LinearLayout inputLl
            , Button inputBt
            , boolean isOnlyeUser) {
        this.context = context;
        this.items = items;
        this.imm = imm;
        this.userBean = userBean;
        this.inputBt = inputBt;
        this.inputEt = inputEt;
        this.inputLl = inputLl;
        this.isOnlyeUser = isOnlyeUser;
        // The send button hides the input bar, hides the keyboard and submits the
        // text to replyPosition. That is the share chosen by the last comment-icon tap or comment
        // tap.
        inputBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The bar and keyboard are hidden before the text is read, so they close even when
                // addComment then rejects empty text with a toast. The text is not cleared here;
                // handler case 11 clears it after the server reply.
                inputLl.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
                String content = inputEt.getText().toString();
                addComment(content, replyPosition);
            }
        });
        // Sampled once. Later changes to the display width do not reach this field, although the
        // two photo branches re-read the width for their own sizing.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // itemClick sends the popup's friend and moments buttons into WXShare; shareWx shows this
        // single popup instance.
        sharePopwindow = new WXSharePopwindow((Activity) context, itemClick);
    }

    /**
     * Returns the header background view recorded the first time position 0 is inflated. It is
     * null until that has happened.
     */
    public ImageView getIbackView() {
        return headIvB;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Each branch reuses convertView only when its tag holds the holder class that branch expects;
     * otherwise the holder stays null and data binding is skipped. The listeners created inside
     * capture the row's entity and position, so they act on the share bound at that moment until
     * the next bind replaces them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        iposition = position;
        // The type comes from getItemViewType: 0 is the header, 1 the ads, and later rows depend
        // on image count. A type of -1 matches no case and falls through to the final return.
        switch (type) {
            case HEAD:
                ViewHodlerHead vhHead = null;
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.share_head_ls, null);
                    vhHead = new ViewHodlerHead();
                    vhHead.backIv = (ImageView) convertView.findViewById(R.id.iv_back);
                    vhHead.headIv = (CircleImageView) convertView.findViewById(R.id.civ_head_ls);
                    vhHead.camersIv = (ImageView) convertView.findViewById(R.id.iv_camera);
                    // classTv has three slots, filled in idTv order, so the header layout must
                    // contain all three ids.
                    for (int i = 0; i < vhHead.classTv.length; i++) {
                        vhHead.classTv[i] = (TextView) convertView.findViewById(idTv[i]);
                    }
                    vhHead.nameTv = (TextView) convertView.findViewById(R.id.tv_share_name);
                    vhHead.mbackIv = (ImageView) convertView.findViewById(R.id.iv_head_back);
                    // Stored so the host can reach the background image through getIbackView.
                    headIvB = vhHead.backIv;
                    convertView.setTag(vhHead);
                } else {
                    // The instanceof test guards against a recycled view from another layout. When
                    // it fails, vhHead stays null and the binding below is skipped.
                    if ((convertView.getTag()) instanceof ViewHodlerHead) {
                        vhHead = (ViewHodlerHead) convertView.getTag();
                    }
                }
                // instanceof already rules out null, so the later shareHeadEntity != null checks
                // always pass inside this block.
                if (items.get(position) instanceof ShareHeadEntity && vhHead != null) {
                    ShareHeadEntity shareHeadEntity = (ShareHeadEntity) items.get(position);
                    vhHead.mbackIv.setVisibility(View.GONE);
                    vhHead.nameTv.setText(shareHeadEntity.getUser_name());
                    // Before SharePhotoActivity starts, the boolean "flage" is committed as true
                    // in the "isRefresh" preferences. commit writes synchronously, so the value is
                    // stored before startActivity is called.
                    vhHead.camersIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(context, SharePhotoActivity.class);
                            SharedPreferences share = context.getSharedPreferences
                                    ("isRefresh", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = share.edit();    //获取编辑器
                            editor.putBoolean("flage", true);
                            editor.commit();
                            context.startActivity(intent);
                        }
                    });

                    // The camera entry appears only on the logged-in user's own profile header;
                    // any id mismatch hides it.
                    if (userBean.user_id.equals(shareHeadEntity.getUser_id())) {
                        vhHead.camersIv.setVisibility(View.VISIBLE);
                    } else {
                        vhHead.camersIv.setVisibility(View.GONE);
                    }
                    // All three labels are hidden first so a recycled header does not keep labels
                    // from an earlier bind. The branches below reveal only the ones they fill.
                    for (int i = 0; i < 3; i++) {
                        vhHead.classTv[i].setVisibility(View.GONE);
                    }
                    Log.e("aaa", "--" + userBean.user_identity);
                    // Integer.parseInt throws NumberFormatException for a non-numeric
                    // user_identity, which would abort the whole getView call.
                    if (Integer.parseInt(userBean.user_identity) == 1) {
                        if (shareHeadEntity != null) {
                            // Without a user_class list, the single class_name field fills the
                            // first label.
                            if (shareHeadEntity.getUser_class() == null) {
                                vhHead.classTv[0].setText(shareHeadEntity.class_name);
                                vhHead.classTv[0].setVisibility(View.VISIBLE);
                            } else {
                                // At most three classes fit. With five classes the loop runs over
                                // classTv's three slots and shows classes 0, 1 and 2. With two
                                // classes only labels 0 and 1 appear, and an empty list shows
                                // none.
                                if (shareHeadEntity.getUser_class().size() > 3) {
                                    for (int i = 0; i < vhHead.classTv.length; i++) {
                                        vhHead.classTv[i].setText(shareHeadEntity.getUser_class().get(i).class_name);
                                        vhHead.classTv[i].setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    for (int i = 0; i < shareHeadEntity.getUser_class().size(); i++) {
                                        vhHead.classTv[i].setText(shareHeadEntity.getUser_class().get(i).class_name);
                                        vhHead.classTv[i].setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    } else {
                        // Unlike the identity-1 branch, the first label is made visible before its
                        // text is chosen, so it shows even when user_class is an empty list.
                        vhHead.classTv[0].setVisibility(View.VISIBLE);
                        if (shareHeadEntity != null) {
                            if (shareHeadEntity.getUser_class() == null) {
                                vhHead.classTv[0].setText(shareHeadEntity.class_name);
                                vhHead.classTv[0].setVisibility(View.VISIBLE);
                            } else {
                                if (shareHeadEntity.getUser_class().size() > 3) {
                                    for (int i = 0; i < vhHead.classTv.length; i++) {
                                        vhHead.classTv[i].setText(shareHeadEntity.getUser_class().get(i).class_name);
                                        vhHead.classTv[i].setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    for (int i = 0; i < shareHeadEntity.getUser_class().size(); i++) {
                                        Log.e("bb", "shareHeadEntity.getUser_class().size()" + shareHeadEntity
                                                .getUser_class().size());
                                        vhHead.classTv[i].setText(shareHeadEntity.getUser_class().get(i).class_name);
                                        vhHead.classTv[i].setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    // Both identity branches open UserActivity in the same way.
                    vhHead.headIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (Integer.parseInt(userBean.user_identity) == 1) {
                                Intent intent = new Intent(context, UserActivity.class);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, UserActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });

                    // The background is loaded only for a non-empty back_image. The suffix asks
                    // for width by width/2, for example 720 by 360 on a 720-pixel display.
                    if (!"".equals(shareHeadEntity.getBack_image())) {
                        imageLoader.displayImage(shareHeadEntity.getBack_image() + "?imageView2/1/w/" + width + "/h/" + (width / 2),
                                vhHead.backIv);
                    }
                    // The avatar URL asks for a square a fifth of the display width; 1080 gives
                    // w/216/h/216.
                    imageLoader.displayImage(shareHeadEntity.getUser_icon() + "?imageView2/1/w/" + width / 5 + "/h/" + (width / 5),
                            vhHead.headIv);
                }

                return convertView;
            case AD:
                ViewHodlerAD vhAD = null;
                // The ad row inflates share_rview and keeps only its ViewPager in the holder.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.share_rview, null);
                    vhAD = new ViewHodlerAD();
                    vhAD.vp = (ViewPager) convertView.findViewById(R.id.vp_ad);
                    convertView.setTag(vhAD);
                } else {
                    if (convertView.getTag() instanceof ViewHodlerAD) {
                        vhAD = (ViewHodlerAD) convertView.getTag();
                    }
                }
                // Position 1 must hold a List. Its elements are cast to AdImageEntity without a
                // check, so other element types fail only when read.
                if (items.get(position) instanceof List && vhAD != null) {
                    List<AdImageEntity> adLs = (List<AdImageEntity>) items.get(position);
                    adCount = adLs.size();

                    // adLsG collects one array per pager page, with at most four ads each. The
                    // switch key (size - 1) / 4 is the index of the last page: sizes 1 to 4 give
                    // 0, 5 to 8 give 1, 9 to 12 give 2 and 13 to 16 give 3. With 10 ads the key is
                    // 2, giving pages of ads 0-3, 4-7 and 8-9. An empty list gives (-1) / 4 = 0 by
                    // Java truncation, so one empty page. More than 16 ads match no case and leave
                    // adLsG empty.
                    List adLsG = new ArrayList();
                    if (adLs != null) {
                        // 每页最多 4 张广告图
                        switch ((adLs.size() - 1) / 4) {
                            case 0:
                                // One page holding every ad, one to four of them.
                                AdImageEntity[] ai = new AdImageEntity[adLs.size()];
                                for (int j = 0; j < ai.length; j++) {
                                    ai[j] = adLs.get(j);
                                }
                                adLsG.add(ai);
                                break;
                            case 1:
                                // The first page holds ads 0-3, and the second holds the remaining
                                // one to four (size - 4 entries).
                                AdImageEntity[] aieee = new AdImageEntity[4];

                                for (int j = 0; j < aieee.length; j++) {
                                    aieee[j] = adLs.get(j);
                                }
                                adLsG.add(aieee);

                                AdImageEntity[] aieee1 = new AdImageEntity[adLs.size() - 4];
                                for (int j = 0; j < aieee1.length; j++) {
                                    aieee1[j] = adLs.get(j + 4);
                                }
                                adLsG.add(aieee1);
                                break;
                            case 2:
                                // Two full pages of four, then the ads from index 8 on; 11 ads
                                // leave three for the last page.
                                AdImageEntity[] aie = new AdImageEntity[4];

                                for (int j = 0; j < aie.length; j++) {
                                    aie[j] = adLs.get(j);
                                }
                                adLsG.add(aie);

                                AdImageEntity[] aie1 = new AdImageEntity[4];
                                for (int j = 0; j < aie1.length; j++) {
                                    aie1[j] = adLs.get(j + 4);
                                }
                                adLsG.add(aie1);

                                AdImageEntity[] aie2 = new AdImageEntity[adLs.size() - 8];
                                for (int j = 0; j < aie2.length; j++) {
                                    aie2[j] = adLs.get(j + 8);
                                }
                                adLsG.add(aie2);

                                break;
                            case 3:
                                // Three full pages, then the ads from index 12 on; 16 ads give
                                // four full pages.
                                AdImageEntity[] aiee = new AdImageEntity[4];

                                for (int j = 0; j < aiee.length; j++) {
                                    aiee[j] = adLs.get(j);
                                }
                                adLsG.add(aiee);

                                AdImageEntity[] aiee1 = new AdImageEntity[4];
                                for (int j = 0; j < aiee1.length; j++) {
                                    aiee1[j] = adLs.get(j + 4);
                                }
                                adLsG.add(aiee1);

                                AdImageEntity[] aiee2 = new AdImageEntity[4];
                                for (int j = 0; j < aiee2.length; j++) {
                                    aiee2[j] = adLs.get(j + 8);
                                }
                                adLsG.add(aiee2);

                                AdImageEntity[] aiee3 = new AdImageEntity[adLs.size() - 12];
                                for (int j = 0; j < aiee3.length; j++) {
                                    aiee3[j] = adLs.get(j + 12);
                                }
                                adLsG.add(aiee3);

                                break;
                        }

                        // A fresh AdVpAdapter is made when there is none yet, when this row's
                        // ViewPager holds a different adapter (a newly inflated or reused view),
                        // or when the ads differ from the saved copy. Otherwise the existing
                        // adapter is only notified. Keeping a copy lets equals catch changes the
                        // caller made to its own list.
                        if (adAdapter == null || vhAD.vp.getAdapter() != adAdapter || !adLs.equals(adSourceLs)) {
                            adAdapter = new AdVpAdapter(context, adLsG);
                            adSourceLs = new ArrayList<>(adLs);
                            vhAD.vp.setAdapter(adAdapter);
                        } else {
                            adAdapter.notifyDataSetChanged();
                        }
                        if (flage) {
                            flage = false;
                        }

                        // Remembered for handler case 9, which pages through the most recently
                        // bound ad pager.
                        vp = vhAD.vp;
                    }
                }

                return convertView;
            case UPHOTO_COM:
                ViewHodlerUphoto vhUphoto = null;
                // The text-only layout's views are looked up once and cached in the holder. This
                // includes the views used when the share belongs to an activity: the red top line,
                // ranking, like counter and share button.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.share_uphoto, null);
                    vhUphoto = new ViewHodlerUphoto();
                    vhUphoto.ll_good_uphoto = (LinearLayout) convertView.findViewById(R.id
                            .ll_good_uphoto);
                    vhUphoto.headIv = (CircleImageView) convertView.findViewById(R.id
                            .civ_head_uphoto);
                    vhUphoto.talkIv = (ImageView) convertView.findViewById(R.id
                            .iv_conment_uphoto);
                    vhUphoto.titleTv = (TextView) convertView.findViewById(R.id
                            .tv_title_uphoto);
                    vhUphoto.timeTv = (TextView) convertView.findViewById(R.id
                            .tv_time_uphoto);
                    vhUphoto.conTv = (TextView) convertView.findViewById(R.id
                            .tv_content_uphoto);
                    vhUphoto.dLine = (TextView) convertView.findViewById(R.id
                            .tv_d_line);
                    vhUphoto.comLv = (ListViewForScrollView) convertView.findViewById(R.id
                            .list_share_comment_uphoto);
                    vhUphoto.delTv = (TextView) convertView.findViewById(R.id
                            .tv_del);
                    vhUphoto.tv_share_great_name = (TextView) convertView.findViewById(R.id
                            .tv_share_great_name_u);
                    vhUphoto.ll_great_list = (LinearLayout) convertView.findViewById(R.id
                            .ll_great_list);
                    vhUphoto.ll_share_u_line = (LinearLayout) convertView.findViewById(R.id
                            .ll_share_u_line);
                    vhUphoto.ll_fav = (LinearLayout) convertView.findViewById(R.id
                            .ll_fav);
                    vhUphoto.v_fav = convertView.findViewById(R.id
                            .v_fav);
                    vhUphoto.v_comm = convertView.findViewById(R.id
                            .v_comm);
                    vhUphoto.iv_good_uphoto = (ImageView) convertView.findViewById(R.id
                            .iv_good_uphoto);
                    vhUphoto.tv_u_sc = (TextView) convertView.findViewById(R.id
                            .tv_u_sc);
                    vhUphoto.iv_star = (ImageView) convertView.findViewById(R.id
                            .iv_star);
                    vhUphoto.ll_zans_wx = (LinearLayout) convertView.findViewById(R.id
                            .ll_zans_wx);
                    vhUphoto.iv_head_wx = (ImageView)
                            convertView.findViewById(R.id.iv_head_wx);
                    vhUphoto.iv_wx_share = (TextView)
                            convertView.findViewById(R.id.iv_wx_share);
                    vhUphoto.tv_no_wx = (TextView) convertView.findViewById(R.id
                            .tv_no_wx);
                    vhUphoto.tv_zan_size_wx = (TextView) convertView.findViewById(R.id
                            .tv_zan_size_wx);
                    vhUphoto.v_topline = convertView.findViewById(R.id
                            .v_topline);
                    convertView.setTag(vhUphoto);
                } else {
                    if (convertView.getTag() instanceof ViewHodlerUphoto) {
                        vhUphoto = (ViewHodlerUphoto) convertView.getTag();
                    }
                }
                // Binding happens only for a CommentDataEntity with a matching holder; anything
                // else returns the view unchanged.
                if (items.get(position) instanceof CommentDataEntity && vhUphoto != null) {
                    final CommentDataEntity commentDataEntity = (CommentDataEntity) items.get(position);
                    //////////////////////首先判断是否有照片,只有分享内容
                    if (commentDataEntity.getImgs() == null || commentDataEntity.getImgs().size() == 0) {
                        // Content is hidden first and shown only for non-empty text, so a recycled
                        // row never keeps the previous share's text visible.
                        vhUphoto.conTv.setVisibility(View.GONE);
                        if (commentDataEntity.getContent() != null && !"".equals(commentDataEntity.getContent())) {
                            vhUphoto.conTv.setVisibility(View.VISIBLE);
                            vhUphoto.conTv.setText(commentDataEntity.getContent());
                        }
                        /////////////判断是否有评论
                        if (commentDataEntity.getComments() == null || commentDataEntity.getComments().size() == 0) {
                            // With no comments, the divider row under the actions shows only if
                            // someone has liked the share. With comments it always shows, along
                            // with the comment list.
                            if (commentDataEntity.zans != null && commentDataEntity.zans.size() != 0) {
                                vhUphoto.ll_share_u_line.setVisibility(View.VISIBLE);
                            } else {
                                vhUphoto.ll_share_u_line.setVisibility(View.GONE);

                            }
                            vhUphoto.dLine.setVisibility(View.GONE);
                            vhUphoto.comLv.setVisibility(View.GONE);

                        } else {
                            vhUphoto.dLine.setVisibility(View.GONE);
                            vhUphoto.comLv.setVisibility(View.VISIBLE);
                            vhUphoto.ll_share_u_line.setVisibility(View.VISIBLE);

                        }
                        // Same width/5 square avatar request as the header, for example 216 by 216
                        // on a 1080-pixel display.
                        imageLoader.displayImage(commentDataEntity.getUser_icon() + "?imageView2/1/w/" + width
                                / 5 + "/h/" + width / 5, vhUphoto.headIv);

                        // Tapping the avatar opens OtherParentActivity only for another user's
                        // share. The user's own avatar, or a share with no user_id, does nothing.
                        vhUphoto.headIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (!userBean.user_id.equals(commentDataEntity.getUser_id()) && commentDataEntity
                                        .getUser_id() != null) {
                                    Intent mIntent = new Intent(context, OtherParentActivity.class);
                                    mIntent.putExtra("user_id", commentDataEntity.getUser_id());
                                    context.startActivity(mIntent);
                                }
                            }
                        });


                        // These views are copied into final locals so the like listener below can
                        // update this row's views directly when tapped.
                        final LinearLayout lMore = vhUphoto.ll_great_list;
                        final View v_comm = vhUphoto.v_comm;
                        final TextView tv_share_great_name = vhUphoto.tv_share_great_name;
                        final LinearLayout ll_share_u_line = vhUphoto.ll_share_u_line;
                        final ImageView iv_good_uphoto = vhUphoto.iv_good_uphoto;
                        final View v_fav = vhUphoto.v_fav;
                        final ImageView iv_star = vhUphoto.iv_star;
                        final TextView tv_u_sc = vhUphoto.tv_u_sc;
                        final TextView tv_u_sc_wx = vhUphoto.tv_zan_size_wx;
                        ////////////赞人数显示
                        vhUphoto.ll_good_uphoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 8 is View.GONE. If the divider row was hidden, it is revealed,
                                // together with the comment separator when the share already has
                                // comments.
                                if (8 == ll_share_u_line.getVisibility()) {
                                    if (commentDataEntity.getComments() != null &&
                                            commentDataEntity.getComments().size() >= 1) {
                                        v_comm.setVisibility(View.VISIBLE);
                                    }
                                    ll_share_u_line.setVisibility(View.VISIBLE);
                                }
                                // A hidden like list means no names are shown yet, so the list
                                // restarts with only the current user. The separator follows the
                                // comment count: visible with at least one comment, gone
                                // otherwise.
                                if (8 == lMore.getVisibility()) {
                                    lMore.setVisibility(View.VISIBLE);
                                    if (commentDataEntity.getComments() != null) {
                                        if (commentDataEntity.getComments().size() >= 1) {
                                            v_comm.setVisibility(View.VISIBLE);
                                        } else {
                                            v_comm.setVisibility(View.GONE);
                                        }
                                    } else {
                                        v_comm.setVisibility(View.GONE);
                                    }
                                    // zanShare is one adapter-wide list. It is cleared, filled
                                    // with the current user and set as this share's zans, so every
                                    // share liked through this path refers to that same list
                                    // object.
                                    ZansEntity zansEntity = new ZansEntity();
                                    zansEntity.user_id = userBean.user_id;
                                    zansEntity.user_nick = userBean.user_nick;
                                    zanShare.clear();
                                    zanShare.add(zansEntity);
                                    commentDataEntity.zans = zanShare;
                                    tv_share_great_name.setText(Html.fromHtml("<font color=\"#4e6696\">" +
                                            userBean.user_nick + "</font>"));
                                } else {
                                    // With the list already showing, the existing names are
                                    // recovered by splitting the displayed plain text on ", ".
                                    // When haveWx is set, the last piece is the "来自 ... 的N个赞" tail
                                    // and is dropped. For example, "A, 来自 X 的2个赞" splits into two
                                    // pieces, strNub is 1, and st keeps only A.
                                    String[] names = tv_share_great_name.getText().toString().split(", ");
                                    String st = "";
                                    if (commentDataEntity.haveWx) {
                                        int strNub = names.length - 1;
                                        for (int i = 0; i < strNub; i++) {
                                            st = st + "<font color=\"#4e6696\">" + names[i] + "</font>";
                                            if (i != strNub - 1) {
                                                st = st + "<font color=\"#5C5C5C\">, </font>";
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < names.length; i++) {
                                            st = st + "<font color=\"#4e6696\">" + names[i] + "</font>";
                                            if (i != names.length - 1) {
                                                st = st + "<font color=\"#5C5C5C\">, </font>";
                                            }
                                        }
                                    }

                                    //////////////////// 过滤重复人名
                                    boolean flageComm = true;
                                    // The current user's id is searched for among the zans. When
                                    // it is already there, neither the list nor the text changes,
                                    // so repeated taps do not add the name twice, although the
                                    // request below is still sent.
                                    for (int j = 0; j < commentDataEntity.zans.size(); j++) {
                                        if (commentDataEntity.zans.get(j).user_id.equals(userBean.user_id)) {
                                            flageComm = false;
                                        }
                                    }
                                    if (flageComm) {
                                        ZansEntity zansEntity = new ZansEntity();
                                        zansEntity.user_id = userBean.user_id;
                                        zansEntity.user_nick = userBean.user_nick;
                                        commentDataEntity.zans.add(zansEntity);
                                        // The user's name goes after the other names and before
                                        // the tail: "A, 来自 X 的2个赞" becomes "A, <nick>, 来自 X 的2个赞".
                                        // With only the tail shown, st is empty and the text
                                        // becomes "<nick>, 来自 X 的2个赞". wx_zan_size is not changed,
                                        // because the user is added as a named entry.
                                        if (commentDataEntity.haveWx) {
                                            if (StringUtil.isEmpty(st)) {
                                                tv_share_great_name.setText(Html.fromHtml(
                                                        "<font color=\"#4e6696\">" +
                                                        userBean.user_nick +
                                                        "</font>" +
                                                        "<font color=\"#5C5C5C\">, </font>" +
                                                        "<font color=\"#4e6696\">来自 " +
                                                        commentDataEntity.wx_nick +
                                                        " 的" + commentDataEntity.wx_zan_size + "个赞" +
                                                        "</font>"));
                                            } else {
                                                tv_share_great_name.setText(Html.fromHtml(st +
                                                        "<font color=\"#5C5C5C\">, </font>" +
                                                        "<font color=\"#4e6696\">" +
                                                        userBean.user_nick +
                                                        "</font>" +
                                                        "<font color=\"#5C5C5C\">, </font>" +
                                                        "<font color=\"#4e6696\">来自 " +
                                                        commentDataEntity.wx_nick +
                                                        " 的" + commentDataEntity.wx_zan_size + "个赞" +
                                                        "</font>"));
                                            }
                                        } else {
                                            // Without the tail, the user's name follows a grey
                                            // separator, so "A, B" becomes "A, B, <nick>".
                                            tv_share_great_name.setText(Html.fromHtml(st +
                                                    "<font color=\"#5C5C5C\">, </font>" +
                                                    "<font color=\"#4e6696\">" +
                                                    userBean.user_nick +
                                                    "</font>"));
                                        }
                                    }
                                }
                                // 给分享赞
                                RemoteInvoke.class_share_zan_add(mHandler, 2, commentDataEntity.getId());
                                // The selected icon is set whatever the outcome. mHandler has no
                                // case for message code 2, so the reply to the like changes
                                // nothing on screen.
                                iv_good_uphoto.setImageDrawable(context.getResources().getDrawable(R.drawable
                                        .icon_share_great_sel));
                                // Identity "1" hides the favourite controls and shows the raw
                                // count without the 99+ cap used when binding: 120 likes read
                                // "120人 已赞" here and "99+人 已赞" after the next bind. The activity
                                // counter "被赞N次" is updated in the same step.
                                if ("1".equals(userBean.user_identity)) {
                                    v_fav.setVisibility(View.INVISIBLE);
                                    iv_star.setVisibility(View.GONE);
                                    if (commentDataEntity.zans != null) {
                                        tv_u_sc.setText(commentDataEntity.zans.size() + "人 已赞");
                                        tv_u_sc_wx.setText("被赞" + commentDataEntity.zans.size() + "次");
                                    } else {
                                        tv_u_sc.setText("0人 已赞");
                                    }
                                } else {
                                    // For other identities the label, which showed the share_tree
                                    // text at bind time, is replaced by the like count once the
                                    // user taps like.
                                    if (commentDataEntity.zans != null) {
                                        tv_u_sc.setText(commentDataEntity.zans.size() + "人 已赞");
                                        tv_u_sc_wx.setText("被赞" + commentDataEntity.zans.size() + "次");
                                    }
                                }
                            }
                        });
                        ///////////判断是否是自己点的赞
                        if (commentDataEntity.zans != null) {
                            // The loop sets isZan for each entry. On a match it jumps i to the end
                            // so that a later non-matching entry cannot reset isZan to false. With
                            // zans [Me, B], Me sets it true and the loop stops; without the jump,
                            // B would set it back to false.
                            for (int i = 0; i < commentDataEntity.zans.size(); i++) {
                                if (userBean.user_id.equals(commentDataEntity.zans.get(i).user_id)) {
                                    commentDataEntity.isZan = true;
                                    i = commentDataEntity.zans.size();
                                    vhUphoto.iv_good_uphoto.setImageDrawable(context.getResources().getDrawable(R
                                            .drawable
                                            .icon_share_great_sel));
                                } else {
                                    commentDataEntity.isZan = false;
                                }
                            }
                            // The unselected icon is set explicitly because a recycled row may
                            // still show the selected one.
                            if (!commentDataEntity.isZan) {
                                vhUphoto.iv_good_uphoto.setImageDrawable(context.getResources().getDrawable
                                        (R.drawable.icon_share_great));
                            }
                        } else {
                            // A null zans list means nobody has liked the share yet, so the plain
                            // icon is shown.
                            vhUphoto.iv_good_uphoto.setImageDrawable(context.getResources().getDrawable(R
                                    .drawable.icon_share_great));
                        }

                        try {
                            // getUser_id() may be null; the delete button is then hidden.
                            if (userBean.user_id.equals(commentDataEntity.getUser_id())) {
                                vhUphoto.delTv.setVisibility(View.VISIBLE);
                            } else {
                                vhUphoto.delTv.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {

                        }
                        // Identity "2" sees the favourite entry with the share_tree label. For a
                        // text-only share, its tap only shows a toast saying a share without
                        // pictures cannot be collected to the growth tree.
                        if ("2".equals(userBean.user_identity)) {
                            vhUphoto.v_fav.setVisibility(View.VISIBLE);
                            vhUphoto.ll_fav.setVisibility(View.VISIBLE);
                            vhUphoto.iv_star.setVisibility(View.VISIBLE);
                            vhUphoto.tv_u_sc.setText(context.getResources().getString(R.string.share_tree));
                            vhUphoto.ll_fav.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StringUtil.showToast(context, "没有图片不可以收藏到成长树");
                                }
                            });
                        } else {
                            // Other identities see the capped like count: 98 shows "98人 已赞", 99 or
                            // more shows "99+人 已赞", and a null list shows "0人 已赞".
                            vhUphoto.v_fav.setVisibility(View.INVISIBLE);
                            vhUphoto.iv_star.setVisibility(View.GONE);
                            if (commentDataEntity.zans != null) {
                                if (commentDataEntity.zans.size() >= 99) {
                                    vhUphoto.tv_u_sc.setText("99+人 已赞");
                                } else {
                                    vhUphoto.tv_u_sc.setText(commentDataEntity.zans.size() + "人 已赞");
                                }

                            } else {
                                vhUphoto.tv_u_sc.setText("0人 已赞");
                            }

                        }
                        // Deleting asks for confirmation first, and tv_no only closes the dialog.
                        // On tv_yes, identity 1 deletes at once, and other identities delete only
                        // when they wrote the share; otherwise a toast refuses. The index passed
                        // to delComment is the position this row was bound for.
                        vhUphoto.delTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog = new DialogYesOrNoUtil(context);
                                dialog.title.setText("是否要删除这个分享");
                                dialog.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil
                                        .LeaveMeetingDialogListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switch (view.getId()) {
                                            case R.id.tv_no:
                                                dialog.disDialog();
                                                break;
                                            case R.id.tv_yes:
                                                dialog.disDialog();
                                                if (Integer.parseInt(userBean.user_identity) == 1) {
                                                    delComment(commentDataEntity.getId() + "", position);
                                                } else {
                                                    if (commentDataEntity.getUser_id().equals(userBean.user_id)) {
                                                        delComment(commentDataEntity.getId() + "", position);
                                                    } else {
                                                        StringUtil.showToast(context, "你不可以进行删除");
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                });
                                dialog.showDialog();
                            }
                        });
                        // The position is stored as the icon's tag so the click listener reads it
                        // at tap time.
                        vhUphoto.talkIv.setTag(position);
                        View pop1 = vhUphoto.pop;
                        // The comment icon starts a plain comment. isReply is cleared so
                        // addComment adds no reply prefix, replyPosition names this share for the
                        // send button, and the input bar is shown; the keyboard is not opened
                        // here.
                        vhUphoto.talkIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isReply = false;
                                replyPosition = (Integer) v.getTag();
                                inputLl.setVisibility(View.VISIBLE);
                            }
                        });

                        ///////////赞名单
                        if (commentDataEntity.zans != null) {
                            // The like names are rebuilt from zans on each bind. Entries whose
                            // user_id is the string "10000" are not listed by name: they are
                            // counted into wx_zan_size, and the last one's nick becomes wx_nick.
                            // All other names are joined with grey ", " separators, and the count
                            // is added as "来自 <wx_nick> 的N个赞". For example, zans [A, 10000/X, B,
                            // 10000/X] give "A, B, 来自 X 的2个赞". This code only ever sets haveWx on
                            // the entity to true.
                            vhUphoto.ll_great_list.setVisibility(View.VISIBLE);
                            vhUphoto.v_comm.setVisibility(View.VISIBLE);
                            String strs = "";
                            boolean haveWx = false;
                            int positionWx = -1;
                            int wx_zan_size = 0;
                            int share_size = 0;

                            for (int i = 0; i < commentDataEntity.zans.size(); i++) {
                                if ("10000".equals(commentDataEntity.zans.get(i).user_id)) {
                                    haveWx = true;
                                    positionWx = i;
                                    commentDataEntity.haveWx = true;
                                    wx_zan_size++;
                                    commentDataEntity.wx_nick = commentDataEntity.zans.get(i).user_nick;
                                } else {
                                    if (share_size > 0) {
                                        strs = strs + "<font color=\"#5C5C5C\">, </font>";
                                    }
                                    share_size++;
                                    strs = strs + "<font color=\"#4e6696\">" + commentDataEntity.zans.get(i).user_nick +
                                            "</font>";
                                }
                            }
                            commentDataEntity.wx_zan_size = wx_zan_size;
                            if (haveWx) {
                                if (positionWx != -1) {
                                    if (share_size > 0) {
                                        strs = strs +
                                                "<font color=\"#5C5C5C\">, </font>" +
                                                "<font color=\"#4e6696\">来自 " +
                                                commentDataEntity.wx_nick +
                                                " 的" +
                                                commentDataEntity.wx_zan_size +
                                                "个赞</font>";
                                    } else {
                                        strs = strs + "<font color=\"#4e6696\">来自 " +
                                                commentDataEntity.wx_nick +
                                                " 的" +
                                                commentDataEntity.wx_zan_size +
                                                "个赞</font>";
                                    }
                                }
                            }
                            // Html.fromHtml turns the font tags into coloured spans, so names
                            // appear blue and separators grey.
                            vhUphoto.tv_share_great_name.setText(Html.fromHtml(strs));
                            // The comment list gets horizontal padding of 10dp converted by
                            // ScreenSizeUtil. The last setPadding call leaves its top padding at 0
                            // whenever a zans list exists.
                            int dpTop = ScreenSizeUtil.Dp2Px(context, 10);
                            int dpTopc = ScreenSizeUtil.Dp2Px(context, 4);
                            if (commentDataEntity.zans.size() == 0) {
                                vhUphoto.comLv.setPadding(dpTop, dpTopc, dpTop, 0);
                            }
                            vhUphoto.comLv.setPadding(dpTop, 0, dpTop, 0);
                        } else {
                            // Without a zans list, the like list is hidden and the comment list
                            // keeps a small top padding of 4dp instead.
                            vhUphoto.ll_great_list.setVisibility(View.GONE);
                            vhUphoto.v_comm.setVisibility(View.INVISIBLE);
                            int dpTop = ScreenSizeUtil.Dp2Px(context, 10);
                            int dpTopc = ScreenSizeUtil.Dp2Px(context, 4);
                            vhUphoto.comLv.setPadding(dpTop, dpTopc, dpTop, 0);
                        }
                        /////////////计算时间
                        String time = changeTime(commentDataEntity.getDate_add());
                        // changeTime turns the epoch-seconds date_add string into the text
                        // DateUtils.getShortTime returns.
                        vhUphoto.timeTv.setText(time);
                        // is_action "1" marks an activity share, which gets a red title and top
                        // line, a ranking "名次:" from scale, a "被赞N次" count and the share button.
                        // The else branch restores the normal colours and hides those views, which
                        // a recycled row needs.
                        if ("1".equals(commentDataEntity.is_action)) {
                            vhUphoto.titleTv.setTextColor(context.getResources().getColor(R.color.txt_wx_red));
                            vhUphoto.v_topline.setBackgroundColor(context.getResources().getColor(R.color
                                    .txt_wx_red));
                            vhUphoto.iv_head_wx.setVisibility(View.VISIBLE);
                            vhUphoto.iv_wx_share.setVisibility(View.VISIBLE);
                            vhUphoto.ll_zans_wx.setVisibility(View.VISIBLE);
                            vhUphoto.tv_no_wx.setText("名次:" + commentDataEntity.scale);
                            int zanNub = 0;
                            if (commentDataEntity.zans != null) {
                                zanNub = commentDataEntity.zans.size();
                            }
                            vhUphoto.tv_zan_size_wx.setText("被赞" + zanNub + "次");
                        } else {
                            vhUphoto.titleTv.setTextColor(context.getResources().getColor
                                    (R.color.txt_share_title_red));
                            vhUphoto.iv_wx_share.setVisibility(View.GONE);
                            vhUphoto.v_topline.setBackgroundColor(context.getResources().getColor
                                    (R.color.divider_line));
                            vhUphoto.iv_head_wx.setVisibility(View.GONE);
                            vhUphoto.ll_zans_wx.setVisibility(View.GONE);
                        }
                        vhUphoto.titleTv.setText(commentDataEntity.getUser_nick());
                        // The button copies the share's wx url, title and content into adapter
                        // fields, which WXShare reads after the user picks a target. This
                        // text-only row sets no bitmap, so WXShare uses whatever the bitmap field
                        // already holds.
                        vhUphoto.iv_wx_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                wx_url = commentDataEntity.wx.url;
                                title = commentDataEntity.wx.title;
                                desc = commentDataEntity.wx.content;
                                shareWx(v);
                            }
                        });
                        // A new comment adapter is built on every bind. A null list gets an empty
                        // one, so the ListView never keeps the previous share's comments. dLine is
                        // handed to the adapter as well.
                        uPhotoComments = commentDataEntity.getComments();
                        if (uPhotoComments != null) {
                            share_Lv_CommentAdapterU = new Share_Lv_CommentAdapter(context, uPhotoComments, vhUphoto
                                    .dLine);
                            vhUphoto.comLv.setAdapter(share_Lv_CommentAdapterU);
                            if (uPhotoComments.size() == 0) {
                                vhUphoto.v_comm.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            vhUphoto.v_comm.setVisibility(View.INVISIBLE);
                            List<CommentsEntity> luu = new ArrayList<>();
                            share_Lv_CommentAdapterU = new Share_Lv_CommentAdapter(context, luu, vhUphoto
                                    .dLine);
                            vhUphoto.comLv.setAdapter(share_Lv_CommentAdapterU);
                        }
                        final TextView dLine = vhUphoto.dLine;
                        final ListViewForScrollView comLv = vhUphoto.comLv;
                        // Tapping one's own comment offers to delete it; tapping someone else's
                        // switches the input bar to reply mode for this share.
                        vhUphoto.comLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                                if (userBean.user_id.equals(commentDataEntity.getComments().get(index).getUser_id())) {
                                    final DialogYesOrNoUtil dialog = new DialogYesOrNoUtil(context);
                                    dialog.title.setText("是否要删除评论");
                                    dialog.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil
                                            .LeaveMeetingDialogListener() {
                                        @Override
                                        public void onClick(View view) {
                                            switch (view.getId()) {
                                                case R.id.tv_no:
                                                    dialog.disDialog();
                                                    break;
                                                case R.id.tv_yes:
                                                    dialog.disDialog();
                                                    // The delete request goes out with code 7, whose
                                                    // handler case only reads the reply, and the comment
                                                    // is removed locally at once. The adapter is rebuilt
                                                    // on the same list. When the last comment is gone,
                                                    // the list, the separator and, if nobody liked the
                                                    // share, the divider row are hidden.
                                                    RemoteInvoke.del_class_share_comment(mHandler, 7, commentDataEntity.getComments().get(index).getId());
                                                    commentDataEntity.getComments().remove(index);
                                                    share_Lv_CommentAdapterU = new Share_Lv_CommentAdapter(context, commentDataEntity.getComments(), dLine);
                                                    comLv.setAdapter(share_Lv_CommentAdapterU);
                                                    if (commentDataEntity.getComments().size() < 1) {
                                                        if (dLine != null) {
                                                            dLine.setVisibility(View.GONE);
                                                            comLv.setVisibility(View.GONE);
                                                        }
                                                        v_comm.setVisibility(View.GONE);

                                                        if (commentDataEntity.zans != null) {
                                                            if (commentDataEntity.zans.size() < 1) {
                                                                ll_share_u_line.setVisibility(View.GONE);
                                                            }
                                                        } else {
                                                            ll_share_u_line.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                                    dialog.showDialog();

                                } else {// 点别人评论
                                    // A reply stores the author's nick for the "回复" prefix, points
                                    // replyPosition at this share and sets isReply; addComment
                                    // finishes the job when send is tapped.
                                    mUser_nick = commentDataEntity.getComments().get(index).getUser_nick();
                                    inputLl.setVisibility(View.VISIBLE);//显示评论
                                    replyPosition = position;
                                    isReply = true;
                                }
                            }
                        });
                    }
                }
                return convertView;
            case ONEPHOTO_COM:
                ViewHodlerOnePhoto vhOnePhoto = null;
                // The single-photo layout holds the same views as the text-only row plus photoIv
                // for the image.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.share_onephoto, null);
                    vhOnePhoto = new ViewHodlerOnePhoto();
                    vhOnePhoto.headIv = (CircleImageView) convertView.findViewById(R.id.civ_head_onephoto);
                    vhOnePhoto.ll_good_onephoto = (LinearLayout) convertView.findViewById(R.id
                            .ll_good_onephoto);
                    vhOnePhoto.talkIv = (ImageView) convertView.findViewById(R.id.iv_conment_onephoto);
                    vhOnePhoto.titleTv = (TextView) convertView.findViewById(R.id.tv_title_onephoto);
                    vhOnePhoto.timeTv = (TextView) convertView.findViewById(R.id.tv_time_onephoto);
                    vhOnePhoto.conTv = (TextView) convertView.findViewById(R.id.tv_content_onephoto);
                    vhOnePhoto.dLine = (TextView) convertView.findViewById(R.id.tv_d_line);
                    vhOnePhoto.comLv = (ListViewForScrollView) convertView.findViewById(R.id
                            .list_share_comment_onephoto);
                    vhOnePhoto.photoIv = (ImageView) convertView.findViewById(R.id.iv_share_onephoto);

                    vhOnePhoto.delTv = (TextView) convertView.findViewById(R.id.tv_del);
                    vhOnePhoto.tv_share_great_name = (TextView) convertView.findViewById(R.id
                            .tv_share_great_name_one);
                    vhOnePhoto.ll_great_list = (LinearLayout) convertView.findViewById(R.id
                            .ll_great_list);
                    vhOnePhoto.ll_share_one_line = (LinearLayout) convertView.findViewById(R.id
                            .ll_share_one_line);
                    vhOnePhoto.ll_fav = (LinearLayout) convertView.findViewById(R.id
                            .ll_fav);
                    vhOnePhoto.v_fav = convertView.findViewById(R.id
                            .v_fav);
                    vhOnePhoto.v_comm = convertView.findViewById(R.id
                            .v_comm);
                    vhOnePhoto.iv_good_onephoto = (ImageView) convertView.findViewById(R.id
                            .iv_good_onephoto);
                    vhOnePhoto.tv_one_sc = (TextView) convertView.findViewById(R.id
                            .tv_one_sc);
                    vhOnePhoto.iv_star = (ImageView) convertView.findViewById(R.id
                            .iv_star);
                    vhOnePhoto.ll_zans_wx = (LinearLayout) convertView.findViewById(R.id
                            .ll_zans_wx);
                    vhOnePhoto.iv_head_wx = (ImageView)
                            convertView.findViewById(R.id.iv_head_wx);
                    vhOnePhoto.iv_wx_share = (TextView)
                            convertView.findViewById(R.id.iv_wx_share);
                    vhOnePhoto.tv_no_wx = (TextView) convertView.findViewById(R.id
                            .tv_no_wx);
                    vhOnePhoto.tv_zan_size_wx = (TextView) convertView.findViewById(R.id
                            .tv_zan_size_wx);
                    vhOnePhoto.v_topline = convertView.findViewById(R.id
                            .v_topline);
                    convertView.setTag(vhOnePhoto);
                } else {
                    if (convertView.getTag() instanceof ViewHodlerOnePhoto) {
                        vhOnePhoto = (ViewHodlerOnePhoto) convertView.getTag();
                    }
                }
                //////////////单张图片
                if (items.get(position) instanceof CommentDataEntity && vhOnePhoto != null) {
                    final CommentDataEntity commentDataEntity = (CommentDataEntity) items.get(position);
                    // getImgs() is not null-checked here, because getItemViewType routes only
                    // shares with exactly one image to this branch; the size test repeats that
                    // routing.
                    if (commentDataEntity.getImgs().size() == 1) {
                        vhOnePhoto.conTv.setVisibility(View.GONE);
                        if (commentDataEntity.getContent() != null && !"".equals(commentDataEntity.getContent())) {
                            vhOnePhoto.conTv.setVisibility(View.VISIBLE);
                            vhOnePhoto.conTv.setText(commentDataEntity.getContent());
                        }
                        /////////////判断是否有评论
                        if (commentDataEntity.getComments() == null || commentDataEntity.getComments().size() == 0) {

                            vhOnePhoto.dLine.setVisibility(View.GONE);
                            vhOnePhoto.comLv.setVisibility(View.GONE);
                            if (commentDataEntity.zans != null && commentDataEntity.zans.size() != 0) {
                                vhOnePhoto.ll_share_one_line.setVisibility(View.VISIBLE);
                            } else {
                                vhOnePhoto.ll_share_one_line.setVisibility(View.GONE);
                            }
                        } else {
                            vhOnePhoto.dLine.setVisibility(View.GONE);
                            vhOnePhoto.comLv.setVisibility(View.VISIBLE);
                            vhOnePhoto.ll_share_one_line.setVisibility(View.VISIBLE);

                        }
                        // Square avatar a fifth of the display width, matching the other rows.
                        imageLoader.displayImage(commentDataEntity.getUser_icon() + "?imageView2/1/w/" +
                                width / 5 + "/h/" + width / 5, vhOnePhoto.headIv);

                        // For identity "2" the favourite entry opens CollectionActivity. The
                        // listener re-reads items at tap time, so it collects whatever share sits
                        // at that index when tapped.
                        if ("2".equals(userBean.user_identity)) {
                            vhOnePhoto.v_fav.setVisibility(View.VISIBLE);
                            vhOnePhoto.ll_fav.setVisibility(View.VISIBLE);
                            vhOnePhoto.iv_star.setVisibility(View.VISIBLE);
                            vhOnePhoto.tv_one_sc.setText(context.getResources().getString(R.string.share_tree));
                            vhOnePhoto.ll_fav.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommentDataEntity commentDataEntitym = (CommentDataEntity) items.get(position);
                                    collectionCom(commentDataEntitym.getId() + "", commentDataEntitym);
                                }
                            });
                        } else {
                            // Other identities get the capped like count, under the same rules as
                            // the text-only row: 99 or more reads "99+人 已赞".
                            vhOnePhoto.v_fav.setVisibility(View.INVISIBLE);
                            vhOnePhoto.iv_star.setVisibility(View.GONE);
                            if (commentDataEntity.zans != null) {
                                if (commentDataEntity.zans.size() >= 99) {
                                    vhOnePhoto.tv_one_sc.setText("99+人 已赞");
                                } else {
                                    vhOnePhoto.tv_one_sc.setText(commentDataEntity.zans.size() + "人 已赞");
                                }
                            } else {
                                vhOnePhoto.tv_one_sc.setText("0人 已赞");
                            }
                        }
                        // Final copies so the like listener can reach this row's views when
                        // tapped.
                        final TextView tv_share_great_name = vhOnePhoto.tv_share_great_name;
                        final LinearLayout lMore = vhOnePhoto.ll_great_list;
                        final LinearLayout ll_share_one_line = vhOnePhoto.ll_share_one_line;
                        final View v_comm = vhOnePhoto.v_comm;
                        final ImageView iv_good_onephoto = vhOnePhoto.iv_good_onephoto;
                        final View v_fav = vhOnePhoto.v_fav;
                        final ImageView iv_star = vhOnePhoto.iv_star;
                        final TextView tv_one_sc = vhOnePhoto.tv_one_sc;
                        final TextView tv_one_sc_wx = vhOnePhoto.tv_zan_size_wx;
                        // Same like flow as the text-only row: local update of names and counts, a
                        // request with code 2, then the selected icon.
                        vhOnePhoto.ll_good_onephoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (8 == ll_share_one_line.getVisibility()) {
                                    if (commentDataEntity.getComments() != null &&
                                            commentDataEntity.getComments().size() >= 1) {
                                        v_comm.setVisibility(View.VISIBLE);
                                    }
                                    ll_share_one_line.setVisibility(View.VISIBLE);
                                }
                                if (8 == lMore.getVisibility()) {
                                    lMore.setVisibility(View.VISIBLE);
                                    if (commentDataEntity.getComments() != null) {
                                        if (commentDataEntity.getComments().size() >= 1) {
                                            v_comm.setVisibility(View.VISIBLE);
                                        } else {
                                            v_comm.setVisibility(View.GONE);
                                        }
                                    } else {
                                        v_comm.setVisibility(View.GONE);
                                    }
                                    tv_share_great_name.setText(Html.fromHtml("<font color=\"#4e6696\">" +
                                            userBean.user_nick + "</font>"));
                                    ZansEntity zansEntity = new ZansEntity();
                                    zansEntity.user_id = userBean.user_id;
                                    zansEntity.user_nick = userBean.user_nick;
                                    zanShare.clear();
                                    zanShare.add(zansEntity);
                                    commentDataEntity.zans = zanShare;
                                } else {
                                    // Names are recovered from the displayed text. With haveWx
                                    // set, the "来自 ... 的N个赞" tail is the last piece and is left
                                    // out of st.
                                    String[] names = tv_share_great_name.getText().toString().split(", ");
                                    String st = "";
                                    if (commentDataEntity.haveWx) {
                                        int strNub = names.length - 1;
                                        for (int i = 0; i < strNub; i++) {
                                            st = st + "<font color=\"#4e6696\">" + names[i] + "</font>";
                                            if (i != strNub - 1) {
                                                st = st + "<font color=\"#5C5C5C\">, </font>";
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < names.length; i++) {
                                            st = st + "<font color=\"#4e6696\">" + names[i] + "</font>";
                                            if (i != names.length - 1) {
                                                st = st + "<font color=\"#5C5C5C\">, </font>";
                                            }
                                        }
                                    }

                                    //////////////////// 过滤重复人名
                                    boolean flageComm = true;
                                    // A user already in zans is not added again, so repeat taps
                                    // leave the list and text unchanged.
                                    for (int j = 0; j < commentDataEntity.zans.size(); j++) {
                                        if (commentDataEntity.zans.get(j).user_id.equals(userBean.user_id)) {
                                            flageComm = false;
                                        }
                                    }
                                    if (flageComm) {
                                        ZansEntity zansEntity = new ZansEntity();
                                        zansEntity.user_id = userBean.user_id;
                                        zansEntity.user_nick = userBean.user_nick;
                                        commentDataEntity.zans.add(zansEntity);
                                        if (commentDataEntity.haveWx) {
                                            if (StringUtil.isEmpty(st)) {
                                                tv_share_great_name.setText(Html.fromHtml
                                                        ("<font color=\"#4e6696\">"
                                                                +
                                                                userBean.user_nick +
                                                                "</font>" +
                                                                "<font color=\"#5C5C5C\">, </font>" +
                                                                "<font color=\"#4e6696\">来自 " +
                                                                commentDataEntity.wx_nick +
                                                                " 的" + commentDataEntity.wx_zan_size + "个赞" +
                                                                "</font>"));
                                            } else {
                                                tv_share_great_name.setText(Html.fromHtml
                                                        (st +
                                                                "<font color=\"#5C5C5C\">, </font>" +
                                                                "<font color=\"#4e6696\">" +
                                                                userBean.user_nick +
                                                                "</font>" +
                                                                "<font color=\"#5C5C5C\">, </font>" +
                                                                "<font color=\"#4e6696\">来自 " +
                                                                commentDataEntity.wx_nick +
                                                                " 的" + commentDataEntity.wx_zan_size + "个赞" +
                                                                "</font>"));
                                            }
                                        } else {
                                            tv_share_great_name.setText(Html.fromHtml
                                                    (st +
                                                            "<font color=\"#5C5C5C\">, </font>" +
                                                            "<font color=\"#4e6696\">" +
                                                            userBean.user_nick +
                                                            "</font>"));
                                        }
                                    }
                                }
                                // 给分享赞
                                RemoteInvoke.class_share_zan_add(mHandler, 2, commentDataEntity.getId());
                                // The icon switches to selected without waiting for the server;
                                // code 2 has no handler case.
                                iv_good_onephoto.setImageDrawable(context.getResources().getDrawable(R
                                        .drawable.icon_share_great_sel));
                                if ("1".equals(userBean.user_identity)) {
                                    v_fav.setVisibility(View.INVISIBLE);
                                    iv_star.setVisibility(View.GONE);
                                    if (commentDataEntity.zans != null) {
                                        tv_one_sc.setText(commentDataEntity.zans.size() + "人 已赞");
                                        tv_one_sc_wx.setText("被赞" + commentDataEntity.zans.size() + "次");
                                    } else {
                                        tv_one_sc.setText("0人 已赞");
                                    }
                                } else {
                                    if (commentDataEntity.zans != null) {
                                        tv_one_sc.setText(commentDataEntity.zans.size() + "人 已赞");
                                        tv_one_sc_wx.setText("被赞" + commentDataEntity.zans.size() + "次");
                                    }
                                }
                            }
                        });

                        ///////////判断是否是自己点的赞
                        if (commentDataEntity.zans != null) {
                            // Jumping i to the size on a match stops the loop, so a later
                            // non-matching entry cannot clear isZan.
                            for (int i = 0; i < commentDataEntity.zans.size(); i++) {
                                if (userBean.user_id.equals(commentDataEntity.zans.get(i).user_id)) {
                                    commentDataEntity.isZan = true;
                                    i = commentDataEntity.zans.size();
                                    vhOnePhoto.iv_good_onephoto.setImageDrawable(context.getResources()
                                            .getDrawable(R.drawable
                                                    .icon_share_great_sel));
                                } else {
                                    commentDataEntity.isZan = false;
                                }
                            }
                            if (!commentDataEntity.isZan) {
                                vhOnePhoto.iv_good_onephoto.setImageDrawable(context.getResources().getDrawable
                                        (R.drawable.icon_share_great));
                            }
                        } else {
                            vhOnePhoto.iv_good_onephoto.setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.icon_share_great));
                        }
                        // The null test comes first here, so a share without a user_id never
                        // reaches the equals call and the tap does nothing.
                        vhOnePhoto.headIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (commentDataEntity.getUser_id() != null
                                        && !userBean.user_id.equals(commentDataEntity.getUser_id())) {
                                    Intent mIntent = new Intent(context, OtherParentActivity.class);
                                    mIntent.putExtra("user_id", commentDataEntity.getUser_id());
                                    context.startActivity(mIntent);
                                }
                            }
                        });
                        // Tag read by the comment icon's listener to set replyPosition.
                        vhOnePhoto.talkIv.setTag(position);
                        View pop1 = vhOnePhoto.pop;
                        vhOnePhoto.talkIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isReply = false;
                                replyPosition = (Integer) v.getTag();
                                inputLl.setVisibility(View.VISIBLE);
                            }
                        });

                        /////////////计算时间
                        String time = changeTime(commentDataEntity.getDate_add());
                        // Time text from changeTime, which needs date_add as an epoch-seconds
                        // string.
                        vhOnePhoto.timeTv.setText(time);
                        vhOnePhoto.titleTv.setText(commentDataEntity.getUser_nick());
                        // Activity shares get red styling, the ranking and like counter, and a
                        // share button. Ordinary ones get those hidden again.
                        if ("1".equals(commentDataEntity.is_action)) {
                            vhOnePhoto.titleTv.setTextColor(context.getResources().getColor(R.color
                                    .txt_wx_red));
                            vhOnePhoto.v_topline.setBackgroundColor(context.getResources().getColor(R.color
                                    .txt_wx_red));
                            vhOnePhoto.iv_head_wx.setVisibility(View.VISIBLE);
                            vhOnePhoto.ll_zans_wx.setVisibility(View.VISIBLE);
                            vhOnePhoto.iv_wx_share.setVisibility(View.VISIBLE);
                            vhOnePhoto.tv_no_wx.setText("名次:" + commentDataEntity.scale);
                            int zanNub = 0;
                            if (commentDataEntity.zans != null) {
                                zanNub = commentDataEntity.zans.size();
                            }
                            vhOnePhoto.tv_zan_size_wx.setText("被赞" + zanNub + "次");
                        } else {
                            vhOnePhoto.titleTv.setTextColor(context.getResources().getColor
                                    (R.color.txt_share_title_red));
                            vhOnePhoto.v_topline.setBackgroundColor(context.getResources().getColor
                                    (R.color.divider_line));
                            vhOnePhoto.iv_head_wx.setVisibility(View.GONE);
                            vhOnePhoto.ll_zans_wx.setVisibility(View.GONE);
                            vhOnePhoto.iv_wx_share.setVisibility(View.GONE);
                        }

                        // The photo view is captured so the share button can use its current
                        // bitmap as the WeChat thumbnail.
                        final ImageView imageViewPhoto = vhOnePhoto.photoIv;
                        vhOnePhoto.titleTv.setText(commentDataEntity.getUser_nick());
                        vhOnePhoto.iv_wx_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // While the image is still loading, the drawable may be null or
                                // not a BitmapDrawable. The cast or getBitmap then throws, and the
                                // toast asks the user to share later. Only once the bitmap is read
                                // are the link fields set and the popup shown.
                                try {
                                    BitmapDrawable bd = (BitmapDrawable) imageViewPhoto.getDrawable();
                                    bitmap = bd.getBitmap();
                                    wx_url = commentDataEntity.wx.url;
                                    title = commentDataEntity.wx.title;
                                    desc = commentDataEntity.wx.content;
                                    shareWx(v);
                                } catch (Exception e) {
                                    // Toast shown whenever reading the bitmap or the wx fields
                                    // throws.
                                    StringUtil.showToast(context, "图片正在加载请稍后分享");
                                }

                            }
                        });
                        // Delete shows only for the share's author. A null user_id makes equals
                        // false, which hides it.
                        if (userBean.user_id.equals(commentDataEntity.getUser_id())) {
                            vhOnePhoto.delTv.setVisibility(View.VISIBLE);
                        } else {
                            vhOnePhoto.delTv.setVisibility(View.INVISIBLE);
                        }
                        ///////////赞名单
                        if (commentDataEntity.zans != null) {
                            // Like names are built as in the text-only row: entries with user_id
                            // "10000" are folded into one "来自 <wx_nick> 的N个赞" tail after the named
                            // users.
                            vhOnePhoto.ll_great_list.setVisibility(View.VISIBLE);
                            String strs = "";
                            boolean haveWx = false;
                            int positionWx = -1;
                            int wx_zan_size = 0;
                            int share_size = 0;
                            for (int i = 0; i < commentDataEntity.zans.size(); i++) {
                                if ("10000".equals(commentDataEntity.zans.get(i).user_id)) {
                                    haveWx = true;
                                    positionWx = i;
                                    commentDataEntity.haveWx = true;
                                    wx_zan_size++;
                                    commentDataEntity.wx_nick = commentDataEntity.zans.get(i).user_nick;
                                } else {
                                    if (share_size > 0) {
                                        strs = strs + "<font color=\"#5C5C5C\">, </font>";
                                    }
                                    share_size++;
                                    strs = strs + "<font color=\"#4e6696\">" + commentDataEntity.zans.get(i)
                                            .user_nick + "</font>";
                                }
                            }
                            commentDataEntity.wx_zan_size = wx_zan_size;
                            if (haveWx) {
                                if (positionWx != -1) {
                                    if (share_size > 0) {
                                        strs = strs +
                                                "<font color=\"#5C5C5C\">, </font>" +
                                                "<font color=\"#4e6696\">来自 " +
                                                commentDataEntity.wx_nick +
                                                " 的" +
                                                commentDataEntity.wx_zan_size +
                                                "个赞</font>";
                                    } else {
                                        strs = strs + "<font color=\"#4e6696\">来自 " +
                                                commentDataEntity.wx_nick +
                                                " 的" +
                                                commentDataEntity.wx_zan_size +
                                                "个赞</font>";
                                    }
                                }
                            }
                            // Coloured spans from the font tags: blue names, grey separators.
                            vhOnePhoto.tv_share_great_name.setText(Html.fromHtml(strs));
                            vhOnePhoto.v_comm.setVisibility(View.VISIBLE);
                            int dpTop = ScreenSizeUtil.Dp2Px(context, 10);
                            int dpTopc = ScreenSizeUtil.Dp2Px(context, 4);
                            if (commentDataEntity.zans.size() == 0) {
                                vhOnePhoto.comLv.setPadding(dpTop, dpTopc, dpTop, 0);

                            }
                            vhOnePhoto.comLv.setPadding(dpTop, 0, dpTop, 0);
                        } else {
                            // No zans list: the like list is hidden and the comment list keeps a
                            // 4dp top padding.
                            vhOnePhoto.ll_great_list.setVisibility(View.GONE);
                            vhOnePhoto.v_comm.setVisibility(View.INVISIBLE);
                            int dpTop = ScreenSizeUtil.Dp2Px(context, 10);
                            int dpTopc = ScreenSizeUtil.Dp2Px(context, 4);
                            vhOnePhoto.comLv.setPadding(dpTop, dpTopc, dpTop, 0);
                        }

                        // Share deletion asks first. Identity 1 deletes at once, other identities
                        // only their own shares, and the row's bound position goes to delComment.
                        vhOnePhoto.delTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog = new DialogYesOrNoUtil(context);
                                dialog.title.setText("是否删除分享");
                                dialog.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil
                                        .LeaveMeetingDialogListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switch (view.getId()) {
                                            case R.id.tv_no:
                                                dialog.disDialog();
                                                break;
                                            case R.id.tv_yes:
                                                dialog.disDialog();
                                                if (Integer.parseInt(userBean.user_identity) == 1) {
                                                    delComment(commentDataEntity.getId() + "", position);
                                                } else {
                                                    if (commentDataEntity.getUser_id().equals(userBean.user_id)) {
                                                        delComment(commentDataEntity.getId() + "", position);
                                                    } else {
                                                        StringUtil.showToast(context, "你不可以进行删除");
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                });
                                dialog.showDialog();
                            }
                        });
                        //////////评论
                        onePhotoComments = commentDataEntity.getComments();
                        // Fresh adapter per bind; a null list is replaced by an empty one so old
                        // comments never linger in a reused row.
                        if (onePhotoComments != null) {
                            share_Lv_CommentAdapterO = new Share_Lv_CommentAdapter(context, onePhotoComments, vhOnePhoto
                                    .dLine);
                            vhOnePhoto.comLv.setAdapter(share_Lv_CommentAdapterO);
                            if (onePhotoComments.size() == 0) {
                                vhOnePhoto.v_comm.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            List<CommentsEntity> loo = new ArrayList<>();
                            share_Lv_CommentAdapterO = new Share_Lv_CommentAdapter(context, loo,
                                    vhOnePhoto.dLine);
                            vhOnePhoto.comLv.setAdapter(share_Lv_CommentAdapterO);
                            vhOnePhoto.v_comm.setVisibility(View.INVISIBLE);
                        }
                        final TextView dLine = vhOnePhoto.dLine;
                        final ListViewForScrollView comLv = vhOnePhoto.comLv;
                        // Own comment: confirm and delete. Another user's comment: reply mode for
                        // this share.
                        vhOnePhoto.comLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                                if (userBean.user_id.equals(commentDataEntity.getComments().get(index).getUser_id())) {
                                    final DialogYesOrNoUtil dialog = new DialogYesOrNoUtil(context);
                                    dialog.title.setText("删除评论");
                                    dialog.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil
                                            .LeaveMeetingDialogListener() {
                                        @Override
                                        public void onClick(View view) {
                                            switch (view.getId()) {
                                                case R.id.tv_no:
                                                    dialog.disDialog();
                                                    break;
                                                case R.id.tv_yes:
                                                    dialog.disDialog();
                                                    // Sent with code 7, then removed locally. When none
                                                    // are left, the comment list, separator and (with no
                                                    // likes) divider row are hidden.
                                                    RemoteInvoke.del_class_share_comment(mHandler, 7, commentDataEntity.getComments().get(index).getId());
                                                    commentDataEntity.getComments().remove(index);
                                                    share_Lv_CommentAdapterO = new Share_Lv_CommentAdapter(context, commentDataEntity.getComments(), dLine);
                                                    comLv.setAdapter(share_Lv_CommentAdapterO);
                                                    if (commentDataEntity.getComments().size() < 1) {
                                                        if (dLine != null) {
                                                            dLine.setVisibility(View.GONE);
                                                            comLv.setVisibility(View.GONE);
                                                        }
                                                        v_comm.setVisibility(View.GONE);
                                                        if (commentDataEntity.zans != null) {
                                                            if (commentDataEntity.zans.size() < 1) {
                                                                ll_share_one_line.setVisibility(View.GONE);
                                                            }
                                                        } else {
                                                            ll_share_one_line.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                                    dialog.showDialog();

                                } else {// 点别人评论
                                    // Sets up the reply: nick for the prefix, this share as
                                    // target, isReply on.
                                    mUser_nick = commentDataEntity.getComments().get(index).getUser_nick();
                                    inputLl.setVisibility(View.VISIBLE);//显示评论
                                    replyPosition = position;
                                    isReply = true;
                                }
                            }
                        });
                        // This local width shadows the field and re-reads the display width at
                        // bind time.
                        int width = ((WindowManager) context
                                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                        // Before the avatar is laid out, getWidth returns 0, so the full display
                        // width is requested. On a laid-out 1080-pixel row with a 150-pixel
                        // avatar, the URL asks for w/930.
                        int photoWidth = width - vhOnePhoto.headIv.getWidth();
                        imageLoader.displayImage(commentDataEntity.getImgs().get(0) + "?imageView2/2/w/"
                                        + photoWidth,
                                vhOnePhoto.photoIv);
                        //////////////////////图片点击事件
                        vhOnePhoto.photoIv.setOnClickListener(new View.OnClickListener() {
                            // Builds the array of this share's image URLs (one here) and opens
                            // PhotoActivity at index 0. With isOnlyeUser set, context is cast to
                            // UserActivity, which throws ClassCastException if the adapter lives
                            // elsewhere.
                            @Override
                            public void onClick(View v) {
                                String[] imageUrls = new String[commentDataEntity.getImgs().size()];
                                for (int i = 0; i < commentDataEntity.getImgs().size(); i++) {
                                    imageUrls[i] = commentDataEntity.getImgs().get(i);
                                }
                                Intent intent = null;
                                if (isOnlyeUser) {
                                    Log.e("bb", "2www");
                                    UserActivity uActivity = (UserActivity) context;
                                    intent = new Intent(uActivity, PhotoActivity.class);
                                } else {
                                    intent = new Intent(context, PhotoActivity.class);
                                }
                                intent.putExtra("imgs", imageUrls);
                                intent.putExtra("position", 0);
                                context.startActivity(intent);
                            }
                        });
                    }
                }
                return convertView;
            case MOREPHOTO_COM:
                ViewHodlerMorePhoto vhMorePhoto = null;
                // The multi-photo layout also looks up nine image cells and three row containers
                // through ivId and llId.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.share_morephoto, null);
                    vhMorePhoto = new ViewHodlerMorePhoto();
                    vhMorePhoto.headIv = (CircleImageView) convertView.findViewById(R.id.civ_head_morephoto);
                    vhMorePhoto.ll_good_morephoto = (LinearLayout) convertView.findViewById(R.id
                            .ll_good_morephoto);
                    vhMorePhoto.talkIv = (ImageView) convertView.findViewById(R.id.iv_conment_morephoto);
                    vhMorePhoto.titleTv = (TextView) convertView.findViewById(R.id.tv_title_morephoto);
                    vhMorePhoto.timeTv = (TextView) convertView.findViewById(R.id.tv_time_morephoto);
                    vhMorePhoto.conTv = (TextView) convertView.findViewById(R.id.tv_contents_morephoto);
                    vhMorePhoto.dLine = (TextView) convertView.findViewById(R.id.tv_d_line);
                    vhMorePhoto.comLv = (ListViewForScrollView) convertView.findViewById(R.id
                            .list_share_comment_morephoto);
                    vhMorePhoto.delTv = (TextView) convertView.findViewById(R.id.tv_del);
                    vhMorePhoto.tv_share_great_name = (TextView) convertView.findViewById(R.id
                            .tv_share_great_name_more);
                    vhMorePhoto.ll_great_list = (LinearLayout) convertView.findViewById(R.id
                            .ll_great_list);
                    vhMorePhoto.ll_share_more_line = (LinearLayout) convertView.findViewById(R.id
                            .ll_share_more_line);
                    vhMorePhoto.ll_fav = (LinearLayout) convertView.findViewById(R.id
                            .ll_fav);
                    vhMorePhoto.v_fav = convertView.findViewById(R.id
                            .v_fav);
                    vhMorePhoto.v_comm = convertView.findViewById(R.id
                            .v_comm);
                    vhMorePhoto.iv_good_morephoto = (ImageView) convertView.findViewById(R.id
                            .iv_good_morephoto);
                    vhMorePhoto.tv_more_sc = (TextView) convertView.findViewById(R.id
                            .tv_more_sc);
                    vhMorePhoto.iv_star = (ImageView) convertView.findViewById(R.id
                            .iv_star);
                    vhMorePhoto.ll_zans_wx = (LinearLayout) convertView.findViewById(R.id
                            .ll_zans_wx);
                    vhMorePhoto.iv_head_wx = (ImageView)
                            convertView.findViewById(R.id.iv_head_wx);
                    vhMorePhoto.iv_wx_share = (TextView)
                            convertView.findViewById(R.id.iv_wx_share);
                    vhMorePhoto.tv_no_wx = (TextView) convertView.findViewById(R.id
                            .tv_no_wx);
                    vhMorePhoto.tv_zan_size_wx = (TextView) convertView.findViewById(R.id
                            .tv_zan_size_wx);
                    vhMorePhoto.v_topline = convertView.findViewById(R.id
                            .v_topline);
                    // The loop counts (9 and 3) must match the lengths of ivs, lls, ivId and llId.
                    for (int i = 0; i < 9; i++) {
                        vhMorePhoto.ivs[i] = (ImageView) convertView.findViewById(ivId[i]);
                    }
                    for (int i = 0; i < 3; i++) {
                        vhMorePhoto.lls[i] = (LinearLayout) convertView.findViewById(llId[i]);
                    }
                    convertView.setTag(vhMorePhoto);
                } else {
                    if (convertView.getTag() instanceof ViewHodlerMorePhoto) {
                        vhMorePhoto = (ViewHodlerMorePhoto) convertView.getTag();
                    }
                }
                /////////////////////// 多张图片
                if (items.get(position) instanceof CommentDataEntity && vhMorePhoto != null) {
                    final CommentDataEntity commentDataEntitym = (CommentDataEntity) items.get(position);
                    // Routing sends shares with two or more images here; this test repeats it.
                    if (commentDataEntitym.getImgs().size() >= 2) {
                        vhMorePhoto.conTv.setVisibility(View.GONE);
                        if (commentDataEntitym.getContent() != null && !"".equals(commentDataEntitym.getContent())) {
                            vhMorePhoto.conTv.setVisibility(View.VISIBLE);
                            vhMorePhoto.conTv.setText(commentDataEntitym.getContent());
                        }
                        /////////////判断是否有评论
                        if (commentDataEntitym.getComments() == null || commentDataEntitym.getComments().size() == 0) {
                            vhMorePhoto.dLine.setVisibility(View.GONE);
                            vhMorePhoto.comLv.setVisibility(View.GONE);
                            if (commentDataEntitym.zans != null && commentDataEntitym.zans.size() != 0) {
                                vhMorePhoto.ll_share_more_line.setVisibility(View.VISIBLE);
                            } else {
                                vhMorePhoto.ll_share_more_line.setVisibility(View.GONE);
                            }
                        } else {
                            vhMorePhoto.dLine.setVisibility(View.GONE);
                            vhMorePhoto.comLv.setVisibility(View.VISIBLE);
                            vhMorePhoto.ll_share_more_line.setVisibility(View.VISIBLE);
                        }
                        imageLoader.displayImage(commentDataEntitym.getUser_icon() + "?imageView2/1/w/"
                                + width / 5 + "/h/" + width / 5, vhMorePhoto.headIv);
                        // For identity "2" the favourite entry opens CollectionActivity for
                        // whatever share is at this index when tapped.
                        if ("2".equals(userBean.user_identity)) {
                            vhMorePhoto.v_fav.setVisibility(View.VISIBLE);
                            vhMorePhoto.ll_fav.setVisibility(View.VISIBLE);
                            vhMorePhoto.iv_star.setVisibility(View.VISIBLE);

                            vhMorePhoto.tv_more_sc.setText(context.getResources().getString(R.string.share_tree));
                            vhMorePhoto.ll_fav.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommentDataEntity commentDataEntitym = (CommentDataEntity) items.get(position);
                                    collectionCom(commentDataEntitym.getId() + "", commentDataEntitym);
                                }
                            });
                        } else {
                            // Other identities see the capped like count: 99 or more shows "99+人
                            // 已赞", and a null list shows "0人 已赞".
                            vhMorePhoto.v_fav.setVisibility(View.INVISIBLE);
                            vhMorePhoto.iv_star.setVisibility(View.GONE);
                            if (commentDataEntitym.zans != null) {
                                if (commentDataEntitym.zans.size() >= 99) {
                                    vhMorePhoto.tv_more_sc.setText("99+人 已赞");
                                } else {
                                    vhMorePhoto.tv_more_sc.setText(commentDataEntitym.zans.size() + "人 已赞");
                                }
                            } else {
                                vhMorePhoto.tv_more_sc.setText("0人 已赞");
                            }
                        }

                        final LinearLayout lMore = vhMorePhoto.ll_great_list;
                        final TextView tv_share_great_name = vhMorePhoto.tv_share_great_name;
                        final LinearLayout ll_share_more_line = vhMorePhoto.ll_share_more_line;
                        final View v_comm = vhMorePhoto.v_comm;
                        final ImageView iv_good_morephoto = vhMorePhoto.iv_good_morephoto;
                        final View v_fav = vhMorePhoto.v_fav;
                        final ImageView iv_star = vhMorePhoto.iv_star;
                        final TextView tv_more_sc = vhMorePhoto.tv_more_sc;
                        final TextView tv_more_sc_wx = vhMorePhoto.tv_zan_size_wx;
                        // Same like flow as the other share rows: names and counts updated
                        // locally, a code-2 request, and the selected icon.
                        vhMorePhoto.ll_good_morephoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (8 == ll_share_more_line.getVisibility()) {
                                    if (commentDataEntitym.getComments() != null &&
                                            commentDataEntitym.getComments().size() >= 1) {
                                        v_comm.setVisibility(View.VISIBLE);
                                    }
                                    ll_share_more_line.setVisibility(View.VISIBLE);
                                }
                                if (8 == lMore.getVisibility()) {
                                    lMore.setVisibility(View.VISIBLE);
                                    if (commentDataEntitym.getComments() != null) {
                                        if (commentDataEntitym.getComments().size() >= 1) {
                                            v_comm.setVisibility(View.VISIBLE);
                                        } else {
                                            v_comm.setVisibility(View.GONE);
                                        }
                                    } else {
                                        v_comm.setVisibility(View.GONE);
                                    }
                                    tv_share_great_name.setText(Html.fromHtml("<font color=\"#4e6696\">" +
                                            userBean.user_nick + "</font>"));
                                    ZansEntity zansEntity = new ZansEntity();
                                    zansEntity.user_id = userBean.user_id;
                                    zansEntity.user_nick = userBean.user_nick;
                                    zanShare.clear();
                                    zanShare.add(zansEntity);
                                    commentDataEntitym.zans = zanShare;
                                } else {
                                    String[] names = tv_share_great_name.getText().toString().split(", ");
                                    String st = "";
                                    // With haveWx set, the tail piece after the last ", " is left
                                    // out when rebuilding st from the displayed text.
                                    if (commentDataEntitym.haveWx) {
                                        int strNub = names.length - 1;
                                        for (int i = 0; i < strNub; i++) {
                                            st = st + "<font color=\"#4e6696\">" + names[i] + "</font>";
                                            if (i != strNub - 1) {
                                                st = st + "<font color=\"#5C5C5C\">, </font>";
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < names.length; i++) {
                                            st = st + "<font color=\"#4e6696\">" + names[i] + "</font>";
                                            if (i != names.length - 1) {
                                                st = st + "<font color=\"#5c5c5c\">, </font>";
                                            }
                                        }
                                    }

                                    //////////////////// 过滤重复人名
                                    boolean flageComm = true;
                                    // The duplicate check keeps repeat taps from adding the user's
                                    // name again.
                                    for (int j = 0; j < commentDataEntitym.zans.size(); j++) {
                                        if (commentDataEntitym.zans.get(j).user_id.equals(userBean.user_id)) {
                                            flageComm = false;
                                        }
                                    }
                                    if (flageComm) {
                                        ZansEntity zansEntity = new ZansEntity();
                                        zansEntity.user_id = userBean.user_id;
                                        zansEntity.user_nick = userBean.user_nick;
                                        commentDataEntitym.zans.add(zansEntity);
                                        if (commentDataEntitym.haveWx) {
                                            if (StringUtil.isEmpty(st)) {
                                                tv_share_great_name.setText(Html.fromHtml
                                                        ("<font color=\"#4e6696\">"
                                                                +
                                                                userBean.user_nick +
                                                                "</font>" +
                                                                "<font color=\"#5C5C5C\">, </font>" +
                                                                "<font color=\"#4e6696\">来自 " +
                                                                commentDataEntitym.wx_nick +
                                                                " 的" + commentDataEntitym.wx_zan_size + "个赞" +
                                                                "</font>"));
                                            } else {
                                                tv_share_great_name.setText(Html.fromHtml
                                                        (st +
                                                                "<font color=\"#5C5C5C\">, </font>" +
                                                                "<font color=\"#4e6696\">" +
                                                                userBean.user_nick +
                                                                "</font>" +
                                                                "<font color=\"#5C5C5C\">, </font>" +
                                                                "<font color=\"#4e6696\">来自 " +
                                                                commentDataEntitym.wx_nick +
                                                                " 的" + commentDataEntitym.wx_zan_size + "个赞" +
                                                                "</font>"));
                                            }
                                        } else {
                                            tv_share_great_name.setText(Html.fromHtml
                                                    (st +
                                                            "<font color=\"#5C5C5C\">, </font>" +
                                                            "<font color=\"#4e6696\">" +
                                                            userBean.user_nick +
                                                            "</font>"));
                                        }
                                    }
                                }
                                // 给分享赞
                                RemoteInvoke.class_share_zan_add(mHandler, 2, commentDataEntitym.getId());
                                // The icon turns selected immediately; mHandler has no case for
                                // code 2.
                                iv_good_morephoto.setImageDrawable(context.getResources().getDrawable(R
                                        .drawable.icon_share_great_sel));
                                if ("1".equals(userBean.user_identity)) {
                                    v_fav.setVisibility(View.INVISIBLE);
                                    iv_star.setVisibility(View.GONE);
                                    if (commentDataEntitym.zans != null) {
                                        tv_more_sc.setText(commentDataEntitym.zans.size() + "人 已赞");
                                        tv_more_sc_wx.setText("被赞" + commentDataEntitym.zans.size() + "次");
                                    } else {
                                        tv_more_sc.setText("0人 已赞");
                                    }
                                } else {
                                    if (commentDataEntitym.zans != null) {
                                        tv_more_sc.setText(commentDataEntitym.zans.size() + "人 已赞");
                                        tv_more_sc_wx.setText("被赞" + commentDataEntitym.zans.size() + "次");
                                    }
                                }
                            }
                        });

                        /////////判断多张图片是否赞
                        if (commentDataEntitym.zans != null) {
                            // Jumping i to the size on a match keeps a later entry from resetting
                            // isZan.
                            for (int i = 0; i < commentDataEntitym.zans.size(); i++) {
                                if (userBean.user_id.equals(commentDataEntitym.zans.get(i).user_id)) {
                                    commentDataEntitym.isZan = true;
                                    i = commentDataEntitym.zans.size();
                                    vhMorePhoto.iv_good_morephoto.setImageDrawable(context.getResources()
                                            .getDrawable(R
                                                    .drawable.icon_share_great_sel));
                                } else {
                                    commentDataEntitym.isZan = false;
                                }
                            }
                            if (!commentDataEntitym.isZan) {
                                vhMorePhoto.iv_good_morephoto.setImageDrawable(context.getResources().getDrawable
                                        (R.drawable.icon_share_great));
                            }
                        } else {
                            vhMorePhoto.iv_good_morephoto.setImageDrawable(context.getResources()
                                    .getDrawable
                                            (R.drawable.icon_share_great));
                        }

                        ///////////赞名单
                        if (commentDataEntitym.zans != null) {
                            // Named likers are joined with separators, and entries with user_id
                            // "10000" are counted into the "来自 <wx_nick> 的N个赞" tail.
                            vhMorePhoto.ll_great_list.setVisibility(View.VISIBLE);
                            vhMorePhoto.v_comm.setVisibility(View.VISIBLE);
                            String strs = "";
                            boolean haveWx = false;
                            int positionWx = -1;
                            int wx_zan_size = 0;
                            int share_size = 0;
                            for (int i = 0; i < commentDataEntitym.zans.size(); i++) {
                                if ("10000".equals(commentDataEntitym.zans.get(i).user_id)) {
                                    haveWx = true;
                                    positionWx = i;
                                    wx_zan_size++;
                                    commentDataEntitym.haveWx = true;
                                    commentDataEntitym.wx_nick = commentDataEntitym.zans.get(i).user_nick;
                                } else {
                                    if (share_size > 0) {
                                        strs = strs + "<font color=\"#5C5C5C\">, </font>";
                                    }
                                    share_size++;
                                    strs = strs + "<font color=\"#4e6696\">" + commentDataEntitym.zans.get(i)
                                            .user_nick
                                            + "</font>";
                                }
                            }
                            commentDataEntitym.wx_zan_size = wx_zan_size;
                            if (haveWx) {
                                if (positionWx != -1) {
                                    if (share_size > 0) {
                                        strs = strs +
                                                "<font color=\"#5C5C5C\">, </font>" +
                                                "<font color=\"#4e6696\">来自 " +
                                                commentDataEntitym.wx_nick +
                                                " 的" +
                                                commentDataEntitym.wx_zan_size +
                                                "个赞</font>";
                                    } else {
                                        strs = strs + "<font color=\"#4e6696\">来自 " +
                                                commentDataEntitym.wx_nick +
                                                " 的" +
                                                commentDataEntitym.wx_zan_size +
                                                "个赞</font>";
                                    }
                                }
                            }
                            // Html.fromHtml applies the blue and grey font colours.
                            vhMorePhoto.tv_share_great_name.setText(Html.fromHtml(strs));
                            int dpTop = ScreenSizeUtil.Dp2Px(context, 10);
                            int dpTopc = ScreenSizeUtil.Dp2Px(context, 4);
                            if (commentDataEntitym.zans.size() == 0) {
                                vhMorePhoto.comLv.setPadding(dpTop, dpTopc, dpTop, 0);

                            }
                            vhMorePhoto.comLv.setPadding(dpTop, 0, dpTop, 0);
                        } else {
                            // No zans list: the like list is hidden and a 4dp top padding is kept
                            // on the comments.
                            vhMorePhoto.ll_great_list.setVisibility(View.GONE);
                            vhMorePhoto.v_comm.setVisibility(View.INVISIBLE);
                            int dpTop = ScreenSizeUtil.Dp2Px(context, 10);
                            int dpTopc = ScreenSizeUtil.Dp2Px(context, 4);
                            vhMorePhoto.comLv.setPadding(dpTop, dpTopc, dpTop, 0);
                        }

                        // Only another user's avatar with a non-null user_id opens
                        // OtherParentActivity.
                        vhMorePhoto.headIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (commentDataEntitym.getUser_id() != null
                                        && !userBean.user_id.equals(commentDataEntitym.getUser_id())) {
                                    Intent mIntent = new Intent(context, OtherParentActivity.class);
                                    mIntent.putExtra("user_id", commentDataEntitym.getUser_id());
                                    context.startActivity(mIntent);
                                }
                            }
                        });

                        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        // Measuring with UNSPECIFIED specs gives headIv a measured width even
                        // before layout, which spaceOne and spaceTwo use below.
                        vhMorePhoto.headIv.measure(widthSpec, heightSpec);

                        // Position tag for the comment icon's listener.
                        vhMorePhoto.talkIv.setTag(position);
                        View pop1 = vhMorePhoto.pop;
                        // Plain comment: isReply off, replyPosition from the tag, input bar shown.
                        vhMorePhoto.talkIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isReply = false;
                                replyPosition = (Integer) v.getTag();
                                inputLl.setVisibility(View.VISIBLE);
                            }
                        });

                        /////////////// 日期时间
                        String timem = changeTime(commentDataEntitym.getDate_add());
                        // Time text from changeTime; date_add must be a numeric seconds string.
                        vhMorePhoto.timeTv.setText(timem);
                        vhMorePhoto.titleTv.setText(commentDataEntitym.getUser_nick());
                        ///////////微信活动
                        if ("1".equals(commentDataEntitym.is_action)) {
                            // Activity styling: red title and top line, ranking, like counter and
                            // share button; the else branch undoes it for recycled rows.
                            vhMorePhoto.titleTv.setTextColor(context.getResources().getColor(R.color
                                    .txt_wx_red));
                            vhMorePhoto.v_topline.setBackgroundColor(context.getResources().getColor(R.color
                                    .txt_wx_red));
                            vhMorePhoto.iv_head_wx.setVisibility(View.VISIBLE);
                            vhMorePhoto.ll_zans_wx.setVisibility(View.VISIBLE);
                            vhMorePhoto.tv_no_wx.setText("名次:" + commentDataEntitym.scale);
                            int zanNub = 0;
                            if (commentDataEntitym.zans != null) {
                                zanNub = commentDataEntitym.zans.size();
                            }
                            vhMorePhoto.tv_zan_size_wx.setText("被赞" + zanNub + "次");
                            vhMorePhoto.iv_wx_share.setVisibility(View.VISIBLE);
                        } else {
                            vhMorePhoto.titleTv.setTextColor(context.getResources().getColor
                                    (R.color.txt_share_title_red));
                            vhMorePhoto.v_topline.setBackgroundColor(context.getResources().getColor
                                    (R.color.divider_line));
                            vhMorePhoto.iv_head_wx.setVisibility(View.GONE);
                            vhMorePhoto.ll_zans_wx.setVisibility(View.GONE);
                            vhMorePhoto.iv_wx_share.setVisibility(View.GONE);
                        }
                        vhMorePhoto.titleTv.setText(commentDataEntitym.getUser_nick());
                        // The first cell's drawable supplies the WeChat thumbnail, so sharing
                        // works only once that image has loaded.
                        final ImageView imageViewPhotos = vhMorePhoto.ivs[0];
                        vhMorePhoto.iv_wx_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A missing or non-bitmap drawable throws here, and the toast asks
                                // the user to wait for the image.
                                try {
                                    BitmapDrawable bd = (BitmapDrawable) imageViewPhotos.getDrawable();
                                    bitmap = bd.getBitmap();
                                    wx_url = commentDataEntitym.wx.url;
                                    title = commentDataEntitym.wx.title;
                                    desc = commentDataEntitym.wx.content;
                                    shareWx(v);
                                } catch (Exception e) {
                                    StringUtil.showToast(context, "图片正在加载请稍后分享");
                                }
                            }
                        });

                        ///////////判断是否能删除 自己发的
                        if (userBean.user_id.equals(commentDataEntitym.getUser_id())) {
                            // The delete entry is visible only to the share's author.
                            vhMorePhoto.delTv.setVisibility(View.VISIBLE);
                        } else {
                            vhMorePhoto.delTv.setVisibility(View.INVISIBLE);

                        }
                        // Share deletion asks first, then deletes by identity and authorship as in
                        // the other share rows.
                        vhMorePhoto.delTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog = new DialogYesOrNoUtil(context);
                                dialog.title.setText("删除分享");
                                dialog.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil
                                        .LeaveMeetingDialogListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switch (view.getId()) {
                                            case R.id.tv_no:
                                                dialog.disDialog();
                                                break;
                                            case R.id.tv_yes:
                                                dialog.disDialog();
                                                if (Integer.parseInt(userBean.user_identity) == 1) {
                                                    delComment(commentDataEntitym.getId() + "", position);
                                                } else {
                                                    if (commentDataEntitym.getUser_id().equals(userBean.user_id)) {
                                                        delComment(commentDataEntitym.getId() + "", position);
                                                    } else {
                                                        StringUtil.showToast(context, "不可以进行删除");
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                });
                                dialog.showDialog();
                            }
                        });

                        ///////////评论
                        morePhotoComments = commentDataEntitym.getComments();
                        // A new comment adapter per bind, with an empty list when the share has
                        // none.
                        if (morePhotoComments != null) {
                            share_Lv_CommentAdapterM = new Share_Lv_CommentAdapter(context, morePhotoComments,
                                    vhMorePhoto
                                            .dLine);
                            vhMorePhoto.comLv.setAdapter(share_Lv_CommentAdapterM);
                            if (morePhotoComments.size() == 0) {
                                vhMorePhoto.v_comm.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            vhMorePhoto.v_comm.setVisibility(View.INVISIBLE);
                            List<CommentsEntity> lmm = new ArrayList<>();
                            share_Lv_CommentAdapterM = new Share_Lv_CommentAdapter(context, lmm,
                                    vhMorePhoto.dLine);
                            vhMorePhoto.comLv.setAdapter(share_Lv_CommentAdapterM);
                        }
                        final TextView dLine = vhMorePhoto.dLine;

                        final ListViewForScrollView comLv = vhMorePhoto.comLv;
                        // Own comment offers deletion; another user's comment starts a reply.
                        vhMorePhoto.comLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                                if (userBean.user_id.equals(commentDataEntitym.getComments().get(index).getUser_id())) {
                                    final DialogYesOrNoUtil dialog = new DialogYesOrNoUtil(context);
                                    dialog.title.setText("删除评论");
                                    dialog.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil
                                            .LeaveMeetingDialogListener() {
                                        @Override
                                        public void onClick(View view) {
                                            switch (view.getId()) {
                                                case R.id.tv_no:
                                                    dialog.disDialog();
                                                    break;
                                                case R.id.tv_yes:
                                                    dialog.disDialog();
                                                    // Code 7 request, then immediate local removal and a
                                                    // rebuilt adapter on the same list.
                                                    RemoteInvoke.del_class_share_comment(mHandler, 7,
                                                            commentDataEntitym.getComments().get(index).getId());
                                                    commentDataEntitym.getComments().remove(index);
                                                    share_Lv_CommentAdapterM = new Share_Lv_CommentAdapter(context,
                                                            commentDataEntitym.getComments(),
                                                            dLine);
                                                    comLv.setAdapter(share_Lv_CommentAdapterM);
                                                    if (commentDataEntitym.getComments().size() < 1) {
                                                        if (dLine != null) {
                                                            dLine.setVisibility(View.GONE);
                                                            comLv.setVisibility(View.GONE);
                                                        }
                                                        v_comm.setVisibility(View.GONE);
                                                        if (commentDataEntitym.zans != null) {
                                                            if (commentDataEntitym.zans.size() < 1) {
                                                                ll_share_more_line.setVisibility(View.GONE);
                                                            }
                                                        } else {
                                                            ll_share_more_line.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                                    dialog.showDialog();

                                } else {// 点别人评论
                                    // Reply set-up: nick for the prefix, this share as target,
                                    // isReply true.
                                    mUser_nick = commentDataEntitym.getComments().get(index).getUser_nick();
                                    inputLl.setVisibility(View.VISIBLE);//显示评论
                                    replyPosition = position;
                                    isReply = true;
                                }

                            }
                        });

                        // Local width shadows the field and re-reads the display width.
                        int width = ((WindowManager) context
                                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                        // spaceOne and spaceTwo take two and two and a half avatar widths off the
                        // display width; 1080 with a 150-pixel avatar gives 780 and 705.
                        int spaceOne = width - vhMorePhoto.headIv.getMeasuredWidth() * 2;
                        int spaceTwo = (int) (width - vhMorePhoto.headIv.getMeasuredWidth() * 2.5);
                        // Every cell starts INVISIBLE, so cells beyond the image count keep their
                        // space but show nothing. The image loop below reveals one cell per image.
                        for (int index = 0; index < 9; index++) {
                            vhMorePhoto.ivs[index].setVisibility(View.INVISIBLE);
                        }
                        if (vhMorePhoto.ivs.length <= 3) {
                            for (int index = 3; index < 9; index++) {
                                vhMorePhoto.ivs[index].setVisibility(View.GONE);
                            }
                        }
                        if (vhMorePhoto.ivs.length >= 3 && vhMorePhoto.ivs.length <= 6) {
                            for (int index = 6; index < 9; index++) {
                                vhMorePhoto.ivs[index].setVisibility(View.GONE);
                            }
                        }
                        // All rows are hidden first. Then 2 to 3 images show row 0, 4 to 6 show
                        // rows 0 and 1, and 7 or more show all three. With 5 images, rows 0 and 1
                        // show, cells 0 to 4 are filled, and cell 5 stays invisible.
                        vhMorePhoto.lls[0].setVisibility(View.GONE);
                        vhMorePhoto.lls[1].setVisibility(View.GONE);
                        vhMorePhoto.lls[2].setVisibility(View.GONE);
                        if (commentDataEntitym.getImgs().size() <= 3) {
                            vhMorePhoto.lls[0].setVisibility(View.VISIBLE);
                        } else if (commentDataEntitym.getImgs().size() > 3 && commentDataEntitym
                                .getImgs().size() <= 6) {
                            vhMorePhoto.lls[0].setVisibility(View.VISIBLE);
                            vhMorePhoto.lls[1].setVisibility(View.VISIBLE);
                        } else if (commentDataEntitym.getImgs().size() > 6) {
                            vhMorePhoto.lls[0].setVisibility(View.VISIBLE);
                            vhMorePhoto.lls[1].setVisibility(View.VISIBLE);
                            vhMorePhoto.lls[2].setVisibility(View.VISIBLE);
                        }
                        // Each image gets a square cell of width/5 with 5-pixel margins and a URL
                        // of the same size. A 1080-pixel display gives 216 by 216 cells and
                        // ".../w/216/h/216". The cell index is stored as its tag for the photo
                        // viewer.
                        for (int index = 0; index < commentDataEntitym.getImgs().size(); index++) {
                            vhMorePhoto.ivs[index].setVisibility(View.VISIBLE);
                            String url = commentDataEntitym.getImgs().get(index) + "?imageView2/1/w/" + width / 5
                                    + "/h/" + width / 5;
                            Log.e("aaa", "" + url);
                            imageLoader.displayImage(url, vhMorePhoto.ivs[index]);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 5, width / 5);
                            lp.leftMargin = 5;
                            lp.rightMargin = 5;
                            lp.topMargin = 5;
                            lp.bottomMargin = 5;
                            vhMorePhoto.ivs[index].setLayoutParams(lp);
                            vhMorePhoto.ivs[index].setTag(index);
                            // Opens PhotoActivity with every URL of this share and the tapped
                            // cell's index as the start, so tapping the third image starts at 2.
                            vhMorePhoto.ivs[index].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String[] imageUrls = new String[commentDataEntitym.getImgs()
                                            .size()];
                                    for (int i = 0; i < commentDataEntitym.getImgs().size(); i++) {
                                        imageUrls[i] = commentDataEntitym.getImgs().get(i);
                                    }
                                    Intent intent = null;
                                    // With isOnlyeUser set, context is cast to UserActivity before
                                    // building the intent.
                                    if (isOnlyeUser) {
                                        UserActivity uActivity = (UserActivity) context;
                                        intent = new Intent(uActivity, PhotoActivity.class);
                                    } else {
                                        intent = new Intent(context, PhotoActivity.class);
                                    }
                                    intent.putExtra("imgs", imageUrls);
                                    intent.putExtra("position", (Integer) v.getTag());
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                }

        }
        // The multi-photo branch has no return of its own and ends here. So does a type of -1,
        // which gets back the convertView passed in.
        return convertView;
    }

    /**
     * date_add is a decimal string of epoch seconds; multiplying by 1000L gives milliseconds in
     * long arithmetic, so "60" becomes 60000. The Date is formatted with one fixed pattern in
     * Locale.US, so DateUtils.getShortTime always receives text in that single form. A null or
     * non-numeric string throws NumberFormatException.
     */
    private String changeTime(String s) {
        long millis = Long.parseLong(s) * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        String dateText = sdf.format(new Date(millis));
        String time = DateUtils.getShortTime(dateText);
        return time;
    }

    /**
     * Header holder. classTv has room for three class labels, matching idTv.
     */
    public class ViewHodlerHead {
        public ImageView backIv, mbackIv;
        public CircleImageView headIv;
        public TextView nameTv;
        public ImageView camersIv;
        public TextView[] classTv = new TextView[3];
    }

    /**
     * Ad holder; only vp is assigned when the row is inflated.
     */
    public class ViewHodlerAD {
        public HorizontalListView recyclerView;
        public ViewPager vp;
    }

    /**
     * Holder for text-only shares. The view references are found once at inflation and reused on
     * every rebind of that row view.
     */
    public class ViewHodlerUphoto {
        public TextView titleTv, timeTv, conTv, dLine, delTv;
        public ImageView talkIv;
        public CircleImageView headIv;
        public View pop;
        public LinearLayout ll_good_uphoto;
        public ListViewForScrollView comLv;
        public LinearLayout ll_great_list, ll_share_u_line, ll_fav
                , ll_zans_wx;
        public TextView tv_share_great_name, tv_u_sc, tv_zan_size_wx;
        public ImageView iv_good_uphoto, iv_star, iv_head_wx;
        public TextView iv_wx_share;
        public View v_fav, v_comm;
        public View v_topline;
        public TextView tv_no_wx;
    }

    /**
     * Holder for single-photo shares; photoIv shows the image and supplies the share thumbnail.
     */
    public class ViewHodlerOnePhoto {
        public TextView titleTv, timeTv, conTv, dLine, delTv;
        public ImageView talkIv;
        public CircleImageView headIv;
        public ImageView photoIv;
        public LinearLayout ll_great_list, ll_share_one_line, ll_good_onephoto, ll_zans_wx
                , ll_fav;
        public View pop;
        public ListViewForScrollView comLv;
        public TextView tv_share_great_name, tv_one_sc, tv_zan_size_wx;
        public ImageView iv_good_onephoto, iv_star, iv_head_wx;
        public TextView iv_wx_share;
        public View v_fav, v_comm;
        public View v_topline;
        public TextView tv_no_wx;
    }

    /**
     * Holder for shares with two or more images.
     */
    public class ViewHodlerMorePhoto {
        public TextView titleTv, timeTv, conTv, dLine, delTv;
        public ImageView talkIv;
        public CircleImageView headIv;
        /**
         * Nine image cells and three row containers, sized to match ivId and llId. The image loop
         * indexes ivs by image number.
         */
        public ImageView[] ivs = new ImageView[9];
        public LinearLayout[] lls = new LinearLayout[3];
        public View pop;
        public LinearLayout ll_good_morephoto
                , ll_great_list
                , ll_share_more_line
                , ll_fav
                , ll_zans_wx;
        public ListViewForScrollView comLv;
        public TextView tv_share_great_name, tv_more_sc, tv_zan_size_wx;
        public ImageView iv_good_morephoto, iv_star, iv_head_wx;
        public TextView iv_wx_share;

        public View v_fav, v_comm, v_topline;
        public TextView tv_no_wx;
    }

    /**
     * Returns null for every position; the handlers read items directly instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * Every row id is 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Five types, one per constant from HEAD to MOREPHOTO_COM.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Positions 0 and 1 are always the header and the ad pager, whatever they hold. From position
     * 2 on, a CommentDataEntity is typed by image count: null or 0 images give UPHOTO_COM, 1 gives
     * ONEPHOTO_COM, and 2 or more give MOREPHOTO_COM. A share with three images at position 5 gets
     * 4. Any other element, including null, gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        switch (position) {
            case 0:
                type = HEAD;
                break;
            case 1:
                type = AD;
                break;
            default:
                if (items.get(position) instanceof CommentDataEntity) {
                    CommentDataEntity commentDataEntity = (CommentDataEntity) items.get
                            (position);
                    if (commentDataEntity != null) {
                        if (commentDataEntity.getImgs() == null) {
                            type = UPHOTO_COM;
                        } else {
                            switch (commentDataEntity.getImgs().size()) {
                                case 0:
                                    type = UPHOTO_COM;
                                    break;
                                case 1:
                                    type = ONEPHOTO_COM;
                                    break;
                                default:
                                    type = MOREPHOTO_COM;
                                    break;
                            }
                        }
                    }
                } else {
                    type = -1;
                }
                break;
        }
        return type;
    }

    /**
     * Order defines which classTv slot each header label fills.
     */
    private int[] idTv = new int[]{
            R.id.tv_share_class1, R.id.tv_share_class2, R.id.tv_share_class3
    };
    /**
     * Cell ids in display order; image i goes into cell i.
     */
    private int[] ivId = new int[]{
            R.id.iv_share_morephoto_1, R.id.iv_share_morephoto_2, R.id.iv_share_morephoto_3, R.id
            .iv_share_morephoto_4, R.id.iv_share_morephoto_5
            , R.id.iv_share_morephoto_6, R.id.iv_share_morephoto_7, R.id.iv_share_morephoto_8, R.id
            .iv_share_morephoto_9
    };
    /**
     * The three row containers for the image grid, holding three cells each.
     */
    private int[] llId = new int[]{
            R.id.ll_share_l1, R.id.ll_share_l2, R.id.ll_share_l3
    };
    ///////////点赞
    private List<ZansEntity> zanShare = new ArrayList<>();
    /**
     * Set from the constructor. When true, photo taps cast context to UserActivity.
     */
    private boolean isOnlyeUser = false;

    private boolean flage = true;

    /**
     * Countdown for handler case 9. Each message shows page nunb % 4 and then decrements it.
     */
    private int nunb = 2000;

    /**
     * Thumbnail for WeChat sharing. The photo rows' share buttons set it and WXShare reads it.
     */
    private Bitmap bitmap;
    /**
     * Share description copied from the share's wx content; WXShare sends "" when it is empty.
     */
    private String desc;

    /**
     * wx
     */
    private String wx_url;
    /**
     * Share title copied from the share's wx data for WXShare's bundle.
     */
    private String title;

    /**
     * Checks run in order. An empty wx_url stops with a toast. Next, an empty first school name in
     * userBean stops with a toast, and school must have at least one entry. Otherwise the title
     * and description (empty desc sent as "") go into the bundle. shareAppData gets 0 for
     * R.id.ll_frident and 1 for R.id.ll_frident_circle. A missing bitmap only shows a toast and
     * sharing continues. The popup is dismissed only after both checks pass.
     */
    private void WXShare(int shareId) {
        Bundle bundle = new Bundle();
        if (StringUtil.isEmpty(wx_url)) {
            StringUtil.showToastLong(context, "分享链接为空");
        } else {
            bundle.putString("webpageUrl", wx_url);
            if (StringUtil.isEmpty(userBean.school.get(0).school_name)) {
                StringUtil.showToastLong(context, "分享标题为空");
            } else {
                bundle.putString("title", title);
                if (StringUtil.isEmpty(desc)) {
                    bundle.putString("description", "");
                } else {
                    bundle.putString("description", desc);
                }
                if (shareId == R.id.ll_frident) {
                    if (bitmap != null) {
                        WXUtil.getInstance().setIcon(false, bitmap);
                    } else {
                        StringUtil.showToastLong(context, "图片为空");
                    }
                    WXUtil.getInstance().shareAppData(bundle, 0);
                } else if (shareId == R.id.ll_frident_circle) {
                    if (bitmap != null) {
                        WXUtil.getInstance().setIcon(false, bitmap);
                    } else {
                        StringUtil.showToastLong(context, "图片为空");
                    }
                    WXUtil.getInstance().shareAppData(bundle, 1);
                }
                sharePopwindow.dismiss();
            }
        }
    }

    /**
     * 微信分享界面
     */
    private WXSharePopwindow sharePopwindow;
    /**
     * Routes the popup's two share targets to WXShare by view id and ignores any other id.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_frident:
                    WXShare(R.id.ll_frident);
                    break;
                case R.id.ll_frident_circle:
                    WXShare(R.id.ll_frident_circle);
                    break;
                default:
                    break;
            }
        }
    };

    private View vpv;

    /**
     * v must carry an Integer tag, the row position, which both popup entries inherit. The popup
     * is 4.5 times v's width, so a 40-pixel v gives 180. showAsDropDown shifts it left by that
     * width and up by v's height plus 10, so it sits just left of v with its top 10 pixels above
     * v's top. The location saved in x and y is reused by handler case 6.
     */
    protected void showPopUp(View v) {
        int[] location = new int[2];
        //获取在整个屏幕内的绝对坐标,注意这个值是要从屏幕顶端算起，也就是包括了通知栏的高度
        v.getLocationOnScreen(location);

        // A new popup view is inflated on each call, so listeners from earlier calls are not
        // reused.
        vpv = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_share, null);

        LinearLayout goodIv = (LinearLayout) vpv.findViewById(R.id.ll_sc);
        LinearLayout talkIv = (LinearLayout) vpv.findViewById(R.id.ll_talk);
        int tag = (Integer) v.getTag();
        talkIv.setTag(tag);
        goodIv.setTag(tag);
        setLinstener(goodIv, talkIv);
        popWindow = new PopupWindow(vpv, v.getWidth() * 9 / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable is set because, on older platform versions, PopupWindow dismisses
        // on outside touches only when it has one.
        popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));

        //设置popWindow自身的一些属性
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        // Touches outside the popup close it, since it is also focusable.
        popWindow.setOutsideTouchable(true);

        //获取当前屏幕的x,y
        x = location[0];
        y = location[1];
        popWindow.showAsDropDown(v, -v.getWidth() * 9 / 2, -v.getHeight() - 10);
    }

    /**
     * The favourite entry closes the popup and opens CollectionActivity for the tagged share. The
     * talk entry points replyPosition at it and shows the input bar, leaving isReply as it was.
     */
    private void setLinstener(LinearLayout goodIv, LinearLayout talkIv) {
        goodIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int popPosition = (Integer) v.getTag();
                popWindow.dismiss();
                CommentDataEntity commentDataEntitym = (CommentDataEntity) items.get(popPosition);
                collectionCom(commentDataEntitym.getId() + "", commentDataEntitym);
            }
        });
        talkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyPosition = (Integer) v.getTag();
                popWindow.dismiss();
                inputLl.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Created without a Looper, so it binds to the thread that builds the adapter, normally the UI
     * thread, and its cases can touch views. Codes sent from this adapter are 2 (like), 3 (share
     * delete), 7 (comment delete) and 11 (comment add). Codes -11, 6 and 9 are handled without
     * being sent from here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Gson gson = new Gson();
            switch (msg.what) {
                // Turns off reply mode so the next comment gets no "回复" prefix.
                case -11:
                    isReply = false;
                    break;
                case -7:
                    JSONObject obj = (JSONObject) msg.obj;
                    break;
                // Share delete acknowledged: addNew broadcasts the change and a toast confirms.
                // The row was already removed in delComment.
                case 3:
                    JSONObject obj3 = (JSONObject) msg.obj;
                    addNew();
                    StringUtil.showToast(context, "删除成功");
                    break;
                case 6:
                    // Gravity 0 with x minus the popup width places the popup so its right edge
                    // lines up with the saved x.
                    popWindow.showAtLocation(anchorView, 0, x - popWindow.getWidth(), y);
                    break;
                case 7:
                    JSONObject obj7 = (JSONObject) msg.obj;
                    break;
                case 9:
                    // The page is nunb % 4, and nunb counts down from 2000, so successive messages
                    // show pages 0, 3, 2, 1, 0 and so on: 2000 gives 0, 1999 gives 3, 1998 gives
                    // 2.
                    switch (nunb % 4) {
                        case 0:
                            vp.setCurrentItem(0);
                            break;
                        case 1:
                            vp.setCurrentItem(1);
                            break;
                        case 2:
                            vp.setCurrentItem(2);
                            break;
                        case 3:
                            vp.setCurrentItem(3);
                            break;
                    }
                    nunb--;
                    break;
                ////////////分享评论
                case 11:
                    // The reply's "data" object supplies the new comment's id, author id and
                    // content; the name and icon come from the local user.
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    JSONObject jo = null;
                    try {
                        jo = jsonObject.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommentsEntity com = null;
                    try {
                        com = new CommentsEntity(jo.getString("class_share_comment_id")
                                , jo.getString("user_id")
                                , jo.getString("content")
                                , userBean.user_name
                                , userBean.user_icon);

                        com.isHCall = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // commentPosition, set by addComment when sending, picks the share. A missing
                    // comments list is created, and the entity is written back at its index.
                    CommentDataEntity commentDataEntitym = (CommentDataEntity) items.get
                            (commentPosition);

                    if (commentDataEntitym.getComments() == null) {
                        List<CommentsEntity> lsCom = new ArrayList<>();
                        lsCom.add(com);
                        commentDataEntitym.setComments(lsCom);
                    } else {
                        commentDataEntitym.getComments().add(com);
                    }
                    items.set(commentPosition, commentDataEntitym);

                    // Clears the input, leaves reply mode and redraws so the new comment appears.
                    inputEt.setText("");
                    //////正常发评论后就变回正常
                    isReply = false;
                    notifyDataSetChanged();//通知ListView进行刷新
                    break;
            }
        }
    };

    /**
     * True while the input bar is replying to a specific comment; addComment then prefixes
     * "回复<nick>:".
     */
    private  boolean isReply=false;
    /**
     * Row index of the share the next sent comment goes to. Comment icons, comment taps and the
     * popup's talk entry set it.
     */
    private int replyPosition;
    /**
     * Copy of replyPosition taken at send time, so case 11 appends to the share the comment was
     * sent for even if replyPosition changes meanwhile.
     */
    private int commentPosition;


    /**
     * Sends a local broadcast with a fixed action so receivers in this app can react to a deleted
     * share; LocalBroadcastManager keeps it inside the process.
     */
    private void addNew() {
        Intent intent = new Intent();
        intent.setAction("com.duoduo.lc.local.share.state.change");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Sends the share delete with code 3 and removes the row at once without waiting for the
     * reply. The caller's list shrinks too, since it is shared. When two items remain (header and
     * ads), emptyStateView is shown, then the list redraws.
     */
    public void delComment(String class_share_id, final int position) {

        RemoteInvoke.del_class_share(mHandler, 3, class_share_id);
        items.remove(position);
        if (items.size() == 2) {
            if (emptyStateView != null) {
                emptyStateView.setVisibility(View.VISIBLE);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Registers the view that delComment reveals when no shares are left.
     */
    public void setViewH(ImageView iv) {
        emptyStateView = iv;
    }

    /**
     * The entity goes into the intent as the "collection" extra. putExtra accepts only
     * Serializable or Parcelable objects, so CommentDataEntity is one of them.
     */
    public void collectionCom(String class_share_id, CommentDataEntity commentDataEntity) {
        Intent intent = new Intent(context, CollectionActivity.class);
        intent.putExtra("collection", commentDataEntity);
        context.startActivity(intent);
    }

    /**
     * Opens TreeActivity; it reads and changes no adapter state.
     */
    public void inputTree() {
        Intent intent = new Intent(context, TreeActivity.class);
        context.startActivity(intent);
    }

    /**
     * The share popup appears at the bottom centre only when WeChat is installed and reports a
     * supported API of at least TIMELINE_SUPPORTED_VERSION; otherwise a toast explains which
     * condition failed.
     */
    public void shareWx(View v) {
        int wxSdkVersion = WXUtil.getInstance().getApi(context).getWXAppSupportAPI();
        if (WXUtil.getInstance().getApi(context).isWXAppInstalled()) {
            if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
                sharePopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                StringUtil.showToast(context, "您的微信版本过低，可能没有朋友圈功能,请先升级您的微信版本");
            }
        } else {
            StringUtil.showToast(context, "您还没有安装微信，请先下载安装");
        }
    }

    /**
     * Lower bound compared with getWXAppSupportAPI before the share popup is shown.
     */
    private final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Empty text is refused with a toast. In reply mode the text gets the prefix, so nick "Li" and
     * text "ok" become "回复Li:ok". The target must be a CommentDataEntity; otherwise a toast asks
     * for a refresh.
     */
    private void addComment(String content, int po) {
        if (!"".equals(content)) {
            if(isReply){
                content="回复"+mUser_nick+":"+content;
            }
            if (items.get(po) instanceof CommentDataEntity) {
                CommentDataEntity commentDataEntitym = (CommentDataEntity) items.get
                        (po);
                commentPosition = po;
                // The share id is parsed as an int, so a non-numeric id throws
                // NumberFormatException. The reply arrives as handler case 11.
                RemoteInvoke.class_share_comment_add(mHandler, 11, Integer.parseInt
                        (commentDataEntitym.getId()), content);
            } else {
                StringUtil.showToast(context, "评论失败请刷新");
            }

        } else {
            StringUtil.showToast(context, "评论不可以为空");
        }
    }

    /**
     * ImageLoader's shared instance. It has to be initialised elsewhere before displayImage is
     * first called, because no configuration is applied here.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

}

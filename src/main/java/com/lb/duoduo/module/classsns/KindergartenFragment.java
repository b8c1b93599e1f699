/*
 * Builds the class home screen shown inside MainFragmentActivity: a header, a banner image, a
 * notice pager with page dots, unconfirmed and unread counts, and a two-column grid of feature
 * entries that open other screens. Every network reply comes back through one Handler keyed by
 * msg.what, which parses the JSON with Gson and then updates views or the shared user object.
 * refreshData rebuilds the per-class tip list and the entry list from that user object; it runs on
 * resume, on pull-to-refresh, after a class switch and after the class list reloads. Users with
 * identity "4" get a separate entry set, a school picker and master-club counts, which EventBus
 * can also trigger; other users get class entries and class notices. bindViews must run before
 * refreshData, because refreshData writes to the views it binds.
 */
package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.TokenParser;
import com.lb.duoduo.common.utils.UserStore;
import com.lb.duoduo.common.utils.WindowUtils;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.common.views.GridDividerDecoration;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.common.views.MyScrollView;
import com.lb.duoduo.common.views.mycalender.MyCalendarActivity;
import com.lb.duoduo.model.bean.BaseClassesBean;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.SchoolBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.BaseNotice;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.Entity.ClassSnsEntity;
import com.lb.duoduo.module.Entity.ClassSnsTip;
import com.lb.duoduo.module.Entity.KindergartenModel;
import com.lb.duoduo.module.Entity.MasterSchoolEntity;
import com.lb.duoduo.module.Entity.Notice;
import com.lb.duoduo.module.Entity.School;
import com.lb.duoduo.module.Entity.SchoolMasterNoticeModel;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.adpter.ClassSnsAdapter;
import com.lb.duoduo.module.adpter.NoticePageAdapter;
import com.lb.duoduo.module.map.ActInviteDetailActivity;
import com.lb.duoduo.module.map.popwindow.ChoosePopWindow;
import com.lb.duoduo.module.map.popwindow.SelectListener;
import com.lb.duoduo.module.mine.OrderListActivity;
import com.lb.duoduo.module.notice.NoticeListActivityV2;
import com.lb.duoduo.module.notice.PublicNoticeActivityV2;
import com.lb.duoduo.module.notice.NewShoolSortActivity;
import com.lb.duoduo.module.share.ClassPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级首页
 */
public class KindergartenFragment extends BaseFragment implements View.OnClickListener, SelectListener {
    /**
     * Taken from the host activity's userBean and read again on every refreshData. Its classes and
     * school lists are reordered and saved through UserStore by updateClassList and
     * onItemSelected, and index 0 of each list is treated as the current choice.
     */
    private UserBean user;
    private int identity;
    /**
     * Set only by handleLaunchIntent and is null when the extras carry no class_id. hideNewTip and
     * the tip banner click both compare it with currentClass.class_id.
     */
    public String selectedClassId;              // 启动消息中要跳转到的班级的id
    private View rootView;
    private RecyclerView moduleRecycler;
    private LoadingDialog progressDialog;
    private TextView moreText, confirmCountText, readCountText, confirmLabel, readLabel;
    private TextView chooseClassText, headerTitle, msgTitle, newTipText;
    private ImageView headerGoImage, chooseClassArrow, rightButton, classImage, schoolImage,
            headerLeftImage, noticeBack, newTipClose;
    private LinearLayout moreLayout, chooseClassLayout, newTipLayout;
    /**
     * The class whose data the screen shows. Until classSwitched is set, refreshData copies it
     * from the first user class. switchClass replaces it with a fresh copy, while onItemSelected
     * and updateClassList point it at an object inside user.classes.
     */
    private ClassBean currentClass;
    private RelativeLayout waitConfirmLayout, waitReadLayout;
    private View dot0, dot1, dot2, dot3, dot4, dot5, dividerLeft, dividerRight;
    private LinearLayout noticeDots;
    /**
     * Holds the six fixed dot views in the order dot0 to dot5. showNotices indexes it by notice
     * position, so the dots cover at most six notices, which matches the limit of 6 sent by
     * loadNotices.
     */
    private List<View> dotViews;
    private MyScrollView scrollView;
    private ChoosePopWindow classPopWindow;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Compared with the parsed user_identity. The value 2 takes the branch marked for parents (家长)
     * in refreshData.
     */
    private final int parentIdentityCode = 2;
    /**
     * Equals the what value 5 passed by updateBackground, so the edit_group reply lands in the
     * group-info case of the handler.
     */
    private final int groupInfoCode = 5;
    /**
     * The what value used by loadMasterClub, whose reply fills the confirm and read counts for
     * identity "4".
     */
    private final int masterIndexCode = 101;
    /**
     * This list is shared with ClassSnsAdapter. refreshData clears and refills the same instance,
     * so notifyDataSetChanged in setupModules is enough. Assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<ClassSnsEntity> entities;
    /**
     * When it is non-null at the end of refreshData, it is passed once to handleLaunchIntent and
     * then cleared.
     */
    private Intent pendingLaunchIntent;
    /**
     * Replaced on each reply to the school introduce-category request (what 3).
     */
    private List<School> schools;
    private ClassSnsAdapter moduleAdapter;
    private BaseNotice notice;
    private List<Notice> notices;
    private ViewPager noticePager;
    private NoticePageAdapter noticeAdapter;
    private String firstArg;
    private String secondArg;
    /**
     * Passed to uploadBackground when the upload-token reply (what 2) arrives.
     */
    private String uploadPath;                      // 上传的图片的七牛路径
    private final int noticeCode = 1;
    /**
     * The what value used by loadClasses; its reply goes to updateClassList.
     */
    private final int classesCode = 4;
    /**
     * Always one of the objects in tips, not a copy. Clearing a flag on it therefore also clears
     * it in tips, and the adapter reads the same object through setTip.
     */
    private ClassSnsTip currentTip;
    /**
     * Holds one tip per user class, in the same order as user.classes, so tips.get(i) belongs to
     * user.classes.get(i). switchClass and refreshData both rely on this pairing.
     */
    private List<ClassSnsTip> tips = new ArrayList<ClassSnsTip>();
    /**
     * Once it is true, refreshData keeps currentClass as it is instead of resetting it to the
     * first class.
     */
    private boolean classSwitched = false;//是否选择过班级
    /**
     * Receives every ApiClient reply and the upload-finished message. Any reply first stops a
     * running pull-to-refresh spinner, so the spinner ends on the first reply of a refresh,
     * whichever request it answers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                // Only shows the failure toast and closes the progress dialog.
                case -5:
                    StringUtils.showToast(getActivity(), "背景更改失败，请稍后再试");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                // The "data" object is read with optJSONObject, which returns null when it is
                // absent. null + "" gives the text "null", which Gson parses to null, so a missing
                // data block also ends in resetNoticeViews.
                case 1: // 首页公告
                    JSONObject json = (JSONObject) msg.obj;
                    if (json != null) {
                        Gson gson = new Gson();
                        notice = gson.fromJson(json.optJSONObject("data") + "", BaseNotice.class);
                        if (notice != null) {
                            showNotices(notice);
                        } else {
                            resetNoticeViews();
                        }
                    } else {
                        resetNoticeViews();
                    }
                    break;
                // getJSONArray throws when "data" is missing or is not an array; the exception is
                // logged and schools keeps its previous value.
                case 3:// 获得学校
                    JSONArray array = null;
                    try {
                        array = ((JSONObject) msg.obj).getJSONArray("data");
                        parseSchools(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // The whole reply is parsed into BaseClassesBean. updateClassList ignores a null
                // or empty data list, so such a reply changes nothing.
                case 4: {// 获得班级
                    JSONObject classObject = (JSONObject) msg.obj;
                    Gson gson = new Gson();
                    BaseClassesBean classBean = gson.fromJson(classObject + "", BaseClassesBean.class);
                    updateClassList(classBean.data);
                    break;
                }
                // Only closes the progress dialog.
                case -2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                // msg.obj is shown as the toast text, and the notice area falls back to zero
                // counts.
                case -1:
                    resetNoticeViews();
                    StringUtils.showToast(getActivity(), "" + msg.obj);
                    break;
                // A token that fails to parse skips the upload, so no request is made.
                case 2: // 获取图片上传的七牛token
                    BaseToken token = TokenParser.parseToken((JSONObject) msg.obj);
                    if (token != null) {
                        uploadBackground(uploadPath, token);
                    }
                    break;
                // Posted by the upload completion callback; msg.obj carries the uploaded key,
                // which becomes the new background value.
                case 88: // 七牛上传完成，更新班级背景
                    String path = msg.obj + "";
                    updateBackground(path);
                    break;
                // The new background URL is written to currentClass and to every entry of
                // user.classes with the same id. currentClass may be a separate copy after
                // switchClass, so writing only one of them would leave the other stale.
                case groupInfoCode: // 群组背景修改结果
                    JSONObject object = (JSONObject) msg.obj;
                    JSONObject dataObject = object.optJSONObject("data");
                    JSONObject groupInfo = dataObject == null ? null : dataObject.optJSONObject("group_info");
                    if (groupInfo != null) {
                        String url = groupInfo.optString("group_background");
                        currentClass.class_background = url;
                        for (int i = 0; i < user.classes.size(); i++) {
                            if (currentClass.class_id.equals(user.classes.get(i).class_id)) {
                                user.classes.get(i).class_background = url;
                            }
                        }
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;

                // The notice pager is hidden for this identity. A missing or unparsable body makes
                // m null; the resulting exception on m.data is caught and logged, and the counts
                // keep their old text.
                case masterIndexCode:
                    try {
                        JSONObject data = (JSONObject) msg.obj;
                        noticePager.setVisibility(View.GONE);
                        Gson g = new Gson();
                        SchoolMasterNoticeModel m = g.fromJson(data + "", SchoolMasterNoticeModel.class);
                        if (m.data != null) {
                            showMasterCounts(m);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

    };
    /**
     * Cleared by updateClassList after the class list is first applied.
     */
    private boolean firstLoad = true;
    /**
     * Reused for each entry click in onEntryClicked and overwritten each time.
     */
    private Intent launchIntent;

    /**
     * Creates an empty currentClass so that refreshData can copy fields into it on its first pass,
     * and reads the optional param1 and param2 arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (currentClass == null) {
            currentClass = new ClassBean();
        }
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    /**
     * The host must be a MainFragmentActivity, because the cast supplies the user. Only identity
     * "4" registers with EventBus so that onEvent receives KindergartenModel posts; onDestroyView
     * removes that registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kindergarten, container, false);
        user = ((MainFragmentActivity) getActivity()).userBean;
        if (user != null && !StringUtils.isEmpty(user.user_identity)) {
            identity = Integer.parseInt(user.user_identity);
        }

        if (user.user_identity.equals("4")) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Only the key "getNotice" reloads the master-club counts; any other key, and a null model,
     * are ignored.
     */
    public void onEvent(KindergartenModel m) {
        if (m != null) {
            if (m.getKey().equals("getNotice")) {
                loadMasterClub();
            }
        }

    }

    /**
     * The order matters. bindViews fills the view fields that refreshData writes to, and the
     * listeners are attached only after the first data request has gone out.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        refreshData();
        setClickListeners();
    }

    /**
     * Requests the school categories, reads the user again, and requests either master counts
     * (identity "4") or class notices. It then resets currentClass unless a class was switched,
     * rebuilds tips and currentTip, sets the header views and banner, rebuilds the dots and
     * entries, refreshes the adapter, and handles any pending launch intent. user.school and
     * user.classes must each have at least one entry.
     */
    private void refreshData() {
        // 获取学校的分类介绍
        Map<String, String> schoolMap = new HashMap<String, String>();
        // Uses the first school. onItemSelected moves the picked school to index 0, so this
        // follows the school last chosen.
        schoolMap.put("school_id", user.school.get(0).school_id);
        ApiClient.postRequest(handler, "/school/get_introduce_cat", 3, "获取学校分类介绍", schoolMap);
        // Read again so that this pass uses whichever user object the host activity holds at this
        // moment.
        user = ((MainFragmentActivity) getActivity()).userBean;
        if (user != null && !StringUtils.isEmpty(user.user_identity)) {
            identity = Integer.parseInt(user.user_identity);
        }
        if (user.user_identity.equals("4")) {

            loadMasterClub();
        } else {
            loadNotices();
        }
        // Without a manual switch, the first class is shown. updateClassList and onItemSelected
        // keep the chosen class at index 0. Only these six fields are copied;
        // is_parent_show_attence and school_img keep whatever currentClass already held.
        if (!classSwitched) {
            currentClass.class_background = user.classes.get(0).class_background;
            currentClass.class_id = user.classes.get(0).class_id;
            currentClass.class_name = user.classes.get(0).class_name;
            currentClass.is_class_master_teacher = user.classes.get(0).is_class_master_teacher;
            currentClass.is_private_chat_close = user.classes.get(0).is_private_chat_close;
            currentClass.is_class_chat_close = user.classes.get(0).is_class_chat_close;
        }
        // 消息提示
        List<ClassSnsTip> newTips = new ArrayList<ClassSnsTip>();
        for (int i = 0; i < user.classes.size(); i++) {
            ClassSnsTip tip = null;
            for (ClassSnsTip oldTip : tips) {
                if (user.classes.get(i).class_id.equals(oldTip.class_id)) {
                    tip = oldTip;
                }
            }
            if (tip == null) {
                tip = new ClassSnsTip();
                tip.class_id = user.classes.get(i).class_id;
            }
            newTips.add(tip);
        }
        tips = newTips;

        // After a manual switch, currentTip becomes the tip whose class matches currentClass, and
        // if none matches it keeps its old value. Otherwise it is always the first tip.
        for (int i = 0; i < user.classes.size(); i++) {
            if (classSwitched) {            // 手动切换过班级
                if (user.classes.get(i).class_id.equals(currentClass.class_id)) {
                    currentTip = tips.get(i);
                }
            } else {                // 默认第1个班级
                currentTip = tips.get(0);
            }
        }
        // Identity 1 (teacher) hides the switch icon and shows the notice button. Identity 2
        // (parent) shows the switch icon and the current class name.
        int t = Integer.parseInt(user.user_identity);
        if (t == 1) {//老师
            headerLeftImage.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            chooseClassText.setText(user.classes.get(0).class_name);
        } else if (t == 2) {//家长
            headerLeftImage.setVisibility(View.VISIBLE);
            chooseClassText.setText(classSwitched ? currentClass.class_name : user.classes.get(0).class_name);
            rightButton.setVisibility(View.GONE);
        }
        // Runs after the identity branches, so for "4" the notice button becomes invisible and the
        // label shows the first school's name.
        if (user.user_identity.equals("4")) {
            rightButton.setVisibility(View.INVISIBLE);
            chooseClassText.setText(user.school.get(0).school_name);
        }
        // For teachers, this replaces the text set at the first identity branch and shows the
        // switched class when there is one.
        if (1 == Integer.parseInt(user.user_identity)) {// 如果为老师 显示班级名称
            if (classSwitched) {
                chooseClassText.setText(currentClass.class_name);
            } else {
                chooseClassText.setText(user.classes.get(0).class_name);

            }
        }
        // The URL appends a resize query built from the banner view's width and half its height.
        // For example, a view 1080 by 600 gives "?imageView2/1/w/1080/h/300". Before layout, both
        // sizes are 0. For identity "4", the last master school whose id matches the first school
        // supplies the image.
        String ktgImg = "";
        if (user.user_identity.equals("4")) {
            if (user.school != null) {
                if (user.school.size() > 0) {
                    for (MasterSchoolEntity en : user.master_schools) {
                        if (en.school_id.equals(user.school.get(0).school_id)) {
                            ktgImg = en.bg_img.banner_img_url + "?imageView2/1/w/" + schoolImage.getWidth() + "/h/" + schoolImage.getHeight() / 2;

                        }
                    }
                }
            }


        } else {
            ktgImg = currentClass.school_img + "?imageView2/1/w/" + schoolImage.getWidth() + "/h/" + schoolImage.getHeight() / 2;
        }
        ImageLoader.getInstance().displayImage(ktgImg, schoolImage);
        // Rebuilt on every pass from the same six views, in order, so that indexes 0 to 5 line up
        // with notice positions.
        if (dotViews == null) {
            dotViews = new ArrayList<View>();
        } else {
            dotViews.clear();
        }
        dotViews.add(dot0);
        dotViews.add(dot1);
        dotViews.add(dot2);
        dotViews.add(dot3);
        dotViews.add(dot4);
        dotViews.add(dot5);

        // Cleared in place rather than replaced, for the adapter reason given at the field.
        if (entities == null) {
            entities = new ArrayList<ClassSnsEntity>();
        } else {
            entities.clear();
        }
        // The eight icons and titles share an index. The leave and attendance entries ignore their
        // titles: identities 2 and 3 see 请假 and 我的考勤, while any other identity sees 收到的假条 and
        // 考勤管理.
        if (!user.user_identity.equals("4")) {
            int[] photos = {
                    R.drawable.btn_chat, R.drawable.btn_photo, R.drawable.btn_note,
                    R.drawable.btn_logbook, R.drawable.btn_reminder, R.drawable.btn_timelist, R.drawable.btn_food,
                    R.drawable.btn_menbers
            };
            String[] titles = {"班级群聊", "班级相册", "请假", "我的考勤", "日历提醒", "作息表", "食谱", "班级成员"};
            for (int i = 0; i < photos.length; i++) {
                ClassSnsEntity entity = new ClassSnsEntity();
                if (photos[i] == R.drawable.btn_note) {
                    if (parentIdentityCode == t || 3 == t) {
                        entity.content = "请假";
                    } else {
                        entity.content = "收到的假条";
                    }
                } else if (photos[i] == R.drawable.btn_logbook) {
                    if (parentIdentityCode == t || 3 == t) {
                        entity.content = "我的考勤";
                    } else {
                        entity.content = "考勤管理";
                    }
                } else {
                    entity.content = titles[i];
                }
                entity.drawableIcon = photos[i];
                entity.dotsShow = false;
                entities.add(entity);
            }

            // The removals depend on their order, starting from [chat, photo, note, logbook,
            // reminder, timelist, food, members]. For a parent with private chat closed, the last
            // entry (members) goes first, and a closed class chat then removes index 0. Attendance
            // sits at index 3 while chat is still first and at index 2 after chat is removed,
            // which is why the icon at index 0 is checked.
            if (parentIdentityCode == t) {// 家长
                if ("1".equals(currentClass.is_private_chat_close)) {
                    entities.remove(entities.size() - 1);
                }
            }
            if ("1".equals(currentClass.is_class_chat_close)) {
                entities.remove(0);
            }
            if (parentIdentityCode == t) {// 家长是否显示考勤数据
                // Only the exact string "0" hides the attendance entry; a null or any other value
                // keeps it.
                if ("0".equals(currentClass.is_parent_show_attence)) {
                    if (entities.get(0).drawableIcon == R.drawable.btn_chat) {
                        entities.remove(3);
                    } else {
                        entities.remove(2);
                    }
                }
            }

        } else {
            // Identity "4" gets the six garden entries instead of the class entries.
            addGardenEntries();
        }
        // Runs before the pending intent, because handleLaunchIntent calls setTip on
        // moduleAdapter, which setupModules creates on the first pass.
        setupModules();
        if (pendingLaunchIntent != null) {
            handleLaunchIntent(pendingLaunchIntent);
            pendingLaunchIntent = null;
        }
    }

    /**
     * onEntryClicked dispatches on drawableIcon, not on position, so this order only decides where
     * each tile appears in the grid.
     */
    private void addGardenEntries() {
        // 保证这样的顺序
        int[] photos = {
                R.drawable.btn_garden_local, R.drawable.btn_garden_mewscenter, R.drawable.btn_garden_contacts,
                R.drawable.btn_garden_teacher_attendance,
                R.drawable.btn_garden_procurement_area,
                R.drawable.btn_garden_order,
        };
        String[] titles = {"校园主页", "通知", "老师通讯录", "老师考勤", "采购专区", "我的订单"};
        for (int i = 0; i < photos.length; i++) {
            ClassSnsEntity entity = new ClassSnsEntity();
            entity.content = titles[i];
            entity.drawableIcon = photos[i];
            entity.dotsShow = false;
            entities.add(entity);
        }
    }

    /**
     * Picks the class the same way refreshData picks currentClass. The limit of 6 matches the six
     * page dots; the reply is handled in case 1.
     */
    public void loadNotices() {
        String schoolId = user.school.get(0).school_id;
        String classId;
        if (classSwitched) {
            classId = currentClass.class_id;
        } else {
            classId = user.classes.get(0).class_id;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("class_id", classId);
        params.put("school_id", schoolId);
        params.put("limit", "6");
        ApiClient.postRequest(handler, "/indexpatch/notice", 1, "获取亲子地图首页通知", params);
    }

    /**
     * A GET with no parameters; its reply is handled in the masterIndexCode case.
     */
    public void loadMasterClub() {
        ApiClient.getRequest(handler, "/masterclub/index", masterIndexCode, "", null);
    }

    /**
     * Only the exact string "0" greys a label and its count; any other value, null included, is
     * highlighted. The counts are shown as the raw strings from the reply.
     */
    private void showMasterCounts(SchoolMasterNoticeModel m) {
        if ("0".equals(m.data.wait_to_confirm)) {
            confirmLabel.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
            confirmCountText.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
        } else {
            confirmLabel.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
            confirmCountText.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
        }
        if ("0".equals(m.data.wait_to_read)) {
            readLabel.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
            readCountText.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
        } else {
            readLabel.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
            readCountText.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
        }
        confirmCountText.setText(m.data.wait_to_confirm);
        readCountText.setText(m.data.wait_to_read);
    }

    /**
     * Builds a fresh list on every call. An index whose get throws JSONException is skipped, and
     * Gson results that come back null are not added.
     */
    private void parseSchools(JSONArray jar) {
        schools = new ArrayList<School>();
        for (int i = 0; i < jar.length(); i++) {
            try {
                JSONObject json = (JSONObject) jar.get(i);

                Gson gson = new Gson();
                School school = gson.fromJson(json + "", School.class);
                if (school != null) {
                    schools.add(school);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns silently when the fragment is detached from its activity. A null notice list becomes
     * empty, so the size checks below never see null.
     */
    private void showNotices(BaseNotice notice) {
        if (getActivity() != null) {
            notices = notice.getNotice();
            if (notices == null) {
                notices = new ArrayList<Notice>();
            }
            noticeBack.setVisibility(View.GONE);
            if (notices != null && notices.size() > 0) {
                noticePager.setVisibility(View.VISIBLE);
            } else {
                noticePager.setVisibility(View.GONE);
            }
            noticeAdapter = new NoticePageAdapter(notices, getActivity());
            noticePager.setAdapter(noticeAdapter);

            confirmCountText.setText(notice.unconfirmed_count);
            readCountText.setText(notice.unread_count);
            if ("0".equals(notice.unconfirmed_count)) {
                confirmLabel.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
                confirmCountText.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
            } else {
                confirmLabel.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
                confirmCountText.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
            }
            if ("0".equals(notice.unread_count)) {
                readLabel.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
                readCountText.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
            } else {
                readLabel.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
                readCountText.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
            }
            // A single notice hides the dots. Otherwise all six dots are hidden, one is shown per
            // notice, and dot 0 is focused; for example, 3 notices shows dots 0 to 2. With zero
            // notices, every dot stays hidden even though the container is visible.
            if (notices.size() == 1) {
                noticeDots.setVisibility(View.INVISIBLE);
            } else {
                noticeDots.setVisibility(View.VISIBLE);
                for (int i = 0; i < 6; i++) {
                    dotViews.get(i).setVisibility(View.GONE);
                }
                for (int i = 0; i < notices.size(); i++) {
                    dotViews.get(i).setVisibility(View.VISIBLE);
                }
                dotViews.get(0).setBackgroundResource(R.drawable.dot_focused);
            }
            // Both callbacks repaint every dot in the unfocused style and then focus the dot at
            // the given position. In onPageScrolled, position is the page at the left edge, so
            // during a drag the focus stays on the page being left.
            noticePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    for (int i = 0; i < notices.size(); i++) {
                        dotViews.get(i).setVisibility(View.VISIBLE);
                        dotViews.get(i).setBackgroundResource(R.drawable.dot_focused_new);
                    }
                    dotViews.get(position).setVisibility(View.VISIBLE);
                    dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);
                }

                @Override
                public void onPageSelected(int position) {

                    for (int i = 0; i < notices.size(); i++) {
                        dotViews.get(i).setVisibility(View.VISIBLE);
                        dotViews.get(i).setBackgroundResource(R.drawable.dot_focused_new);
                    }
                    dotViews.get(position).setVisibility(View.VISIBLE);
                    dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Any move over the pager disables pull-to-refresh, and up or cancel turns it back on,
            // so swiping notices does not start a refresh. Returning false leaves the event to the
            // pager.
            noticePager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            refreshLayout.setEnabled(false);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            refreshLayout.setEnabled(true);
                            break;
                    }
                    return false;
                }

            });

        }
    }

    /**
     * Skipped when detached. Hides the pager and dots and shows greyed "0" counts.
     */
    private void resetNoticeViews() {
        if (getActivity() == null) {
            return;
        }
        noticePager.setVisibility(View.GONE);
        noticeDots.setVisibility(View.INVISIBLE);

        confirmCountText.setText("0");
        readCountText.setText("0");
        confirmLabel.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
        confirmCountText.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
        readLabel.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
        readCountText.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));

    }

    /**
     * Every view here goes to onClick, which dispatches on the view id. Pull-to-refresh calls
     * refreshData, and the handler stops the spinner on the next reply.
     */
    private void setClickListeners() {
        rightButton.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        waitConfirmLayout.setOnClickListener(this);
        waitReadLayout.setOnClickListener(this);
        noticeBack.setOnClickListener(this);
        noticePager.setOnClickListener(this);
        newTipLayout.setOnClickListener(this);
        newTipClose.setOnClickListener(this);
        schoolImage.setOnClickListener(this);
        headerLeftImage.setOnClickListener(this);
        headerTitle.setOnClickListener(this);
        chooseClassLayout.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

    }

    /**
     * Needs rootView and user from onCreateView. The class picker arrow and label are enabled only
     * for a teacher with more than one class, or identity "4" with more than one master school;
     * onClick and showChoosePopup apply the same gate before opening the picker.
     */
    private void bindViews() {
        headerTitle = (TextView) rootView.findViewById(R.id.tv_header_center);
        headerTitle.setText(user.school.get(0).school_name);
        if (user.user_identity.equals("4")) {
            headerTitle.setText(user.school.get(0).school_name);
        }
        msgTitle = (TextView) rootView.findViewById(R.id.tv_msg_title);
        if (user.user_identity.equals("4")) {
            msgTitle.setText(R.string.invite_activitys);
        }
        rightButton = (ImageView) rootView.findViewById(R.id.iv_header_right);
        rightButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.public_notice));
        if (user.getType() == 1) {
            rightButton.setVisibility(View.VISIBLE);
        }
        waitConfirmLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wait_conform);
        confirmCountText = (TextView) rootView.findViewById(R.id.tv_confirm);
        confirmLabel = (TextView) rootView.findViewById(R.id.tv_confirm_t);
        readLabel = (TextView) rootView.findViewById(R.id.tv_read_t);
        waitReadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wait_read);
        readCountText = (TextView) rootView.findViewById(R.id.tv_read);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.rl_more);
        moreText = (TextView) rootView.findViewById(R.id.tv_more);

        noticePager = (ViewPager) rootView.findViewById(R.id.vp_notice_viewpage);
        noticeDots = (LinearLayout) rootView.findViewById(R.id.ll_notice_dots);
        noticeBack = (ImageView) rootView.findViewById(R.id.iv_notice_back);

        moduleRecycler = (RecyclerView) rootView.findViewById(R.id.rcv_module);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 2);
        moduleRecycler.setLayoutManager(layoutManager);
        // Two columns with a 1px light-grey divider between cells.
        moduleRecycler.addItemDecoration(new GridDividerDecoration(2, Color.parseColor("#E3E3E3"), 1, 0, 0));


        dot0 = rootView.findViewById(R.id.v_dot0);
        dot1 = rootView.findViewById(R.id.v_dot1);
        dot2 = rootView.findViewById(R.id.v_dot2);
        dot3 = rootView.findViewById(R.id.v_dot3);
        dot4 = rootView.findViewById(R.id.v_dot4);
        dot5 = rootView.findViewById(R.id.v_dot5);

        scrollView = (MyScrollView) rootView.findViewById(R.id.msv_kind);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_view);
        refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // Moves the refresh indicator's end position to 200px, with scaling on.
        refreshLayout.setProgressViewEndTarget(true, 200);

        headerLeftImage = (ImageView) rootView.findViewById(R.id.iv_header_left);
        headerLeftImage.setImageResource(R.drawable.btn_switch);
        if (user.user_identity.equals("4")) {
            headerLeftImage.setVisibility(View.GONE);
            headerLeftImage.setEnabled(false);
        }
        schoolImage = (ImageView) rootView.findViewById(R.id.iv_kindergarten_show);
        classImage = (ImageView) rootView.findViewById(R.id.iv_class_2);

        chooseClassText = (TextView) rootView.findViewById(R.id.tv_choose_class);
        chooseClassArrow = (ImageView) rootView.findViewById(R.id.iv_choose_class);
        chooseClassLayout = (LinearLayout) rootView.findViewById(R.id.ll_choose_class);
        headerGoImage = (ImageView) rootView.findViewById(R.id.iv_header_go);
        headerGoImage.setVisibility(View.GONE);
        chooseClassArrow.setVisibility(View.GONE);
        chooseClassText.setEnabled(false);
        if (user.user_identity.equals("1")) {
            if (user.classes.size() > 1) {
                chooseClassText.setEnabled(true);

                chooseClassArrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (user.user_identity.equals("4")) {
                if (user.master_schools.size() > 1) {
                    chooseClassText.setEnabled(true);
                    chooseClassArrow.setVisibility(View.VISIBLE);
                }
            }
        }

        newTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_new_tip);
        newTipText = (TextView) rootView.findViewById(R.id.tv_new_tip_content);
        newTipClose = (ImageView) rootView.findViewById(R.id.tv_new_tip_close);

        dividerLeft = rootView.findViewById(R.id.v_divide_left);
        dividerRight = rootView.findViewById(R.id.v_divide_right);


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Checks isRegistered first, because only identity "4" registers in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The first call creates the adapter over entities, gives it the current tip and sends clicks
     * to onEntryClicked by position. Later calls only notify the adapter; tip changes reach it
     * through setTip in switchClass and handleLaunchIntent.
     */
    private void setupModules() {
        if (moduleAdapter == null) {
            moduleAdapter = new ClassSnsAdapter(getActivity(), entities);
            moduleRecycler.setAdapter(moduleAdapter);
            moduleAdapter.setTip(currentTip);
            moduleAdapter.setOnItemClickLitener(new ClassSnsAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    onEntryClicked(position);
                }
            });
        } else {
            moduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Extras are read from a "launchModel" bundle when one is present and from the intent itself
     * otherwise. A class id shows the banner with the HTML message and sets one flag on that
     * class's tip: type 11 sets tip, 12 sets cart and 13 sets note. The grid is refreshed only
     * when that class is the current one, and then currentTip is the same flagged object.
     */
    public void handleLaunchIntent(Intent intent) {
        int msgType = -1;
        String content = "";
        Bundle bundle = intent.getBundleExtra("launchModel");
        if (bundle != null) {
            msgType = bundle.getInt("msg_type");
            selectedClassId = bundle.getString("class_id");
            content = "<font color='#fdb268'>您收到了  </font><font color='#48acfd'>" + bundle.getString("content") + "</font>";
        } else {
            msgType = intent.getIntExtra("msg_type", -1);
            selectedClassId = intent.getStringExtra("class_id");
            content = "<font color='#fdb268'>您收到了  </font><font color='#48acfd'>" + intent.getStringExtra("content") + "</font>";

        }
        if (selectedClassId != null) {
            newTipLayout.setVisibility(View.VISIBLE);
            newTipText.setText(Html.fromHtml(content));
            for (int i = 0; i < tips.size(); i++) {
                if (selectedClassId.equals(tips.get(i).class_id)) {
                    ClassSnsTip tip = tips.get(i);
                    if (msgType == 11) {
                        tip.tip = true;
                    } else if (msgType == 12) {
                        tip.cart = true;
                    } else if (msgType == 13) {
                        tip.note = true;
                    }
                }
            }
        }

        if (selectedClassId != null && selectedClassId.equals(currentClass.class_id)) {
            moduleAdapter.setTip(currentTip);
            moduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only request code 1 with RESULT_OK is handled. A returned "id" that differs from the current
     * class switches to that class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == getActivity().RESULT_OK) {

            if (requestCode == 1) {
                String id = data.getStringExtra("id");
                org.xutils.common.util.LogUtil.e(id + "--------------------");
                if (!data.getStringExtra("id").equals(currentClass.class_id)) {
                    switchClass(data.getStringExtra("id"));
                }

            }

        }

    }

    /**
     * Hides the banner only when the launch message's class is the current class and none of its
     * three flags is still set. For example, with note and tip both set, opening leave clears note
     * but the banner stays until the reminder entry clears tip.
     */
    private void hideNewTip() {
        if (!StringUtils.isEmpty(selectedClassId)) {
            if (selectedClassId.equals(currentClass.class_id)) { // 当前点击的是选中班级
                if (!currentTip.note && !currentTip.cart && !currentTip.tip) {
                    newTipLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Keeps the class that is first in user.classes at the front, using the stored object instead
     * of the server's copy. For example, stored [B, A] and server [A, B, C] give selectPosition 1
     * and then [B, A, C]. If B is missing from the reply, the server order is kept. currentClass
     * is then pointed at the matching list entry, and refreshData rebuilds the screen.
     */
    private void updateClassList(List<ClassBean> classList) {
        if (classList != null) {
            if (classList.size() > 0) {
                ClassBean lastClass = user.classes.get(0);
                int selectPosition = -1;
                for (int s = 0; s < classList.size(); s++) {//找到选择的作为首选
                    ClassBean tempc = classList.get(s);
                    if (tempc.class_id.equals(user.classes.get(0).class_id)) {
                        selectPosition = s;
                        break;

                    }
                }
                if (selectPosition >= 0) {
                    classList.remove(selectPosition);
                    classList.add(0, lastClass);
                }
                user.classes = classList;
                UserStore.saveUser(user);

                for (int i = 0; i < user.classes.size(); i++) {
                    if (currentClass.class_id.equals(user.classes.get(i).class_id)) {
                        currentClass = user.classes.get(i);

                    }

                }

                firstLoad = false;
                refreshData();
            }
        }
    }

    /**
     * Ignores an empty id or the id already shown. The tip at the same index i is taken, because
     * tips mirrors user.classes. Setting classSwitched first makes the later refreshData keep this
     * class instead of falling back to the first one.
     */
    private void switchClass(String classId) {
        if (StringUtils.isEmpty(classId)) {
            return;
        }
        if (classId == null || !classId.equals(currentClass.class_id)) {
            for (int i = 0; i < user.classes.size(); i++) {
                if (classId.equals(user.classes.get(i).class_id)) {
                    classSwitched = true;
                    // Fields are copied into a new currentClass object, so no entry of
                    // user.classes is overwritten.
                    currentClass = new ClassBean();
                    currentClass.class_id = user.classes.get(i).class_id;
                    currentClass.class_name = user.classes.get(i).class_name;
                    currentClass.class_background = user.classes.get(i).class_background;
                    currentClass.is_class_master_teacher = user.classes.get(i).is_class_master_teacher;
                    currentClass.is_private_chat_close = user.classes.get(i).is_private_chat_close;
                    currentClass.is_class_chat_close = user.classes.get(i).is_class_chat_close;
                    currentClass.is_parent_show_attence = user.classes.get(i).is_parent_show_attence;
                    currentClass.school_img = user.classes.get(i).school_img;
                    chooseClassText.setText(currentClass.class_name);
                    String url = currentClass.school_img + "?imageView2/1/w/" + schoolImage.getWidth() + "/h/" + schoolImage.getHeight() / 2;
                    ImageLoader.getInstance().displayImage(url, schoolImage);
                    currentTip = tips.get(i);
                    if (moduleAdapter != null) {
                        moduleAdapter.setTip(currentTip);
                    }
                    refreshData();
                }

            }
        }
    }

    /**
     * Dispatch uses the entry's icon, so the removals in refreshData do not shift which screen a
     * tile opens. When user.is_public is "1", several entries only show an under-construction
     * toast.
     */
    private void onEntryClicked(int position) {
        ClassSnsEntity entity = entities.get(position);
        switch (entity.drawableIcon) {
            case R.drawable.btn_chat:
                if ("1".equals(user.is_public)) {
                    StringUtils.toast("正在建设");
                } else {
                    RongIM.getInstance().startGroupChat(getActivity(), currentClass.class_id,
                            currentClass.class_name);
                }
                break;

            case R.drawable.btn_photo:
                launchIntent = new Intent(getActivity(), ClassPhotoActivity.class);
                launchIntent.putExtra("class_id", currentClass.class_id);
                launchIntent.putExtra("className", currentClass.class_name);
                // The "parent" extra is added only for identities 1 and 2; other identities start
                // the album without it.
                if (user.user_identity.equals("1")) {
                    launchIntent.putExtra("parent", false);
                } else if (user.user_identity.equals("2")) {
                    launchIntent.putExtra("parent", true);
                }
                startActivity(launchIntent);
                break;
            case R.drawable.btn_note:
                if ("1".equals(user.is_public) || Integer.parseInt(user.user_identity) == 4) {
                    StringUtils.toast("正在建设");
                } else {
                    // The note flag is cleared before the teacher-only hideNewTip check, so that
                    // check already sees the flag as cleared.
                    currentTip.note = false;
                    if (Integer.parseInt(user.user_identity) != 4) {
                        launchIntent = new Intent(getActivity(), LeaveActivity.class);
                        launchIntent.putExtra("class_id", currentClass.class_id);
                        startActivity(launchIntent);
                        if (1 == Integer.parseInt(user.user_identity)) { // 老师
                            hideNewTip();
                        }
                    }

                }
                break;
            case R.drawable.btn_menbers:

                if ("1".equals(user.is_public)) {
                    StringUtils.toast("正在建设");
                } else {

                    launchIntent = new Intent(getActivity(), ClassMemberActivity.class);
                    launchIntent.putExtra("class_id", currentClass.class_id);
                    startActivity(launchIntent);
                }
                break;
            case R.drawable.btn_timelist:
                if ("1".equals(user.is_public)) {
                    StringUtils.toast("正在建设");
                } else {
                    launchIntent = new Intent(getActivity(), TimeListActivity.class);
                    launchIntent.putExtra("class_id", currentClass.class_id);
                    startActivity(launchIntent);
                }
                break;
            // Has no is_public check. It clears the tip flag and may hide the banner.
            case R.drawable.btn_reminder:
                launchIntent = new Intent(getActivity(), NoticeCalendarActivity.class);
                launchIntent.putExtra("class_id", currentClass.class_id);
                startActivity(launchIntent);
                currentTip.tip = false;
                hideNewTip();
                break;
            case R.drawable.btn_food:
                if ("1".equals(user.is_public)) {
                    StringUtils.toast("正在建设");
                } else {
                    launchIntent = new Intent(getActivity(), FoodListActivity.class);
                    launchIntent.putExtra("class_id", currentClass.class_id);
                    startActivity(launchIntent);
                    currentTip.cart = false;
                    hideNewTip();
                }

                break;
            case R.drawable.btn_logbook:
                if (Integer.parseInt(user.user_identity) == 4) {
                    StringUtils.toast("正在建设");
                } else {
                    launchIntent = new Intent(getActivity(), MyCalendarActivity.class);
                    launchIntent.putExtra("class_id", currentClass.class_id);
                    startActivity(launchIntent);
                }
                break;
            // The garden entries act only for identity "4", the only identity whose list contains
            // them.
            case R.drawable.btn_garden_local: // 校园主页
                if (user.user_identity.equals("4")) {
                    startActivity(new Intent(getActivity(), NewShoolSortActivity.class));
                }
                break;

            case R.drawable.btn_garden_mewscenter: //通知
                if (user.user_identity.equals("4")) {
                    Intent notificationIntent = new Intent(getActivity(), NoticeListActivityV2.class);
                    notificationIntent.putExtra("tab", 0);
                    startActivity(notificationIntent);
                    // Reloads counts right after starting the list screen; onResume reloads them
                    // again on return.
                    refresh();
                }

                break;
            case R.drawable.btn_garden_contacts: //老师通讯录
                if (user.user_identity.equals("4")) {
                    startActivity(new Intent(getActivity(), TeacherActivity.class));
                }
                break;
            case R.drawable.btn_garden_teacher_attendance: //老师考勤
                if (user.user_identity.equals("4")) {
                    startActivity(new Intent(getActivity(), TeacherAttendanceActivity.class));
                }

                break;
            case R.drawable.btn_garden_procurement_area: //采购专区
                if (user.user_identity.equals("4")) {
                    startActivity(new Intent(getActivity(), BuyProductsActivity.class));

                }
                break;
            case R.drawable.btn_garden_order: //我的订单
                if (user.user_identity.equals("4")) {
                    startActivity(new Intent(getActivity(), OrderListActivity.class));
                }
                break;
        }
    }

    /**
     * A public entry point that simply runs refreshData.
     */
    public void refresh() {
        refreshData();
    }

    /**
     * Scrolls to y=20, rebuilds the screen and reloads the classes. A non-empty class reply runs
     * updateClassList, which calls refreshData again, so each resume rebuilds the screen twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 20);
        }
        refresh();
        loadClasses();
    }

    private void loadClasses() {
        ApiClient.postRequest(handler, "/user/get_classes", classesCode, "获取所在班级", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                ((MainFragmentActivity) getActivity()).showSwitchMenu();
                break;
            case R.id.iv_header_right: // 公告
                startActivity(new Intent(getActivity(), PublicNoticeActivityV2.class));
                break;

            // Hides the banner and switches to the class the launch message named; switchClass
            // ignores a null or current id.
            case R.id.ll_new_tip:
                newTipLayout.setVisibility(View.GONE);
                switchClass(selectedClassId);

                break;
            case R.id.tv_new_tip_close:
                newTipLayout.setVisibility(View.GONE);
                break;
            // Identity "4" opens invite details with a string tabIndex ("2", "3", "1" for these
            // three boxes). Others open the notice list with an int tab (2, 1, 0) and log a
            // MobclickAgent event.
            case R.id.rl_wait_conform:
                if (user.user_identity.equals("4")) {
                    Intent intent = new Intent(getActivity(), ActInviteDetailActivity.class);
                    intent.putExtra("tabIndex", "2");
                    intent.putExtra("title", "活动邀请详情");
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), NoticeListActivityV2.class);
                    intent.putExtra("tab", 2);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "bbs_noconfirm");
                }
                break;
            case R.id.rl_wait_read:
                if (user.user_identity.equals("4")) {
                    Intent intent = new Intent(getActivity(), ActInviteDetailActivity.class);
                    intent.putExtra("tabIndex", "3");
                    intent.putExtra("title", "活动邀请详情");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NoticeListActivityV2.class);
                    intent.putExtra("tab", 1);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "bbs_noread");
                }
                break;
            case R.id.rl_more:
                if (user.user_identity.equals("4")) {
                    Intent intent = new Intent(getActivity(), ActInviteDetailActivity.class);

                    intent.putExtra("tabIndex", "1");
                    intent.putExtra("title", "活动邀请详情");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NoticeListActivityV2.class);
                    intent.putExtra("tab", 0);
                    startActivity(intent);
                    refresh();
                }

                break;
            case R.id.iv_notice_back: // 公告
                Intent intent = new Intent(getActivity(), NoticeListActivityV2.class);
                intent.putExtra("tab", 0);
                startActivity(intent);
                break;

            case R.id.iv_kindergarten_show:
                startActivity(new Intent(getActivity(), NewShoolSortActivity.class));
                break;

            case R.id.ll_choose_class:
                if (user.user_identity.equals("1") || user.user_identity.equals("4")) {
                    showChoosePopup();
                }
                break;
        }
    }

    /**
     * Builds a new popup on every call with this fragment as the listener, so a choice arrives in
     * onItemSelected. Teachers get their classes and identity "4" gets master schools; fewer than
     * two items returns without showing anything. The popup is anchored at the bottom of rl_frame.
     */
    private void showChoosePopup() {
        classPopWindow = null;
        if (classPopWindow == null) {

            classPopWindow = new ChoosePopWindow(getActivity(), this);
            if (user.user_identity.equals("1")) {
                if (user.classes != null) {
                    if (user.classes.size() < 2) {
                        return;
                    }
                }
                classPopWindow.setTitle("选择班级");
                classPopWindow.setItems(user.classes);
            } else {
                if (user.user_identity.equals("4")) {
                    if (user.master_schools != null) {
                        if (user.master_schools.size() < 2) {
                            return;
                        }
                    }
                    classPopWindow.setTitle("选择学校");
                    classPopWindow.setItems(user.master_schools);
                }

            }
        }
        classPopWindow.showAtLocation((View) getView().findViewById(R.id.rl_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowUtils.setWindowState(getActivity(), 1);
    }


    /**
     * 上传七牛图片
     */
    private void uploadBackground(final String path, final BaseToken token) {
        progressDialog.show();
        UploadManager uploadManager = new UploadManager();// 上传图片
        uploadManager.put(path, token.getData().get(0).getKey(),
                token.getData().get(0).getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            Message msg = handler.obtainMessage();
                            msg.obj = key;
                            msg.what = 88;
                            handler.sendMessage(msg);
                            com.lidroid.xutils.util.LogUtils.i("文件上传完成");
                        } else {
                            progressDialog.dismiss();
                            com.lidroid.xutils.util.LogUtils.i("文件上传失败");
                        }

                    }

                }, null);
    }

    /**
     * 编辑群组信息
     */
    private void updateBackground(String path) {
        if (!StringUtils.isEmpty(path)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("group_id", currentClass.class_id);
            params.put("type", "class");
            params.put("field", "bg");
            params.put("value", path);
            ApiClient.postRequest(handler, "/rong/edit_group", 5, "编辑群组信息", params);
        }

    }

    /**
     * A picked class moves to the front of user.classes and is saved, and currentClass becomes
     * that same object; the next refreshData copies from index 0, so the pick holds. A picked
     * school becomes a SchoolBean at the front of user.school, so later requests and banners use
     * it. The pick must already be in its list, and school_id must be numeric for parseInt.
     */
    @Override
    public void onItemSelected(Object picked) {
        if (picked instanceof ClassBean) {
            final ClassBean pickedClass = (ClassBean) picked;
            headerTitle.setText(pickedClass.class_name);
            chooseClassText.setText(pickedClass.class_name);
            String url = pickedClass.class_background + "?imageView2/1/w/" + schoolImage.getWidth()
                    + "/h/" + schoolImage.getHeight() / 2;
            ImageLoader.getInstance().displayImage(url, schoolImage);
            ImageLoader.getInstance().displayImage(pickedClass.class_background, schoolImage);
            int index = -1;
            for (int i = 0; i < user.classes.size(); i++) {
                if (user.classes.get(i).class_id.equals(pickedClass.class_id)) {
                    index = i;
                    break;
                }
            }
            currentClass = pickedClass;

            user.classes.remove(index);
            user.classes.add(0, pickedClass);
            UserStore.saveUser(user);

        } else if (picked instanceof MasterSchoolEntity) {
            int index = -1;
            final MasterSchoolEntity pickedSchool = (MasterSchoolEntity) picked;
            headerTitle.setText(pickedSchool.school_name);
            chooseClassText.setText(pickedSchool.school_name);
            String url = pickedSchool.bg_img.banner_img_url + "?imageView2/1/w/" + schoolImage.getWidth()
                    + "/h/" + schoolImage.getHeight() / 2;
            ImageLoader.getInstance().displayImage(url, schoolImage);
            for (int i = 0; i < user.school.size(); i++) {
                if (user.school.get(i).school_id.equals(pickedSchool.school_id)) {
                    index = i;
                    break;
                }
            }
            user.school.remove(index);


            SchoolBean s = new SchoolBean();

            s.id = Integer.parseInt(pickedSchool.school_id);
            s.school_id = pickedSchool.school_id;
            s.area_id = pickedSchool.area_id;
            s.city_id = pickedSchool.city_id;
            s.date_add = pickedSchool.date_add;
            s.group_id = pickedSchool.group_id;
            s.is_active = pickedSchool.is_active;
            s.is_public = pickedSchool.is_public;
            s.province_id = pickedSchool.province_id;
            s.school_name = pickedSchool.school_name;
            user.school.add(0, s);
            UserStore.saveUser(user);
        }

    }
}

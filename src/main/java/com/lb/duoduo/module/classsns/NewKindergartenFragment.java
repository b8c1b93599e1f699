/*
 * A home screen fragment whose layout and requests depend on the user's identity string, taken
 * from the hosting MainFragmentActivity. onCreateView reads the user and, for identity "4",
 * registers with EventBus. onActivityCreated binds views, calls refreshData and wires clicks, and
 * for "4" also asks for two product lists. Server replies return through two Handlers:
 * requestHandler switches on request codes for notices, school categories, the class list, group
 * background and counts, and dataHandler builds product and booking rows. refreshData,
 * switchClass, onItemSelected and updateClassList share currentUser, currentClass, classTips,
 * currentClassTip and classChanged, and onResume reloads the data and class list on every return
 * to the foreground.
 */
package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.DisplayOptionsUtils;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.utils.ScreenUtils;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.UserStore;
import com.lb.duoduo.common.utils.WindowUtils;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.common.views.GridDividerDecoration;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.common.views.MyScrollView;
import com.lb.duoduo.common.views.SelectableRoundedImageView;
import com.lb.duoduo.common.views.mycalender.MyCalendarActivity;
import com.lb.duoduo.model.bean.BaseClassesBean;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.BaseNotice;
import com.lb.duoduo.module.Entity.ClassSnsTip;
import com.lb.duoduo.module.Entity.KindergartenModel;
import com.lb.duoduo.module.Entity.MasterProductBean;
import com.lb.duoduo.module.Entity.MasterSchoolEntity;
import com.lb.duoduo.module.Entity.ResSchoolDataModel;
import com.lb.duoduo.module.Entity.School;
import com.lb.duoduo.module.Entity.SchoolMasterNoticeModel;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.adpter.ClassSnsAdapter;
import com.lb.duoduo.module.map.ActInviteDetailActivity;
import com.lb.duoduo.module.map.ProcurementProductDetailActivity;
import com.lb.duoduo.module.map.popwindow.ChoosePopWindow;
import com.lb.duoduo.module.map.popwindow.SelectListener;
import com.lb.duoduo.module.notice.NoticeListActivityV2;
import com.lb.duoduo.module.notice.PublicNoticeActivityV2;
import com.lb.duoduo.module.notice.NewShoolSortActivity;
import com.lb.duoduo.module.share.ClassPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个简单的{@link Fragment}子类。 Use the {@link NewKindergartenFragment#newInstance}
 * factory method to create an instance of this fragment.
 */

public class NewKindergartenFragment extends BaseFragment implements View.OnClickListener, SelectListener {

    /**
     * Holds the fragment most recently built by newInstance; assigned there and nowhere else in
     * this class.
     */
    private static NewKindergartenFragment instance = null;
    /**
     * Bundle keys written by newInstance and read back in onCreate into argParam1 and argParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View teacherScheduleView;
    View teacherRecipeView;
    View teacherMemberView;
    View teacherGroupChatView;
    View teacherSchoolHomeView;
    View noticeItemView;
    TextView dateText;
    TextView titleText;
    TextView contentText;
    TextView moreDetailText;
    /**
     * Row image size for product and booking items, computed at the end of onActivityCreated and
     * read by bindProductItem and bindBookingItem.
     */
    int imageWidth;
    int imageHeight;
    private String argParam1;
    private String argParam2;
    private ImageView headerRightIcon;
    private ImageView noticeBackIcon;
    private TextView headerCenterText;
    private SwipeRefreshLayout refreshLayout;
    private TextView confirmCountText;
    private TextView readCountText;
    private TextView moreText;
    private TextView confirmLabelText;
    private Intent buyProductsIntent;
    private ClassSnsAdapter classSnsAdapter;
    private UserBean currentUser;
    /**
     * Numeric copy of currentUser.user_identity; most branches in this class compare the string
     * form instead.
     */
    private int userIdentity;
    private LoadingDialog loadingDialog;
    private ChoosePopWindow choosePopup;
    /**
     * Rebuilt from scratch by parseSchoolList each time a school category reply (code 3) arrives.
     */
    private List<School> schoolList;
    private TextView readLabelText;

    private LinearLayout waitReadLayout;
    private LinearLayout waitConfirmLayout;
    private LinearLayout moreLayout;
    private LinearLayout chooseClassLayout;
    private LinearLayout itemsLayout;

    private MyScrollView kindScrollView;
    /**
     * Latest notice reply parsed by requestHandler case 1; showLatestNotice reads only its first
     * notice.
     */
    private BaseNotice noticeData;
    private View rootView;
    private ImageView headerLeftIcon;
    private ImageView classIconView;
    private ImageView chooseClassIcon;
    private SelectableRoundedImageView kindergartenShowImage;
    private TextView classNameText;
    private ImageView headerGoIcon;
    private LinearLayout newTipLayout;
    private TextView newTipContentText;
    private ImageView newTipCloseIcon;
    private RecyclerView moduleRecyclerView;
    private TextView msgTitleText;
    /**
     * Created empty in onCreate. refreshData and switchClass copy fields into this same object,
     * while updateClassList and onItemSelected replace it with an entry of currentUser.classes.
     */
    private ClassBean currentClass;
    /**
     * The classTips entry for the class being shown; the onClick handlers clear its flags and
     * hideNewTipIfRead reads them.
     */
    private ClassSnsTip currentClassTip;
    /**
     * Class id taken from the launch intent by handleLaunchIntent; hideNewTipIfRead hides the
     * banner only while this equals the current class id.
     */
    public String classId;
    View tabHomeView, tabMsgView, tabContactsView, tabAttendanceView, indicator1View, indicator2View;
    LinearLayout includeListLayout;
    TextView tabMenu1Text, tabMenu2Text;
    View parentTabMenuView;
    View checkInView, classAlbumView, calendarRemindView, parentScheduleView, parentRecipeView;
    View leaveManageView, parentGroupChatView, parentSchoolHomeView;
    TextView activityDetailText;
    View teacherTabMenuView, noticeManageView, teacherAlbumView, teacherCalendarRemindView;
    private final int productType = 2;
    private final int bookingType = 5;
    /**
     * Request code for loadMasterClub, handled by the matching case in requestHandler.
     */
    private final int masterClubRequest = 101;
    /**
     * Rows prebuilt by dataHandler; the two tab menu clicks swap one list or the other into
     * itemsLayout without inflating again.
     */
    private List<View> productViews = new ArrayList<>();
    private List<View> bookingViews = new ArrayList<>();
    /**
     * The literal 1 checked in onActivityResult, where a returned class id leads to switchClass.
     */
    private final int classRequest = 1;
    /**
     * Request code used by loadClasses and matched by case 4 of requestHandler.
     */
    private final int classesRequest = 4;
    /**
     * One ClassSnsTip per entry of currentUser.classes, in the same order, so an index into
     * classes also indexes this list; refreshData rebuilds it and keeps the flags of classes still
     * present.
     */
    private List<ClassSnsTip> classTips = new ArrayList<>();
    /**
     * Only switchClass sets this to true, and nothing in this class sets it back. While true,
     * refreshData and loadClassNotices use currentClass instead of the first class in
     * currentUser.classes.
     */
    private boolean classChanged = false;

    /**
     * Receives the replies of loadMasterProducts: what 1 for type "1" (products) and what 2 for
     * type "2" (bookings).
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject obj = (JSONObject) msg.obj;

                    if (obj != null) {
                        ResSchoolDataModel resSchoolData = JsonUtils2.fromJson(obj.toString(), ResSchoolDataModel.class);
                        // An empty or missing list leaves the previously built productViews
                        // untouched, and they are still re-added below.
                        if (resSchoolData.data.list!=null&&resSchoolData.data.list.size() > 0) {
                            productViews.clear();
                            // At most three rows are shown. For example, 5 items give 3 rows plus
                            // a clickable "more" footer, while 2 items give 2 rows plus a disabled
                            // footer.
                            if (resSchoolData.data.list.size() >= 3) {
                                for (int i = 0; i < 3; i++) {
                                    View productItemView = inflateView(R.layout.layout_product_list_item);
                                    boolean isLast = (i + 1) == 3;
                                    bindProductItem(productItemView, resSchoolData.data.list.get(i), isLast, true);
                                    productViews.add(productItemView);
                                }
                                productViews.add(createFooterView(true));//有更多
                            } else{
                                for (int i = 0; i < resSchoolData.data.list.size(); i++) {
                                    View productItemView = inflateView(R.layout.layout_product_list_item);
                                    boolean isLast = (i + 1) == resSchoolData.data.list.size();
                                    bindProductItem(productItemView, resSchoolData.data.list.get(i), isLast, false);
                                    productViews.add(productItemView);
                                }
                                productViews.add(createFooterView(false));//无更多
                            }
                        }

                    }
                    // Runs even when the payload is null. It replaces whatever itemsLayout shows
                    // with the product rows, so the product tab content appears when this reply
                    // lands. itemsLayout is bound only for identity "4", which is also the only
                    // identity that requests products.
                    itemsLayout.removeAllViews();
                    for (int k = 0;k<productViews.size();k++){
                        itemsLayout.addView(productViews.get(k));
                    }
                    break;
                // Booking rows are only stored here; they reach the screen when tv_tab_menu2 is
                // clicked.
                case 2:
                    JSONObject obj2 = (JSONObject) msg.obj;
                    if (obj2 != null) {
                        ResSchoolDataModel resSchoolData = JsonUtils2.fromJson(obj2.toString(), ResSchoolDataModel.class);

                        if (resSchoolData.data.list!=null&&resSchoolData.data.list.size() > 0) {
                            bookingViews.clear();
                           // The first entry is dropped before counting. With 4 entries from the
                           // server, 3 remain and give 3 rows plus a "more" footer. With 3
                           // entries, 2 remain and give 2 rows.
                           resSchoolData.data.list.remove(0);
                            if (resSchoolData.data.list.size() >= 3) {
                                for (int i = 0; i < 3; i++) {
                                    View productItemView2 = inflateView(R.layout.layout_booking_item);
                                    boolean isLast = (i + 1) == 3;
                                    bindBookingItem(productItemView2, resSchoolData.data.list.get(i), isLast, true);
                                    bookingViews.add(productItemView2);
                                }
                                bookingViews.add(createFooterView(true));//有更多
                            } else {
                                // This branch appends no footer view, unlike the product branch.
                                for (int i = 0; i < resSchoolData.data.list.size(); i++) {
                                    View productItemView2 = inflateView(R.layout.layout_booking_item);
                                    boolean isLast = (i + 1) == resSchoolData.data.list.size();
                                    bindBookingItem(productItemView2, resSchoolData.data.list.get(i), isLast, false);
                                    bookingViews.add(productItemView2);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Both variants inflate the same footer layout; hasMore decides the label and whether the
     * footer is enabled and clickable. The footer carries no tag, so a click on it takes the else
     * branch of productClickListener.
     */
    private View createFooterView(boolean hasMore) {
        View footerView;
        if (hasMore) {
            footerView = inflateView(R.layout.layout_tips_footer);
            TextView textView = (TextView) footerView.findViewById(R.id.tv_more);
            textView.setText("查看更多");
            footerView.setOnClickListener(productClickListener);
            footerView.setEnabled(true);
        } else {
            footerView = inflateView(R.layout.layout_tips_footer);
            TextView textView = (TextView) footerView.findViewById(R.id.tv_more);
            textView.setText("没有更多数据");
            footerView.setEnabled(false);
        }

        return footerView;
    }

    /**
     * Sizes the icon to imageWidth by imageHeight, fills name, sale price and market price, then
     * tags the row with the bean so productClickListener can open its detail. A null bean leaves
     * the row unfilled and without a click listener.
     */
    private void bindProductItem(View convertView, MasterProductBean masterProductBean, boolean isLast, boolean hasFooter) {
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.image_icon);
        iconImage.getLayoutParams().height = imageHeight;
        iconImage.getLayoutParams().width = imageWidth;
        TextView textTitle = (TextView) convertView.findViewById(R.id.text_title);
        TextView priceText = (TextView) convertView.findViewById(R.id.tv_price);
        TextView oldPriceText = (TextView) convertView.findViewById(R.id.tv_old_price);
        TextView likeCountText = (TextView) convertView.findViewById(R.id.txt_like);
        if (masterProductBean != null) {
            ImageLoader.getInstance().displayImage(masterProductBean.img_url, iconImage, DisplayOptionsUtils.getProductImageOptions());
            textTitle.setText(masterProductBean.name);
            priceText.setText(masterProductBean.sale_price);
            oldPriceText.setText(masterProductBean.market_price);
            // The sold count is shown only when order_nums is non-blank after trimming; otherwise
            // the field is cleared, so a reused row does not keep old text.
            if (masterProductBean.order_nums != null && masterProductBean.order_nums.trim().length() > 0) {
                likeCountText.setText("已售" + masterProductBean.order_nums);
            } else {
                likeCountText.setText("");
            }
            convertView.setTag(masterProductBean);
            convertView.setOnClickListener(productClickListener);
        }
    }

    /**
     * Same sizing and tagging as bindProductItem, but only the image and the name are filled.
     */
    private void bindBookingItem(View convertView, MasterProductBean masterProductBean, boolean isLast, boolean hasFooter) {
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.image_icon);
        iconImage.getLayoutParams().height = imageHeight;
        iconImage.getLayoutParams().width = imageWidth;
        TextView textTitle = (TextView) convertView.findViewById(R.id.text_title);
        TextView textContent = (TextView) convertView.findViewById(R.id.tv_detail);
        if (masterProductBean != null) {
            ImageLoader.getInstance().displayImage(masterProductBean.img_url, iconImage, DisplayOptionsUtils.getProductImageOptions());
            textTitle.setText(masterProductBean.name);
            convertView.setTag(masterProductBean);
            convertView.setOnClickListener(productClickListener);
        }
    }

    /**
     * Inflates with no parent; the caller attaches the view later through addView on itemsLayout.
     */
    public View inflateView(int layoutId) {
        return View.inflate(getActivity(), layoutId, null);
    }

    /**
     * Shared by product rows, booking rows and the "more" footer. Rows tagged with a
     * MasterProductBean open ProcurementProductDetailActivity, passing the bean's desc as "url"
     * and the bean itself as "key". Anything else opens BuyProductsActivity.
     */
    View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null & v.getTag() instanceof MasterProductBean) {
                MasterProductBean masterProductBean = (MasterProductBean) v.getTag();
                Intent intent = new Intent(getActivity(), ProcurementProductDetailActivity.class);
                intent.putExtra("url", masterProductBean.desc);
                intent.putExtra("key", masterProductBean);
                startActivity(intent);
            } else {
                buyProductsIntent = new Intent(getActivity(), BuyProductsActivity.class);
                startActivity(buyProductsIntent);
            }
        }
    };
    /**
     * 请求handler
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (refreshLayout != null) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            switch (msg.what) {
                // Failure code for a background change. It shows a toast and dismisses the loading
                // dialog.
                case -5:
                    StringUtils.showToast(getActivity(), "背景更改失败，请稍后再试");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Error reply: both wait counts go back to "0" in the hint color, and the message
                // carried in msg.obj is shown as a toast.
                case -1:
                    resetWaitCounts();
                    StringUtils.showToast(getActivity(), "" + msg.obj);
                    break;
                case -2:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Reply to loadClassNotices. If "data" is absent, optJSONObject gives null, the
                // concatenation yields the text "null", Gson returns null for it, and the notice
                // card is hidden.
                case 1:
                    JSONObject obj2 = (JSONObject) msg.obj;
                    if (obj2 != null) {
                        Gson noticeGson = new Gson();
                        noticeData = noticeGson.fromJson("" + obj2.optJSONObject("data"), BaseNotice.class);
                        if (noticeData != null) {
                            showLatestNotice();
                        } else {
                            noticeItemView.setVisibility(View.GONE);
                        }
                    } else {
                        // A null payload also resets the counts, even though this code answers a
                        // notice request.
                        resetWaitCounts();
                    }

                    break;
                // Reply to the school category request sent by refreshData; a JSON error is only
                // logged and schoolList keeps its old value.
                case 3:
                    try {
                        JSONArray data = ((JSONObject) msg.obj).getJSONArray("data");
                        parseSchoolList(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to loadClasses. The parsed list goes to updateClassList, which may reorder
                // it, save the user and call refreshData again.
                case 4:
                    JSONObject obj3 = (JSONObject) msg.obj;
                    Gson gson2 = new Gson();
                    BaseClassesBean classesModel = gson2.fromJson("" + obj3, BaseClassesBean.class);
                    updateClassList(classesModel.data);
                    break;
                // Reply to updateGroupBackground. The new background is written into currentClass
                // and into every currentUser.classes entry with the same id. A reply without data
                // or group_info changes nothing, but the dialog is still dismissed.
                case 5:
                    JSONObject groupData = ((JSONObject) msg.obj).optJSONObject("data");
                    JSONObject groupObj = groupData == null ? null : groupData.optJSONObject("group_info");
                    if (groupObj != null) {
                        String group_background = groupObj.optString("group_background");
                        currentClass.class_background = group_background;
                        for (int i = 0; i < currentUser.classes.size(); i++) {
                            if (currentClass.class_id.equals(currentUser.classes.get(i).class_id)) {
                                currentUser.classes.get(i).class_background = group_background;
                            }
                        }
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                // A message with code 88 carries an image path that is forwarded as the new group
                // background.
                case 88:
                    String path = "" + msg.obj;
                    updateGroupBackground(path);
                    break;
                // Reply to loadMasterClub: the wait-to-confirm and wait-to-read counts. Any
                // parsing failure is caught and logged, leaving the counts as they were.
                case masterClubRequest:
                    try {
                        JSONObject obj5 = (JSONObject) msg.obj;
                        Gson gson5 = new Gson();
                        SchoolMasterNoticeModel schoolMasterNoticeModel = gson5.fromJson("" + obj5, SchoolMasterNoticeModel.class);
                        if (schoolMasterNoticeModel.data != null) {
                            showWaitCounts(schoolMasterNoticeModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

    };

    /**
     * The created fragment is also kept in the static instance. showChoosePopup uses the fragment
     * itself as the popup's listener and for finding rl_frame.
     */
    public static NewKindergartenFragment newInstance(String param1, String param2) {
        instance = new NewKindergartenFragment();
        // The two parameters are stored as arguments and read back into argParam1 and argParam2 in
        // onCreate.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Needs at least one school and one class on currentUser. It asks for up to six notices for
     * the first school and for the first class, or for currentClass once switchClass has run.
     */
    public void loadClassNotices() {
        String school_id = currentUser.school.get(0).school_id;
        String class_id = currentUser.classes.get(0).class_id;
        if (classChanged) {
            class_id = currentClass.class_id;
        }
        Map<String, String> map = new HashMap<>();
        map.put("class_id", class_id);
        map.put("school_id", school_id);
        map.put("limit", "6");
        ApiClient.request(requestHandler, "/indexpatch/notice", 1, "获取亲子地图首页通知", map);
    }

    /**
     * Takes no parameters; the reply arrives in requestHandler under masterClubRequest and feeds
     * showWaitCounts.
     */
    public void loadMasterClub() {
        ApiClient.requestQuietly(requestHandler, "/masterclub/index", masterClubRequest, "", null);
    }

    /**
     * Shows only the first notice. The timestamp is formatted to text by DateUtils, parsed back
     * with the pattern below and then reformatted by DateUtils.formatDate. A parse failure is
     * logged and leaves the old date text, while the title and content are still set.
     */
    private void showLatestNotice() {
        if (noticeData != null && noticeData.notice != null && noticeData.notice.size() > 0) {
            noticeItemView.setVisibility(View.VISIBLE);
            String showTime = DateUtils.formatTimestamp(noticeData.notice.get(0).date_add);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

            try {
                Date date1 = format.parse(showTime);
                dateText.setText(DateUtils.formatDate(date1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            titleText.setText(noticeData.notice.get(0).title);
            contentText.setText(noticeData.notice.get(0).content);
            moreDetailText.setOnClickListener(this);
        } else {
            noticeItemView.setVisibility(View.GONE);
        }
    }

    /**
     * Each count is shown exactly as the server sent it. Label and number switch to the highlight
     * color only when the value is not the string "0", and resetWaitCounts is what returns them to
     * the hint color.
     */
    private void showWaitCounts(SchoolMasterNoticeModel schoolMasterNoticeModel) {
        if (!"0".equals(schoolMasterNoticeModel.data.wait_to_confirm)) {
            confirmLabelText.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
            confirmCountText.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
        }
        if (!"0".equals(schoolMasterNoticeModel.data.wait_to_read)) {
            readLabelText.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
            readCountText.setTextColor(getActivity().getResources().getColor(R.color.new_school_tx));
        }
        confirmCountText.setText(schoolMasterNoticeModel.data.wait_to_confirm);
        readCountText.setText(schoolMasterNoticeModel.data.wait_to_read);
    }

    /**
     * Replaces schoolList with a new list on each call. Entries that fail to read as JSON objects
     * are logged and skipped, and entries Gson maps to null are left out.
     */
    private void parseSchoolList(JSONArray jsonArray) {
        schoolList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                Gson gson = new Gson();
                School school = gson.fromJson("" + obj, School.class);
                if (school != null) {
                    schoolList.add(school);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts both counts back to "0" and paints all four count views in the hint color, undoing the
     * highlight from showWaitCounts.
     */
    private void resetWaitCounts() {
        confirmCountText.setText("0");
        readCountText.setText("0");
        confirmLabelText.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
        confirmCountText.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
        readLabelText.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
        readCountText.setTextColor(getActivity().getResources().getColor(R.color.txt_hint));
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * arguments come through newInstance instead.
     */
    public NewKindergartenFragment() {
    }

    /**
     * Set to false by updateClassList once a server class list has been applied.
     */
    private boolean useDefaultClass = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentClass must exist before refreshData copies the first class's fields into it.
        if (currentClass == null) {
            currentClass = new ClassBean();
        }

        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_new_fragment_kindergarten, container, false);
        // The user comes from the host activity, so this fragment only works inside
        // MainFragmentActivity, and most methods below assume currentUser and user_identity are
        // non-null.
        currentUser = ((MainFragmentActivity) getActivity()).userBean;
        if (currentUser != null) {
            if (!StringUtils.isEmpty(currentUser.user_identity)) {
                userIdentity = Integer.parseInt(currentUser.user_identity);
            }
        }
        // Only identity "4" listens for EventBus events; onDestroyView checks isRegistered before
        // unregistering for this reason.
        if (currentUser.user_identity.equals("4")) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * greenrobot EventBus delivers posted KindergartenModel objects to this onEvent method. The
     * key "getNotice" triggers a fresh request for the wait counts.
     */
    public void onEvent(KindergartenModel kindergartenModel) {
        if (kindergartenModel != null) {
            if (kindergartenModel.getKey().equals("getNotice")) {
                loadMasterClub();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first: refreshData writes to headerLeftIcon, headerRightIcon and
        // classNameText, and bindClickListeners attaches to views that initViews binds.
        initViews();
        refreshData();

        bindClickListeners();
        if (currentUser.user_identity.equals("4")) {
            loadMasterProducts("1", 1);
            loadMasterProducts("2", 1);
        }
        // Example: on a 1080 px wide screen the width is (int)(1080 × 0.43) = 464 px and the
        // height is (int)(464 × 0.625) = 290 px.
        imageWidth = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.43);
        imageHeight = (int) (imageWidth * 0.625);
    }

    /**
     * 更新数据
     */
    private void refreshData() {
        // Sends the school category request (reply code 3), reloads the user from the host
        // activity, requests counts or notices by identity, syncs currentClass, rebuilds classTips
        // and sets up the header.
        Map<String, String> map = new HashMap<>();
        String schoolId = currentUser.school.get(0).school_id;
        // For identity "4" with master schools, the first master school replaces the user's own
        // first school. onItemSelected moves the chosen school to that first position before
        // calling here.
        if ("4".equals(currentUser.user_identity) && currentUser.master_schools != null && currentUser.master_schools.size() > 0) {
            schoolId = "" + currentUser.master_schools.get(0).school_id;
        }
        map.put("school_id", schoolId);
        ApiClient.request(requestHandler, "/school/get_introduce_cat", 3, "获取学校分类介绍", map);



        // The user is read from the host activity again, so changes the activity made to its
        // userBean appear on every refresh.
        currentUser = ((MainFragmentActivity) getActivity()).userBean;
        if (currentUser != null) {
            if (!StringUtils.isEmpty(currentUser.user_identity)) {
                userIdentity = Integer.parseInt(currentUser.user_identity);
            }
        }
        if (currentUser.user_identity.equals("4")) {
            loadMasterClub();
        } else {
            loadClassNotices();
        }
        // Until a switchClass, currentClass mirrors the first class of the user. Fields are copied
        // into the existing object instead of replacing it.
        if (!classChanged) {
            currentClass.class_background = currentUser.classes.get(0).class_background;
            currentClass.class_id = currentUser.classes.get(0).class_id;
            currentClass.class_name = currentUser.classes.get(0).class_name;
            currentClass.is_class_master_teacher = currentUser.classes.get(0).is_class_master_teacher;
            currentClass.is_private_chat_close = currentUser.classes.get(0).is_private_chat_close;
            currentClass.is_class_chat_close = currentUser.classes.get(0).is_class_chat_close;
        }

        // Example: classes [A, B] with old tips [B(tip=true)] give new tips [A(fresh),
        // B(tip=true)]. Flags follow their class when the order changes, and tips for classes no
        // longer listed are dropped.
        List<ClassSnsTip> newTips = new ArrayList<>();
        for (int i = 0; i < currentUser.classes.size(); i++) {
            ClassSnsTip classSnsTip = null;
            // When several old tips share a class id, the last one found wins.
            for (ClassSnsTip oldTip : classTips) {
                if (currentUser.classes.get(i).class_id.equals(oldTip.class_id)) {
                    classSnsTip = oldTip;
                }
            }
            if (classSnsTip == null) {
                classSnsTip = new ClassSnsTip();
                classSnsTip.class_id = currentUser.classes.get(i).class_id;
            }
            newTips.add(classSnsTip);
        }
        classTips = newTips;

        // After a switchClass, the tip at the index of currentClass is chosen; otherwise the first
        // tip is chosen. If no class matches, currentClassTip keeps its previous value.
        for (int i = 0; i < currentUser.classes.size(); i++) {

            if (classChanged) {

                if (currentUser.classes.get(i).class_id.equals(currentClass.class_id)) {
                    currentClassTip = classTips.get(i);
                }
            } else {
                currentClassTip = classTips.get(0);
            }
        }

        // Throws NumberFormatException if user_identity is not numeric. Identity 1 shows both
        // header icons, 2 only the left one, and 4 hides the right icon and shows a school name.
        // Any other identity leaves the header as initViews set it.
        int authority = Integer.parseInt(currentUser.user_identity);
        if (authority == 1) {
            headerLeftIcon.setVisibility(View.VISIBLE);
            headerRightIcon.setVisibility(View.VISIBLE);
            classNameText.setText(currentUser.classes.get(0).class_name);
        } else if (authority == 2) {
            headerLeftIcon.setVisibility(View.VISIBLE);
            classNameText.setText(currentUser.classes.get(0).class_name);
            headerRightIcon.setVisibility(View.GONE);
        } else if (currentUser.user_identity.equals("4")) {
            headerRightIcon.setVisibility(View.INVISIBLE);
            headerRightIcon.setImageResource(R.drawable.public_notice);
            if (currentUser.master_schools != null && currentUser.master_schools.size() > 0) {
                classNameText.setText(currentUser.master_schools.get(0).school_name);
            } else {
                classNameText.setText(currentUser.school.get(0).school_name);
            }
        }

    }

    /**
     * 获取商品列表
     */
    private void loadMasterProducts(String type, final int page) {
        Map map = new HashMap();
        map.put("page", "" + page);
        map.put("type", type);
        if (type.equals("1")) {
            ApiClient.requestWithProgress(dataHandler, "/masterproduct/index", 1, "正在获取数据...", map);
        } else if (type.equals("2")) {
            ApiClient.requestWithProgress(dataHandler, "/masterproduct/index", 2, "正在获取数据...", map);
        }

    }

    /**
     * Binds the common header, counts, notice card and refresh views, then one identity-specific
     * block: "4" gets the tab menu and product list, "3" and "2" get one menu grid, and "1" gets
     * another menu grid plus the class banner image.
     */
    private void initViews() {
        headerCenterText = (TextView) rootView.findViewById(R.id.tv_header_center);
        // Both assignments use the user's first school name, so identity "4" ends with the same
        // header text as the others.
        headerCenterText.setText(currentUser.school.get(0).school_name);
        if (currentUser.user_identity.equals("4")) {
            headerCenterText.setText(currentUser.school.get(0).school_name);
        }
        msgTitleText = (TextView) rootView.findViewById(R.id.tv_msg_title);
        if (currentUser.user_identity.equals("4")) {
            msgTitleText.setText(R.string.invite_activitys);
        }

        headerRightIcon = (ImageView) rootView.findViewById(R.id.iv_header_right);
        headerRightIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.public_notice));
        waitConfirmLayout = (LinearLayout) rootView.findViewById(R.id.rl_wait_conform);
        confirmCountText = (TextView) rootView.findViewById(R.id.tv_confirm);
        confirmLabelText = (TextView) rootView.findViewById(R.id.tv_confirm_t);
        readLabelText = (TextView) rootView.findViewById(R.id.tv_read_t);
        waitReadLayout = (LinearLayout) rootView.findViewById(R.id.rl_wait_read);
        readCountText = (TextView) rootView.findViewById(R.id.tv_read);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.rl_more);
        moreText = (TextView) rootView.findViewById(R.id.tv_more);
        noticeBackIcon = (ImageView) rootView.findViewById(R.id.iv_notice_back);
        moduleRecyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_module);
        // Two-column grid with 1 px dividers in the color #E3E3E3.
        moduleRecyclerView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
        moduleRecyclerView.addItemDecoration(new GridDividerDecoration(2, Color.parseColor("#E3E3E3"), 1, 0, 0));
        kindScrollView = (MyScrollView) rootView.findViewById(R.id.msv_kind);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_view);
        refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The refresh spinner is scaled and travels down to 200 px from the top.
        refreshLayout.setProgressViewEndTarget(true, 200);
        headerLeftIcon = (ImageView) rootView.findViewById(R.id.iv_header_left);
        kindergartenShowImage = (SelectableRoundedImageView) rootView.findViewById(R.id.iv_kindergarten_show);
        classIconView = (ImageView) rootView.findViewById(R.id.iv_class_2);
        classNameText = (TextView) rootView.findViewById(R.id.tv_class_name);
        chooseClassIcon = (ImageView) rootView.findViewById(R.id.iv_choose_class);
        chooseClassLayout = (LinearLayout) rootView.findViewById(R.id.ll_choose_class);
        headerGoIcon = (ImageView) rootView.findViewById(R.id.iv_header_go);
        // The "go" icon and class chooser icon are hidden and the class name is not clickable;
        // class choice goes through the header left icon instead.
        headerGoIcon.setVisibility(View.GONE);
        chooseClassIcon.setVisibility(View.GONE);
        classNameText.setEnabled(false);

        newTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_new_tip);
        newTipContentText = (TextView) rootView.findViewById(R.id.tv_new_tip_content);
        newTipCloseIcon = (ImageView) rootView.findViewById(R.id.tv_new_tip_close);

        noticeItemView = rootView.findViewById(R.id.ll_notice_item);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        moreDetailText = (TextView) rootView.findViewById(R.id.tv_more_detail);
        headerLeftIcon.setOnClickListener(this);
        if (currentUser.user_identity.equals("4")) {
            activityDetailText = (TextView) rootView.findViewById(R.id.tv_activity_detail);
            activityDetailText.setText("活动邀请");
            headerRightIcon.setVisibility(View.INVISIBLE);
            itemsLayout = (LinearLayout) rootView.findViewById(R.id.ll_items);
            rootView.findViewById(R.id.tabmenu).setVisibility(View.VISIBLE);
            tabHomeView = rootView.findViewById(R.id.tabHome);
            tabMsgView = rootView.findViewById(R.id.tabmsg);
            tabContactsView = rootView.findViewById(R.id.tabcontacts);
            tabAttendanceView = rootView.findViewById(R.id.tabattendance);
            includeListLayout = (LinearLayout) rootView.findViewById(R.id.include_list);
            indicator1View = rootView.findViewById(R.id.indicator1);
            indicator2View = rootView.findViewById(R.id.indicator2);
            tabMenu1Text = (TextView) rootView.findViewById(R.id.tv_tab_menu1);
            tabMenu2Text = (TextView) rootView.findViewById(R.id.tv_tab_menu2);
            tabHomeView.setOnClickListener(this);
            tabMsgView.setOnClickListener(this);
            tabContactsView.setOnClickListener(this);
            tabAttendanceView.setOnClickListener(this);
            tabMenu1Text.setOnClickListener(this);
            tabMenu2Text.setOnClickListener(this);

            // For identity "4" the module grid gives way to the product and booking list
            // container.
            moduleRecyclerView.setVisibility(View.GONE);
            includeListLayout.setVisibility(View.VISIBLE);
        } else if (currentUser.user_identity.equals("3")
                || currentUser.user_identity.equals("2")) {
            headerRightIcon.setVisibility(View.INVISIBLE);
            activityDetailText = (TextView) rootView.findViewById(R.id.tv_activity_detail);
            activityDetailText.setText("通知栏");
            parentTabMenuView = rootView.findViewById(R.id.ll_parent_tabmenu);
            parentTabMenuView.setVisibility(View.VISIBLE);
            checkInView = rootView.findViewById(R.id.dakaqiandao);
            classAlbumView = rootView.findViewById(R.id.banjixiangce);
            calendarRemindView = rootView.findViewById(R.id.rilitixing);
            parentScheduleView = rootView.findViewById(R.id.zuoxiricheng);
            parentRecipeView = rootView.findViewById(R.id.banjishipu);
            leaveManageView = rootView.findViewById(R.id.qingjiaguanli);
            parentGroupChatView = rootView.findViewById(R.id.banjiqunliao);
            parentSchoolHomeView = rootView.findViewById(R.id.xiaoyuanzhuye);
            checkInView.setOnClickListener(this);
            classAlbumView.setOnClickListener(this);
            calendarRemindView.setOnClickListener(this);
            parentScheduleView.setOnClickListener(this);
            parentRecipeView.setOnClickListener(this);
            leaveManageView.setOnClickListener(this);
            parentGroupChatView.setOnClickListener(this);
            parentSchoolHomeView.setOnClickListener(this);
        } else if (currentUser.user_identity.equals("1")) {
            headerRightIcon.setVisibility(View.VISIBLE);
            activityDetailText = (TextView) rootView.findViewById(R.id.tv_activity_detail);
            activityDetailText.setText("通知公告");
            teacherTabMenuView = rootView.findViewById(R.id.ll_teachar_tabmenu);
            teacherTabMenuView.setVisibility(View.VISIBLE);
            noticeManageView = rootView.findViewById(R.id.ll_tongzhiguanli);
            teacherAlbumView = rootView.findViewById(R.id.ll_banjixiangce);
            teacherCalendarRemindView = rootView.findViewById(R.id.ll_rilitixing);
            teacherScheduleView = rootView.findViewById(R.id.ll_zuoxiricheng);
            teacherRecipeView = rootView.findViewById(R.id.ll_banjishipu);
            teacherMemberView = rootView.findViewById(R.id.ll_banjichengyuan);
            teacherGroupChatView = rootView.findViewById(R.id.ll_banjiqunliao);
            teacherSchoolHomeView = rootView.findViewById(R.id.ll_xiaoyuanzhuye);
            noticeManageView.setOnClickListener(this);
            teacherAlbumView.setOnClickListener(this);
            teacherCalendarRemindView.setOnClickListener(this);
            teacherScheduleView.setOnClickListener(this);
            teacherRecipeView.setOnClickListener(this);
            teacherMemberView.setOnClickListener(this);
            teacherGroupChatView.setOnClickListener(this);
            teacherSchoolHomeView.setOnClickListener(this);
            teacherSchoolHomeView.setOnClickListener(this);
            noticeManageView.setOnClickListener(this);
            // Banner height is the content width divided by 2.46. For example, 1080 px minus 30 dp
            // at density 3 (90 px) is 990 px, giving (int)(990 / 2.46) = 402 px. The image shown
            // is the first class's icon.
            if (currentUser.classes != null) {
                if (currentUser.classes.size() > 0) {
                    int imageWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 30.0F);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) kindergartenShowImage.getLayoutParams();
                    layoutParams.height = (int) (imageWidth / 2.46);
                    kindergartenShowImage.setLayoutParams(layoutParams);
                    String url = currentUser.classes.get(0).class_icon;
                    kindergartenShowImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Log.e("TAG", "" + url);
                    SysApplication.imageLoader.displayImage(url, kindergartenShowImage, DisplayOptionsUtils.getClassImageOptions());
                }
            }


        }

    }

    /**
     * Extras are read from the "launchModel" bundle when it is present, otherwise straight from
     * the intent. The content is wrapped in two colored font spans for Html.fromHtml. Only a
     * non-null class id shows the banner and marks a flag.
     */
    public void handleLaunchIntent(Intent intent) {
        int tipType = -1;
        String newTipContent = "";
        Bundle bundle = intent.getBundleExtra("launchModel");
        if (bundle != null) {
            tipType = bundle.getInt("msg_type");
            classId = bundle.getString("class_id");
            newTipContent = "<font color='#fdb268'>您收到了  </font><font color='#48acfd'>" + bundle.getString("content") + "</font>";
        } else {
            tipType = intent.getIntExtra("msg_type", -1);
            classId = intent.getStringExtra("class_id");
            newTipContent = "<font color='#fdb268'>您收到了  </font><font color='#48acfd'>" + intent.getStringExtra("content") + "</font>";
        }
        if (classId != null) {
            newTipLayout.setVisibility(View.VISIBLE);
            newTipContentText.setText(Html.fromHtml(newTipContent));
            // On the tip whose class id matches, msg_type 11 sets tip, 12 sets cart and 13 sets
            // note; other types only show the banner.
            for (int i = 0; i < classTips.size(); i++) {
                if (classId.equals(classTips.get(i).class_id)) {
                    ClassSnsTip classSnsTip = classTips.get(i);
                    if (tipType == 11) {
                        classSnsTip.tip = true;
                    } else if (tipType == 12) {
                        classSnsTip.cart = true;
                    } else if (tipType == 13) {
                        classSnsTip.note = true;
                    }
                }
            }
        }
        // The adapter is refreshed only when the message concerns the class currently shown.
        if (classId != null && classId.equals(currentClass.class_id) && classSnsAdapter != null) {
            classSnsAdapter.setTip(currentClassTip);
            classSnsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results matter. Request 1 carries the chosen class as extra "id", and a
        // class equal to the current one is ignored.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 1:
                    org.xutils.common.util.LogUtil.e(data.getStringExtra("id") + "--------------------");
                    if (!data.getStringExtra("id").equals(currentClass.class_id)) {
                        switchClass(data.getStringExtra("id"));
                    }
                    break;
            }
        }

    }

    /**
     * The banner is hidden only when it came from the class now shown and all three of its flags
     * (note, cart, tip) have been cleared.
     */
    private void hideNewTipIfRead() {
        if (!StringUtils.isEmpty(classId)) {
            if (classId.equals(currentClass.class_id)) {
                if (!currentClassTip.note && !currentClassTip.cart && !currentClassTip.tip) {
                    newTipLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * The server list is adopted only if it contains the user's current first class. That class's
     * local object is moved to the front, then the list is saved. Example: local [B, A] and server
     * [A, B, C] give index 1; removing it leaves [A, C], and inserting local B gives [B, A, C].
     */
    private void updateClassList(List<ClassBean> list) {
        if (list != null) {
            if (list.size() > 0) {
                ClassBean original = currentUser.classes.get(0);
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).class_id.equals(currentUser.classes.get(0).class_id)) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    list.remove(index);
                    list.add(0, original);
                    currentUser.classes = list;
                    UserStore.saveUser(currentUser);
                }
                // currentClass is pointed at the matching object in the adopted list, so later
                // field writes such as case 5 of requestHandler reach the saved list.
                for (int i = 0; i < currentUser.classes.size(); i++) {
                    if (currentClass.class_id.equals(currentUser.classes.get(i).class_id)) {
                        currentClass = currentUser.classes.get(i);
                    }
                }
                useDefaultClass = false;
                refreshData();
            }

        }
    }

    /**
     * Does nothing for an empty id or one equal to the current class. A matching class sets
     * classChanged, copies its fields into currentClass, redraws name and banner, selects its tip
     * by the same index and refreshes.
     */
    private void switchClass(String class_id) {
        if (!StringUtils.isEmpty(class_id) && (class_id == null || !class_id.equals(currentClass.class_id))) {
            for (int i = 0; i < currentUser.classes.size(); i++) {
                if (class_id.equals(currentUser.classes.get(i).class_id)) {
                    classChanged = true;

                    currentClass.class_id = currentUser.classes.get(i).class_id;
                    currentClass.class_name = currentUser.classes.get(i).class_name;
                    currentClass.class_background = currentUser.classes.get(i).class_background;
                    currentClass.is_class_master_teacher = currentUser.classes.get(i).is_class_master_teacher;
                    currentClass.is_private_chat_close = currentUser.classes.get(i).is_private_chat_close;
                    currentClass.is_class_chat_close = currentUser.classes.get(i).is_class_chat_close;
                    currentClass.school_img = currentUser.classes.get(i).school_img;
                    classNameText.setText(currentClass.class_name);
                    // Same banner sizing as in initViews, but the image is the class's school_img
                    // instead of its class_icon.
                    int imageWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 30.0F);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) kindergartenShowImage.getLayoutParams();
                    layoutParams.height = (int) (imageWidth / 2.46);
                    kindergartenShowImage.setLayoutParams(layoutParams);
                    kindergartenShowImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    SysApplication.imageLoader.displayImage(currentClass.school_img, kindergartenShowImage, DisplayOptionsUtils.getClassImageOptions());
                    currentClassTip = classTips.get(i);
                    if (classSnsAdapter != null) {
                        classSnsAdapter.setTip(currentClassTip);
                    }
                    // refreshData now sees classChanged set, so it keeps the fields just copied
                    // instead of overwriting them with the first class.
                    refreshData();
                }
            }
        }

    }

    /**
     * Public entry for a full data refresh, used after opening notice lists and on resume.
     */
    public void reload() {
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration happened only for identity "4", so the check avoids unregistering an object
        // that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        // On first display this runs after onActivityCreated, so refreshData is called twice.
        // loadClasses then triggers a third call through updateClassList when the list matches.
        super.onResume();
        if (kindScrollView != null) {
            // Scrolls to 20 px down, not to the very top.
            kindScrollView.smoothScrollTo(0, 20);
        }
        reload();
        loadClasses();
    }

    /**
     * No parameters; the reply arrives in requestHandler under classesRequest.
     */
    private void loadClasses() {
        ApiClient.request(requestHandler, "/user/get_classes", classesRequest, "获取所在班级", null);
    }



    private void bindClickListeners() {
        headerRightIcon.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        waitConfirmLayout.setOnClickListener(this);
        waitReadLayout.setOnClickListener(this);
        noticeBackIcon.setOnClickListener(this);
        newTipLayout.setOnClickListener(this);
        newTipCloseIcon.setOnClickListener(this);
        kindergartenShowImage.setOnClickListener(this);
        headerLeftIcon.setOnClickListener(this);
        headerCenterText.setOnClickListener(this);
        chooseClassLayout.setOnClickListener(this);

        // Pull-to-refresh resends the refreshData requests; requestHandler clears the spinner on
        // the first reply.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Click targets come from the header, counts, notice card and whichever identity grid
        // initViews bound; ids from grids that were not bound never reach this switch.
        switch (v.getId()) {
            case R.id.iv_header_left:
                // Identities "4" and "1" get the class or school chooser; every other identity
                // hands the click to the host activity.
                if (currentUser.user_identity.equals("4") || currentUser.user_identity.equals("1")) {
                    showChoosePopup();

                } else {
                    ((MainFragmentActivity) getActivity()).onHeaderLeftClick();
                }
                break;
            case R.id.iv_header_right:
                startActivity(new Intent(getActivity(), PublicNoticeActivityV2.class));
                break;
            case R.id.rl_wait_conform:
                // Identity "4" opens the activity invitation screen on tabIndex "2"; others open
                // the notice list on tab 2 and log an analytics event.
                if (currentUser.user_identity.equals("4")) {
                    Intent actIntent = new Intent(getActivity(), ActInviteDetailActivity.class);
                    actIntent.putExtra("tabIndex", "2");
                    actIntent.putExtra("title", "活动邀请详情");
                    startActivity(actIntent);
                } else {
                    Intent intent = new Intent(getActivity(), NoticeListActivityV2.class);
                    intent.putExtra("tab", 2);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "bbs_noconfirm");
                }

                break;
            case R.id.rl_wait_read:
                // Same split as above, with tabIndex "3" for identity "4" and tab 1 for the notice
                // list.
                if (currentUser.user_identity.equals("4")) {
                    Intent actIntent = new Intent(getActivity(), ActInviteDetailActivity.class);
                    actIntent.putExtra("tabIndex", "3");
                    actIntent.putExtra("title", "活动邀请详情");
                    startActivity(actIntent);
                } else {
                    Intent intent = new Intent(getActivity(), NoticeListActivityV2.class);
                    intent.putExtra("tab", 1);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "bbs_noread");
                }

                break;
            case R.id.rl_more:
                // Tab index "1" for identity "4"; others open notice tab 0 and also reload this
                // screen.
                if (currentUser.user_identity.equals("4")) {
                    Intent actIntent = new Intent(getActivity(), ActInviteDetailActivity.class);
                    actIntent.putExtra("tabIndex", "1");
                    actIntent.putExtra("title", "活动邀请详情");
                    startActivity(actIntent);

                } else {
                    Intent intent = new Intent(getActivity(), NoticeListActivityV2.class);
                    intent.putExtra("tab", 0);
                    startActivity(intent);
                    reload();
                }

                break;
            case R.id.tv_tab_menu1:
                // Shows the product rows. removeAllViews detaches the rows currently shown, which
                // is required before they can be added again, since a view with a parent cannot be
                // added twice.
                tabMenu1Text.setTextColor(getResources().getColor(R.color.txtview_black));
                tabMenu2Text.setTextColor(getResources().getColor(R.color.gray_buy_product_color_normal));
                indicator1View.setVisibility(View.VISIBLE);
                indicator2View.setVisibility(View.INVISIBLE);
                itemsLayout.removeAllViews();
                for (int i = 0;i<productViews.size();i++){
                    itemsLayout.addView(productViews.get(i));
                }
                break;
            case R.id.tv_tab_menu2:
                // Mirror of the product tab: highlights the second tab and swaps in the booking
                // rows built by dataHandler.
                tabMenu1Text.setTextColor(getResources().getColor(R.color.gray_buy_product_color_normal));
                tabMenu2Text.setTextColor(getResources().getColor(R.color.txtview_black));
                indicator1View.setVisibility(View.INVISIBLE);
                indicator2View.setVisibility(View.VISIBLE);
                itemsLayout.removeAllViews();
                for (int i = 0;i<bookingViews.size();i++){
                    itemsLayout.addView(bookingViews.get(i));
                }
                break;
            case R.id.tabmsg:
                Intent intent = new Intent(getActivity(), NoticeListActivityV2.class);
                intent.putExtra("tab", 0);
                startActivity(intent);
                reload();
                break;
            case R.id.tabattendance:
                startActivity(new Intent(getActivity(), TeacherAttendanceActivity.class));
                break;
            case R.id.tabcontacts:
                startActivity(new Intent(getActivity(), TeacherActivity.class));
                break;
            case R.id.tabHome:
                startActivity(new Intent(getActivity(), NewShoolSortActivity.class));
                break;
            // Passes the current class id, so the opened screen follows switchClass and
            // onItemSelected.
            case R.id.dakaqiandao:
                Intent checkIntent = new Intent(getActivity(), MyCalendarActivity.class);
                checkIntent.putExtra("class_id", currentClass.class_id);
                startActivity(checkIntent);
                break;
            case R.id.banjixiangce:
                Intent ximeIntent = new Intent(getActivity(), ClassPhotoActivity.class);
                ximeIntent.putExtra("class_id", currentClass.class_id);
                ximeIntent.putExtra("className", currentClass.class_name);
                // Identity "2" opens the album with parent set to true; other identities send no
                // parent extra.
                if (currentUser.user_identity.equals("2")) {
                    ximeIntent.putExtra("parent", true);
                }
                startActivity(ximeIntent);

                break;
            case R.id.rilitixing:
                Intent calendarIntent = new Intent(getActivity(), NoticeCalendarActivity.class);
                calendarIntent.putExtra("class_id", currentClass.class_id);
                startActivity(calendarIntent);
                // The tip flag is cleared right after opening the screen, then the banner hides if
                // no flag remains for the launch class.
                currentClassTip.tip = false;
                hideNewTipIfRead();
                break;
            case R.id.zuoxiricheng:
                Intent timeIntent = new Intent(getActivity(), TimeListActivity.class);
                timeIntent.putExtra("class_id", currentClass.class_id);
                startActivity(timeIntent);
                break;
            case R.id.banjishipu:
                Intent foodIntent = new Intent(getActivity(), FoodListActivity.class);
                foodIntent.putExtra("class_id", currentClass.class_id);
                startActivity(foodIntent);
                // Same pattern for the cart flag.
                currentClassTip.cart = false;
                hideNewTipIfRead();
                break;
            case R.id.qingjiaguanli:
                // The note flag is cleared before the identity check. The screen opens only when
                // the identity is not 4, and the banner check runs only for identity 1.
                currentClassTip.note = false;
                if (!(Integer.parseInt(currentUser.user_identity) == 4)) {
                    Intent qingjiaIntent = new Intent(getActivity(), LeaveActivity.class);
                    qingjiaIntent.putExtra("class_id", currentClass.class_id);
                    startActivity(qingjiaIntent);
                    if (1 == Integer.parseInt(currentUser.user_identity)) {
                        hideNewTipIfRead();
                    }
                }

            break;
        case R.id.banjiqunliao:
            // The group chat uses the class id as the group id and the class name as the chat
            // title.
            RongIM.getInstance().

            startGroupChat(getActivity(),currentClass.class_id,currentClass.class_name);
        break;
            case R.id.xiaoyuanzhuye:
            Intent intent1 = new Intent(getActivity(), NewShoolSortActivity.class);

        startActivity(intent1);


        break;
            case R.id.ll_tongzhiguanli:
            // Opens the same MyCalendarActivity with the class id as the dakaqiandao entry does.
            Intent intent3 = new Intent(getActivity(), MyCalendarActivity.class);
            intent3.

        putExtra("class_id",currentClass.class_id);

    startActivity(intent3);
            break;
            case R.id.ll_banjixiangce:
                Intent intent4 = new Intent(getActivity(), ClassPhotoActivity.class);
                intent4.

            putExtra("class_id",currentClass.class_id);

        intent4.

            putExtra("className",currentClass.class_name);

        // Unlike the other album entry, this one states parent=false explicitly.
        intent4.

            putExtra("parent",false);

        startActivity(intent4);

            break;
            case R.id.ll_rilitixing:
            Intent intent5 = new Intent(getActivity(), NoticeCalendarActivity.class);
            intent5.

        putExtra("class_id",currentClass.class_id);

    startActivity(intent5);
                // Clears the same tip flag as the rilitixing entry before checking the banner.
                currentClassTip.

            tip=false;

            hideNewTipIfRead();

break;
            case R.id.ll_zuoxiricheng:
            Intent intent6 = new Intent(getActivity(), TimeListActivity.class);
            intent6.

            putExtra("class_id",currentClass.class_id);

            startActivity(intent6);
            break;
            case R.id.ll_banjishipu:
            Intent intent7 = new Intent(getActivity(), FoodListActivity.class);
            intent7.

            putExtra("class_id",currentClass.class_id);

            startActivity(intent7);
                // Clears the cart flag, matching the banjishipu entry.
                currentClassTip.

            cart=false;

            hideNewTipIfRead();

break;
            case R.id.ll_banjichengyuan:
            Intent intent9 = new Intent(getActivity(), ClassMemberActivity.class);
            intent9.

            putExtra("class_id",currentClass.class_id);

            startActivity(intent9);
            break;
            case R.id.ll_banjiqunliao:
            RongIM.getInstance().

            startGroupChat(getActivity(),currentClass.class_id,currentClass.class_name);
            break;
            case R.id.ll_xiaoyuanzhuye:
            startActivity(new Intent(

            getActivity(),NewShoolSortActivity .class));
            break;
            case R.id.tv_more_detail:
                // Same target as the rl_more branch for non-"4" users, followed by a reload.
                Intent moreIntent = new Intent(getActivity(), NoticeListActivityV2.class);
                moreIntent.putExtra("tab", 0);
                startActivity(moreIntent);
                reload();
                break;


    }
    }

    private void showChoosePopup() {
        // A new popup is built on every call, so item lists always reflect the current order of
        // currentUser.
        choosePopup = null;
        if (choosePopup == null) {
            choosePopup = new ChoosePopWindow(getActivity(), this);
            if (currentUser.user_identity.equals("1")) {
                // Returns early, showing nothing, when the list holds fewer than two entries.
                if (currentUser.classes != null && currentUser.classes.size() < 2) {
                    return;
                }
                choosePopup.setTitle("选择班级");
                choosePopup.setItems(currentUser.classes);
            } else if (currentUser.user_identity.equals("4")) {
                if (currentUser.master_schools != null && currentUser.master_schools.size() < 2) {
                    return;
                }
                choosePopup.setTitle("选择学校");
                choosePopup.setItems(currentUser.master_schools);
            }
        }

        // Anchored to the bottom center of rl_frame; WindowUtils.setWindowState is then called
        // with 1.
        choosePopup.showAtLocation((View) getView().findViewById(R.id.rl_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowUtils.setWindowState(getActivity(), 1);
    }

    private void updateGroupBackground(String path) {
        // An empty path sends nothing. Otherwise the current class's group gets field "bg" set to
        // the path, and the reply updates backgrounds in case 5 of requestHandler.
        if (!StringUtils.isEmpty(path)) {
            Map<String, String> map = new HashMap<>();
            map.put("group_id", currentClass.class_id);
            map.put("type", "class");
            map.put("field", "bg");
            map.put("value", path);
            ApiClient.request(requestHandler, "/rong/edit_group", 5, "编辑群组信息", map);
        }

    }


    @Override
    public void onItemSelected(Object object) {
        // A chosen class becomes currentClass and moves to the front of currentUser.classes before
        // the user is saved. Since classChanged is false here, refreshData then copies fields from
        // that same first entry.
        if (object instanceof ClassBean) {
            ClassBean classBean = (ClassBean) object;
            headerCenterText.setText(classBean.class_name);
            classNameText.setText(classBean.class_name);
            int index = -1;
            for (int i = 0; i < currentUser.classes.size(); i++) {
                if (currentUser.classes.get(i).class_id.equals(classBean.class_id)) {
                    index = i;
                    break;
                }
            }
            currentClass = classBean;
            currentUser.classes.remove(index);
            currentUser.classes.add(0, classBean);
            UserStore.saveUser(currentUser);

        } else if (object instanceof MasterSchoolEntity) {
            // The stored school id is turned into a string before comparing with the chosen one.
            MasterSchoolEntity masterSchool = (MasterSchoolEntity) object;
            headerCenterText.setText(masterSchool.school_name);
            classNameText.setText(masterSchool.school_name);
            int index = -1;
            for (int i = 0; i < currentUser.master_schools.size(); i++) {
                if (("" + currentUser.master_schools.get(i).school_id).equals(masterSchool.school_id)) {
                    index = i;
                    break;
                }
            }
            // The chosen school is copied field by field into a new entity placed first. Example:
            // [S1, S2] with S2 chosen becomes [copy of S2, S1], so refreshData below requests
            // categories for S2 and the header shows its name.
            currentUser.master_schools.remove(index);
            MasterSchoolEntity masterSchoolEntity = new MasterSchoolEntity();
            masterSchoolEntity.school_id = masterSchool.school_id;
            masterSchoolEntity.area_id = masterSchool.area_id;
            masterSchoolEntity.city_id = masterSchool.city_id;
            masterSchoolEntity.date_add = masterSchool.date_add;
            masterSchoolEntity.group_id = masterSchool.group_id;
            masterSchoolEntity.is_active = masterSchool.is_active;
            masterSchoolEntity.is_public = masterSchool.is_public;
            masterSchoolEntity.province_id = masterSchool.province_id;
            masterSchoolEntity.school_name = masterSchool.school_name;
            currentUser.master_schools.add(0, masterSchoolEntity);
            UserStore.saveUser(currentUser);

        }
        // Runs for either kind of selection and also for any other object type, which changes
        // nothing before the refresh.
        refreshData();
    }



}

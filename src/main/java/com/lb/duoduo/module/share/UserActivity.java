/*
 * Shows a share feed in a pull-to-refresh list: the signed-in user's own feed, or another user's
 * feed when the intent carries other=true. One raw list backs the adapter, with slot 0 holding the
 * profile header, slot 1 the advert list and slots 2 onward the share items. RemoteInvoke calls
 * receive mHandler and a what code, and the handler rewrites the matching slots and refreshes the
 * adapter for each code it handles. Pull-down reloads page 1 and replaces the items, while
 * reaching the last row fetches the next page and appends it. Load-more is gated by IsAdding,
 * which is cleared when a request goes out and set again by the responses that re-enable it.
 */
package com.lb.duoduo.module.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.AdvertisementEntity;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.Entity.CommentEntity;
import com.lb.duoduo.module.Entity.MuserBean;
import com.lb.duoduo.module.Entity.ShareHeadEntity;
import com.lb.duoduo.module.Entity.TeacherEntity;
import com.lb.duoduo.module.adpter.RefreshLsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseActivity implements OnClickListener {

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Mixed-type rows: index 0 header entity, index 1 advert list, index 2+ CommentDataEntity. It
     * is set to null in onDestroy, so handler cases that touch it check for null first.
     */
    private List ls = new ArrayList();
    private RefreshLsAdapter refreshLsAdapter;
    // 是否自动加载以及上拉
    private boolean IsAdding;
    private InputMethodManager imm;
    private Button inputBt;
    private EditText inputEt;
    private LinearLayout inputLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // These two placeholders reserve the header and advert slots, because the later ls.set(0,
        // ...) and ls.set(1, ...) calls need both indexes to exist.
        ls.add(0, "1");
        ls.add(1, "1");
        initUI();
        // listener() must run after initUI(), since it attaches listeners to views that initUI()
        // looks up.
        listener();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }


    private ImageView iv;
    private ImageView iv_camera;// 分享照片
    private ImageView iv_camera_new;// 导航栏分享照片
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ImageView iv_back;
    private boolean other;
    private MuserBean mUserBean;
    private TeacherEntity teacherEntity;

    private void initUI() {
        // Only the boolean key "flage" of this preference file is read, in onResume, where a true
        // value forces a refresh and is reset to false.
        sp = this.getSharedPreferences("isRefresh", MODE_PRIVATE);
        editor = sp.edit();
        iv = (ImageView) findViewById(R.id.iv_no_data);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prlv_fragment);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        inputEt = (EditText) findViewById(R.id.et_input);
        inputLl = (LinearLayout) findViewById(R.id.ll_input);
        inputBt = (Button) findViewById(R.id.bt_yes_input);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        Intent intent = getIntent();
        other = intent.getBooleanExtra("other", false);
        idcardP = intent.getBooleanExtra("idcardP", false);
        idcardT = intent.getBooleanExtra("idcardT", false);
        iv_camera_new = (ImageView) findViewById(R.id.iv_camera_new);
        // In other mode the header is built locally from the passed user, and the camera shortcut
        // stays hidden.
        if (other) {
            mUserBean = (MuserBean) intent.getSerializableExtra("userBean");
            // Requires a MuserBean extra under "userBean" whenever other is true, or this
            // dereference fails.
            getOtherDate(mUserBean.school_id, 1, mUserBean.user_id);
            iv_camera_new.setVisibility(View.INVISIBLE);
        } else {
            // Own feed uses the first school of userBean, so userBean.school must hold at least
            // one entry.
            getDate(userBean.school.get(0).school_id, 1);
            iv_camera_new.setVisibility(View.VISIBLE);
        }
        iv_go_down = (ImageView) findViewById(R.id.iv_go_down);

        pullToRefreshListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Rows 0 and 1 are the header and advert, so from index 2 on the user has scrolled
                // into the items; e.g. firstVisibleItem 1 hides both buttons, 3 shows the
                // scroll-to-top button and, in own mode, the camera shortcut.
                if (firstVisibleItem >= 2) {
                    iv_camera_new.setVisibility(other ? View.INVISIBLE : View.VISIBLE);
                    iv_go_down.setVisibility(View.VISIBLE);
                } else {
                    iv_go_down.setVisibility(View.GONE);
                    iv_camera_new.setVisibility(View.INVISIBLE);
                }
            }
        });

        iv_camera_new.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到拍照页面
                Intent intent = new Intent(UserActivity.this,
                        SharePhotoActivity.class);
                // flage1 makes onResume start a refresh when the user comes back from the photo
                // screen.
                flage1 = true;
                startActivity(intent);

            }
        });

        iv_go_down.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolls back to the first row.
                setListViewPos(0);
            }
        });

        iv_camera.setVisibility(View.GONE);
    }

    /**
     * Fires three requests for the own feed: adverts answered as what 1, the first share page as
     * what 2 and the user profile as what 6; page only affects the share list call.
     */
    private void getDate(String school_id, int page) {
        RemoteInvoke.get_admin_share_index(mHandler, 1, school_id);
        RemoteInvoke.get_class_share_list(mHandler, 2, "1", page + "");
        // The request validator is the MD5 of the user id concatenated with AppConfig.SECRET.
        String validate = CommonUtil.getMD5(userBean.user_id + AppConfig.SECRET);
        RemoteInvoke.get_user(mHandler, 6, userBean.user_id, validate);
    }

    /**
     * Builds the header synchronously before requesting adverts (what 1) and the user's share list
     * (what 2); no profile request is made in this mode.
     */
    private void getOtherDate(String school_id, int page, String user_id) {
        ShareHeadEntity shareHeadEntitys = null;
        if (teacherEntity != null) {
            shareHeadEntitys = new ShareHeadEntity(teacherEntity.user_nick, teacherEntity.user_id + "", teacherEntity.user_icon, teacherEntity.info, teacherEntity.user_background, "");
        }
        // Checked after teacherEntity, so a non-null mUserBean overrides it; if both are null slot
        // 0 becomes null.
        if (mUserBean != null) {
            shareHeadEntitys = new ShareHeadEntity(mUserBean.user_nick, mUserBean.user_id + "", mUserBean.user_icon, null, mUserBean.user_background, "");
        }
        ls.set(0, shareHeadEntitys);
        RemoteInvoke.get_admin_share_index(mHandler, 1, school_id);
        RemoteInvoke.get_class_share_list_general(mHandler, 2, user_id, page + "");
    }


    /**
     * Holds the preference value read in onResume.
     */
    private boolean flage = false;

    @Override
    public void onResume() {
        super.onResume();
        flage = sp.getBoolean("flage", false);
        // Either the stored preference or flage1 triggers one refresh; both are cleared first,
        // with the preference committed, so the next resume does not refresh again.
        // setRefreshing(true) starts the refresh run by the OnRefreshListener set in listener().
        if (flage | flage1) {
            editor.putBoolean("flage", false);
            editor.commit();
            flage = false;
            flage1 = false;
            pullToRefreshListView.setRefreshing(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, ls is null, so handler cases that check it skip their work for any messages
        // still delivered.
        mHandler = null;
        refreshLsAdapter = null;
        ls = null;
        setContentView(R.layout.view_null);
    }

    /**
     * Creates the adapter on first use and binds it to the list; later calls only notify it that
     * ls changed.
     */
    protected void setLsAdapter() {
        if (refreshLsAdapter == null) {
            refreshLsAdapter = new RefreshLsAdapter(UserActivity.this, ls,
                    imm, userBean, inputEt, inputLl, inputBt, true);
            refreshLsAdapter.setViewH(iv);
            pullToRefreshListView.setAdapter(refreshLsAdapter);
        } else {
            refreshLsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Data of the last first-page load; case 3 ignores load-more results until this is set.
     */
    private List<CommentDataEntity> dataEntitys;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            Gson gson = new Gson();


            // Codes 1, 2, 3, 5 and 6 carry a JSONObject in msg.obj; negative codes carry only
            // arg1.
            switch (msg.what) {
                case -6:
                    setLsAdapter();
                    break;
                case -3:
                    // With arg1 1001 only the toast shows and IsAdding stays false, so last-row
                    // events fetch nothing until a refresh re-enables it; any other arg1
                    // re-enables load-more so the next last-row event retries.
                    if (msg.arg1 == 1001) {
                        Toast.makeText(UserActivity.this, "全都看完啦", Toast.LENGTH_LONG).show();
                    } else {
                        IsAdding = true;
                    }

                    break;
                case -5:

                    Toast.makeText(UserActivity.this, "失败", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    // With arg1 1001 the items are dropped, page returns to 2 and the empty image
                    // shows; in every case the refresh spinner stops.
                    if (msg.arg1 == 1001) {
                        if (ls != null) {
                            // 只保留前两项（头部和广告）
                            for (int k = 2; k < ls.size(); ) {
                                ls.remove(k);
                            }
                        }
                        page = 2;
                        IsAdding = true;
                        setLsAdapter();
                        iv.setVisibility(View.VISIBLE);
                    }
                    pullToRefreshListView.onRefreshComplete();
                    setLsAdapter();
                    break;
                case -1:
                    setLsAdapter();
                    break;
                case 1:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // The adverts are copied into a new list that replaces slot 1.
                    AdvertisementEntity advertisementEntity = gson.fromJson(jsonObject.toString(), AdvertisementEntity.class);
                    List adLs = new ArrayList();
                    if (advertisementEntity != null) {
                        adLs.addAll(advertisementEntity.getData());
                        if (ls != null) {
                            ls.set(1, adLs);
                        }

                        setLsAdapter();
                    } else {
                        setLsAdapter();
                    }

                    break;
                case 2:

                    // The spinner is stopped before the null check, so it ends even when ls has
                    // been cleared.
                    pullToRefreshListView.onRefreshComplete();
                    if (ls == null) {
                        break;
                    }
                    JSONObject jsonO = (JSONObject) msg.obj;
                    CommentEntity commentEntity = gson.fromJson("" + jsonO, CommentEntity.class);
                    if (commentEntity != null) {
                        // Only a non-empty page replaces the items; an empty data list leaves the
                        // old items, page and IsAdding unchanged.
                        if (commentEntity.getData() != null && commentEntity.getData().size() > 0) {
                            IsAdding = true;
                            dataEntitys = commentEntity.getData();
                            for (int k = 2; k < ls.size(); ) {
                                Log.e("aaa", "k" + k);
                                ls.remove(k);
                            }
                            for (int i = 0; i < dataEntitys.size(); i++) {
                                CommentDataEntity cde = dataEntitys.get(i);
                                // Items go in after the two fixed slots; three results land at
                                // indexes 2, 3 and 4, giving size 5, so the empty image is hidden.
                                int k = i + 2;
                                ls.add(k, cde);

                            }
                            // Page 1 was just loaded, so the next load-more asks for page 2.
                            page = 2;
                            if (ls.size() > 2) {
                                iv.setVisibility(View.GONE);
                            } else {
                                iv.setVisibility(View.VISIBLE);
                            }
                            setLsAdapter();
                        }
                    } else {
                        if (ls.size() > 2) {
                            iv.setVisibility(View.GONE);
                        } else {
                            iv.setVisibility(View.VISIBLE);
                        }
                        setLsAdapter();
                    }

                    break;
                case 3:

                    if (dataEntitys == null) {
                        break;
                    }
                    JSONObject jsonObject1 = (JSONObject) msg.obj;
                    CommentEntity commentEntitym = gson.fromJson(jsonObject1.toString(), CommentEntity.class);

                    if (commentEntitym == null || commentEntitym.getData() == null || ls == null) {
                        break;
                    }
                    IsAdding = true;
                    // page advances on every non-null reply, even one with no items: after page 2
                    // arrives the next request is for page 3.
                    page += 1;
                    // New items are appended after everything already in the list.
                    int j = ls.size();
                    for (int i = 0; i < commentEntitym.getData().size(); i++) {
                        CommentDataEntity cde = commentEntitym.getData().get(i);
                        int k = j + i;
                        ls.add(k, cde);


                    }
                    if (refreshLsAdapter == null) {
                        refreshLsAdapter = new RefreshLsAdapter(UserActivity.this, ls,
                                imm, userBean, inputEt, inputLl, inputBt, true);
                        refreshLsAdapter.setViewH(iv);
                        pullToRefreshListView.setAdapter(refreshLsAdapter);
                    } else {
                        refreshLsAdapter.notifyDataSetChanged();
                    }
                    break;
                //班级接口
                case 4:
                    // Chains a class list request whose reply arrives as what 5.
                    RemoteInvoke.get_classes(mHandler, 5);

                    break;
                case 5:
                    String back_image = "";
                    UserBean user = userBean;
                    JSONObject obj = (JSONObject) msg.obj;

                    ShareHeadEntity shareHeadEntity;

                    // The header uses the classes already on userBean, not the reply, with an
                    // empty background; no adapter update follows, so it shows at the next notify.
                    classeLs = userBean.classes;
                    Log.e("aaa","classeLs"+classeLs.size());
                    shareHeadEntity = new ShareHeadEntity(user.user_name, user.user_id + "", user.user_icon, classeLs, back_image, "");
                    ls.set(0, shareHeadEntity);

                    break;
                case 6:

                    JSONObject jsonObject6 = (JSONObject) msg.obj;
                    JSONObject jp = null;
                    // optJSONObject returns null when "data" is missing or not an object, so
                    // fields are read only when it is present.
                    if (jsonObject6.optJSONObject("data") != null) {
                        try {
                            jp = jsonObject6.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        UserBean users = userBean;

                        classeLs = userBean.classes;
                        ShareHeadEntity shareHeadEntitys = null;
                        try {
                            // Writes the fresh icon and background into the shared userBean and
                            // stores it through DBHelper before building the header.
                            users.user_icon = jp.getString("user_icon");
                            users.user_background = jp.getString("user_background");
                            DBHelper.upadatUserBean(users);
                            shareHeadEntitys = new ShareHeadEntity(users.user_name, users.user_id + "", jp.getString("user_icon"), classeLs, jp.getString("user_background"), "");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (ls != null) {

                            ls.set(0, shareHeadEntitys);
                        }

                        setLsAdapter();

                    } else {
                        setLsAdapter();
                    }
                    break;
            }


        }


    };
    private boolean flage1;
    private boolean idcardP;
    private boolean idcardT;
    private List<ClassBean> classeLs;
    /**
     * Next page number for load-more; refreshes always load page 1.
     */
    private int page = 2;
    private ImageView iv_go_down;

    private void listener() {
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads page 1 for the current mode.
                if (other) {
                    getOtherDate(mUserBean.school_id, 1, mUserBean.user_id);
                } else {
                    getDate(userBean.school.get(0).school_id, 1);
                }

            }
        });
        // 上拉刷新
        pullToRefreshListView
                .setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // IsAdding is cleared right after sending, so repeated last-row events do
                        // not send more requests until a reply sets it again.
                        if (IsAdding) {
                            if (other) {
                                getMoreOtherDate(mUserBean.user_id);
                            } else {
                                getMoreDate();
                            }
                            IsAdding = false;

                        }
                    }
                });
        // Tapping the input panel hides it and dismisses the soft keyboard for the text field.
        inputLl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inputLl.setVisibility(View.GONE);
                if (imm == null) {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
            }
        });

        iv_camera.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Reply arrives as what 3 and is appended; page is the next page still to fetch.
     */
    private void getMoreDate() {
        //更多
        RemoteInvoke.get_class_share_list(mHandler, 3, "1", page + "");

    }

    /**
     * Same append path as getMoreDate, but for the given user's share list.
     */
    private void getMoreOtherDate(String user_id) {
        RemoteInvoke.get_class_share_list_general(mHandler, 3, user_id, page + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_camera:
                // 跳转到拍照页面
                Intent intent = new Intent(this, SharePhotoActivity.class);
                flage = true;
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void setListViewPos(int pos) {
        // smoothScrollToPosition exists from API level 8, so older devices jump directly with
        // setSelection.
        if (Build.VERSION.SDK_INT >= 8) {
            pullToRefreshListView.getRefreshableView().smoothScrollToPosition(
                    pos);
        } else {
            pullToRefreshListView.getRefreshableView().setSelection(pos);
        }
    }
}

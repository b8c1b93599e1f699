/*
 * Shows a school's sharing feed in a pull-to-refresh list and lets the user change their profile
 * background image. One list feeds the adapter: slot 0 holds the profile header, slot 1 the
 * advertisement list, and every later slot a share post. getDate fires three requests (ads, first
 * feed page, user info), and each answer comes back through mHandler by message code and rebuilds
 * or refreshes the adapter. Reaching the last item loads further posts, guarded by IsAdding and
 * numbered by page. A background change runs from the camera or gallery result to an upload token
 * request, a Qiniu upload and a server update, all passing through mHandler and the shared url
 * field.
 */
package com.lb.duoduo.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.CameraAndPhotoUtil;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GetNetworkType;
import com.lb.duoduo.common.utils.ImageRotationUtil;
import com.lb.duoduo.common.utils.PhotoPopupWindow;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.ShowPopPhotoUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.AdvertisementEntity;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.Entity.CommentEntity;
import com.lb.duoduo.module.Entity.ShareHeadEntity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.adpter.RefreshLsAdapter;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the host activity being a MainFragmentActivity, which is cast in several methods and
 * supplies the user, the shared comment input widgets and the bottom guide image.
 */
public class ShareFragment extends BaseFragment implements OnClickListener {

    private ImageView iv_back;

    private TextView tv_cent;

    private ImageView iv_right;

    private PullToRefreshListView pullToRefreshListView;

    private RefreshLsAdapter refreshLsAdapter;

    /**
     * Index 0 is the header (placeholder "1" until a ShareHeadEntity arrives), index 1 the
     * advertisement list, indexes from 2 on the CommentDataEntity posts. Handlers replace slots 0
     * and 1 with set and only add or remove from index 2 on, so both leading slots must exist
     * before any response lands.
     */
    private List items = new ArrayList();

    /**
     * Posts of the last loaded first page; load-more responses are dropped while this is still
     * null.
     */
    private List<CommentDataEntity> dataEntitys;

    private View view;

    private EditText inputEt;

    private Button inputBt;

    private InputMethodManager imm;

    private LinearLayout inputLl;

    private MainFragmentActivity mainFragmentActivity;

    private ImageView emptyStateView;

    private ImageView iv_camera;

    private UserBean userBean;

    private SharedPreferences sp;

    private SharedPreferences.Editor editor;

    /**
     * Starts true and is set false by a pull-to-refresh; onResume reloads only while it is true,
     * and nothing in this class sets it back to true after a pull.
     */
    private boolean isPullRefresh = true;

    private PhotoPopupWindow photoPopupWindow;

    private CameraAndPhotoUtil cpUtil;

    /**
     * Local path of the image being uploaded; set in onActivityResult and read again when the
     * token arrives (code 7) and after the server update (code 8), so a new pick before those
     * finish replaces it.
     */
    private String url;

    private boolean flage1 = false; // 是否进入添加页面

    /**
     * Copy of the global "fIsR" preference read in onResume; when true the feed is reloaded.
     */
    private boolean flage2 = false;

    private boolean flage = false; // 发表新鲜事是否回来

    private List<ClassBean> classeLs;

    private ImageView iv_go_down;

    private ImageView iv_camera_new;

    private CustomProgress customProgress;

    private BaseToken baseToken;

    /**
     * Millisecond timestamp that is both folded into the upload-token signature and sent with the
     * token request.
     */
    private long uploadTime;

    private RelativeLayout rl_c_guide;

    // 判断服务器端回来 的数据是否成功
    private boolean adfalge = false;
    /**
     * These flags, together with adfalge above, mark that the content and header responses
     * arrived; each handler sets its own to true before calling setLsAdapter, which resets all
     * three to false.
     */
    private boolean confalge = false;
    private boolean headfalge = false;
    private ShowPopPhotoUtil showPopPhotoUtil;
    /**
     * Set to 1 when the user picks gallery or camera from the popup; the upload callback sends the
     * background update only when it is 1.
     */
    private int typeI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initUser(getActivity());
        view = inflater.inflate(R.layout.fragment_share, container, false);
        classeLs = new ArrayList();
        // Seeds the two fixed leading slots of items; the handler later overwrites them with set,
        // which would throw IndexOutOfBoundsException if they were missing.
        items.add(0, "1");
        items.add(1, "1");
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any other host activity type makes this cast throw ClassCastException.
        mainFragmentActivity = (MainFragmentActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initUI must run before listener, because listener uses pullToRefreshListView and
        // iv_camera, which initUI looks up.
        initUI();
        listener();

    }

    private void initUI() {
        userBean = ((MainFragmentActivity) getActivity()).userBean;
        customProgress = CustomProgress.init(getActivity(), "更改图像中请稍候...",
                true, null);
        rl_c_guide = (RelativeLayout) view.findViewById(R.id.rl_c_guide);
        final MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getActivity();
        // Tapping the guide overlay hides it together with the activity's bottom guide image.
        rl_c_guide.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rl_c_guide.setVisibility(View.GONE);
                mainFragmentActivity.iv_b_guide.setVisibility(View.GONE);
            }
        });

        iv_back = (ImageView) view.findViewById(R.id.iv_header_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_header_right);
        tv_cent = (TextView) view.findViewById(R.id.tv_header_center);
        tv_cent.setText("交流分享");
        iv_back.setImageDrawable(getActivity().getResources().getDrawable(
                R.drawable.btn_switch));
        // Users whose user_identity is "1" get no drawer switch button in the header.
        if ("1".equals(userBean.user_identity)) {

            iv_back.setVisibility(View.GONE);
        } else {
            iv_back.setVisibility(View.VISIBLE);
        }
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainFragmentActivity) getActivity()).changeDrawer();

            }
        });
        iv_right.setVisibility(View.GONE);

        iv_go_down = (ImageView) view.findViewById(R.id.iv_go_down);
        iv_camera_new = (ImageView) view.findViewById(R.id.iv_camera_new);
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.prlv_fragment);

        // The floating camera button opens the post composer and sets flage1 to record the trip
        // there.
        iv_camera_new.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        SharePhotoActivity.class);
                flage1 = true;
                getActivity().startActivity(intent);
            }
        });

        iv_go_down.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setListViewPos(0);
            }
        });

        // Both guide overlays show only when SysApplication.isNewApp is set.
        boolean f = SysApplication.isNewApp;
        if (f == false) {
            rl_c_guide.setVisibility(View.GONE);
            mainFragmentActivity.iv_b_guide.setVisibility(View.GONE);
        } else {
            rl_c_guide.setVisibility(View.VISIBLE);
            mainFragmentActivity.iv_b_guide.setVisibility(View.VISIBLE);
        }
        emptyStateView = (ImageView) view.findViewById(R.id.iv_no_data);

        // The "isRefresh" preferences file holds the "flage" value read and reset in onResume.
        sp = getActivity().getSharedPreferences("isRefresh", Context.MODE_PRIVATE);
        editor = sp.edit();

        // The comment input widgets belong to the activity and are handed to the adapter so list
        // rows can use them.
        imm = mainFragmentActivity.getInputMethodManager();
        inputBt = mainFragmentActivity.getInputBt();
        inputEt = mainFragmentActivity.getInputEt();
        inputLl = mainFragmentActivity.getInputLl();

        iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
        // The first load uses the user's first school; an empty school list would throw here.
        getDate(userBean.school.get(0).school_id, 1);

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Once the first visible position is 2 or higher, the floating camera and
                // back-to-top buttons appear. Above that, back-to-top is removed and the camera
                // keeps its space as INVISIBLE.
                if (firstVisibleItem >= 2) {
                    iv_camera_new.setVisibility(View.VISIBLE);
                    iv_go_down.setVisibility(View.VISIBLE);
                } else {
                    iv_go_down.setVisibility(View.GONE);
                    iv_camera_new.setVisibility(View.INVISIBLE);
                }
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only position 1 opens the photo popup. Choosing gallery or camera sets typeI to
                // 1 so the later upload callback updates the background; cancel only dismisses the
                // popup.
                if (position == 1) {
                    photoPopupWindow = new PhotoPopupWindow(getActivity(), true);
                    cpUtil = new CameraAndPhotoUtil(getActivity());
                    photoPopupWindow.setOnItemSelectListener(new PhotoPopupWindow.OnItemSelectListener() {
                        @Override
                        public void onItemSelect(int ResId) {
                            switch (ResId) {
                                case R.id.tv_photos:
                                    cpUtil.type = 1;
                                    typeI = 1;
                                    cpUtil.getPhotos();
                                    break;
                                case R.id.tv_cameras:
                                    cpUtil.getCamera();
                                    typeI = 1;
                                    break;
                                case R.id.tv_qx:
                                    photoPopupWindow.dismiss();
                                    break;
                            }

                        }
                    });
                    photoPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0, null);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving any open popup as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The captured file is expected under XYUE in external storage with cpUtil.name as
                // its file name, so cpUtil from the popup must still be set.
                case 3023://Camera
                    if (photoPopupWindow.isShowing()) {
                        photoPopupWindow.dismiss();
                    }
                    url = Environment.getExternalStorageDirectory() + "/XYUE/" + cpUtil.name;
                    StringUtil.showToast(getActivity(), url);
                    customProgress.show();

                    uploadiQiNiu();
                    break;
                case 3022://photo
                    if (photoPopupWindow.isShowing()) {
                        photoPopupWindow.dismiss();
                    }
                    // A gallery result without a data intent ends without uploading.
                    if (data == null) {
                        break;
                    }
                    String[] paths = data.getStringArrayExtra("ImagePaths");
                    int imageCount = data.getIntExtra("ImageNum", -1);
                    int galleryType = data.getIntExtra("GalleryType", -1);
                    // Exactly one image is accepted: with ImageNum 1, GalleryType 1 and paths
                    // present, the loop runs once and starts one upload. Any other count,
                    // including the -1 default, shows the single-image toast.
                    if (imageCount == 1) {
                        if (imageCount != -1 && paths != null
                                && galleryType == 1) {
                            for (int i = 0; i < imageCount; i++) {
                                url = paths[i];
                                customProgress.show();
                                uploadiQiNiu();
                            }
                        }
                    } else {
                        StringUtil.showToast(getActivity(), "只能选择一张图片");
                    }
                    break;
            }
        }

    }

    public void uploadiQiNiu() {
        // The signature is the MD5 of (the MD5 of AppConfig.SECRET followed by the millisecond
        // timestamp), and the same timestamp is sent alongside it; the answer arrives as code 7.
        uploadTime = System.currentTimeMillis();
        String md5ss = AppConfig.SECRET;
        String md5secret = CommonUtil.getMD5(md5ss);
        String secretT = md5secret + uploadTime;
        String mmd5 = CommonUtil.getMD5(secretT);

        RemoteInvoke.get_image_upload_token(mHandler, 7, mmd5, "1", (uploadTime + ""));
    }

    /**
     * Decodes a reduced bitmap from the local file, rotates it by its stored orientation degree
     * and shows it in the adapter's background view if one exists, then points
     * userBean.user_background at the local path; type and paths are not read here.
     */
    private void isOk(String url, int type, String paths) {
        String s = "file://" + url;
        Bitmap bms = ImageRotationUtil.getSmallBitmap(url);
        int degrees = ImageRotationUtil.readPicDegree(url);
        Bitmap bitmaps = ImageRotationUtil.rotateBitmap(degrees, bms);
        if (refreshLsAdapter.getIbackView() != null) {
            refreshLsAdapter.getIbackView().setImageBitmap(bitmaps);
        }
        userBean.user_background = url;
    }

    /**
     * Sends three independent requests: code 1 (ads for the school), code 2 (first page of shares,
     * page "1") and code 6 (user info, signed with the MD5 of user_id plus the secret). They may
     * answer in any order, and each answer leads to setLsAdapter.
     */
    public void getDate(String school_id, int page) {
        userBean = ((MainFragmentActivity) getActivity()).userBean;
        if (userBean == null) {
            userBean = ((MainFragmentActivity) getActivity()).userBean;
        }
        LogUtils.e("刷新");
        RemoteInvoke.get_admin_share_index(mHandler, 1, school_id);

        RemoteInvoke.get_class_share_list(mHandler, 2, "0", "1");

        // 获取头像信息
        String validate = CommonUtil.getMD5(userBean.user_id + AppConfig.SECRET);
        RemoteInvoke.get_user(mHandler, 6, userBean.user_id, validate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the global "fIsR" preference is true, it and the local "flage" are cleared and
        // committed first, so each set flag causes one reload. The refresh spinner is shown, and
        // getDate runs only if no pull-to-refresh has happened yet.
        flage2 = PreferenceUtil.getBoolean("fIsR", false);
        flage = sp.getBoolean("flage", false);
        if (flage2 == true) {
            editor.putBoolean("flage", false);
            PreferenceUtil.putBoolean("fIsR", false);
            editor.commit();
            flage = false;
            flage1 = false;
            pullToRefreshListView.setRefreshing(true);

            if (isPullRefresh) {
                isPullRefresh = true;
                getDate(userBean.school.get(0).school_id, 1);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shows the refreshing indicator on every visibility change, whether the fragment becomes
        // visible or hidden.
        pullToRefreshListView.setRefreshing(true);
    }

    public boolean getFlage() {
        return flage;
    }

    /**
     * Builds the adapter on the first call with the shared items list and afterwards only notifies
     * it, so every handler must change items in place rather than replace it; it also resets the
     * three arrival flags.
     */
    protected void setLsAdapter() {
        if (refreshLsAdapter == null) {
            refreshLsAdapter = new RefreshLsAdapter(getActivity(), items, imm,
                    userBean, inputEt, inputLl, inputBt, false);
            refreshLsAdapter.setViewH(emptyStateView);
            pullToRefreshListView.setAdapter(refreshLsAdapter);
        } else {
            refreshLsAdapter.notifyDataSetChanged();
        }
        adfalge = false;
        confalge = false;
        headfalge = false;

    }

    private void listener() {
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 这里是下拉刷新后的回调
                        isPullRefresh = false;
                        headfalge = false;
                        getDate(userBean.school.get(0).school_id, 1);
                    }
                });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // IsAdding works as a lock: it is cleared as soon as a page request goes out and
                // set again by a successful page, a non-1001 load-more failure or a reloaded first
                // page, so reaching the bottom repeatedly sends one request at a time. After a
                // 1001 load-more failure it stays false until a refresh.
                if (IsAdding == true) {
                    getMoreDate();
                    IsAdding = false;
                }
            }
        });

        iv_camera.setOnClickListener(this);
    }

    private void getMoreDate() {
        // Requests the page held in page, which is 2 after a first-page load; a code 3 success
        // then increments it.
        RemoteInvoke.get_class_share_list(mHandler, 3, "0", page + "");
    }


    /**
     * Message codes match the what values passed to RemoteInvoke: 1 ads, 2 first feed page, 3 next
     * page, 6 user info, 7 upload token, 8 background update, with the negative codes handled as
     * their failures. On -2 and -3, arg1 1001 is treated as no posts.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Gson gson = new Gson();
            switch (msg.what) {
                case -6:
                    Log.e("bb", "刷新头失败");
                    headfalge = true;
                    setLsAdapter();
                    break;
                case -5:
                    StringUtil.showToast(getActivity(), "解析班级列表失败");
                    break;
                case 0:
                    confalge = true;
                    setLsAdapter();
                    break;
                case 1:
                    // 刷新广告栏
                    Log.e("bb", "刷新广告");
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    AdvertisementEntity advertisementEntity = gson.fromJson(
                            jsonObject.toString(), AdvertisementEntity.class);
                    // The ad response replaces slot 1 with a fresh list each time.
                    List adLs = new ArrayList();
                    if (advertisementEntity != null) {
                        adLs.addAll(advertisementEntity.getData());
                        items.set(1, adLs);
                        adfalge = true;
                        setLsAdapter();
                    } else {
                        adfalge = true;
                        setLsAdapter();
                        Toast.makeText(getActivity(), "解析异常", Toast.LENGTH_SHORT)
                                .show();
                    }

                    break;
                case -1:
                    Log.e("bb", "刷新广告失败");
                    adfalge = true;
                    setLsAdapter();
                    break;
                case 2:
                    // 刷新分享
                    Log.e("bb", "刷新分享");
                    pullToRefreshListView.onRefreshComplete();
                    JSONObject jsonObjectC = (JSONObject) msg.obj;
                    CommentEntity commentEntity = gson.fromJson(jsonObjectC.toString(), CommentEntity.class);
                    if (commentEntity != null) {
                        if (commentEntity.getData().size() > 0) {
                            IsAdding = true;
                            dataEntitys = commentEntity.getData();
                            // Everything after the two fixed slots is removed and the new page is
                            // inserted from index 2, then page is reset to 2 so the next load-more
                            // asks for the second page. An empty data list changes nothing and
                            // skips setLsAdapter.
                            while (items.size() > 2) {
                                items.remove(2);
                            }
                            for (int i = 0; i < dataEntitys.size(); i++) {
                                items.add(i + 2, dataEntitys.get(i));
                            }
                            if (items.size() > 2) {
                                emptyStateView.setVisibility(View.GONE);
                            } else {
                                emptyStateView.setVisibility(View.VISIBLE);
                            }
                            page = 2;
                            confalge = true;
                            setLsAdapter();
                        }

                    } else {
                        if (items.size() > 2) {
                            emptyStateView.setVisibility(View.GONE);
                        } else {
                            emptyStateView.setVisibility(View.VISIBLE);
                        }

                        confalge = true;
                        setLsAdapter();
                        Toast.makeText(getActivity(), "解析异常", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case -2:
                    Log.e("bb", "刷新分享失败");
                    pullToRefreshListView.onRefreshComplete();
                    // A 1001 failure on the first page clears all posts, resets paging and shows
                    // the empty image; setLsAdapter then runs a second time below, which only
                    // notifies again.
                    if (msg.arg1 == 1001) {
                        while (items.size() > 2) {
                            items.remove(2);
                        }
                        page = 2;
                        IsAdding = true;
                        setLsAdapter();
                        emptyStateView.setVisibility(View.VISIBLE);
                    }

                    confalge = true;
                    setLsAdapter();

                    break;
                case 3:
                    // 加载更多
                    if (dataEntitys != null) {
                        JSONObject jsonObjectm = (JSONObject) msg.obj;
                        CommentEntity commentEntitym = gson.fromJson(
                                jsonObjectm.toString(), CommentEntity.class);
                        if (commentEntitym != null && commentEntitym.getData() != null
                                && commentEntitym.getData().size() > 0) {
                            IsAdding = true;
                            page++;
                            // New posts are appended after the current end: with 2 fixed slots and
                            // 10 posts, size is 12 and the next page fills indexes 12 onward,
                            // while page goes from 2 to 3.
                            int size = items.size();
                            for (int i = 0; i < commentEntitym.getData()
                                    .size(); i++) {
                                CommentDataEntity cde = commentEntitym
                                        .getData().get(i);
                                items.add(size + i, cde);
                            }
                            if (refreshLsAdapter == null) {
                                refreshLsAdapter = new RefreshLsAdapter(
                                        getActivity(), items, imm,
                                        userBean, inputEt, inputLl,
                                        inputBt, false);
                                refreshLsAdapter
                                        .setViewH(emptyStateView);
                                pullToRefreshListView
                                        .setAdapter(refreshLsAdapter);
                            } else {
                                refreshLsAdapter.notifyDataSetChanged();
                            }

                        } else {
                            StringUtil.showToast(getActivity(), "解析异常");
                        }
                    }

                    break;
                case -3:
                    // A 1001 code shows the all-read toast and leaves IsAdding false, so reaching
                    // the bottom sends nothing more until a refresh; other failures re-enable
                    // paging.
                    if (msg.arg1 == 1001) {
                        StringUtil.showToast(getActivity(), "全都看完啦");
                    } else {
                        IsAdding = true;
                    }
                    break;
                case 4:
                    // Chains into the class list request, whose answer arrives as code 5.
                    RemoteInvoke.get_classes(mHandler, 5);
                    break;
                case 5:
                    // Builds the header from the cached user and its classes; the response object
                    // in obj is not read.
                    UserBean user = userBean;
                    JSONObject obj = (JSONObject) msg.obj;
                    classeLs = userBean.classes;
                    ShareHeadEntity shareHeadEntity = new ShareHeadEntity(
                            user.user_name, user.user_id + "",
                            user.user_icon, classeLs, user.user_background,
                            "");
                    items.set(0, shareHeadEntity);
                    setLsAdapter();
                    break;
                case 6:
                    JSONObject jsonObjectH = (JSONObject) msg.obj;
                    // Only when the user-info response has a data object are the icon and
                    // background copied into userBean, saved through DBHelper and used for a new
                    // header in slot 0; in both branches headfalge is set and the adapter
                    // refreshed.
                    if (jsonObjectH.optJSONObject("data") != null) {
                        JSONObject jp = null;
                        try {
                            jp = jsonObjectH.getJSONObject("data");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        UserBean users = userBean;
                        classeLs = userBean.classes;

                        ShareHeadEntity shareHeadEntitys = null;
                        try {
                            users.user_icon = jp.getString("user_icon");
                            users.user_background = jp
                                    .getString("user_background");
                            DBHelper.upadatUserBean(users);
                            shareHeadEntitys = new ShareHeadEntity(
                                    users.user_name, users.user_id + "",
                                    jp.getString("user_icon"), classeLs,
                                    jp.getString("user_background"), "");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        items.set(0, shareHeadEntitys);
                        headfalge = true;
                        setLsAdapter();
                    } else {
                        headfalge = true;
                        setLsAdapter();
                    }

                    break;
                case 7:
                    JSONObject jsonObject1 = (JSONObject) msg.obj;
                    baseToken = gson.fromJson(jsonObject1 + "", BaseToken.class);

                    // The token response must hold at least one entry, and the first entry's key
                    // and token are used for the upload.
                    if (baseToken != null && baseToken.getData() != null && baseToken.getData().size() > 0) {
                        //七牛云
                        Bitmap bm = ImageRotationUtil.getSmallBitmap(url);
                        int degree = ImageRotationUtil.readPicDegree(url);
                        Bitmap bitmap = ImageRotationUtil.rotateBitmap(degree, bm);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Compression quality is 100 on WIFI and 70 on any other network type.
                        int jindu = 100;
                        String netTyoe = GetNetworkType.getNetworkType(getActivity());

                        if (!"WIFI".equals(netTyoe)) {
                            jindu = 70;
                        }
                        bitmap.compress(Bitmap.CompressFormat.PNG, jindu, baos);

                        byte[] b = baos.toByteArray();
                        // The upload completes asynchronously; on a null response or a non-OK
                        // ResponseInfo the progress dialog is dismissed and nothing more happens.
                        SysApplication.uploadManager.put(b, baseToken
                                        .getData().get(0).getKey(),
                                baseToken.getData().get(0).getToken(), new UpCompletionHandler(){

                                    @Override
                                    public void complete(String fileKey, ResponseInfo info, JSONObject response) {
                                        if (response == null || !info.isOK()) {
                                            customProgress.dismiss();
                                            return;
                                        }
                                        String key = null;
                                        try {
                                            String hash = response.getString("hash");
                                            key = response.getString("key");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Only an upload started from the popup (typeI 1) sends
                                        // the returned key to the background update, answered as
                                        // code 8.
                                        if (typeI == 1) {
                                            type = 1;
                                            RemoteInvoke.update_background(mHandler, 8, key);
                                        }
                                    }
                                }
                                , null);
                    }
                    break;
                case 8:
                    JSONObject jsonObject3 = (JSONObject) msg.obj;
                    String paths = "";
                    // The server's data.result is read into paths, while isOk shows the image from
                    // the local url.
                    if (jsonObject3.optJSONObject("data") != null) {
                        paths = jsonObject3.optJSONObject("data").optString("result");
                    }
                    customProgress.dismiss();
                    isOk(url, type, paths);
                    break;
                case -7:
                // Token or background-update failures only dismiss the progress dialog.
                case -8:
                    customProgress.dismiss();
                    break;

            }
        }
    };
    private boolean IsAdding = true;
    /**
     * Next page number for load-more; reset to 2 after each first-page load.
     */
    private int page = 2;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header camera button opens the composer and sets flage, which getFlage exposes
            // and onResume later overwrites from the stored "flage" value.
            case R.id.iv_camera:
                Intent intent = new Intent(getActivity(), SharePhotoActivity.class);
                flage = true;
                getActivity().startActivity(intent);

                break;
            default:
                break;
        }
    }

    public void setListViewPos(int pos) {
        // From API level 8 (FROYO) the list scrolls smoothly with smoothScrollToPosition; older
        // versions jump there with setSelection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            pullToRefreshListView.getRefreshableView().smoothScrollToPosition(pos);
        } else {
            pullToRefreshListView.getRefreshableView().setSelection(pos);
        }
    }
}

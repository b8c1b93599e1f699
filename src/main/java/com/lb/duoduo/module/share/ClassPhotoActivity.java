/*
 * Shows a class photo album as a pull-to-refresh list that loads one page at a time, with a header
 * for either the current user or another person being viewed. init reads the intent extras, fills
 * the header and title, picks the class id and asks for page one. Replies come back through
 * mHandler: case 2 replaces the list and case 3 appends to it. Both pass the raw entries through
 * sortTList, which adds year labels before the mixed list goes to TreeAdapter. The flags
 * isPullRefresh and IsAdding keep a second request of each kind from starting while one is still
 * running.
 */
package com.lb.duoduo.module.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.Entity.CommentEntity;
import com.lb.duoduo.module.Entity.TeacherEntity;
import com.lb.duoduo.module.adpter.TreeAdapter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the back and camera icons itself; the list, paging and input panel get their
 * own listeners in setLinstener.
 */
public class ClassPhotoActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView pullToRefreshListView;
    private TreeAdapter adapter;
    private ImageView backIv;
    private ImageView carmeIv;//教师上传图片
    private LinearLayout inputLl;
    private InputMethodManager imm;

    private EditText inputEt;
    private Button inputBt;

    private boolean otherLook = false;
    private boolean parent = false;
    private boolean unRefresh = true;
    /**
     * Stays false from when a page-one request is sent until handler case 2 or -2 runs, so
     * pull-to-refresh and onResume cannot stack page-one requests.
     */
    private boolean isPullRefresh=true;
    /**
     * The next page number to ask for when loading more; page one is always requested as the
     * literal "1", and case 2 resets this to 2.
     */
    private int page = 2;
    private String class_id="";
    private String validate;
    private RelativeLayout rl;
    private TextView tv;
    private TextView tv_title;
    private CircleImageView civ;
    private TextView nameTv;
    private ImageView backgroudIv;
    private TeacherEntity teacherEntity;
    /**
     * Parallel to tvs: up to three class-name labels in the header, all hidden at first and shown
     * only for the classes of the person being viewed.
     */
    private int [] idTv =new int[]{R.id.tv_share_class1,R.id.tv_share_class2,R.id.tv_share_class3};
    private TextView [] tvs =new TextView[3];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree);
        init();
        setLinstener();
    }

    private void setLinstener(){
        backIv.setOnClickListener(this);
        carmeIv.setOnClickListener(this);
        // A pull always reloads page one, which replaces the whole list in handler case 2 instead
        // of appending to it.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(otherLook == true){
                }
                if( isPullRefresh){//判断是否刷新
                    isPullRefresh = false;
                    RemoteInvoke.get_class_gallery_list(mHandler,2,class_id,"1");
                }
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // IsAdding first becomes true when a first-page result arrives, so more pages
                // cannot be requested before page 1. After the -3 reply for the end (arg1 1001) it
                // stays false, and loading more stops until the next first-page result.
                if (lss != null &&IsAdding){//当可加载的时候
                    IsAdding=false;
                    RemoteInvoke.get_class_gallery_list(mHandler,3,class_id,page+"");
                }
            }
        });

        // Tapping the input overlay closes it and the soft keyboard; imm is fetched again if it is
        // still null.
        inputLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputLl.setVisibility(View.GONE);
                if(imm == null){
                    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                imm.hideSoftInputFromWindow(inputEt.getWindowToken(),0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The global flag is cleared as soon as it is read, so a change made elsewhere causes one
        // reload, not one on every resume.
        if(AppConfig.isRefreshClass){
            unRefresh = true;
            AppConfig.isRefreshClass = false;
            // Shows the refresh spinner even when a page-one request is already running; that
            // request's reply clears it.
            pullToRefreshListView.setRefreshing(true);
            if(isPullRefresh){
                isPullRefresh=false;
                RemoteInvoke.get_class_gallery_list(mHandler,2,class_id,"1");
            }
        }
    }

    /**
     * Must run before setLinstener, which uses the views found here; it ends by sending the first
     * page-one request.
     */
    private void init(){
        rl = (RelativeLayout) findViewById(R.id.RL_prompt);
        tv = (TextView) findViewById(R.id.tv_prompt);
        tv.setText("秀一秀孩子们在园内的快乐瞬间");
        //TODO 园所获取班级相册头部背景是哪个


        Intent intent=getIntent();
        backIv = (ImageView) findViewById(R.id.iv_head_back);
        carmeIv = (ImageView) findViewById(R.id.iv_camera);//教师上传图片
        carmeIv.setImageDrawable(getResources().getDrawable(R.drawable.add_discus_icon));
        civ= (CircleImageView) findViewById(R.id.civ_head_ls);
        civ.setVisibility(View.INVISIBLE);
        nameTv= (TextView) findViewById(R.id.tv_share_name);
        nameTv.setVisibility(View.INVISIBLE);
        inputLl= (LinearLayout) findViewById(R.id.ll_input);
        inputEt = (EditText) findViewById(R.id.et_input);
        inputBt = (Button) findViewById(R.id.bt_yes_input);

        tv_title = (TextView) findViewById(R.id.tv_title);
        for (int i= 0;i<tvs.length;i++){
            tvs[i]=(TextView)findViewById(idTv[i]);
            tvs[i].setVisibility(View.GONE);
        }

        SysApplication.imageLoader.displayImage(userBean.user_icon,civ);
        nameTv.setText(userBean.user_name);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        backgroudIv= (ImageView) findViewById(R.id.iv_back);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prlv_tree_fragment);
        pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(SysApplication.imageLoader, true, true));

        // otherLook means someone else's album is being viewed; together with parent it decides
        // the header source and whether the camera icon shows.
        otherLook = intent.getBooleanExtra("otherLook",false);
        parent = intent.getBooleanExtra("parent",false);

        String class_ids=intent.getStringExtra("class_id");
        teacherEntity= (TeacherEntity) intent.getSerializableExtra("teacherEntity");
        UserBean mUserBean= (UserBean) intent.getSerializableExtra("userBean");
        String className=intent.getStringExtra("className");

        // An explicit className extra wins; otherwise a user whose identity is "1" gets the name
        // of the matching class, or of the first class when no id was passed.
        if(className!=null&&!"".equals(className)){
            tv_title.setText(className+"班级相册");
        }else {
            if (!otherLook) {
                if(!StringUtil.isEmpty(class_ids)){
                    //判断用户身份
                    if ("1".equals(userBean.user_identity)) {//当用户为上课老师的时候
                        for(int i=0;i<userBean.classes.size();i++){
                            if(class_ids.equals(userBean.classes.get(i).class_id+"")){
                                tv_title.setText(userBean.classes.get(i).class_name + "班级相册");
                            }

                        }
                    }
                }else {
                    //判断用户身份
                    if ("1".equals(userBean.user_identity)) {//当用户为上课老师的时候
                        // When the user has no classes, get(0) throws and the catch leaves the
                        // title unchanged.
                        try {
                            tv_title.setText(userBean.classes.get(0).class_name + "班级相册");
                        }catch (Exception e){

                        }
                    }
                }

            }else {
                tv_title.setText("班级相册");
            }
        }
        // When a teacherEntity is present and parent is false, its nick, icon, background and up
        // to three class names fill the header; otherwise the userBean extra does, if given.
        if(otherLook){
            if(teacherEntity!=null&&!parent){
                nameTv.setText(teacherEntity.user_nick);
                SysApplication.imageLoader.displayImage(teacherEntity.user_icon,civ);
                for(int i = 0;i<3;i++){
                    tvs[i].setVisibility(View.GONE);
                }
                // The loop stops at three even if more classes exist, because there are only three
                // label views.
                for(int i = 0;i<teacherEntity.info.size() && i<tvs.length;i++){
                    tvs[i].setVisibility(View.VISIBLE);
                    tvs[i].setText(teacherEntity.info.get(i).class_name);
                }
                SysApplication.imageLoader.displayImage(teacherEntity.user_background,backgroudIv);
            }else if(mUserBean!=null ){
                nameTv.setText(mUserBean.user_nick);
                SysApplication.imageLoader.displayImage(mUserBean.user_icon,civ);

                for(int i = 0;i<3;i++){
                    tvs[i].setVisibility(View.GONE);
                }
                for (int i = 0;i<mUserBean.info.size() && i<tvs.length;i++){
                    tvs[i].setVisibility(View.VISIBLE);
                    tvs[i].setText(mUserBean.info.get(i).class_name);
                }
                SysApplication.imageLoader.displayImage(mUserBean.user_background,backgroudIv);
            }
        }

        // Viewers of another album and parents cannot upload, so the upload entry is hidden.
        if(otherLook||parent){
            carmeIv.setVisibility(View.GONE);
        }


        // The class_id extra is used when non-empty; otherwise the user's first class is used;
        // with neither, class_id stays "".
        if(intent.getStringExtra("class_id") != null && !"".equals(intent.getStringExtra("class_id"))){
            class_id = intent.getStringExtra("class_id");
        }else if(!userBean.classes.isEmpty()){
            class_id = userBean.classes.get(0).class_id;
        }
        // Finds the index of the chosen class for its background; the last match wins, and 0 is
        // the fallback when none matches.
        int class_p =0;
        for(int i=0;i<userBean.classes.size();i++){
            if(userBean.classes.get(i).class_id.equals(class_id)){
                class_p=i;
            }
        }

        // This background is drawn after any set in the otherLook branch above, so it replaces
        // that one whenever the user has classes.
        if(!userBean.classes.isEmpty()){
            SysApplication.imageLoader.displayImage(userBean.classes.get(class_p).class_background,backgroudIv);
        }
        RemoteInvoke.get_class_gallery_list(mHandler,2,class_id,"1");
        // An MD5 digest of the user id joined with the app secret; it is only stored here.
        validate = CommonUtil.getMD5(userBean.user_id + AppConfig.SECRET);
    }

    /**
     * The raw entries loaded so far, without year labels; case 3 appends to it and the whole list
     * is labelled again.
     */
    private List<CommentDataEntity> lss;



    /**
     * Allows a load-more request only when true; cleared when one is sent, and set again by case
     * 2, case 3, and -3 replies that are not 1001.
     */
    private boolean IsAdding;

    /**
     * Runs on the thread whose Looper the handler was created on, so the views can be changed here
     * directly.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Gson gson = new Gson();
            switch (msg.what) {
                // A failed page-one load unlocks pull-to-refresh again and stops the spinner
                // without touching the list.
                case -2:// 获取数据失败
                    isPullRefresh=true;
                    pullToRefreshListView.onRefreshComplete();
                    break;
                case -3:// 获取数据失败
                    if (msg.arg1 == 1001) {
                        Toast.makeText(ClassPhotoActivity.this,"全都看完啦",Toast.LENGTH_LONG).show();
                    } else {
                        // Any other load-more failure unlocks loading again; page did not change,
                        // so the next bottom-of-list event asks for the same page.
                        IsAdding = true;
                    }
                    break;
                // Replaces the header icon and background from the reply's data object; a missing
                // key throws JSONException, which is caught.
                case 6:
                    JSONObject jsonObject=(JSONObject)msg.obj;
                    if (jsonObject.optJSONObject("data")!=null){
                        try {
                            JSONObject jp=jsonObject.getJSONObject("data");
                            SysApplication.imageLoader.displayImage(jp.getString("user_icon"),civ);
                            SysApplication.imageLoader.displayImage(jp.getString("user_background"),backgroudIv);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // Page one arrived: paging starts over at 2 and the held entries are replaced, so
                // a pull discards any pages appended before.
                case 2:
                    isPullRefresh=true;
                    page = 2;
                    jsonObject = (JSONObject) msg.obj;
                    CommentEntity come=gson.fromJson(jsonObject.toString(),CommentEntity.class);
                    List<CommentDataEntity> ls = come.getData();
                    // When getData returns null, lss becomes null; load-more then stays blocked by
                    // the check in onLastItemVisible until a non-null page one arrives.
                    lss = ls;
                    IsAdding = true;
                    //判断数据数据是否为空
                    if (lss != null) {
                        // The adapter is built on the first list that arrives and after that only
                        // gets new data, which keeps the list's scroll state.
                        if (adapter == null) {
                            List l=sortTList(lss);
                            if(l==null){
                                rl.setVisibility(View.GONE);
                            }else if(l != null && l.size() > 0){
                                rl.setVisibility(View.GONE);
                            }
                            adapter = new TreeAdapter(ClassPhotoActivity.this,l,imm,userBean,otherLook,2,inputEt,inputLl,inputBt,rl,true);
                            pullToRefreshListView.setAdapter(adapter);
                        } else {
                            List l=sortTList(lss);
                            if(l==null){
                                rl.setVisibility(View.GONE);
                            }else if(l != null && l.size() > 0){
                                rl.setVisibility(View.GONE);
                            }
                            adapter.datas = l;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    pullToRefreshListView.onRefreshComplete();
                    break;
                // The next page arrived: page moves up by one even when the data is null, so a
                // following request skips past that page.
                case 3:
                    IsAdding=true;
                    page++;
                    jsonObject = (JSONObject) msg.obj;
                    CommentEntity comes=gson.fromJson(jsonObject.toString(),CommentEntity.class);
                    List<CommentDataEntity>  lsl = comes.getData();
                    // New entries go onto the raw list, not the labelled one, so labelling it
                    // again does not repeat a year label where two pages meet.
                    if (lss != null && lsl != null) {
                        lss.addAll(lsl);
                    }
                    if(lss != null){
                        if(adapter == null){
                            List l=sortTList(lss);
                            if(l==null){
                                rl.setVisibility(View.GONE);
                            }else if(l != null && l.size() > 0){
                                rl.setVisibility(View.GONE);
                            }
                            adapter = new TreeAdapter(ClassPhotoActivity.this,l,imm,userBean,otherLook,2,inputEt,inputLl,inputBt,rl,true);
                            pullToRefreshListView.setAdapter(adapter);
                        }else{
                            List l=sortTList(lss);
                            adapter.datas = l;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler here does not stop replies already sent to the old Handler object,
        // which still references this activity's views.
        mHandler = null;
        class_id = "";
        adapter = null;
        lss = null;
        unRefresh = true;
        setContentView(R.layout.view_null);
    }


    /**
     * Builds the adapter's mixed list: one year String placed before each run of entries that
     * share a year, then the entries themselves. For years Y1, Y1, Y2 the result is [Y1, a, b, Y2,
     * c]. An empty input gives an empty list, never null.
     */
    public List sortTList(List<CommentDataEntity> ls) {
        String t = "";
        List l=new ArrayList();//l提供原数据加标签的组合
        // Only neighbours are compared, so the labels group correctly only if entries arrive
        // ordered by time; Y1, Y2, Y1 gives three labels.
        for(int i=0;i<ls.size();i++){
            if(t.equals("")){//当判断第一次时
                t=changeTime(ls.get(i).getEvent_time());
                l.add(t);//添加标签
                l.add(ls.get(i));
            }else {
                String ts=changeTime(ls.get(i).getEvent_time());//下一个元素转换时间
                if(t.equals(ts)){//证明如果前后相同
                    l.add(ls.get(i));
                }else {
                    t=changeTime(ls.get(i).getEvent_time());
                    l.add(t);
                    l.add(ls.get(i));
                }
            }
        }
        return l;
    }

    /**
     * Returns the year of a Unix timestamp given in seconds.
     * @param s timestamp in seconds
     */
    private String changeTime(String s){
        // The server value is in seconds and Date takes milliseconds; a non-numeric or null value
        // throws NumberFormatException, which is not caught here or in sortTList.
        long t = Long.parseLong(s) * 1000;
        Calendar cal = Calendar.getInstance();
        Date date = new Date(t);
        cal.setTime(date);
        // The year comes from the device's default time zone, so an entry near the year boundary
        // can carry a different label on devices in different zones.
        String time = cal.get(Calendar.YEAR)+"";
        return time;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.iv_head_back:
                finish();
                break;
            case R.id.ll_img_more:
                //跳转添加班级(图片上传)
                Intent intentC = new Intent(ClassPhotoActivity.this,AddClassActivity.class);
                intentC.putExtra("forClass", true);
                startActivity(intentC);
                break;
            // Opens the upload screen for the class shown here; the list reloads on return only if
            // something sets AppConfig.isRefreshClass, which onResume checks.
            case R.id.iv_camera:
                unRefresh = false;
                //跳转添加班级(图片上传)
                intent = new Intent(ClassPhotoActivity.this,AddClassActivity.class);
                intent.putExtra("class_id", class_id);
                startActivity(intent);
                break;
        }
    }

}

/*
 * Shows the signed-in user's message list with pull-to-refresh and paging on scroll, and opens the
 * screen that matches each tapped message. initData and pull-to-refresh request page 1, and the
 * scroll listener asks for the next page through loadPage; every reply comes back to the one
 * handler. The handler replaces or extends the shared messages list, builds the adapter on the
 * first parsed reply and re-attaches the item click listener. The page, pendingLoad and
 * lastItemCount fields together decide when another page may be requested, and the handler rolls
 * page back when a later page brings nothing.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.HttpHelper;
import com.lb.duoduo.common.utils.ToastUtil;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.model.bean.PersonalCenterMessageBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.PersonalCenterMessageEntity;
import com.lb.duoduo.module.adpter.PersonalCenterMessageAdapter;
import com.lb.duoduo.module.classes.NewFriendActivity;
import com.lb.duoduo.module.classsns.LeaveListActivity;
import com.lb.duoduo.module.classsns.NoticeCalendarActivity;
import com.lb.duoduo.module.notice.NoticeDetailActivityV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//个人中心-消息中心
public class PersonalCenterMessageActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PersonalCenterMessageAdapter adapter;
    private TextView titleView;
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private Gson gson;
    private final int requestCodeGetMsgs = 1;
    private final int requestCodeMarkRead = 2;
    private LoadingDialog loadingDialog;
    private int page = 1;
    /**
     * While true, the scroll listener will not request another page; the handler clears it after a
     * parsed reply, and the scroll listener also clears it once the item count has grown past
     * lastItemCount.
     */
    private boolean pendingLoad = true; //数据加载的中断flag
    /**
     * Item count seen when pendingLoad was last cleared by the scroll listener, so a load that
     * adds no items does not clear the flag that way.
     */
    private int lastItemCount = 0; //每次刷新时放最后一条记录的位置
    /**
     * Set by onScrolled to whether the latest delta was positive on either axis.
     */
    private boolean scrolledDown = false; //recyclerview是否在滚动
    private JSONObject response;  //服务器返回的json
    private PersonalCenterMessageEntity entity;
    /**
     * The adapter receives this list once and is only notified afterwards, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<PersonalCenterMessageBean> messages = new ArrayList<>(); //数据源
    private Intent currentIntent;
    private String title = "";
    private String url = "";
    /**
     * Recolours the four text views of a tapped row to nurseryschooltextcolor so the row looks
     * read.
     */
    public void toGray(View view){
        TextView tv_username = (TextView)view.findViewById(R.id.tv_username);
        TextView tv_msgtitle = (TextView)view.findViewById(R.id.tv_messagetitle);
        TextView tv_msg = (TextView)view.findViewById(R.id.tv_personalcentermessage);
        TextView tv_msgtime = (TextView)view.findViewById(R.id.tv_messagetime);
        tv_username.setTextColor(getResources().getColor(R.color.nurseryschooltextcolor));
        tv_msgtitle.setTextColor(getResources().getColor(R.color.nurseryschooltextcolor));
        tv_msg.setTextColor(getResources().getColor(R.color.nurseryschooltextcolor));
        tv_msgtime.setTextColor(getResources().getColor(R.color.nurseryschooltextcolor));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center_message);

        // Views first, because setListeners attaches to backButton, refreshLayout and
        // recyclerView, and initData uses the page field.
        initViews();
        initData();
        setListeners();
    }

    private void initViews(){
        layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView)findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        titleView = (TextView)findViewById(R.id.tv_header_center);
        titleView.setText("消息中心");

        backButton = (ImageView)findViewById(R.id.iv_header_left);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl_refresh_view);
        refreshLayout.setColorSchemeResources(
                R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,R.color.swipe_color_4);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setProgressViewEndTarget(true, 200);
    }

    private void initData(){
        gson = new Gson();
        // The request goes out before loadingDialog is created, which is why the handler checks
        // loadingDialog for null.
        requestMessages(page + "");
        loadingDialog = LoadingDialog.create(this, "正在加载,请稍后...", true, null);
        loadingDialog.show();
    }

    /**
     * Sends the page number as text; the reply arrives on handler, where page == 1 means the list
     * is replaced and any other page is appended.
     */
    public void requestMessages(String page){
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        HttpHelper.request(handler, "/user/get_msgs", requestCodeGetMsgs,
                "个人中心-消息中心", params);
    }

    /**
     * Tells the server the message with this id was read.
     */
    public void markAsRead(String msgId){
        Map<String, String> params = new HashMap<>();
        params.put("msg_id", msgId);
        HttpHelper.request(handler, "/user/msgs_read", requestCodeMarkRead,
                "阅读消息", params);
    }

    private void setListeners(){
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the handler clear the list before adding the reply, so a
                // refresh replaces the whole list.
                page = 1;
                loadingDialog.show();
                requestMessages(page+"");
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only when a scroll comes to rest, not on every scroll step.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    Log.i("search", "正在加载更多");
                    // This is the number of child views currently attached, which is used as the
                    // size of the visible window.
                    int lastVisibleItemPosition = recyclerView.getChildCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    if(pendingLoad){ //如果某次刷新数据成功且内容有增加
                        if(totalItemCount > lastItemCount){
                            pendingLoad = false;
                            lastItemCount = totalItemCount;
                        }
                    }
                    if(!pendingLoad && !refreshLayout.isRefreshing() &&
                            totalItemCount - lastVisibleItemPosition <= firstVisibleItemPosition){
                        page++;
                        // Set before the request so further idle events do not ask for the same
                        // page again.
                        pendingLoad = true; //开始加载数据
                        loadPage(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dx > 0 || dy > 0){
                    scrolledDown = true;
                }else{
                    scrolledDown = false;
                }
            }
        });

    }

    /**
     * The parameter hides the page field; the handler still reads the field, which the scroll
     * listener has already increased.
     */
    public void loadPage(int page){
        if(!refreshLayout.isRefreshing()){ //下拉刷新的时候不显示加载对话框
            loadingDialog.show();
        }
        requestMessages(""+page);
    }

    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                // Treated as an empty page: on page 1 the list is emptied, while on a later page
                // the increment is undone so the next scroll asks for the same page again.
                case -1:
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                    if(page == 1){
                        messages.clear();
                        if(adapter != null)
                            adapter.notifyDataSetChanged();
                    }else{
                        page--;
                        ToastUtil.show(PersonalCenterMessageActivity.this,"没有更多内容了");
                    }
                    break;

                case 1:
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                    // The reply object is turned back into JSON text so Gson can map it onto the
                    // entity; a null entity leaves the list and adapter untouched.
                    response = (JSONObject)msg.obj;
                    entity = gson.fromJson("" + String.valueOf(response),PersonalCenterMessageEntity.class); //进行gson解析
                    if(page == 1){
                        messages.clear();
                    }
                    if(entity != null && entity.data != null){
                        messages.addAll(entity.data);
                    }
                    if(entity != null){
                        // The first parsed reply creates and sets the adapter; later ones only
                        // notify it, since it already holds the same list.
                        if(adapter == null){
                            adapter = new PersonalCenterMessageAdapter(PersonalCenterMessageActivity.this, messages);
                            recyclerView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        // Set again on every parsed reply, replacing the listener added before.
                        adapter.setOnItemClickListener(new PersonalCenterMessageAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, PersonalCenterMessageBean data) {
                                // The row is marked read on the server and greyed locally before
                                // navigating, whatever the type.
                                markAsRead(data.id);
                                toGray(view);
                                // msg_type must be numeric text, or parseInt throws; types not
                                // listed here only mark the row read and grey it.
                                switch (Integer.parseInt(data.msg_type)){
                                    case 1: //公告
                                    case 4:
                                        // Types 1 and 4 both open the notice detail and pass the
                                        // message's msg_id and type in a bundle under launchModel.
                                        currentIntent = new Intent(PersonalCenterMessageActivity.this, NoticeDetailActivityV2.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("redirect_id",data.msg_id);
                                        bundle.putString("msg_type",data.msg_type);
                                        currentIntent.putExtra("launchModel",bundle);
                                        startActivity(currentIntent);
                                        break;
                                    case 2: //好友
                                        currentIntent = new Intent(PersonalCenterMessageActivity.this, NewFriendActivity.class);
                                        currentIntent.putExtra("flag",1);
                                        startActivity(currentIntent);
                                        break;
                                    case 11: //日历
                                        currentIntent = new Intent(PersonalCenterMessageActivity.this, NoticeCalendarActivity.class);
                                        startActivity(currentIntent);
                                        break;
                                    case 13: //班级请假
                                        currentIntent = new Intent(PersonalCenterMessageActivity.this, LeaveListActivity.class);
                                        currentIntent.putExtra("class_id",data.other_id);
                                        startActivity(currentIntent);
                                        break;
                                    //网页消息，内容格式为 标题$$链接
                                    case 16:
                                        String cont = data.msg_content;
                                        if(cont!=null&&cont.contains("$$")){
                                            // The regex escapes the dollars to split on the
                                            // literal "$$"; "A$$B" gives two parts and opens the
                                            // page, while "A$$B$$C" gives three and "A$$" gives
                                            // one because trailing empties are dropped, so both
                                            // are ignored.
                                            String[] st = cont.split("\\$\\$");
                                            if(st.length ==2 ){
                                                title = st[0];
                                                url = st[1];
                                                currentIntent = new Intent(PersonalCenterMessageActivity.this, com.lb.duoduo.module.WebViewActivity.class);
                                                currentIntent.putExtra("title",title);
                                                currentIntent.putExtra("url",url);
                                                startActivity(currentIntent);
                                            }

                                        }
                                        break;
                                }

                            }
                        });
                    }
                    // A parsed reply always allows the next page, even if it added no items.
                    pendingLoad = false;
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_header_left: //返回按钮
                finish();
                break;
        }
    }

}

/*
 * Lists check-in records for the signed-in user, either the first baby of a parent account or a
 * teacher. initUI builds the header (name, avatar, QR entry) and the pull-to-refresh list; getDate
 * then sends the request chosen by user_identity, and the reply comes back on mHandler.
 * getHandlerDate reads the "data" object, whose keys are time strings mapped to arrays of records.
 * It sorts the keys newest first, turns each record into an EveryCardEntity with Gson, and rebinds
 * CardAdapter to everyCardEntitys. Pulling down repeats the same request.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.EveryCardEntity;
import com.lb.duoduo.module.adpter.CardAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EveryCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_header_left;//左边按钮
    private TextView tv_header_center;//标题中间
    //头布局
    private ImageView iv_card_baby_face;//小孩头像
    private RelativeLayout rl_baby;//rl里包含的二维码
    private TextView tv_card_baby_name;//小孩姓名
    private TextView tv_card_baby;//宝宝字样
    private ImageView iv_no_data ;//没有数据
    private TextView tv_no_data ;//没有数据
    private PullToRefreshListView prlv_card; //打卡记录列表
    private CardAdapter cardAdapter;
    private Gson gson =null;
    private List<EveryCardEntity> everyCardEntitys;
    private JSONObject jsonObject;
    /**
     * Codes 1 and 2 are the baby and teacher success replies and share one parser. -1 and -2 are
     * failures whose obj is shown as a toast. Each branch first stops the refresh spinner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://宝贝身份 成功
                    getHandlerDate(msg);
                    break;
                case 2://老师身份 成功
                    getHandlerDate(msg);
                    break;
                case -1:
                    prlv_card.onRefreshComplete();
                    StringUtil.showToast(EveryCardActivity.this,msg.obj+"");
                    // On a failure with arg1 1001 the adapter is rebound to whatever
                    // everyCardEntitys holds, which is an empty list before any successful load.
                    if(msg.arg1==1001){
                        if(cardAdapter==null) {
                            cardAdapter = new CardAdapter(EveryCardActivity.this, everyCardEntitys);
                            prlv_card.setAdapter(cardAdapter);
                        }else{
                            cardAdapter.getListData().clear();
                            cardAdapter.getListData().addAll(everyCardEntitys);
                            cardAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case -2:
                    prlv_card.onRefreshComplete();
                    StringUtil.showToast(EveryCardActivity.this,msg.obj+"");
                    // Handled the same way as the -1 case.
                    if(msg.arg1==1001){
                        if(cardAdapter==null) {
                            cardAdapter = new CardAdapter(EveryCardActivity.this, everyCardEntitys);
                            prlv_card.setAdapter(cardAdapter);
                        }else{
                            cardAdapter.getListData().clear();
                            cardAdapter.getListData().addAll(everyCardEntitys);
                            cardAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_every_card);

        initUI();

        getDate();

    }

    /**
     * Identity "2" asks, with what = 1, for the first baby's records, and only when that baby has
     * a student_id. Every other identity asks, with what = 2, for the teacher's records.
     */
    private void getDate() {
        if ("2".equals(userBean.user_identity)) {//宝贝
            if (!StringUtil.isEmpty(userBean.babys.get(0).student_id)) {
                RemoteInvoke.attence_card_list(mHandler, 1, userBean.babys.get(0).student_id);
            }
        } else {//老师
            RemoteInvoke.attence_card_list_teacher(mHandler, 2);
        }
    }

    private void getHandlerDate(Message msg) {
        prlv_card.onRefreshComplete();
        // obj is the whole reply. If it has no "data" object, the exception is logged, ject stays
        // null and the list is left unchanged.
        jsonObject= (JSONObject) msg.obj;
        JSONObject ject=null;
        try {
            ject=jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(ject!=null) {
            // Cleared before refilling so each successful reply replaces the previous records
            // instead of adding to them.
            everyCardEntitys.clear();
            // names() is null for an empty object (no records yet): then the list is emptied.
            JSONArray jSONArray=ject.names()!=null?ject.names():new JSONArray();
            // jSize is the last index, not the count: 3 keys give jSize = 2, hence the <= bounds
            // below.
            int jSize=jSONArray.length()-1;
            for(int k=0; k<=jSize;k++){
                try {
                    Log.e("jSONArray",jSONArray.get(k)+"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Exchange sort: each position k is compared with every later j, and the two swap when
            // j's timestamp is larger. Keys with timestamps 10, 30, 20 become 30, 10, 20 on k = 0,
            // then 30, 20, 10 on k = 1.
            for(int k=0;k<jSize;k++){// 冒泡排序，按时间从新到旧
                for(int j=k+1;j<jSize+1;j++){
                    try {
                        String year= jSONArray.get(j)+"";
                        long years= StringUtil.getTimestampt(year);
                        String yearh= jSONArray.get(k)+"";
                        long yearsh= StringUtil.getTimestampt(yearh);
                        if(years>yearsh){
                            jSONArray.put(k,year);
                            jSONArray.put(j,yearh);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Logs the key order after each pass of the outer loop.
                for(int ke=0; ke<=jSize;ke++){
                    try {
                        Log.e("jSONArray",jSONArray.get(ke)+"-----------------");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // Records are appended key by key, so they end up grouped by time key with the newest
            // key first. Within a key the server's order is kept.
            for(int i=0;i<=jSize;i++){
                try {
                    Log.e("jSONArray",""+jSONArray.get(i));
                    JSONArray ja= ject.getJSONArray(""+jSONArray.get(i));
                    for(int j=0;j<ja.length();j++){
                        EveryCardEntity everyCardEntity=gson.fromJson(""+ja.getJSONObject(j),EveryCardEntity.class);
                        everyCardEntitys.add(everyCardEntity);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // The empty-state views are only hidden here, never shown again, so they stay hidden
            // after a later empty reply.
            if(everyCardEntitys.size()>0){
                iv_no_data.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
            }

            // The first reply creates the adapter. Later ones refill its list and notify it so the
            // ListView redraws.
            if(cardAdapter==null) {
                cardAdapter = new CardAdapter(EveryCardActivity.this, everyCardEntitys);
                prlv_card.setAdapter(cardAdapter);
            }else{
                cardAdapter.getListData().clear();
                cardAdapter.getListData().addAll(everyCardEntitys);
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initUI() {
        prlv_card = (PullToRefreshListView) findViewById(R.id.prlv_card);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);

        // Inflated without a parent and added as a ListView header. The adapter is only set later
        // in the handler, after this header exists.
        View mHeadView = getLayoutInflater().inflate(R.layout.card_head, null);
        iv_card_baby_face = (ImageView) mHeadView.findViewById(R.id.iv_card_baby_face);
        rl_baby = (RelativeLayout) mHeadView.findViewById(R.id.rl_baby);
        tv_card_baby_name = (TextView) mHeadView.findViewById(R.id.tv_card_baby_name);
        tv_card_baby = (TextView) mHeadView.findViewById(R.id.tv_card_baby);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data) ;
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

        // A baby account shows its first baby's name and avatar; other accounts show the user's
        // own and hide the baby label. Avatars load through the app-wide image loader, with a
        // query suffix added to the URL.
        if ("2".equals(userBean.user_identity)) {//宝贝
            if(!StringUtil.isEmpty(userBean.babys.get(0).student_name)){
                tv_card_baby_name.setText(userBean.babys.get(0).student_name);
            }
            if(!StringUtil.isEmpty(userBean.babys.get(0).student_icon)){
                SysApplication.imageLoader.displayImage(userBean.babys.get(0).student_icon + "?imageView2/1/w/100", iv_card_baby_face, ImageOptHelper.getUserFaceOptions());
            }
        } else {//老师
            if(!StringUtil.isEmpty(userBean.user_name)){
                tv_card_baby_name.setText(userBean.user_name);
            }
            if(!StringUtil.isEmpty(userBean.user_icon)) {
                SysApplication.imageLoader.displayImage(userBean.user_icon + "?imageView2/1/w/100", iv_card_baby_face, ImageOptHelper.getUserFaceOptions());
            }
            tv_card_baby.setVisibility(View.GONE);
        }

        rl_baby.setOnClickListener(this);

        ListView refreshableView = prlv_card.getRefreshableView();
        refreshableView.addHeaderView(mHeadView);

        tv_header_center.setText("每日打卡");

        iv_header_left.setOnClickListener(this);

        // Both must exist before getDate runs, because the handler parses with gson and fills
        // everyCardEntitys.
        gson = new Gson();
        everyCardEntitys=new ArrayList<EveryCardEntity>();
        //开启拉动更新监听
        prlv_card.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDate();
            }
        });
    }

    /**
     * Template menu handlers; action_settings is consumed without doing anything.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_every_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left://返回按钮的实现
                finish();
                break;
            case R.id.rl_baby:
                //点击头像弹出二维码
                Intent intentQ = new Intent(EveryCardActivity.this, QrCodeActivity.class);
                if ("2".equals(userBean.user_identity)) {//宝贝
                    // The QR text is comma-separated: student id, class name, student name and
                    // user id for a baby. A teacher's text starts with "T|" followed by the user
                    // id and name.
                    String qrStr = userBean.babys.get(0).student_id + "," + userBean.babys.get(0).class_name + "," + userBean.babys.get(0).student_name + "," + userBean.user_id;
                    intentQ.putExtra("qrStr", qrStr);
                    intentQ.putExtra("userName", userBean.babys.get(0).student_name);
                    intentQ.putExtra("userCall", "宝宝");
                    intentQ.putExtra("userIcon", userBean.babys.get(0).student_icon);
                } else {//老师
                    String qrStr = "T|" + userBean.user_id + "," + userBean.user_name;
                    intentQ.putExtra("qrStr", qrStr);
                    intentQ.putExtra("userName", userBean.user_name);
                    intentQ.putExtra("userCall", "老师");
                    intentQ.putExtra("userIcon", userBean.user_icon);
                }
                startActivity(intentQ);
                break;
        }
    }
}

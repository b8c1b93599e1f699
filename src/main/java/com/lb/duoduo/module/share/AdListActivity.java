/*
 * Shows a pull-to-refresh grid of ad entries for the user's first school, loaded page by page, and
 * opens a tapped entry's static access URL in WebViewActivity. onCreate calls init, which requests
 * page "1", then setListeren wires two triggers: pull-to-refresh (page "1", handler code 1) and
 * last-item-visible (next page, handler code 2). Both replies arrive on mHandler. Code 1 replaces
 * the list contents and resets paging. Code 2 appends a page and advances paging only when that
 * page had entries. adList is shared by the handler, the adapter and the click listener, so after
 * the first load it is changed in place rather than replaced.
 */
package com.lb.duoduo.module.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.AdListEntity;
import com.lb.duoduo.module.Entity.BaseAdGEntity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.adpter.AdGAdapter;

import java.util.List;

import org.json.JSONObject;

public class AdListActivity extends BaseActivity {

    private PullToRefreshGridView pullToRefreshGridView;
    private Gson gson;
    private AdGAdapter adGAdapter;
    /**
     * Next page the scroll listener asks for; it starts at 2 because init already loads page 1.
     */
    private int pageIndex=2;//目前页数
    /**
     * Once non-null, this is the same list object the adapter was built on, so in-place changes
     * show after notifyDataSetChanged.
     */
    private List<AdListEntity> adList ;
    private JSONObject jsonObject;
    private ImageView backIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adlist);
        init();
        setListeren();
    }


    private void setListeren() {
        pullToRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging waits until a first page has been parsed, because the code 2 branch
                // appends to adList.
                if(adList!=null){
                    // Code 2 routes the reply to the append branch: after a refresh this asks for
                    // "2", and after a non-empty page 2 it asks for "3".
                    RemoteInvoke.get_admin_share_list(mHandler, 2, userBean.school.get(0).school_id, "" + pageIndex);
                }
            }
        });
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Code 1 routes the reply to the replace branch, which also resets pageIndex to 2.
                RemoteInvoke.get_admin_share_list(mHandler, 1, userBean.school.get(0).school_id, "1");
            }
        });
    }

    private void init() {
        gson=new Gson();
        pullToRefreshGridView =(PullToRefreshGridView)findViewById(R.id.pull_refresh_grid);
        // Only the first school in userBean's list is used.
        String school_id = userBean.school.get(0).school_id;
        RemoteInvoke.get_admin_share_list(mHandler,1,school_id,"1");
    }

    Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The spinner is stopped before parsing, so it ends even when the reply fails
                    // to parse.
                    pullToRefreshGridView.onRefreshComplete();
                    jsonObject=(JSONObject)msg.obj;
                    List<AdListEntity> adLists=null;
                    try {
                        BaseAdGEntity baseAdGEntity = gson.fromJson(jsonObject.toString(), BaseAdGEntity.class);
                        adLists=baseAdGEntity.getData();
                        // On a parse failure adList keeps its previous value. A refresh refills the
                        // list the adapter holds and starts the pages again.
                        if(adList==null){
                            adList=adLists;
                        }else{
                            adList.clear();
                            adList.addAll(adLists);
                        }
                        pageIndex=2;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The adapter is created on the first load that yields a list; while adList is
                    // still null, no adapter is set.
                    if(adGAdapter==null){
                        if(adList!=null){
                            adGAdapter=new AdGAdapter(AdListActivity.this,adList);
                            pullToRefreshGridView.setAdapter(adGAdapter);
                        }
                    }else{
                        adGAdapter.notifyDataSetChanged();
                    }
                    // The listener is set again on every code 1 reply; position i indexes adList
                    // directly.
                    pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView,  View view, int i, long l) {
                            Intent intent=new Intent(AdListActivity.this, WebViewActivity.class);
                            intent.putExtra("url", adList.get(i).getStatic_access_url());
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    jsonObject=(JSONObject)msg.obj;
                    List<AdListEntity> adLists1=null;
                    try {
                        BaseAdGEntity baseAdGEntity = gson.fromJson(jsonObject.toString(), BaseAdGEntity.class);
                        adLists1=baseAdGEntity.getData();
                        // A reply whose data is null leaves the list unchanged.
                        if(adLists1 !=null){
                            adList.addAll(adLists1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty or failed page leaves pageIndex as it was, so the next last-item
                    // event requests the same page again.
                    if(adLists1!=null && adLists1.size()!=0){
                        pageIndex=pageIndex+1;
                        if(adGAdapter==null){
                            adGAdapter=new AdGAdapter(AdListActivity.this,adList);
                            pullToRefreshGridView.setAdapter(adGAdapter);
                        }else{
                            adGAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

}

/*
 * Pages through a school's documents. getFiles requests the current page for the user's first
 * school, and the handler merges each reply into the shared files list that FileMAdapter draws. A
 * pull-down resets page to 1 so the reply replaces the list, and a pull-up requests the next page
 * and appends. page advances only after a successful reply, so a failed load retries the same
 * page. The empty-state text follows the list after every reply.
 */
package com.lb.duoduo.module.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.FileManagerEntity;
import com.lb.duoduo.module.adpter.FileMAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件管理（老师）：分页列出学校的文件（doc_index），下拉刷新第一页，上拉加载下一页；
 * 下载和打开由 FileMAdapter 负责。
 */
public class FileManagerActivity extends BaseActivity {
    /**
     * Success replies arrive with this code and failures with its negative, the two cases the
     * handler switches on.
     */
    private final int GET_FILES = 1;
    private PullToRefreshListView prlv_file;
    private TextView tv_no_file;
    private FileMAdapter fileMAdapter;
    private List<FileManagerEntity> files = new ArrayList<>();
    /**
     * Next page to request, starting at 1; after pages 1 and 2 have loaded it holds 3.
     */
    private int page = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the refresh indicator for every reply, success or failure, before the reply is
            // inspected.
            prlv_file.onRefreshComplete();
            switch (msg.what) {
                case GET_FILES:
                    JSONObject jb = (JSONObject) msg.obj;
                    // The data array is turned back into text for Gson; a missing array becomes
                    // "null", which parses to null and is checked below.
                    List<FileManagerEntity> list = new Gson().fromJson(jb.optJSONArray("data") + "",
                            new TypeToken<List<FileManagerEntity>>() {
                            }.getType());
                    // A page-1 reply replaces the rows, so a pull-down refresh drops old entries;
                    // later pages append.
                    if (page == 1) {
                        files.clear();
                    }
                    if (list != null) {
                        files.addAll(list);
                    }
                    // Advances only on success, so the next pull-up asks for the following page.
                    page++;
                    fileMAdapter.notifyDataSetChanged();
                    break;
                case -GET_FILES:
                    // 1001：这一页没有数据（第一页即没有文件）
                    if (msg.arg1 == 1001 && page == 1) {
                        // Clearing here empties the list when a refresh finds nothing, instead of
                        // leaving rows from an earlier load.
                        files.clear();
                        fileMAdapter.notifyDataSetChanged();
                    } else {
                        // Any other failure, and 1001 on later pages, keeps the current rows and
                        // shows the server's text.
                        StringUtil.showToast(FileManagerActivity.this, msg.obj + "");
                    }
                    break;
            }
            // Runs after both branches, so the empty text shows whenever the list ends up empty.
            tv_no_file.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        ImageView iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        TextView tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        prlv_file = (PullToRefreshListView) findViewById(R.id.prlv_file);
        tv_no_file = (TextView) findViewById(R.id.tv_no_file);
        tv_header_center.setText("文件管理");
        iv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fileMAdapter = new FileMAdapter(this, files);
        prlv_file.setAdapter(fileMAdapter);
        // BOTH turns on pull-down and pull-up, which reach the two callbacks below.
        prlv_file.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_file.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getFiles();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is not reset here, so this fetches the page after the last one loaded.
                getFiles();
            }
        });
        getFiles();
    }

    private void getFiles() {
        // Uses the first school of the user, so userBean.school must hold at least one entry.
        RemoteInvoke.doc_index(mHandler, GET_FILES, page + "", userBean.school.get(0).school_id);
    }
}

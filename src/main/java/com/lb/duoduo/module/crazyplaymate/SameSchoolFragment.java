/*
 * Lists activities for either this school (flag 1) or the same city (flag 2), with
 * pull-to-refresh, keyword search and page-by-page loading on scroll. Nothing is requested until
 * setSameFlag supplies the flag, because getData ignores the initial -1. Plain list and search
 * requests both use GET_ACTIVITY_INDEX, so both replies land in mHandler, which replaces or
 * extends the shared list and refreshes through initAdapter. The listeners and the handler share
 * page, loading and seachKey; a non-empty seachKey makes scroll paging continue the search instead
 * of the plain list.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.CrazyActivity;
import com.lb.duoduo.module.Entity.CrazyActivitysEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 疯玩吧-本园/同城Fragment
 */
public class SameSchoolFragment extends BaseFragment {

    private View view;
    private SwipeRefreshLayout srl_refresh_view;
    private RecyclerView rcv_hot;
    private ImageView iv_seach_action;
    private TextView tv_no_data;
    private final int GET_ACTIVITY_INDEX = 1;
    // -1 代表未设置
    // 1代表本校
    // 2 代表同城
    private int same_flag = -1;
    private List<CrazyActivity> list_crazy_activity = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * 第一页
     */
    private int page = 1;
    private CrazyActivityAdapter sameAdapter;
    private EditText edt_key_input;
    /**
     * 搜索的关键字
     */
    private String seachKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_crazy_same, container, false);
        // The root is kept in view because initUI later looks up its children from it in
        // onActivityCreated.
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        listener();
    }

    private void initUI() {
        edt_key_input = (EditText) view.findViewById(R.id.edt_key_input);
        iv_seach_action = (ImageView) view.findViewById(R.id.iv_seach_action);
        srl_refresh_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_view);
        srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
        srl_refresh_view.setProgressViewEndTarget(true, 200);
        rcv_hot = (RecyclerView) view.findViewById(R.id.rcv_hot);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcv_hot.setLayoutManager(layoutManager);
        // While same_flag is still -1 this call sends nothing; the first real request comes from
        // setSameFlag.
        getData();
    }

    private void listener() {
        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh returns to page 1 and drops the search key, so the list goes back to its
                // unfiltered form.
                page = 1;
                seachKey = null;
                getData();
            }
        });
        iv_seach_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seach();
            }
        });
        rcv_hot.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    // Same end-of-list test as the plain list: first visible position plus visible
                    // count reaches the item count, with a first position above 0 so a short list
                    // does not page. While a search key is set, the next page comes from the
                    // search request with the current flag.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (pastVisiblesItems > 0) {
                            loading = true;
                            page = page + 1;
                            if (StringUtil.isEmpty(seachKey)) {
                                getData();
                            } else {
                                RemoteInvoke.crazy_seach(mHandler, GET_ACTIVITY_INDEX,
                                        same_flag + "", seachKey, page + "");
                            }
                        }
                    }
                }
            }
        });
    }

    private void seach() {
        // Concatenating with "" turns the editor's contents into a String. An empty key shows a
        // toast and returns focus to the input without sending anything.
        seachKey = "" + edt_key_input.getText();
        if (StringUtil.isEmpty(seachKey)) {
            StringUtil.showToast(getActivity(), "请输入您要搜索的关键字");
            edt_key_input.requestFocus();
        } else {
            // The search sends the current page value and runs only for flag 1 or 2. Its reply is
            // handled like a list reply, so on page 1 it replaces the rows.
            if (same_flag == 1) {
                RemoteInvoke.crazy_seach(mHandler, GET_ACTIVITY_INDEX,
                        "1", seachKey, page + "");
            } else if (same_flag == 2) {
                RemoteInvoke.crazy_seach(mHandler, GET_ACTIVITY_INDEX,
                        "2", seachKey, page + "");
            }
        }
    }

    private boolean loading;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (srl_refresh_view.isRefreshing()) {
                srl_refresh_view.setRefreshing(false);
            }
            if (loading) {
                loading = false;
            }
            switch (msg.what) {
                // Failure reply. Page 1 clears the rows so the empty text shows; a later page
                // undoes the scroll listener's increment so that page can be asked for again. When
                // arg1 is 1001, a toast says all items have been viewed.
                case -1:
                    if (page == 1) {
                        if (list_crazy_activity != null) {
                            list_crazy_activity.clear();
                        }
                    }
                    if (page > 1) {
                        page--;
                        if (msg.arg1 == 1001) {
                            StringUtil.showToast(getActivity(), "已经看完啦");
                        }
                    }
                    initAdapter();
                    break;
                case GET_ACTIVITY_INDEX:
                    JSONObject jb = (JSONObject) msg.obj;
                    Gson gson = new Gson();
                    // Gson parses the reply's string form. Page 1 replaces the rows in place and
                    // later pages append, which keeps the list instance the adapter holds.
                    CrazyActivitysEntity cae = gson.fromJson(jb + "", CrazyActivitysEntity.class);
                    if (list_crazy_activity == null) {
                        list_crazy_activity = new ArrayList<>();
                    }
                    if (page == 1) {
                        if (list_crazy_activity != null) {
                            list_crazy_activity.removeAll(list_crazy_activity);
                        }
                    }
                    list_crazy_activity.addAll(cae.getData());
                    initAdapter();
                    break;
            }
        }
    };

    private void getData() {
        if (same_flag == 1) {
            RemoteInvoke.crazy_get_list(mHandler, GET_ACTIVITY_INDEX, "1", page + "", "本园列表");
        } else if (same_flag == 2) {
            RemoteInvoke.crazy_get_list(mHandler, GET_ACTIVITY_INDEX, "2", page + "", "同城列表");
        }
    }

    /**
     * 等待外部传入数据1代表本校，2代表同城，然后开始请求数据
     */
    public void setSameFlag(int saveFlag) {
        // Clearing seachKey makes later scroll paging use the plain list request rather than the
        // search.
        same_flag = saveFlag;
        seachKey = null;
        getData();
    }


    private void initAdapter() {
        if (list_crazy_activity == null || list_crazy_activity.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
            rcv_hot.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.GONE);
            rcv_hot.setVisibility(View.VISIBLE);
        }

        // The adapter is created once around list_crazy_activity; after that only
        // notifyDataSetChanged runs, which depends on the list being changed in place rather than
        // replaced.
        if (sameAdapter == null) {
            sameAdapter = new CrazyActivityAdapter(getActivity(), list_crazy_activity);
            rcv_hot.setAdapter(sameAdapter);
            sameAdapter.setOnItemClickLitener(new CrazyActivityAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), CrazyDetailActivity.class);
                    intent.putExtra("act_id", list_crazy_activity.get(position).getId());
                    startActivity(intent);
                }

                @Override
                public void onClick(View view, int position) {

                }
            });
        } else {
            sameAdapter.notifyDataSetChanged();
        }
    }
}

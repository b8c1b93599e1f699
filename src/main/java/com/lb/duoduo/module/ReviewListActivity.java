/*
 * Lists activity reviews for the user's city. initViews posts /article/index for page 1 with the
 * city id as area, but only when the user has a city. The reply reaches the handler as message 1;
 * its data is parsed into ActivityReviewBean items and shown through a fresh ReviewListAdapter.
 * Tapping an item opens ReviewDescActvivity with that item's id and url, unless its id is "0".
 */
package com.lb.duoduo.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.JsonHelper;
import com.lb.duoduo.common.views.ListViewForScrollView;
import com.lb.duoduo.module.Entity.ActivityReviewBean;
import com.lb.duoduo.module.adpter.ReviewListAdapter;
import com.lb.duoduo.module.crazyplaymate.ReviewDescActvivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReviewListActivity extends BaseActivity {
    private ListViewForScrollView listView;
    private LinearLayout backButton;
    private ReviewListAdapter adapter;
    private List<ActivityReviewBean> reviewList;
    private JSONObject response;
    private Gson gson = new Gson();
    /**
     * Bound to the main thread's looper when the activity is built, so handleMessage runs there
     * and may touch the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject response = (JSONObject) msg.obj;
            switch (msg.what) {
                case 1:
                    //数据
                    ReviewListActivity.this.response = (JSONObject) msg.obj;
                    if (ReviewListActivity.this.response != null) {//检查返回的数据
                        reviewList = new ArrayList<ActivityReviewBean>();//初始化
                        if (reviewList != null) {//检查
                            reviewList.clear();//清空数据
                        }
                        // The text from JsonHelper's getData is parsed as a JSON array into the
                        // list; the TypeToken keeps the element type, which a plain List.class
                        // would lose.
                        reviewList = gson.fromJson(new JsonHelper().getData(msg.obj.toString()).toString(), new TypeToken<List<ActivityReviewBean>>() {
                        }.getType());//解析
                        //更新适配器
                        if (reviewList != null) {//检查数据
                            // A null parse result leaves whatever adapter was already on screen.
                            updateAdapter();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
    }

    private void initViews() {
        setContentView(R.layout.actvivity_layout_reviewlist);
        backButton = (LinearLayout) findViewById(R.id.activity_reviewlist_back);
        listView = (ListViewForScrollView) findViewById(R.id.activity_reviewlist_list);
        // Without a city id no request is sent and the list stays empty.
        if (currentUser != null && currentUser.user_position != null && currentUser.user_position.city_id != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("area", currentUser.user_position.city_id);
            // Only the first page is ever requested.
            params.put("page", "1");
            // Request code 1 matches the case in handleMessage.
            ApiClient.post(handler, "/article/index", 1, "获取活动回顾列表", params);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewListActivity.this.finish();
            }
        });
        // The click position is used directly as an index into reviewList, the list the current
        // adapter was built from.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items whose id is "0" do nothing on click; all others open the detail page.
                if (reviewList.get(position).id.equals("0")) {
                    //不做处理
                } else {
                    Intent intent = new Intent(ReviewListActivity.this, ReviewDescActvivity.class);
                    // The id goes under the key skipPageTag and the page address under url.
                    intent.putExtra("skipPageTag", "" + reviewList.get(position).id);
                    intent.putExtra("url", reviewList.get(position).url);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Builds a new adapter on each reply instead of updating the old one, so the list shows
     * exactly the latest parsed data.
     */
    public void updateAdapter() {
        if (reviewList != null) {
            adapter = new ReviewListAdapter(reviewList, ReviewListActivity.this, true);
            listView.setAdapter(adapter);
        }
    }
}

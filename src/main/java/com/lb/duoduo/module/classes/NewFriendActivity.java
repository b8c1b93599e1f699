/*
 * Shows either the friend requests awaiting acceptance or the current friend list, in a vertical
 * RecyclerView, as chosen by the integer "flag" extra. init sends the list request through
 * RemoteInvoke with the flag as its request code. mHandler receives the reply, parses it with
 * GsonHelp into list_friend, and builds or refreshes the adapter. In pending mode the adapter's
 * applyFriendRequest callback sends an accept request. In list mode the header's right text
 * confirms the checked friends and returns them to the caller as the activity result. Empty or
 * failed replies show a toast and close the screen.
 */
package com.lb.duoduo.module.classes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.FriendListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>Title:  好友列表界面</p>
 */

public class NewFriendActivity extends BaseActivity {
    @ViewInject(R.id.iv_header_left)
    private ImageView iv_header_left;
    @ViewInject(R.id.tv_header_center)
    private TextView tv_header_center;

    @ViewInject(R.id.rcv_new_friend)
    private RecyclerView rcv_new_friend;

    @ViewInject(R.id.tv_header_right)
    private TextView tv_header_right;

    private FriendListAdapter friendAdapter;
    private List<FriendBean> list_friend;

    private Intent mIntent;
    /**
     * 1 selects pending requests and 2 selects the friend list; the value is also handed to the
     * adapter when it is created.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.activity_new_friend);
        ViewUtils.inject(this);
        tv_header_center.setText("待接受");

        mIntent = getIntent();
        // The value is -1 when the extra is missing, which falls to the finish branch.
        flag = mIntent.getIntExtra("flag", -1);
        if (flag == 1) {
            // The request code equals the flag, so replies arrive as what 1 or 2; the string
            // argument differs between modes, "0" here and "1" for the friend list.
            RemoteInvoke.get_friends(mHandler, 1, "0", "待接受的好友");
            tv_header_center.setText("待接受");
            tv_header_right.setText("");
        } else if (flag == 2) {
            RemoteInvoke.get_friends(mHandler, 2, "1", "好友列表");
            tv_header_center.setText("好友列表");
            tv_header_right.setText("确定");
        } else {
            // finish does not return from init, so the layout manager below is still set.
            finish();
        }

        rcv_new_friend.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
    }

    private void initAdapter() {
        // The adapter is built once from the first parsed list; later calls only notify it of
        // changes.
        if (friendAdapter == null) {
            friendAdapter = new FriendListAdapter(NewFriendActivity.this, list_friend, flag);
            rcv_new_friend.setAdapter(friendAdapter);
            friendAdapter.setOnItemClickLitener(new FriendListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void applyFriendRequest(int postion) {
                    // Sends the accept request for the tapped row's friend id with request code 5;
                    // the handler shows a toast when it gets -5 back.
                    RemoteInvoke.apply_bind_friend(mHandler,
                            5, list_friend.get(postion).id);
                }
            });
        } else {
            friendAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.iv_header_left, R.id.tv_header_right})
    public void click(View v) {
        if (v.getId() == R.id.iv_header_left) {
            finish();
        } else if (v.getId() == R.id.tv_header_right) {
            // 列表未加载时没有适配器
            List<FriendBean> list = friendAdapter == null ? null : friendAdapter.getCheckedItem();
            // Confirm succeeds only when at least one friend is checked; the list is passed as a
            // Serializable extra under "list_friend".
            if (list != null && list.size() != 0) {
                Intent mIntent = new Intent();
                mIntent.putExtra("list_friend", (Serializable) list);
                setResult(RESULT_OK, mIntent);
                finish();
            } else {
                StringUtil.showToast(this, "您还没选择要添加的朋友");
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Zero and negative codes are the empty or failed replies to the requests above; 1 and
            // 2 share one branch because both list replies are parsed the same way.
            switch (msg.what) {

                case -5:// 添加好友失败，请重试
                    StringUtil.showToast(NewFriendActivity.this, "操作失败，请重试");
                    break;
                case -2:// 尚无可添加的好友
                    StringUtil.showToast(NewFriendActivity.this, "尚无可添加的好友");
                    finish();
                    break;
                case -1:// 无待接受的好友
                    StringUtil.showToast(NewFriendActivity.this, "没有未接受的好友");
                    // Unlike the other empty cases, this one closes after a 500 ms delay via
                    // delayClose rather than at once.
                    delayClose();
                    break;
                case 0: // 没有朋友
                    StringUtil.showToast(NewFriendActivity.this, "没有您要朋友");
                    finish();
                    break;
                case 2:// 获取到列表，刷新
                case 1:
                    JSONObject jb = (JSONObject) msg.obj;
                    list_friend = GsonHelp.ana_list_friend(jb);
                    initAdapter();
                    break;

                default:
                    break;
            }
        }
    };

    private void delayClose() {
        // Posting on mHandler runs finish on the same main-thread queue that delivers the replies.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }
}

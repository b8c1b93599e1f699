/*
 * Lists the inherited user's classes and lets the user pick one to open that class's contact
 * screen. When a row is tapped, StudentContactActivityV2 is started with the class id and name,
 * the action code this screen was launched with, and any friend list passed in, under request code
 * 100. When that screen returns OK, this activity copies its familysBeanHashMap and teacherBeanMap
 * extras into its own OK result and finishes. The caller therefore receives the contact selection
 * directly.
 */
package com.lb.duoduo.module.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.module.BaseActivity;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassListActivity extends BaseActivity
{
    private ImageView iv_header_left;
    private ImageView iv_header_right;
    private TextView tv_header_center;
    private List<ClassBean> classBeanList = new ArrayList<ClassBean>();
    private RecyclerView rcv_classes;
    private ClassesListAdapter classesListAdapter;
    private Context studentContactActivity;
    private int action;
    private List<FriendBean> friendBeanList = new ArrayList<FriendBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initUI();
        listener();
    }

    private void initUI()
    {
        setContentView(R.layout.activity_class_list);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        rcv_classes = (RecyclerView) findViewById(R.id.rcv_classes);
        rcv_classes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tv_header_center.setText("选择班级");
        // Defaults to 0 when the launcher sent no action; it is passed on unchanged to the contact
        // screen.
        action = getIntent().getIntExtra("action", 0);
        iv_header_right.setVisibility(View.GONE);
        // The adapter holds this same list, so a clicked position indexes straight into
        // classBeanList in the click handler below.
        classBeanList.addAll(userBean.classes);
        classesListAdapter = new ClassesListAdapter(this, classBeanList);
        rcv_classes.setAdapter(classesListAdapter);

        // The friend list is optional; when present it is copied so it can be forwarded on each
        // class click.
        if (getIntent().getSerializableExtra("list_friend") != null)
            friendBeanList.addAll((List<FriendBean>) getIntent().getSerializableExtra("list_friend"));
    }

    private void listener()
    {
        iv_header_left.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // MyViewHolder attaches click handling only if a listener is already set when the holder
        // is built, so this must be set before the list creates its rows.
        classesListAdapter.setOnItemClickLitener(new ClassesListAdapter.OnItemClickLitener()
        {

            @Override
            public void onItemClick(View view, int position)
            {
                Intent intent = new Intent(ClassListActivity.this, StudentContactActivityV2.class);
                // An empty friend list is not forwarded, so the next screen sees no list_friend
                // extra at all.
                if (friendBeanList.size() != 0)
                    intent.putExtra("list_friend", (Serializable) friendBeanList);

                intent.putExtra("class_id", classBeanList.get(position).class_id);
                intent.putExtra("class_name", classBeanList.get(position).class_name);
                intent.putExtra("action", action);
                // Request code 100 is the only case handled in onActivityResult.
                startActivityForResult(intent, 100);
            }
        });
    }

    /*回调信息*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // On any non-OK result the activity only marks itself cancelled and stays open, so the
        // user can pick another class.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 100:
                    LogUtils.i("------ClassActivity-----onActivityResult----");
                    Intent intent = new Intent(ClassListActivity.this, GroupCenterActivity.class);
                    // Both maps are passed through untouched; an OK result is expected to carry
                    // data.
                    intent.putExtra("familysBeanHashMap", data.getSerializableExtra("familysBeanHashMap"));
                    intent.putExtra("teacherBeanMap", data.getSerializableExtra("teacherBeanMap"));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        } else
        {
            setResult(Activity.RESULT_CANCELED);
        }
    }
}

/*
 * Lists the logged-in user's classes and opens the class photo screen for the tapped one. The
 * adapter and the click handler both read userBean from BaseActivity. A row's position indexes
 * userBean.classes directly, so the adapter has to present that list in the same order. The header
 * shows a fixed title, and its left icon closes the screen.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.ChoseAdapter;
import com.lb.duoduo.module.share.ClassPhotoActivity;

/**
 * 班级选择页面
 */
public class ChoseClassActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView lv_chose;
	private TextView tv_header_center;
	private ImageView iv_header_left;
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_class);

		initView();
	}

	private void initView() {
		tv_header_center = (TextView) findViewById(R.id.tv_header_center);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		lv_chose = (ListView) findViewById(R.id.lv_chose);
		iv_header_left.setOnClickListener(this);
		tv_header_center.setText("个人信息");

		ChoseAdapter adapter = new ChoseAdapter(userBean,ChoseClassActivity.this);
		lv_chose.setAdapter(adapter);
		
		lv_chose.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserBean mUserBean = userBean;
				Intent intentC = new Intent(ChoseClassActivity.this, ClassPhotoActivity.class);
				// class_id and className come from the tapped class. otherLook and parent are
				// fixed to false, and the whole userBean is passed on to the next screen.
				intentC.putExtra("class_id", userBean.classes.get(position).class_id);
				intentC.putExtra("className", userBean.classes.get(position).class_name);
				intentC.putExtra("otherLook", false);
				intentC.putExtra("parent", false);
				intentC.putExtra("userBean", mUserBean);
				startActivity(intentC);
				
			}
			
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_chose_class, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings menu item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Only the header's left icon registers this listener, so any click here closes the
		// screen.
		finish();
	}

}

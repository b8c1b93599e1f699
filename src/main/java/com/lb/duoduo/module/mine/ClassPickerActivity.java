/*
 * Shows the signed-in user's classes on a wheel inside a title-less, dialog-like window and
 * returns the chosen class to the caller. init fills two lists that stay aligned by index, class
 * beans and their names, so the wheel's selected index can be read straight back into
 * list_classes. Confirming puts the class id, name and background into the launching intent and
 * returns RESULT_OK, while cancelling returns result code 1 with the same intent. An optional
 * "title" extra replaces the default heading.
 */
package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.WheelView;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级界面
 *
 */
public class ClassPickerActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_cancle;			//取消
	private ImageView iv_cancle;			//取消键
	private TextView tv_conform;			//确定
	private TextView tv_dialog_title;		//提示设置标题
	private WheelView wv_classes;				//班级列表
	private List<ClassBean> list_classes = new ArrayList<ClassBean>();		//班级列表
	private ArrayList<String> list_content = new ArrayList<String>();
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		listener();
	}
	/**
	 * 初始化控件
	 */
	private void init() {
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classes_picker);
		rl_cancle = (RelativeLayout) findViewById(R.id.rl_cancle);
		tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		tv_conform = (TextView) findViewById(R.id.tv_conform);
		wv_classes = (WheelView) findViewById(R.id.wv_classes);
		mIntent = getIntent();
		String title = mIntent.getStringExtra("title");

		if (!StringUtil.isEmpty(title)){
			tv_dialog_title.setText(title);
		}
		// userBean comes from BaseActivity. Each class adds exactly one name at the same index,
		// and the confirm handler relies on that.
		list_classes.addAll(userBean.classes);
		for (ClassBean classBean : list_classes) {
			list_content.add(classBean.class_name);
		}
		wv_classes.setData(list_content);
	}
	
	/**
	 * 监听
	 */
	private void listener() {
		rl_cancle.setOnClickListener(this);
		tv_conform.setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that lands outside the window is consumed so it goes no further, but the picker
		// stays open.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// Coordinates are relative to the window, so negatives or values past the decor size are
		// outside, with the slop as tolerance: with slop 16 and width 600, x = 616 still counts as
		// inside and x = 617 does not.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_conform:
			if (wv_classes.getSelected() != -1) {				//判断是否有选择
				// getSelected() returns -1 when nothing is picked. Any other value indexes
				// list_classes directly, because the wheel was filled in the same order.
				String id = list_classes.get(wv_classes.getSelected()).class_id;
				String txt = list_classes.get(wv_classes.getSelected()).class_name;
				mIntent.putExtra("id", id);
				mIntent.putExtra("txt", txt);
				// Scans for the chosen id. If several classes share it, the background of the last
				// match wins.
				for (int i = 0; i < list_classes.size(); i++) {
					if(id.equals(list_classes.get(i).class_id)){
						mIntent.putExtra("bg", list_classes.get(i).class_background);
					}
				}
				setResult(RESULT_OK, mIntent);
				finish();
			} 
			break;

		case R.id.rl_cancle:
			// Code 1 equals Activity.RESULT_FIRST_USER, so callers can tell an explicit cancel
			// apart from RESULT_OK and from the RESULT_CANCELED a back press gives.
			setResult(1, mIntent);
			finish();
			break;

		default:
			break;
		}
		
	}
}

/*
 * Date picker shown as a title-less window. The caller passes a dialog title and a year range, and
 * on confirm gets back the wheels' selection, joined by hyphens, as a "date" extra with RESULT_OK.
 * xUtils injection binds the annotated fields and click methods, so init must inflate the layout
 * before injecting. Cancelling or touching outside the window finishes without setting a result,
 * which the caller sees as RESULT_CANCELED.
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
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.views.MyDatePicker;
import com.lb.duoduo.module.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 时间选择器Activity
 *
 */
public class DatePickerActivity extends BaseActivity {
    @ViewInject(R.id.iv_cancle)
    private ImageView iv_cancle;// 取消键
    @ViewInject(R.id.tp_date)
    private MyDatePicker tp_date;// 日期控件
    @ViewInject(R.id.tv_conform)
    private TextView tv_conform;// 确定
    @ViewInject(R.id.tv_title)
    private TextView tv_title;// 标题

    private int flage;// 标志
    private String showTime;// 显示时间
    private int daysOfMonth;
    private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Must come before setContentView. ViewUtils.inject must come after it, since injection
		// looks the views up in the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_date_picker);
		ViewUtils.inject(this);
        mIntent = getIntent();

        flage = mIntent.getIntExtra("flage", -1);
        showTime = mIntent.getStringExtra("showTime");
		String title = mIntent.getStringExtra("dialog_tile");
		// Missing years default to 0. The range is applied before notifyDataChange so the wheels
		// rebuild with it.
		int startYear = mIntent.getIntExtra("startYear",0);
		int endYear = mIntent.getIntExtra("endYear",0);
		tp_date.setStartYear(startYear);
		tp_date.setEndYear(endYear);
		tv_title.setText(title);
		tp_date.notifyDataChange();
	}

    /**
     * 监听(取消键)
     *
     * @param v
     */
    @OnClick(R.id.iv_cancle)
    public void cancle(View v) {
        finish();
    }


    /**
     * 监听（确定键）
     *
     * @param v
     */
    @OnClick(R.id.tv_conform)
    public void conform(View v) {

        closeSelf();
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			// Unlike the class picker, a press outside the window here closes it.
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void closeSelf() {
		String year = tp_date.mWheelYear.getSelectedText();
		String month = tp_date.mWheelMonth.getSelectedText();
		String day = tp_date.mWheelDay.getSelectedText();
		// Joins the displayed wheel texts as they are, with hyphens; no padding or parsing happens
		// here, so the format depends on what the wheels show.
		mIntent.putExtra("date", (year + "-" + month + "-" + day));
		setResult(RESULT_OK, mIntent);
		finish();
	}

	/**
	 * Same test as in the class picker: a point is outside when it lies beyond the decor view's
	 * edges by more than the window touch slop.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

}

/*
 * A horizontal strip of toggle buttons, one per content view passed to setValue, where each button
 * opens its view in one shared drop-down PopupWindow anchored under the strip. A click unchecks
 * the previous button, stores the tab's index in selectedIndex and calls updatePopup, which shows,
 * hides or swaps the popup. A swap dismisses the open popup with this view as its dismiss
 * listener, so onDismiss reopens it with the new tab's content. Content views that are
 * ExpandableContent get onShow and onHide calls as they appear and vanish. init reads the screen
 * size by casting the context to Activity.
 */
package com.lb.duoduo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lb.duoduo.R;

import java.util.ArrayList;

/**
 * 分类栏
 */
public class ExpandTabView extends LinearLayout implements
		PopupWindow.OnDismissListener {

	/**
	 * The button clicked most recently, or null before the first click; keeping it lets a click on
	 * another tab uncheck it.
	 */
	private ToggleButton checkedButton;
	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Index of the tab clicked most recently; showPopup and notifyContentHidden use it to pick the
	 * content layout.
	 */
	private int selectedIndex;
	private int screenWidth;
	private int screenHeight;
	private OnButtonClickListener buttonClickListener;
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<RelativeLayout> contentLayouts = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleButton> tabButtons = new ArrayList<ToggleButton>();
	private final int defaultState;

	public ExpandTabView(Context context) {
		super(context);
		defaultState = 0;
		init(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultState = 0;
		init(context);
	}

	/**
	 * 设置tab标题
	 * 
	 * @param text
	 * @param index
	 *            标签的index
	 */
	public void setTitle(String text, int index) {
		// An index at or past the end is ignored; a negative index throws from ArrayList.get.
		if (index < tabButtons.size())
			tabButtons.get(index).setText(text);
	}

	/**
	 * 添加组件
	 * 
	 * @param parentTitle
	 * @param viewlist
	 */
	public void setValue(ArrayList<String> parentTitle,
			ArrayList<View> viewlist) {
		// Both constructors set context through init, so this returns early only if the view was
		// built with a null context.
		if (context == null) {
			return;
		}

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titles = parentTitle;
		// titles needs at least viewlist.size() entries, or titles.get(i) throws. The lists are
		// never cleared, so a second call appends more buttons and layouts.
		for (int i = 0; i < viewlist.size(); i++) {
			RelativeLayout r = new RelativeLayout(context);

			// The content area is 70% of screen height, e.g. a 1920 px screen gives 1344 px; the
			// popup itself is full screen, so the rest shows the backdrop.
			int height = (int) (screenHeight * 0.7);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, height);
			r.addView(viewlist.get(i), params);
			contentLayouts.add(r);
			r.setTag(defaultState);
			final ToggleButton tButton = (ToggleButton) mInflater.inflate(
					R.layout.toggle_button, this, false);
			addView(tButton);
			View v = new TextView(context);
			v.setBackgroundResource(R.drawable.choosebar_line);
			// Separators go only between buttons: three views give two 2 px lines.
			if (i < viewlist.size() - 1)
				addView(v, new LayoutParams(2,
						LayoutParams.MATCH_PARENT));
			tabButtons.add(tButton);
			tButton.setTag(i);
			tButton.setText(titles.get(i));
			// A tap on the backdrop, outside the content view, reaches this layout and closes the
			// popup.
			r.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopup();
				}
			});
			r.setBackgroundColor(context.getResources().getColor(
					R.color.popup_main_background));
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToggleButton tButton = (ToggleButton) v;
					// Only one button stays checked: clicking a second tab unchecks the first.
					if (checkedButton != null && checkedButton != v) {
						checkedButton.setChecked(false);
					}
					checkedButton = (ToggleButton) v;
					selectedIndex = (Integer) checkedButton.getTag();
					updatePopup();
					// The listener is told only when the click checked the button, not when it
					// unchecked it.
					if (buttonClickListener != null && tButton.isChecked()) {
						buttonClickListener.onClick(selectedIndex);
					}
				}
			});
		}
	}

	/**
	 * The popup is built on the first click, holding that tab's layout and covering the full
	 * screen; later calls only change its content or visibility.
	 */
	private void updatePopup() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentLayouts.get(selectedIndex),
					screenWidth, screenHeight);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
		}

		// Three cases: checked and hidden opens it; checked while showing means another tab was
		// picked, so the old content is hidden and reopened through onDismiss; unchecked closes
		// it.
		if (checkedButton.isChecked()) {
			if (!popupWindow.isShowing()) {
				showPopup(selectedIndex);
			} else {
				// The popup still holds the previous tab's layout, so onHide goes to that view;
				// notifyContentHidden would reach the newly selected tab instead.
				View shownView = ((RelativeLayout) popupWindow.getContentView())
						.getChildAt(0);
				if (shownView instanceof ExpandableContent) {
					((ExpandableContent) shownView).onHide();
				}
				popupWindow.setOnDismissListener(this);
				popupWindow.dismiss();
			}
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				notifyContentHidden();
			}
		}
	}

	/**
	 * onShow goes to the content at selectedIndex while the popup gets the layout at index; every
	 * call passes selectedIndex, so they match.
	 */
	private void showPopup(int index) {
		View contentView = contentLayouts.get(selectedIndex).getChildAt(0);
		if (contentView instanceof ExpandableContent) {
			((ExpandableContent) contentView).onShow();
		}

		if (popupWindow.getContentView() != contentLayouts.get(index)) {
			popupWindow.setContentView(contentLayouts.get(index));
		}

		popupWindow.showAsDropDown(this, 0, 0);
	}

	/**
	 * 如果菜单成展开状态，则让其收缩起来
	 * 
	 * @return 是否收起了菜单
	 */
	public boolean dismissPopup() {
		// Returns true only when an open popup was closed; the checked button is reset so the next
		// click opens it again.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			notifyContentHidden();
			if (checkedButton != null) {
				checkedButton.setChecked(false);
			}
			return true;
		}
		return false;
	}

	/**
	 * 通知内容隐藏了
	 */
	private void notifyContentHidden() {
		View contentView = contentLayouts.get(selectedIndex).getChildAt(0);
		if (contentView instanceof ExpandableContent) {
			((ExpandableContent) contentView).onHide();
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void init(Context context) {
		this.context = context;

		// The context must be an Activity, or these casts throw ClassCastException.
		screenWidth = ((Activity) this.context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) this.context).getWindowManager()
				.getDefaultDisplay().getHeight();

		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Set only for a tab switch: it reopens the popup with the new tab's layout, then removes
	 * itself so other dismissals don't reopen it.
	 */
	@Override
	public void onDismiss() {
		showPopup(selectedIndex);
		popupWindow.setOnDismissListener(null);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		buttonClickListener = listener;
	}

	// 分类栏对外的点击事件接口
	public interface OnButtonClickListener {
		/**
		 * Receives the index of the tab whose button was just checked.
		 */
		public void onClick(int selectPosition);
	}
}

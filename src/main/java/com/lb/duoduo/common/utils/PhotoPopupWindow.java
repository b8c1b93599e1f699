/*
 * A full-width popup that inflates pop_share_photo and forwards a tap on any of its three text
 * views to one listener as the tapped view's id. The listener receives R.id.tv_photos,
 * R.id.tv_cameras or R.id.tv_qx and must dismiss the popup itself, because onClick does not.
 */
package com.lb.duoduo.common.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lb.duoduo.R;

import java.util.Date;

public class PhotoPopupWindow extends PopupWindow implements View.OnClickListener {
	private TextView tv_photos,tv_cameras,tv_qx;
	private View rootView;
	private OnItemSelectListener itemSelectListener; 

	public enum Location{TOP, CENTER, BOTTOM};

	public interface OnItemSelectListener{
		public void onItemSelect(int id);
	}

	public PhotoPopupWindow(Context context){
		super(context);
		init(context);
	}

	public PhotoPopupWindow(Context context, Boolean cancleable) {
		super(context);
		init(context);
		// Only an explicit Boolean.FALSE turns off outside touches; true or null lets a tap
		// outside the popup close it.
		setOutsideTouchable(!Boolean.FALSE.equals(cancleable));
	}

	private void init(Context context){
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a non-null background to react to outside touches and the back key; an
		// empty BitmapDrawable provides one without drawing anything.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.timepopwindow_anim_style);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		rootView = layoutInflater.inflate(R.layout.pop_share_photo, null);
		tv_photos = (TextView) rootView.findViewById(R.id.tv_photos);
		tv_cameras = (TextView) rootView.findViewById(R.id.tv_cameras);
		tv_qx = (TextView) rootView.findViewById(R.id.tv_qx);
		tv_photos.setOnClickListener(this);
		tv_cameras.setOnClickListener(this);
		tv_qx.setOnClickListener(this);

		this.setContentView(rootView);	
	}
	//显示位置
	public void showAtLocation(View parent, int gravity, int x, int y) {

		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is set are ignored.
		if(itemSelectListener != null){
			itemSelectListener.onItemSelect(v.getId());
		}
	}

	public void setOnItemSelectListener(OnItemSelectListener itemSelectListener){
		this.itemSelectListener = itemSelectListener;
	}
	/**
	 * The date argument is ignored, so this behaves like the four-argument showAtLocation.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		super.showAtLocation(parent, gravity, x, y);
	}
	//摧毁
	public void dismiss(){
		super.dismiss();
	}
}

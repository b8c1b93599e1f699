/*
 * Builds each row of a shared-post list from CommentDataEntity items and handles the comment
 * popups for those rows. getView recycles row views through ViewHolder and picks how to show a
 * post's images from their count. It formats the post time through changeTime and gives rows that
 * have comments their own Share_Lv_CommentAdapter. Tapping a row's talk button calls showPopUp,
 * which makes this adapter the click listener of the popup's two icons. A tap on iv_talk closes
 * that popup and opens the input popup from showPOP, whose pass button also routes back to
 * onClick; the popWindow and et_share fields are shared by all rows and hold only the popup built
 * last.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.views.GrivdViewForScrollView;
import com.lb.duoduo.common.views.ListViewForScrollView;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.share.PhotoActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ListShareAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Reassigned on every bind of a row with comments, so it refers only to the adapter made for
	 * the most recently bound row; each row's nested list keeps its own instance.
	 */
	private Share_Lv_CommentAdapter lvAdapter;
	private List<CommentDataEntity> datas;
	private Context context;
	/**
	 * Same pattern as lvAdapter: rebuilt per multi-image row, and the field keeps only the last
	 * one.
	 */
	private Share_Gv_PhotoAdapter gvAdapter;
	private BitmapUtils bitmapUtils;
	
	//弹出窗口对象
	private PopupWindow popWindow;
	/**
	 * The list is kept by reference, and getCount reads its current size. One BitmapUtils instance
	 * loads every avatar and single photo for all rows, with a placeholder while loading, a
	 * fallback image on failure and a disk cache.
	 */
	public ListShareAdapter(Context context, List<CommentDataEntity> datas) {
		super();
		this.context = context;
		this.datas = datas;
		//创建bitmapUtils
		bitmapUtils = new BitmapUtils(context);
		//设置默认加载的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.load_fail_default);
		//设置加载失败的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.calendar_down);
		//设置图片显示的格式
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		//设置缓存能用
		bitmapUtils.configDiskCacheEnabled(true);
		
		
		
		
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a freshly inflated row runs findViewById; a recycled row reuses the holder stored
		// in its tag, so every view below must be set again on each bind or it keeps another
		// post's data.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.share_v_items, null);
			vh = new ViewHolder();
			vh.content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.title = (TextView) convertView.findViewById(R.id.tv_name);
			vh.photoIv = (ImageView) convertView.findViewById(R.id.iv_comment_share);
			vh.gv = (GrivdViewForScrollView) convertView.findViewById(R.id.gv_photo_share);
			vh.talkIv = (Button) convertView.findViewById(R.id.iv_talk_share);
			vh.headIv = (ImageView) convertView.findViewById(R.id.civ_head);
			vh.time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.lv = (ListViewForScrollView) convertView.findViewById(R.id.list_share_comment_v_item);
			
			convertView.setTag(vh);
		}else{
			
			vh = (ViewHolder) convertView.getTag();
		}
		
		//评论点击事件
		final Button talk = vh.talkIv;
		// The listener is replaced on every bind, and the button itself is passed so the popup is
		// placed against this row's position on screen.
		vh.talkIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出popuwindow
				showPopUp(talk);
				
			}
		});
		Log.e("------xian", datas.get(position).getImgs().size()+"imgs----position"+position);
		//.每种index展示不同页面
				switch (datas.get(position).getImgs().size()) {
				// Each branch sets the visibility of both the grid and the single image, because a
				// recycled row may still show the previous post's layout; with zero images both
				// are hidden.
				case 0://隐藏掉gridview和imageview	
					
					vh.gv.setVisibility(View.GONE);
					vh.photoIv.setVisibility(View.GONE);
					break;
				case 1://隐藏grivd，显示imageview
					vh.gv.setVisibility(View.GONE);
					vh.photoIv.setVisibility(View.VISIBLE);
					
					
					// Exactly one image goes to the large ImageView instead of a one-cell grid.
					bitmapUtils.display(vh.photoIv, datas.get(position).getImgs().get(0));
					
					break;
					
				default://显示grivd，隐藏imageview
					Log.e("------huo", datas.get(position).getImgs().size()+"imgs----position"+position);
					vh.gv.setVisibility(View.VISIBLE);
					vh.photoIv.setVisibility(View.GONE);
					//创建网格适配器：每一行用自己的图片
					gvAdapter = new Share_Gv_PhotoAdapter(context, datas.get(position).getImgs());
					// A new grid adapter over this post's own image list is set on every bind, so
					// recycled rows don't keep another post's photos.
					vh.gv.setAdapter(gvAdapter);
					
					vh.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,View view, int clickPosition, long id) {
							//将选择的图片转给照片展示的avtivity
							
							String[] s = new String[9] ;
							// Copies the post's image URLs into the array sent to PhotoActivity as
							// the imgs extra, along with the tapped cell index as position; the
							// row index captured at bind time selects the post.
							for (int i = 0; i < datas.get(position).getImgs().size(); i++) {
								s[i] = datas.get(position).getImgs().get(i);
							}
							//通过intent跳到下一个页面
							Intent intent = new Intent(context, PhotoActivity.class);
							intent.putExtra("imgs", s);
							intent.putExtra("position", clickPosition);
							context.startActivity(intent);
						}
					});
					break;
				}
		vh.title.setText(datas.get(position).getUser_nick());
		vh.content.setText(datas.get(position).getContent());
		// changeTime expects date_add as whole seconds in a numeric string.
		vh.time.setText(changeTime(datas.get(position).getDate_add()));
		bitmapUtils.display(vh.headIv, datas.get(position).getUser_icon());
		
		
		
		
		
		//创建评论的适配器
				if(datas.get(position).getComments()== null || datas.get(position).getComments().size()<1){//判断是否有评论
					//没有评论
					vh.lv.setVisibility(View.GONE);
				}else{
					
					//说说有评论刷新适配器
					vh.lv.setVisibility(View.VISIBLE);
						//每一行用自己的评论创建适配器
						lvAdapter = new Share_Lv_CommentAdapter(context, datas.get(position).getComments(), null);
						// A null or empty comment list hides the nested list; otherwise it is
						// shown with an adapter over this post's comments.
						vh.lv.setAdapter(lvAdapter);
				}
		return convertView;
	}
	
	
	public class ViewHolder{
		public TextView content;
		public TextView title;
		public ImageView photoIv;
		public Button talkIv;
		public GrivdViewForScrollView gv;
		public ImageView headIv;
		public TextView time;
		public ListViewForScrollView lv;
	}

	/**
	 * Multiplies the seconds value by 1000 for Date, so "1500" becomes 1,500,000 ms, then formats
	 * year/month/day, two spaces and hour:minute, adding 1 to Calendar's zero-based month. A
	 * non-numeric string makes Long.parseLong throw NumberFormatException.
	 */
	private String changeTime(String s) {
		long t = Long.parseLong(s)*1000;
		Date datec = new Date();
		
		Calendar cal = Calendar.getInstance();  
		Date date=new  Date(t);
	    cal.setTime(date);  
	    String time = cal.get(Calendar.YEAR)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DAY_OF_MONTH)+"  "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);
		
	    // Taken before cal is reset to now, because the same Calendar is reused for today's date.
	    String huor = cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);
		cal.setTime(datec);
		String timec = cal.get(Calendar.YEAR)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DAY_OF_MONTH);
		//同一天显示为"今天"
		if(time.startsWith(timec+"  ")){
			time = "今天"+huor;
		}
		
		return time;
	}

	/**
	 * The popup is 300 by 100 pixels and its x is the button's left edge minus the popup width, so
	 * it opens just left of the button at the same top.
	 */
	protected void showPopUp(View v) {
		int[] location = new int[2];
        v.getLocationOnScreen(location);
		
		//创建弹出窗口显示的view
		View vPopWindow = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_share, null,false);
		//获取子控件设置监听
		ImageView goodIv = (ImageView) vPopWindow.findViewById(R.id.iv_good);
		ImageView talkIv = (ImageView) vPopWindow.findViewById(R.id.iv_talk);
		// Both icons route to this adapter's onClick, where only iv_talk has a branch; a tap on
		// iv_good reaches the default case.
		setLinstener(goodIv,talkIv);
        //弹出窗口对象
        //参数1：窗口显示内容；参数2和3：窗口的大小
        popWindow = new PopupWindow(vPopWindow, 300, 100);
        //设置背景
        popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.txt_hint));
        //获得焦点
        popWindow.setFocusable(true);
        //能否点击外部取消
        popWindow.setOutsideTouchable(true);
        
        //弹出窗口显示
        popWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-popWindow.getWidth(), location[1]);
	}
	private void setLinstener(ImageView goodIv, ImageView talkIv) {
		goodIv.setOnClickListener(this);
		talkIv.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// One handler for both popups. iv_talk dismisses the popWindow from showPopUp and opens
		// the input popup under the tapped icon; tv_share_pass reads et_share, which showPOP sets.
		switch (v.getId()) {
		case R.id.tv_share_pass:
			et_share.getText().toString();
			
			break;
		case R.id.iv_talk:
			//关闭
			popWindow.dismiss();
			showPOP(v);
			break;
		default:
			break;
		}
		
		
	}
	private EditText et_share;
	/**
	 * Builds a full-width, 200-pixel-high popup holding an EditText and a pass button, stores the
	 * EditText in et_share and drops the popup below the anchor view. No field keeps this
	 * PopupWindow, so this class never dismisses it itself.
	 */
	private void showPOP(View v) {
		int[] location = new int[2];//使用数组[0]=x,[1]=y
        v.getLocationOnScreen(location);

		//创建弹出窗口显示的view
		View vPopWindow = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_comment, null,false);
		//获取子控件设置监听
		et_share = (EditText) vPopWindow.findViewById(R.id.et_share);
		TextView tv_pass = (TextView) vPopWindow.findViewById(R.id.tv_share_pass);
		
		tv_pass.setOnClickListener(this);
		//弹出窗口对象
        //参数1：窗口显示内容；参数2和3：窗口的大小
        PopupWindow popWindows = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.FILL_PARENT, 200);
        //设置背景
        popWindows.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        //获得焦点
        popWindows.setFocusable(true);
        //能否点击外部取消
        popWindows.setOutsideTouchable(true);
        
        //弹出窗口显示
        popWindows.showAsDropDown(v);
		
	}
}

/*
 * List row that shows an exchange record or a lucky-draw record as an avatar, a text line and a
 * formatted time. Each setter stores its record and calls reloadData, which draws every record
 * currently set, so if both are set the lucky-draw record's icon and texts are written last. For
 * exchange records older than three days the time line is hidden, and the content line moves to
 * take its place.
 */
package com.lb.duoduo.module.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsDetailHistoryCell extends RelativeLayout {
	private Context context;

	private CircleImageView head;

	private TextView time;

	private TextView content;

	private GoodsDetailHistoryBean history;
	private LuckDrawHistoryBean luckyDraw;

	/**
	 * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
	 */
	private static long MAX_SHOW_TIME = 3 * 24 * 60 * 60 * 1000; // 三天

	public GoodsDetailHistoryCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GoodsDetailHistoryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsDetailHistoryCell(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		bindViews();
	}

	private void bindViews() {
		View view = RelativeLayout.inflate(context,
				R.layout.cell_goods_detail_history, this);
		head = (CircleImageView) view
				.findViewById(R.id.cell_goods_detail_history_icon);
		time = (TextView) view.findViewById(R.id.cell_goods_detail_history_time);
		content = (TextView) view
				.findViewById(R.id.cell_goods_detail_history_content);
	}

	/**
	 * 历史兑换
	 * 
	 * @param history
	 */
	public void setHistoryBean(GoodsDetailHistoryBean history) {
		this.history = history;
		reloadData();
	}

	/**
	 * 领取幸运唇印
	 * 
	 * @param luckyDraw
	 */
	public void setLuckyDrawBean(LuckDrawHistoryBean luckyDraw) {
		this.luckyDraw = luckyDraw;
		reloadData();
	}

	private void reloadData() {
		if (history != null) {
			ImageLoader.getInstance().displayImage(history.icon_url, head,
					ImageOptHelper.getFaceOptions());
			content.setText(history.nick + "已兑换");
			// date_add is seconds held as text; a non-numeric value throws NumberFormatException
			// here.
			time.setText(StringUtil.getDateString(Integer
					.valueOf(history.date_add)));

			long tmp = Long.valueOf(history.date_add);
			// date_add is converted to milliseconds before it is compared with the clock.
			if ((System.currentTimeMillis() - tmp * 1000) > MAX_SHOW_TIME) {
				// INVISIBLE keeps the time view's space, so the content can still align to its
				// left edge while it is centered vertically.
				time.setVisibility(INVISIBLE);
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.cell_goods_detail_history_time);
				content.setLayoutParams(lp);
			} else {
				time.setVisibility(VISIBLE);
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.cell_goods_detail_history_time);
				lp.addRule(RelativeLayout.BELOW,R.id.cell_goods_detail_history_time);
				// Recent records put the content 3dp under the time line.
				lp.setMargins(0, CommonUtil.dipToPX(context, 3), 0, 0);
				content.setLayoutParams(lp);
			}
			
		}
		if (luckyDraw != null) {
			ImageLoader.getInstance().displayImage(luckyDraw.icon, head,
					ImageOptHelper.getFaceOptions());
			content.setText(luckyDraw.nick + "领取了" + luckyDraw.last_lucky + "枚唇印");
			time.setText(StringUtil.getDateString(Integer
					.valueOf(luckyDraw.date_add)));
		}
	}

	/**
	 * Writes a fixed lucky-draw text using the nick from the record set by setHistoryBean, so that
	 * record must be set first.
	 */
	public void setLuckyDrawBean() {
		reloadLuckyDraw();
	}

	private void reloadLuckyDraw() {
		content.setText(history.nick + "领取了200枚唇印");
	}

}

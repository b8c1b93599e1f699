/*
 * Base for the market screens, holding shared paging state: page starts at 1, and action records
 * which API_ request kind is pending. bindTitles looks up the shared header widgets, so it must
 * run after setContentView with a layout that contains those ids.
 */
package com.lb.duoduo.module.market;

import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.BaseActivity;

public class MarketBaseActivity extends BaseActivity {

    protected ImageView xhc_leftBtn;
    protected TextView xhc_title;
    protected TextView xhc_rightBtn;
    protected int page = 1;
    protected int action;
    
    protected static final int API_NONE = 0;
    protected static final int API_REFRESH = 1;
    protected static final int API_LOADMORE = 2;
    protected static final int API_ERROR = 3;
    
    protected void bindTitles() {
        xhc_leftBtn = (ImageView) this.findViewById(R.id.xhc_title_left_btn);
        xhc_title = (TextView) this.findViewById(R.id.xhc_title_title);
        xhc_rightBtn = (TextView) this.findViewById(R.id.xhc_title_right_btn);
    }
}

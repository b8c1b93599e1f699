/*
 * Builds the "me" tab: onCreateView inflates the layout and reads the user's identity from the
 * hosting MainFragmentActivity. onActivityCreated then binds the views, sends every row's click to
 * onClick, and calls initData to fill them. The numeric identity kept in type decides whether the
 * header's left switch button shows, while initData uses the identity string to choose between the
 * class-album and growth-tree rows. Clicks open other screens, build the payload QrCodeActivity
 * shows, or start a scan whose result comes back through onActivityResult. refresh re-reads the
 * host's userBean and redraws the rows.
 */
package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karics.library.zxing.android.CaptureActivity;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.classes.contact.MainContactActivity;
import com.lb.duoduo.module.share.TreeActivity;
import com.lb.duoduo.module.share.UserActivity;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    
    private RelativeLayout ll_min_everyday, ll_min_mine, ll_min_set, ll_min_share, ll_min_fileManage;
    private RelativeLayout ll_min_he_1, ll_min_qin, ll_min_contact, ll_min_rek, ll_min_scan_code;
    private CircleImageView civ_min_mineface;
    private TextView tv_min_minename, tv_min_he_1;
    private ImageView iv_min_he_1, iv_back, iv_right;
    private TextView tv_cent;
    private View view;
    private View v_7;

    public String name;
    private UserBean userBean;
    /**
     * Identity parsed from user_identity. Only 2 shows the header switch button in initUI; any
     * other value hides it, including the default 0 when no identity was known.
     */
    private int type;
	/**
	 * Guide overlay for first use; it and the host's iv_b_guide are always shown or hidden
	 * together.
	 */
	private RelativeLayout rl_c_guide;

    /**
     * Request code passed to startActivityForResult for the scanner and checked again in
     * onActivityResult; both places must use this same value.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Extra keys that onActivityResult reads from the scan result intent for the decoded text and
     * the decoded image.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The fragment must be hosted by MainFragmentActivity or this cast throws. The identity is
        // read here, before onActivityCreated, so type is already set when initUI decides the
        // switch button's visibility.
        userBean=((MainFragmentActivity) getActivity()).userBean;
        if(userBean!=null&&!StringUtil.isEmpty(userBean.user_identity)) {
            // A non-numeric identity would throw NumberFormatException here. A null bean or an
            // empty identity leaves type at its previous value.
            type=Integer.parseInt(userBean.user_identity);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run before initData, because initData writes to views that initUI looks up.
        initUI((MainFragmentActivity) getActivity());
        initData();
    }

    private void initUI(MainFragmentActivity activity) {

        ll_min_mine = (RelativeLayout) view.findViewById(R.id.ll_min_mine);
        ll_min_everyday = (RelativeLayout) view.findViewById(R.id.ll_min_everyday);
        ll_min_he_1 = (RelativeLayout) view.findViewById(R.id.ll_min_he_1);
        ll_min_share = (RelativeLayout) view.findViewById(R.id.ll_min_share);
        ll_min_qin = (RelativeLayout) view.findViewById(R.id.ll_min_qin);
        ll_min_contact = (RelativeLayout) view.findViewById(R.id.ll_min_contact);
        ll_min_set = (RelativeLayout) view.findViewById(R.id.ll_min_set);
        ll_min_scan_code = (RelativeLayout) view.findViewById(R.id.ll_min_scan_code);


        civ_min_mineface = (CircleImageView) view.findViewById(R.id.civ_min_mineface);
        tv_min_minename = (TextView) view.findViewById(R.id.tv_min_minename);
        iv_min_he_1 = (ImageView) view.findViewById(R.id.iv_min_he_1);
        iv_back = (ImageView) view.findViewById(R.id.iv_header_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_header_right);
        tv_cent = (TextView) view.findViewById(R.id.tv_header_center);
        tv_min_he_1 = (TextView) view.findViewById(R.id.tv_min_he_1);
        v_7 = view.findViewById(R.id.v_7);
        
        ll_min_fileManage = (RelativeLayout) view.findViewById(R.id.ll_min_fileManage);

        tv_cent.setText("我");
        iv_back.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_switch));
        iv_right.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.btn_me_code));
        
        // 家长身份才显示切换按钮
        if (type == 2) {
            iv_back.setVisibility(View.VISIBLE);
        }else{
        	iv_back.setVisibility(View.GONE);
        }

		rl_c_guide = (RelativeLayout) view.findViewById(R.id.rl_min_y);
		final MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getActivity();
		// Tapping the overlay dismisses it together with the host's matching guide image.
		rl_c_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_c_guide.setVisibility(View.GONE);
				mainFragmentActivity.iv_b_guide.setVisibility(View.GONE);
			}
		});
			// The overlay pair starts visible only while SysApplication.isNewApp is set; otherwise
			// both start hidden.
			boolean isNewApp = SysApplication.isNewApp;
			if (!isNewApp) {
				rl_c_guide.setVisibility(View.GONE);
				mainFragmentActivity.iv_b_guide.setVisibility(View.GONE);
			}else{
				rl_c_guide.setVisibility(View.VISIBLE);
				mainFragmentActivity.iv_b_guide.setVisibility(View.VISIBLE);
			}

            ll_min_fileManage.setOnClickListener(this);
        civ_min_mineface.setOnClickListener(this);
        ll_min_mine.setOnClickListener(this);
        ll_min_everyday.setOnClickListener(this);
        ll_min_he_1.setOnClickListener(this);
        ll_min_share.setOnClickListener(this);
        ll_min_qin.setOnClickListener(this);
        ll_min_contact.setOnClickListener(this);
        ll_min_set.setOnClickListener(this);
        ll_min_scan_code.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }
    
    /**
     * Re-reads the host's userBean and type, then reruns initData. The switch button's visibility,
     * which initUI decides from type, is not recomputed here.
     */
    public void refresh(){
        userBean=((MainFragmentActivity) getActivity()).userBean;
        if(userBean!=null&&!StringUtil.isEmpty(userBean.user_identity)) {
            type=Integer.parseInt(userBean.user_identity);
        }
        initData();
    }

    /**
     * Does nothing while userBean is null. Identity "1" shows the class-album entry, the file
     * manager row and v_7, and hides the relatives row. Identity "2" does the reverse and shows
     * the growth-tree entry. Any other identity leaves those rows as the layout or an earlier call
     * set them.
     */
    public void initData() {
        if(userBean!=null){
            if("1".equals(userBean.user_identity)){
                iv_min_he_1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_me_class));
                ll_min_qin.setVisibility(View.GONE);
                ll_min_fileManage.setVisibility(View.VISIBLE);
                v_7.setVisibility(View.VISIBLE);
                tv_min_he_1.setText("班级相册");
            }else if("2".equals(userBean.user_identity)){   
                iv_min_he_1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_me_babytree));
                ll_min_qin.setVisibility(View.VISIBLE);
                ll_min_fileManage.setVisibility(View.GONE);
                v_7.setVisibility(View.GONE);
                tv_min_he_1.setText("成长树");
            }
            
            if(!StringUtil.isEmpty(userBean.user_icon)){
                // The icon is loaded through the shared ImageLoader with a fixed suffix appended
                // to its URL. An empty icon leaves the current image in place.
                ImageLoader.getInstance().displayImage(userBean.user_icon+"?imageView2/1/w/100", civ_min_mineface);
            }
            // The name falls back to the nickname. If both are empty, the text view keeps whatever
            // it already showed.
            if(!StringUtil.isEmpty(userBean.user_name)){
                tv_min_minename.setText(userBean.user_name);
            }else if(!StringUtil.isEmpty(userBean.user_nick)){
                tv_min_minename.setText(userBean.user_nick);
            }   
        }   
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, with its corners rounded to a
     * 12-pixel radius; drawing goes only onto the new bitmap.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;
        paint.setAntiAlias(true);
        // Clears the output to fully transparent so that everything outside the rounded rectangle
        // stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Paints the opaque mask first. Because SRC_IN keeps the source only where the destination
        // has alpha, the mask's coverage matters but its colour never reaches the result.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN set, the bitmap survives only inside the painted rounded rectangle, which
        // trims its corners.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    
    @Override
    public void onResume() {
        // Reloads the icon each time the tab resumes, so a changed avatar shows up. This reads
        // userBean directly and relies on it having been set in onCreateView.
        if(!StringUtil.isEmpty(userBean.user_icon)){
            ImageLoader.getInstance().displayImage(userBean.user_icon+"?imageView2/1/w/100", civ_min_mineface);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // This left header button is visible only for identity 2 (see initUI); it calls the
            // host's changeDrawer.
            case R.id.iv_header_left:
                ((MainFragmentActivity) getActivity()).changeDrawer();
                break;
            case R.id.ll_min_mine:
                intent = new Intent(getActivity(), MinDetailsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_header_right:   
                Intent intentQ;
                intentQ = new Intent(getActivity(), QrCodeActivity.class);
                String qrStr;
                // For a parent, the payload describes the first child: student_id, class_name and
                // student_name, then the parent's user_id, joined by commas, so babys must hold at
                // least one entry. Any other identity gets "T|" plus user_id and user_name, e.g.
                // user_id 7 and name abc give "T|7,abc".
                if ("2".equals(userBean.user_identity)) {
                    qrStr = userBean.babys.get(0).student_id+","+userBean.babys.get(0).class_name+","+userBean.babys.get(0).student_name+","+userBean.user_id;
                    intentQ.putExtra("qrStr", qrStr);
                    intentQ.putExtra("userName", userBean.babys.get(0).student_name);
                    intentQ.putExtra("userCall", "宝宝");
                    intentQ.putExtra("userIcon", userBean.babys.get(0).student_icon);
                } else {
                    qrStr = "T|" + userBean.user_id + "," + userBean.user_name;
                    intentQ.putExtra("qrStr", qrStr);
                    intentQ.putExtra("userName", userBean.user_name);
                    intentQ.putExtra("userCall", "老师");
                    intentQ.putExtra("userIcon", userBean.user_icon);
                }


                getActivity().startActivity(intentQ);

                break;
            case R.id.ll_min_everyday:
                Intent intentE;
                intentE = new Intent(getActivity(),EveryCardActivity.class);
                getActivity().startActivity(intentE);
                break;
            case R.id.ll_min_scan_code:
                Intent intenScan;
                intenScan=new Intent(getActivity(), CaptureActivity.class);
                // Started from the fragment rather than the activity, so the result is delivered
                // to this fragment's onActivityResult with REQUEST_CODE_SCAN.
                startActivityForResult(intenScan, REQUEST_CODE_SCAN);
                break;
            case R.id.ll_min_he_1:
                // A parent opens their own growth tree (keyed by their user_id, with otherLook
                // false). A teacher (identity 1) picks a class first. Any other identity does
                // nothing.
                if ("2".equals(userBean.user_identity)) {
                    UserBean userBeanTemp = new UserBean();
                    Intent intentT = new Intent(getActivity(), TreeActivity.class);
                    intentT.putExtra("user_id", userBean.user_id);
                    intentT.putExtra("otherLook", false);
                    getActivity().startActivity(intentT);
                } else if ("1".equals(userBean.user_identity)){
                	Intent intentC=new Intent(getActivity(), ChoseClassActivity.class);
                	getActivity().startActivity(intentC);
                }
                break;
            case R.id.ll_min_share:
                Intent intentS;
                intentS=new Intent(getActivity(),UserActivity.class);
                getActivity().startActivity(intentS);
                break;
            case R.id.ll_min_fileManage:
                Intent intentFM;
                intentFM=new Intent(getActivity(),FileManagerActivity.class);
                getActivity().startActivity(intentFM);
                break;
            case R.id.ll_min_qin:
                // This row is visible only for identity 2, as set in initData.
                startActivity(new Intent(getActivity(),RelativesActivity.class));
                break;
            case R.id.ll_min_contact:
                Intent intentC;
                intentC=new Intent(getActivity(), MainContactActivity.class);
                getActivity().startActivity(intentC);
                break;
            case R.id.ll_min_set:
                Intent intentSet;
                intentSet=new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intentSet);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan is handled. data is read without a null check, so a RESULT_OK
        // reply must carry an intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                // The decoded text is only written to the log.
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
                LogUtils.i("-------content---------::" + content);

            }
        }
    }
}

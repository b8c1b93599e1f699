/*
 * Shows a user's QR code, avatar, name and call name, all passed in the launching Intent, and
 * keeps the screen awake while the screen is visible. initUI finishes at once if the qrStr extra
 * is empty. Otherwise it makes the QR ImageView square from its measured width and draws qrStr
 * into it with ZXing's QRCodeWriter. onResume and onPause acquire and release a single lazily
 * created wake lock through steady.
 */
package com.lb.duoduo.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

/**
 * 个人二维码
 */

public class QrCodeActivity extends BaseActivity{

    private ImageView iv_header_left;
    private TextView tv_header_center;
    private ImageView iv_face,iv_qr_code;
    private TextView tv_user_name,tv_user_nick;

    private PowerManager pm;
    private PowerManager.WakeLock wl;

    /**
     * The pixel size of the QR bitmap. initUI sets both before createQRImage reads them, with the
     * height always equal to the width.
     */
    private int iv_width;
    private int iv_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        initUI();
        listener();
    }

    private void initUI(){
        iv_header_left = (ImageView)findViewById(R.id.iv_header_left);
        tv_header_center = (TextView)findViewById(R.id.tv_header_center);
        iv_face = (ImageView)findViewById(R.id.iv_face);
        tv_user_name = (TextView)findViewById(R.id.tv_user_name);
        tv_user_nick = (TextView)findViewById(R.id.tv_user_nick);
        iv_qr_code = (ImageView)findViewById(R.id.iv_qr_code);

        tv_header_center.setText("二维码");

        Intent intent = getIntent();
        String qrStr = intent.getStringExtra("qrStr");
        if(StringUtil.isEmpty(qrStr)){
            finish();
        }else{
            // An UNSPECIFIED spec lets a view report its natural size in onCreate, before any
            // layout pass has given it real bounds.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            iv_qr_code.measure(w, h);
            iv_width = iv_qr_code.getMeasuredWidth();
            // Copying the width into the height and the layout params keeps the code square on
            // screen.
            iv_height = iv_width;
            iv_qr_code.getLayoutParams().height = iv_height;
            createQRImage(qrStr, iv_qr_code);

            iv_face.measure(w, h);
            // Uses the face view's measured width for both w and h in the image URL; for example,
            // a width of 120 gives the suffix ?imageView2/1/w/120/h/120.
            String userIcon = intent.getStringExtra("userIcon") + "?imageView2/1/w/" + iv_face.getMeasuredWidth() + "/h/" + iv_face.getMeasuredWidth();
            String userName = intent.getStringExtra("userName");
            String userCall = intent.getStringExtra("userCall");

            ImageLoader.getInstance().displayImage(userIcon, iv_face, ImageOptHelper.getUserFaceOptions());
            tv_user_name.setText(userName);
            tv_user_nick.setText(userCall);
        }
    }

    private void listener(){
        iv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void createQRImage(String url, ImageView iv) {
        try {
            // Empty input returns with no bitmap, leaving the ImageView as it was.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A margin of 0 stops the encoder from adding a blank border, so the modules fill the
            // whole bitmap.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, iv_width, iv_height, hints);
            // A row-major ARGB buffer: set modules become opaque black and the rest opaque white.
            // With a width of 300, cell x=5, y=2 lands at index 2*300+5 = 605.
            int[] pixels = new int[iv_width * iv_height];
            for (int y = 0; y < iv_height; y++) {
                for (int x = 0; x < iv_width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * iv_width + x] = 0xff000000;
                    } else {
                        pixels[y * iv_width + x] = 0xffffffff;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(iv_width, iv_height, Bitmap.Config.ARGB_8888);
            // A stride of iv_width matches the row-major layout of the buffer.
            bitmap.setPixels(pixels, 0, iv_width, 0, 0, iv_width, iv_height);
            iv.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        steady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        steady(false);
    }
    /**
     * Creates the PowerManager and the dim-screen wake lock on first use and reuses them
     * afterwards. true acquires and false releases, so each acquire in onResume is paired with a
     * release in onPause.
     */
    private void steady(boolean steady) {
        if (pm == null) {
            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        }
        if (wl == null) {
            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "笨笨乐园");
        }
        if (steady) {
            wl.acquire();
        } else {
            wl.release();
        }
    }
}

/*
 * Changes the current user's password. listener wires up the back arrow, the confirm button, and
 * focus moves between fields on the keyboard's next key. The confirm button checks the new
 * password locally, disables itself, and sends the old and new passwords through update_passwd
 * with what code 1; mHandler re-enables the button on either reply. On success, the new password
 * is hashed twice with stringToMD5 and written to the stored copies of the user before the screen
 * closes.
 */
package com.lb.duoduo.module.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;

/**
 * 修改我的密码
 */

public class PassWordActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private EditText et_Old;
    private EditText et_New1;
    private EditText et_New2;
    private Button bt_yes;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView title;
    /**
     * Holds the new password as typed between the request and the success reply; the reply handler
     * replaces it with its double hash.
     */
    private String newPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word);

        init();
        listener();
    }

    private void init() {
        et_Old = (EditText) findViewById(R.id.et_min_old);
        et_New1 = (EditText) findViewById(R.id.et_min_new1);
        et_New2 = (EditText) findViewById(R.id.et_min_new2);

        bt_yes = (Button) findViewById(R.id.bt_min_yes);

        title = (TextView) findViewById(R.id.tv_header_center);
        iv_back = (ImageView) findViewById(R.id.iv_header_left);
        iv_right = (ImageView) findViewById(R.id.iv_header_right);
        iv_right.setVisibility(View.GONE);
        title.setText("修改密码");
    }

    private void listener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The checks run in order: empty, then length 6 to 15 inclusive (5 or 16
                // characters are rejected), then a match with the confirm field. Only the first
                // failing check shows a toast.
                if ("".equals(et_New1.getText().toString())) {
                    Toast.makeText(PassWordActivity.this, "密码不可为空", Toast.LENGTH_SHORT).show();
                } else if (et_New1.getText().toString().length() < 6 || et_New1.getText().toString().length() > 15) {
                    Toast.makeText(PassWordActivity.this, "密码最少6位最多15位", Toast.LENGTH_SHORT).show();
                } else {
                    if (!et_New1.getText().toString().equals(et_New2.getText().toString())) {
                        Toast.makeText(PassWordActivity.this, "2次密码不一致", Toast.LENGTH_SHORT).show();
                    } else {
                        // The button stays disabled until mHandler gets case 1 or -1, so a second
                        // tap cannot send another request in the meantime.
                        bt_yes.setEnabled(false);
                        newPsw = et_New1.getText().toString();
                        // The server receives the new password as typed; only the local copies are
                        // hashed.
                        RemoteInvoke.update_passwd(mHandler, 1, et_Old.getText().toString(), et_New1.getText().toString());
                    }
                }
            }
        });
        et_Old.setOnEditorActionListener(this);
        et_New1.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for the next action, after moving focus from old to new to confirm.
        // Only the first two fields have this listener.
        boolean isNext = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            isNext = true;
            switch (v.getId()) {
                case R.id.et_min_old:
                    et_New1.requestFocus();
                    break;
                case R.id.et_min_new1:
                    et_New2.requestFocus();
                    break;
                default:
            }
        }
        return isNext;
    }

    public Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            Gson gson = new Gson();
            switch (m.what) {
                case 1:
                    bt_yes.setEnabled(true);
                    // The stored value is stringToMD5(stringToMD5(plain password)).
                    newPsw = StringUtil.stringToMD5(StringUtil.stringToMD5(newPsw));
                    // Updates the in-memory DbUser if there is one. Otherwise it loads the stored
                    // DbUser, sets pwd when one is found, and saves it.
                    if (SysApplication.dbUser != null) {
                        SysApplication.dbUser.pwd = newPsw;
                        DBHelper.saveUser(SysApplication.dbUser);
                    } else {
                        DbUser db = DBHelper.findUser();
                        if (db != null) {
                            db.pwd = newPsw;
                        }
                        DBHelper.saveUser(db);
                    }
                    if (SysApplication.userBean != null) {
                        SysApplication.userBean.user_pwd = newPsw;
                    }
                    userBean.user_pwd = newPsw;
                    // The UserBean record read with findUser2 is also updated and saved with
                    // saveUser2, so both local user records hold the new hash.
                    UserBean db = DBHelper.findUser2();
                    db.user_pwd = newPsw;
                    DBHelper.saveUser2(db);

                    finish();
                    Toast.makeText(PassWordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    // Re-enabling the button on failure lets the user correct the input and try
                    // again.
                    bt_yes.setEnabled(true);
                    Toast.makeText(PassWordActivity.this, m.obj + "", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}

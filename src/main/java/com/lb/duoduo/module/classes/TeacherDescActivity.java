/*
 * Screen for editing a teacher's remark name. It loads a TeacherModel from the intent extra "key",
 * shows its alias in the input box, and checks the input when the finish button is tapped. It then
 * posts the alias and the teacher's mobile number with request code 1. The handler treats what ==
 * 1 as that reply: on errorCode 0 it updates the model, tags it with the intent's "index" extra,
 * posts it on the default EventBus, and closes the screen.
 */
package com.lb.duoduo.module.classes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.model.bean.ResTeacherModel;
import com.lb.duoduo.model.bean.TeacherModel;
import com.lb.duoduo.module.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TeacherDescActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private EditText inputView;

    private TeacherModel teacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teacher_remark);
        initViews();

        loadTeacher();
    }

    private void initViews() {
        this.findViewById(R.id.iv_header_left).setOnClickListener(this);
        titleView = (TextView) this.findViewById(R.id.tv_header_center);
        this.findViewById(R.id.tv_finished).setOnClickListener(this);

        inputView = (EditText) findViewById(R.id.et_input_content_view);
    }

    private void loadTeacher() {
        // The intent must carry extras, since getExtras() is dereferenced directly. If "key" is
        // missing, teacher stays null, and submitRemark relies on it being set.
        if (getIntent().getExtras().containsKey("key")) {
            teacher = (TeacherModel) getIntent().getSerializableExtra("key");
            titleView.setText(R.string.remark);
            inputView.setText(teacher.alias);
        }
    }

    private void submitRemark() {
        Map<String, String> params = new HashMap<>();
        // The alias is sent trimmed, while the upper length limit uses the untrimmed text.
        params.put("alias", inputView.getText().toString().trim());
        params.put("phone", teacher.mobile);

        // The request code 1 passed here matches the case the handler checks for.
        ApiClient.post(handler, "/masterclub/update_teacher_note", 1, "正在提交数据...", params);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // A null reply body leaves the screen open and shows no message.
                    if (jsonObject != null) {
                        ResTeacherModel resTeacherModel = JsonUtils2.fromJson(jsonObject.toString(), ResTeacherModel.class);
                        if (resTeacherModel.errorCode == 0) {
                            // The local alias is the input trimmed, matching the submitted value.
                            teacher.alias = inputView.getText().toString().trim();
                            // The list position comes from the launching intent and falls back to
                            // -1 when the "index" extra is absent.
                            teacher.index = getIntent().getIntExtra("index", -1);
                            EventBus.getDefault().post(teacher);

                            Toast.makeText(TeacherDescActivity.this, "设置成功!", Toast.LENGTH_SHORT).show();
                            TeacherDescActivity.this.finish();
                        } else {
                            Toast.makeText(TeacherDescActivity.this, "设置失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_left) {
            this.finish();
        } else if (v.getId() == R.id.tv_finished) {
            // Requires non-blank input of at most 10 chars of untrimmed input.
            if (inputView.getText().toString().trim().length() < 1) {
                Toast.makeText(this, "请输入备注!", Toast.LENGTH_SHORT).show();
            } else if (inputView.getText().toString().length() > 10) {
                Toast.makeText(this, "备注名不能超过10个字符!", Toast.LENGTH_SHORT).show();
            } else {
                submitRemark();
            }
        }
    }
}

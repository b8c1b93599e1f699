package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewUtilsTest {

    public static class InjectedActivity extends Activity {
        @ViewInject(android.R.id.text1)
        private TextView title;
        @ViewInject(android.R.id.button1)
        Button ok;
        int clicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            TextView tv = new TextView(this);
            tv.setId(android.R.id.text1);
            Button b = new Button(this);
            b.setId(android.R.id.button1);
            root.addView(tv);
            root.addView(b);
            setContentView(root);
            ViewUtils.inject(this);
        }

        @OnClick({android.R.id.button1, android.R.id.text1})
        public void click(View v) {
            clicks++;
            title.setText("clicked " + v.getId());
        }
    }

    @Test
    public void injectsFieldsAndBindsClicks() {
        InjectedActivity a = Robolectric.buildActivity(InjectedActivity.class).setup().get();
        assertSame(a.findViewById(android.R.id.button1), a.ok);
        a.ok.performClick();
        a.title.performClick();
        assertEquals(2, a.clicks);
        assertEquals("clicked " + android.R.id.text1, a.title.getText().toString());
    }
}

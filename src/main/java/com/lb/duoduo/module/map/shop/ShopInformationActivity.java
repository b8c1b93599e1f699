/*
 * Hosts a supplier's page as two radio-button tabs, one for the supplier's information and one for
 * its recent activities. The supplier_id and a starting tab index come from the launching intent.
 * Both fragments receive the id in their arguments, and the radio child at the requested index is
 * checked once the tab switcher has been built.
 */
package com.lb.duoduo.module.map.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.AppManager;
import com.lb.duoduo.common.utils.FragmentTabSwitcher;
import com.lb.duoduo.module.BaseFragmentAcitivity;

import java.util.ArrayList;
import java.util.List;

public class ShopInformationActivity extends BaseFragmentAcitivity {

    private ImageView backButton;
    private FragmentTabSwitcher tabSwitcher;
    private List<Fragment> fragments;
    private RadioGroup radioGroup;
    private String supplierId;
    private RadioButton radioButton;
    private int showPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        AppManager.getInstance().addActivity(ShopInformationActivity.this);
        Intent intent = getIntent();
        supplierId = intent.getStringExtra("supplier_id");
        // Defaults to 0, which selects the radio group's first child.
        showPage = intent.getIntExtra("showpage",0);
        initUserAndDb();
    }

    private void initUserAndDb() {
        backButton = (ImageView) findViewById(R.id.iv_header_left);

        radioGroup = (RadioGroup) findViewById(R.id.rg);
        fragments = new ArrayList<>();
        InformationFragemnt informationFragemnt = new InformationFragemnt();
        // Each fragment gets its own Bundle, and each reads supplier_id from it when its activity
        // is created.
        Bundle bundle = new Bundle();
        bundle.putString("supplier_id",supplierId);
        informationFragemnt.setArguments(bundle);
        RecentActivityFragemnt activityFragemnt = new RecentActivityFragemnt();
        Bundle bundle2 = new Bundle();
        bundle2.putString("supplier_id",supplierId);
        activityFragemnt.setArguments(bundle2);
        // Information is added first and recent activities second, and this list, the radio group
        // and the container id are all handed to the switcher.
        fragments.add(informationFragemnt);
        fragments.add(activityFragemnt);

        tabSwitcher = new FragmentTabSwitcher(
                (RadioGroup) findViewById(R.id.rg), getSupportFragmentManager(),
                fragments, R.id.ll_shop_fragment);
        // showPage must index an existing child of the radio group; getChildAt returns null
        // otherwise, and the next line then fails.
        radioButton = (RadioButton) radioGroup.getChildAt(showPage);
        radioButton.setChecked(true);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes only this activity.
                finish();
            }
        });
    }


}

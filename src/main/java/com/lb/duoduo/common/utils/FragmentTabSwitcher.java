/*
 * Connects a RadioGroup to a list of Fragments by position. The constructor registers itself as
 * the group's listener, and each check change runs one transaction that adds the chosen Fragment
 * on first use, shows it and hides the others. Fragments are added lazily, so a tab enters the
 * container only when first chosen.
 */
package com.lb.duoduo.common.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * RadioGroup 的第 i 个按钮选中时，在容器里显示第 i 个 Fragment，其余隐藏。
 */
public class FragmentTabSwitcher implements RadioGroup.OnCheckedChangeListener {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    private final int containerId;

    public FragmentTabSwitcher(RadioGroup group, FragmentManager fragmentManager, List<Fragment> fragments,
            int containerId) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.containerId = containerId;
        // This replaces any listener set earlier on the group. A button already checked before
        // this point shows nothing until the selection changes.
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Indexes count every direct child, so a non-button child such as a divider shifts
        // positions. A cleared check (id -1) finds no view, gives -1 and returns early.
        int index = group.indexOfChild(group.findViewById(checkedId));
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(containerId, fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets the switch run even after the Activity has saved its state,
        // at the cost that this change may be missing after a restore.
        transaction.commitAllowingStateLoss();
    }
}

/*
 * A full-width, focusable popup lists items by a display name and hands the tapped item, not its
 * name, to a SelectListener. setItems keeps the raw list and builds a parallel list of names in
 * the same order, so one clicked position indexes both. The cancel text and each item tap both
 * dismiss the window. Every dismissal, including an outside touch, passes through the dismiss
 * listener that resets the activity's window state.
 */
package com.lb.duoduo.module.map.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.WindowUtils;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.module.Entity.MasterSchoolEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择列表（班级或学校）：点一项交给 SelectListener 并关闭；
 * 关闭时把调用方显示时调暗的窗口恢复（WindowUtils.setWindowState(activity, 0)）。
 */
public class ChoosePopWindow extends PopupWindow {
    private final TextView titleView;
    private final ListView listView;
    /**
     * Raw items in adapter order; onItemClick uses the clicked position to index this list.
     */
    private List<?> items = new ArrayList<>();

    public ChoosePopWindow(final Activity activity, final SelectListener listener) {
        // Inflated without a parent, sized MATCH_PARENT by WRAP_CONTENT; the final true makes the
        // popup focusable.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_choose, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        titleView = (TextView) root.findViewById(R.id.tv_choose_title);
        listView = (ListView) root.findViewById(R.id.lv_choose);
        // A transparent background is set because PopupWindow needs one for outside touches to
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        root.findViewById(R.id.tv_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window closes before the listener runs; the item still comes from the list
                // kept by setItems.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.setWindowState(activity, 0);
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setItems(List<?> items) {
        // A null list becomes an empty one, so the loop and the adapter see zero rows instead of
        // failing.
        this.items = items == null ? new ArrayList<>() : items;
        List<String> names = new ArrayList<>();
        for (Object item : this.items) {
            // ClassBean shows class_name, MasterSchoolEntity shows school_name, and anything else
            // shows String.valueOf, which gives "null" for a null element.
            if (item instanceof ClassBean) {
                names.add(((ClassBean) item).class_name);
            } else if (item instanceof MasterSchoolEntity) {
                names.add(((MasterSchoolEntity) item).school_name);
            } else {
                names.add(String.valueOf(item));
            }
        }
        // Each call builds a new adapter that replaces the old rows, so row 2 always shows the
        // name of item 2 in this.items.
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, names));
    }
}

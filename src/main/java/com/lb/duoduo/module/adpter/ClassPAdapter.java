/*
 * Lists class photos grouped by month: each row shows a year and month heading above a nested grid
 * of that group's images. Every bind builds a new ClassGAdapter for the group's imgs, and the
 * grid's tag holds the row position so a tapped image can be traced back to its group. A tap
 * collects all image URLs of that group and opens PhotoActivity at the tapped image's index.
 */
package com.lb.duoduo.module.adpter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.views.GrivdViewForScrollView;
import com.lb.duoduo.module.Entity.ClassTimeUrl;
import com.lb.duoduo.module.share.ClassPhotoActivity;
import com.lb.duoduo.module.share.PhotoActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 班级相册按月份加载图片的adapter
 */
public class ClassPAdapter extends BaseAdapter {

    public List<ClassTimeUrl> data;
    private ClassPhotoActivity context;
    /**
     * Holds only the grid adapter created by the most recent bind.
     */
    private ClassGAdapter adapter;

    public ClassPAdapter(ClassPhotoActivity context, List<ClassTimeUrl> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.class_item, null);
            vh = new ViewHodler();
            vh.timeTv = (TextView) convertView.findViewById(R.id.tv_class_time);
            vh.photoGv = (GrivdViewForScrollView) convertView.findViewById(R.id.gv_class_morephoto);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        String time = changeTime(data.get(position).date_add);
        vh.timeTv.setText(Html.fromHtml(time));

        // A new grid adapter per bind, since a recycled row's grid must show a different group's
        // images.
        adapter=new ClassGAdapter(context,data.get(position).imgs);
        vh.photoGv.setAdapter(adapter);

        // 点击图片进入大图模式
        vh.photoGv.setTag(position);
        vh.photoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group comes from the grid's tag; the position parameter here is the image's
                // index inside the grid, not the row.
                int p = (Integer) parent.getTag();
                String[] s = new String[data.get(p).imgs.size()];

                for (int i = 0; i < data.get(p).imgs.size(); i++) {
                    s[i] = data.get(p).imgs.get(i).img_url;
                }
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("imgs", s);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHodler {
        TextView timeTv;
        GrivdViewForScrollView photoGv;
    }

    //更改时间格式
    private String changeTime(String s) {
        // date_add holds whole seconds since the epoch as text, so it is scaled to milliseconds;
        // text that is not a number throws NumberFormatException.
        long t = Long.parseLong(s) * 1000;
        Calendar cal = Calendar.getInstance();
        Date date = new Date(t);
        cal.setTime(date);
        // Calendar months count from 0, hence the + 1; the <br> puts year and month on separate
        // lines once Html.fromHtml renders the text.
        String time = cal.get(Calendar.YEAR) + "<br>" + (cal.get(Calendar.MONTH) + 1)
                + "月";
        return time;
    }
}

/*
 * Binds a list of family members into rows that show each member's nickname and title. It is
 * display only, with no click handling or selection state. Rows are inflated from
 * activity_me_family and read straight from the list given at construction, which the adapter
 * keeps by reference rather than copying.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.FamilysBean;

import java.util.List;

public class FamilyAdpater extends RecyclerView.Adapter<FamilyAdpater.MyViewHolder> {

    private LayoutInflater mInflater;
    private List<FamilysBean> mDatas;
    private Context context;

    public FamilyAdpater(Context context, List<FamilysBean> datas) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        // datas must be non-null, because its size is read here for the log line before any row is
        // bound.
        Log.e("bb", "userBean" + datas.size());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        FamilysBean familysBean = mDatas.get(position);

        // user_nick fills the name view, and title fills tv_family_sf, so an empty field shows as
        // a blank label.
        holder.tv_family_name.setText(familysBean.user_nick);
        holder.tv_family_sf.setText(familysBean.title);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                R.layout.activity_me_family, parent, false));
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_family_name;
        public TextView tv_family_sf;

        public MyViewHolder(View view) {
            super(view);
            tv_family_sf = (TextView) view.findViewById(R.id.tv_family_sf);
            tv_family_name = (TextView) view.findViewById(R.id.tv_family_name);

        }
    }


}

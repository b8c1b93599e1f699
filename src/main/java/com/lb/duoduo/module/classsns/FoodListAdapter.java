/*
 * Binds each FoodContent in a list to a food_item_view row, showing its content text and a title
 * tag with a coloured background. The list is the object handed to the constructor, so its owner
 * edits it and calls notifyDataSetChanged for the rows to update.
 */
package com.lb.duoduo.module.classsns;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ScreenSizeUtil;
import com.lb.duoduo.module.Entity.FoodContent;

import java.util.List;

/**
 * food list
 */
public class FoodListAdapter extends RecyclerView.Adapter<FoodListAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<FoodContent> food_list;
    private Context context;
    /**
     * Tag backgrounds are chosen by row position, so only positions 0 to 4 have one, and
     * idR[position] needs the list to hold at most five rows.
     */
    private int[] idR = new int[]{R.drawable.rect_food_zao1,R.drawable.rect_food_zao2,R.drawable.rect_food_zao3,
            R.drawable.rect_food_zao4,R.drawable.rect_food_zao5};

    public FoodListAdapter(Context context, List<FoodContent> food_list) {
        this.food_list = food_list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return food_list.size();
    }

    /**
     * setBackground(Drawable) is an API 16 method; the annotation only silences the lint check and
     * adds no runtime guard.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FoodContent fc = food_list.get(position);
        holder.tv_food_content.setText(fc.getContent());
        holder.tv_food_flag.setText(fc.getTitle());
        holder.tv_food_flag.setBackground(context.getResources().getDrawable(idR[position]));
        // Tag padding is Dp2Px(9) on the left and right, and a quarter of Dp2Px(12),
        // integer-divided, on the top and bottom; if Dp2Px(12) returned 24, the vertical padding
        // would be 6 pixels.
        int ido = ScreenSizeUtil.Dp2Px(context, 12);
        int idoi = ScreenSizeUtil.Dp2Px(context, 9);
        holder.tv_food_flag.setPadding(idoi, ido / 4, idoi, ido / 4);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.food_item_view, parent,
                false));
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_food_content;
        TextView tv_food_flag;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            // Sets the row background's alpha to 230 out of 255, so each row is slightly
            // see-through.
            view.getBackground().setAlpha(230);
            tv_food_content = (TextView) view.findViewById(R.id.tv_food_content);
            tv_food_flag = (TextView) view.findViewById(R.id.tv_food_flag);
        }
    }
}

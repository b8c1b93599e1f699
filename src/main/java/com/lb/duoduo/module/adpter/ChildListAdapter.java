/*
 * Drives a RecyclerView of editable child entries, one per BabyBean, each with a name field,
 * birthday and class buttons and a delete icon. The adapter keeps the caller's list rather than a
 * copy, so addData and removeData change that list and post the matching insert or remove
 * notification. Name edits flow back into the bound BabyBean through a watcher created once per
 * holder, while birthday and class clicks are handed to an OnClickCallBack with the row's
 * position, leaving the caller to update the model and rebind. A delete is refused while one entry
 * or fewer remains.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.BabyBean;
import com.lb.duoduo.module.Entity.Classes;

import java.util.ArrayList;
import java.util.List;

public class ChildListAdapter extends RecyclerView.Adapter<ChildListAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The caller's own list; changes made to it elsewhere must be followed by a notify call for
     * the rows to match.
     */
    private List<BabyBean> mDatas;
    private OnClickCallBack clickCallBack;
    private Intent mIntent;
    private RecyclerView mRecyclerView;
    private Context mContext;

    public ChildListAdapter(Context context, List<BabyBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mContext = context;
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // 绑定数据
        holder.itemView.setTag(mDatas.get(position));
        holder.iv_delete.setTag(mDatas.get(position));

        // Listeners are set again on every bind, replacing the old ones; each reads the holder's
        // layout position at click time, so it still points at the right row after inserts or
        // removals shift positions.
        addAction(holder, position);


        BabyBean c = mDatas.get(position);

        // The holder's edit field shows the model's name, replacing any text left from the
        // holder's previous row; its watcher writes what the user types back into this model.
        holder.baby = c;
        holder.edt_pwd_input.setText(c.baby_name);


        // The button text shows a non-empty value. Otherwise it shows the layout's original text.
        if (!StringUtil.isEmpty(c.baby_birthday)) {
            holder.btn_choose_birth.setText(c.baby_birthday);
        } else {
            holder.btn_choose_birth.setText(holder.birthDefaultText);
        }

        if (!StringUtil.isEmpty(c.class_name)) {
            holder.btn_choose_class.setText(c.class_name);
        } else {
            holder.btn_choose_class.setText(holder.classDefaultText);
        }
    }

    public void setClickCallBack(OnClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    private void addAction(final MyViewHolder holder, final int position) {
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time, because the position passed to addAction can be stale once
                // earlier rows were removed.
                int pos = holder.getLayoutPosition();

                // With one entry left the click only shows a toast, so the list never drops below
                // one item; with two or more, the row at the current position is removed.
                if (mDatas.size() <= 1) {

                    StringUtil.showToast(mContext, "亲，不能再删啦！");
                } else {
                    removeData(pos);

                }

            }
        });


        holder.btn_choose_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();

                // With no callback registered the click does nothing; the callback receives the
                // row position and must change the bean and notify the adapter before the button
                // text changes.
                if (clickCallBack != null) {
                    clickCallBack.chooseBrithCallBack(pos);
                }
            }
        });


        holder.btn_choose_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();

                if (clickCallBack != null) {
                    clickCallBack.chooseClassCallBack(pos);
                }
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(
                R.layout.child_item_msg, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        // The view's tag holds the holder only until the first bind, which replaces the item
        // view's tag with the BabyBean.
        view.setTag(holder);
        return holder;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView iv_delete;
        public EditText edt_pwd_input;
        public Button btn_choose_birth;
        public Button btn_choose_class;
        private CharSequence birthDefaultText;
        private CharSequence classDefaultText;
        private BabyBean baby;


        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            edt_pwd_input = (EditText) view.findViewById(R.id.edt_pwd_input);
            btn_choose_birth = (Button) view.findViewById(R.id.btn_choose_birth);
            btn_choose_class = (Button) view.findViewById(R.id.btn_choose_class);
            // The layout's initial button texts are captured once, before any bind, so rows whose
            // bean has an empty birthday or class can fall back to them.
            birthDefaultText = btn_choose_birth.getText();
            classDefaultText = btn_choose_class.getText();
            // One watcher lives as long as the holder and writes into whichever bean baby
            // currently points at. Because onBindViewHolder sets baby before calling setText, the
            // callback fired by that setText writes the bean's own name back to it rather than
            // into the previous row's bean.
            edt_pwd_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (baby != null) {
                        // Concatenating with an empty string turns the Editable into a String; a
                        // null baby_name shown by setText comes back here as an empty string.
                        baby.baby_name = "" + s;
                    }
                }
            });

        }
    }

    public List<Classes> getCheckedItem() {

        List<Classes> list = new ArrayList<Classes>();

        return list;
    }


    /**
     * 根据position的位置添加
     */
    public void addData(int position, BabyBean bb) {
        // Inserts into the shared list and notifies only that slot; position must lie between 0
        // and the current size, or List.add throws.
        mDatas.add(position, bb);
        notifyItemInserted(position);
    }

    /**
     * 删除相应的position
     */
    public void removeData(int position) {
        // The int overload removes by index, not by object; position must name an existing index,
        // or List.remove throws.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * 用于回调的接口
     */
    public interface OnClickCallBack {
        /**
         * Called with the row's layout position when its birthday button is clicked;
         * chooseClassCallBack is the same for the class button.
         */
        public void chooseBrithCallBack(int position);

        public void chooseClassCallBack(int position);

    }
}

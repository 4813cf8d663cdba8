/*
 * Lists subscription durations from a list of NeicanDiscount.DataBean in a RecyclerView. Each row
 * shows its month count as years and months, and shows a discount label unless the scaled discount
 * is exactly 10. Only the last row gets a tag image. The row at selectPosition gets a red border
 * and red text while the others are gray. Clicks go from each holder to whichever
 * MyItemClickListener was set when that holder was created.
 */
package com.quanorio.tougu.module.neican.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.neican.jsonbean.NeicanDiscount;

import java.text.DecimalFormat;
import java.util.List;

import unnamed.ImageDownloader2;

/**
 * 弹窗界面
 */

public class NeicanSelectMonthAdapter extends RecyclerView.Adapter<NeicanSelectMonthAdapter.IVViewHolder> {
    private Context context;
    private List<NeicanDiscount.DataBean> list;
    private ImageDownloader2 imageLoader;
    /**
     * Starts at 0, so the first row is highlighted until a caller sets another value. The setter
     * does not refresh the list, so the caller must notify the adapter for a change to show.
     */
    private int selectPosition;

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public NeicanSelectMonthAdapter(Context context, List<NeicanDiscount.DataBean> list) {
        this.context = context;
        this.list = list;
        imageLoader = new ImageDownloader2(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return list == null ? 0 : list.size();
    }


    //重写的自定义ViewHolder
    public class IVViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rl_border;
        private TextView tv_months;
        private TextView tv_discount;
        private ImageView tv_tag;
        /**
         * Captured in the constructor. Holders created before setOnItemClickListener is called
         * keep a null listener and ignore clicks.
         */
        private MyItemClickListener myListener;

        public IVViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            myListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (myListener != null) {
                // Reports the holder's current position in the list at the moment of the click.
                myListener.onItemClick(view, getPosition());
            }
        }
    }

    @Override
    public IVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_neican_item, parent, false);
        return new IVViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(IVViewHolder holder, final int position) {
        // The view fields are looked up on every bind, so they stay null until a holder is bound
        // for the first time.
        holder.rl_border = (RelativeLayout) holder.itemView.findViewById(R.id.rl_border);
        holder.tv_months = (TextView) holder.itemView.findViewById(R.id.tv_months);
        holder.tv_discount = (TextView) holder.itemView.findViewById(R.id.tv_discount);
        holder.tv_tag = (ImageView) holder.itemView.findViewById(R.id.tv_tag);

        if (selectPosition == position) {
            holder.rl_border.setBackgroundResource(R.drawable.ad_tv_red_border);
            holder.tv_discount.setTextColor(context.getResources().getColor(R.color.font_f24439));
            holder.tv_months.setTextColor(context.getResources().getColor(R.color.font_f24439));
        } else {
            holder.rl_border.setBackgroundResource(R.drawable.ad_tv_gray_border);
            holder.tv_discount.setTextColor(context.getResources().getColor(R.color.font_999999));
            holder.tv_months.setTextColor(context.getResources().getColor(R.color.font_333333));
        }


        // Twelve or more months render as years: 24 gives 2年 and 18 gives 1年6月, while 6 stays 6个月.
        if (!(list.get(position).month / 12 == 0)) {
            int month = list.get(position).month % 12;
            if (month == 0) {
                holder.tv_months.setText(list.get(position).month / 12 + "年");
            } else {
                holder.tv_months.setText(list.get(position).month / 12 + "年" + month + "月");
            }
        } else {
            holder.tv_months.setText(list.get(position).month + "个月");
        }

        // The discount is scaled by ten and formatted to at most one decimal, so 8.5 shows (8.5折)
        // and 9.0 shows (9折). Exactly 10.0 hides the label.
        Double aDouble = (double) (list.get(position).discount * 10);
        DecimalFormat df = new DecimalFormat("#.#");
        if (aDouble == 10.0) {
            holder.tv_discount.setVisibility(View.GONE);
        } else {
            holder.tv_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText("(" + df.format(aDouble) + "折)");
        }

        // The tag depends only on position, so whichever item comes last gets it, whatever its
        // content.
        if (position == list.size() - 1) {
            holder.tv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }
    }

    //Item的监听事件

    /**
     * 接口回调
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    private MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}

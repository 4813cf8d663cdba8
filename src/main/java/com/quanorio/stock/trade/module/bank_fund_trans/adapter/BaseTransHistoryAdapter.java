/*
 * Shows bank and securities fund-transfer records in a list and groups them by operation date. A
 * row uses the layout with a date header when its opTime differs from the row before it. getView
 * picks one of two layouts through getItemViewType, keeps each row's views in a holder stored as
 * the view's tag, and writes the date only on header rows. It then hands the shared fields to
 * fillViewHolder, which subclasses can override. getFormatTime turns a raw HHmmss time string into
 * another pattern for display.
 */
package com.quanorio.stock.trade.module.bank_fund_trans.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.stock.trade.model.BankFundTransItem;
import com.quanorio.stock.trade.utils.NumberUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

public class BaseTransHistoryAdapter extends BaseAdapter {

    /**
     * This must equal the number of distinct values getItemViewType can return (WITH_DATE and
     * NORMAL, 0 and 1), because ListView keeps a separate recycle pool for each type index from 0
     * to count-1.
     */
    private final int VIEW_TYPE = 2;
    private final int WITH_DATE = 0;
    private final int NORMAL = 1;

    /**
     * The constructor copies the caller's entries into this list, so later changes to the caller's
     * list don't change what is shown. A null list makes addAll throw.
     */
    private List<BankFundTransItem> transList = new ArrayList<BankFundTransItem>();
    private LayoutInflater mInflater;

    public BaseTransHistoryAdapter(Context context, List<BankFundTransItem> list) {
        transList.addAll(list);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return transList.size();
    }

    @Override
    public Object getItem(int position) {
        return transList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row always gets a date header. For opTimes A, A, B the types are WITH_DATE,
        // NORMAL, WITH_DATE, so equal dates must sit next to each other to be grouped. A null
        // opTime on the current row throws at equals.
        if (position == 0) {
            return WITH_DATE;
        } else {
            BankFundTransItem cur = transList.get(position);
            BankFundTransItem pre = transList.get(position - 1);
            return (cur.getOpTime().equals(pre.getOpTime()) ? NORMAL : WITH_DATE);
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is declared as the base type so that either kind can be passed to
        // fillViewHolder.
        ViewHolderNormal holder = null;
        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case WITH_DATE:
                    convertView = mInflater.inflate(LayoutRes.trade_fund_bank_trans_item_with_date, null);
                    holder = new ViewHolderWithDate();
                    ((ViewHolderWithDate) holder).tradeDate = (TextView) convertView.findViewById(IdRes.trade_date);
                    holder.tradeTime = (TextView) convertView.findViewById(IdRes.trade_time);
                    holder.tradeName = (TextView) convertView.findViewById(IdRes.trade_name);
                    holder.amount = (TextView) convertView.findViewById(IdRes.amount);
                    holder.bankInfo = (TextView) convertView.findViewById(IdRes.bank_info);
                    holder.status = (TextView) convertView.findViewById(IdRes.status);
                    holder.errorInfo = (TextView) convertView.findViewById(IdRes.error_info);
                    convertView.setTag(holder);
                    break;

                case NORMAL:
                    convertView = mInflater.inflate(LayoutRes.trade_fund_bank_trans_item, null);
                    holder = new ViewHolderNormal();
                    holder.tradeTime = (TextView) convertView.findViewById(IdRes.trade_time);
                    holder.tradeName = (TextView) convertView.findViewById(IdRes.trade_name);
                    holder.amount = (TextView) convertView.findViewById(IdRes.amount);
                    holder.bankInfo = (TextView) convertView.findViewById(IdRes.bank_info);
                    holder.status = (TextView) convertView.findViewById(IdRes.status);
                    holder.errorInfo = (TextView) convertView.findViewById(IdRes.error_info);
                    convertView.setTag(holder);
                    break;
            }

        } else {
            // A recycled view only comes back for the same view type it was built for, so the tag
            // cast matches the holder class that created it.
            switch (type) {
                case WITH_DATE:
                    holder = (ViewHolderWithDate) convertView.getTag();
                    break;

                case NORMAL:
                    holder = (ViewHolderNormal) convertView.getTag();
                    break;
            }
        }

        BankFundTransItem item = transList.get(position);

        // Only header rows show the date, and they show the raw opTime text unchanged.
        switch (type) {
            case WITH_DATE:
                ((ViewHolderWithDate) holder).tradeDate.setText(item.getOpTime());
                break;
        }

        fillViewHolder(holder, item);

        return convertView;
    }

    /**
     * Subclasses override this to change labels and colours. A null item leaves a recycled row
     * showing whatever the previous item set.
     */
    public void fillViewHolder(ViewHolderNormal holder, BankFundTransItem item) {
        if (item != null) {

            holder.tradeName.setText(item.getTradeName());
            holder.bankInfo.setText(item.getBankInfo());
            holder.tradeTime.setText(getFormatTime(item.getEntrustTime(), "HH:mm:ss"));
            // The colour is reset on every bind because a recycled view may still carry a colour
            // set for an earlier row.
            holder.status.setTextColor(0xFF777777);
            // A missing amount shows "--" instead of a number.
            if (item.getMoney() == null) {
                holder.amount.setText("--");
            } else {
                holder.amount.setText("" + NumberUtils.formatD2U2(item.getMoney()));
            }
            holder.status.setText(item.getErrorStr());
            // An empty reason hides the view, so a recycled row doesn't keep the previous row's
            // failure text.
            if(!TextUtils.isEmpty(item.getErrorInfo())){
                holder.errorInfo.setText("失败原因: " + item.getErrorInfo());
                holder.errorInfo.setVisibility(View.VISIBLE);
            }else{
                holder.errorInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The old time is parsed as HHmmss. A five-digit value such as "93005" is padded to "093005",
     * which gives "09:30:05" with the pattern "HH:mm:ss". A parse failure returns an empty string,
     * and a null oldTime throws at length().
     */
    public static String getFormatTime(String oldTime, String newPattern) {
        SimpleDateFormat sdformat = new SimpleDateFormat("HHmmss");// 大写的H是24小时制，小写h是12小时制的
        SimpleDateFormat date = new SimpleDateFormat(newPattern);
        String newTime = "";
        try {
            String str = oldTime;
            if (str.length() == 5) {
                str = "0" + str;
            }
            newTime = date.format(sdformat.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * The holder for header rows adds the date view. It extends the normal holder so
     * fillViewHolder accepts both kinds.
     */
    class ViewHolderWithDate extends ViewHolderNormal {
        TextView tradeDate;
    }

    class ViewHolderNormal {
        TextView tradeTime, tradeName, amount, bankInfo, status, errorInfo;
    }
}

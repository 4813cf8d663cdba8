/*
 * Shows the same date-grouped transfer list as the base adapter, but changes how each row is
 * filled for the two transfer directions. For bank-to-securities and securities-to-bank records it
 * shows fixed labels, marks the amount with "+" or "-", and shows success or failure from
 * successTag in green or red. Records of any other business type keep the name, plain amount and
 * status text that the base adapter would show.
 */
package com.quanorio.stock.trade.module.bank_fund_trans.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.quanorio.stock.trade.commen.BusinessType;
import com.quanorio.stock.trade.model.BankFundTransItem;
import com.quanorio.stock.trade.utils.NumberUtils;

import java.util.List;

public class PinganTransHistoryAdapter extends BaseTransHistoryAdapter {

    public PinganTransHistoryAdapter(Context context, List<BankFundTransItem> list) {
        super(context, list);
    }

    @Override
    public void fillViewHolder(ViewHolderNormal holder, BankFundTransItem item) {
        if (item != null) {

            // The business type is converted and compared again in each of the three checks below,
            // so all three branches stay consistent only while BusinessType.valueOf gives the same
            // result each time.
            if (BusinessType.BANK2TRADE.equals(BusinessType.valueOf(item.getBusinessType()))) {
                holder.tradeName.setText("银行转入");
            } else if (BusinessType.TRADE2BANK.equals(BusinessType.valueOf(item.getBusinessType()))) {
                holder.tradeName.setText("证券转出");
            } else {
                holder.tradeName.setText(item.getTradeName());
            }
            holder.bankInfo.setText(item.getBankInfo());
            holder.tradeTime.setText(getFormatTime(item.getEntrustTime(), "HH:mm:ss"));
            // Grey is the default colour. Only the two transfer types below set green or red.
            holder.status.setTextColor(0xFF777777);
            if (item.getMoney() == null) {
                holder.amount.setText("--");
            } else {
                // Money moving into the account gets "+" and money moving out gets "-", so an
                // inbound 100 shows "+" followed by the formatted amount.
                if (BusinessType.BANK2TRADE.equals(BusinessType.valueOf(item.getBusinessType()))) {
                    holder.amount.setText("+" + NumberUtils.formatD2U2(item.getMoney()));
                } else if (BusinessType.TRADE2BANK.equals(BusinessType.valueOf(item
                        .getBusinessType()))) {
                    holder.amount.setText("-" + NumberUtils.formatD2U2(item.getMoney()));
                } else {
                    holder.amount.setText("" + NumberUtils.formatD2U2(item.getMoney()));
                }
            }
            if (BusinessType.BANK2TRADE.equals(BusinessType.valueOf(item.getBusinessType()))) {
                // Only a successTag of 1 counts as success; any other value is shown as a failed
                // transfer.
                if (1 == item.getSuccessTag()) {
                    holder.status.setText("转入成功");
                    holder.status.setTextColor(Color.parseColor("#2DC678"));
                } else {
                    holder.status.setText("转入失败");
                    holder.status.setTextColor(Color.parseColor("#f24439"));
                }
            } else if (BusinessType.TRADE2BANK.equals(BusinessType.valueOf(item.getBusinessType()))) {
                if (1 == item.getSuccessTag()) {
                    holder.status.setText("转出成功");
                    holder.status.setTextColor(Color.parseColor("#2DC678"));
                } else {
                    holder.status.setText("转出失败");
                    holder.status.setTextColor(Color.parseColor("#f24439"));
                }
            } else {
                holder.status.setText(item.getErrorStr());
            }
            // The failure reason appears only when the record has one, and it is hidden otherwise
            // so recycled rows are reset.
            if (!TextUtils.isEmpty(item.getErrorInfo())) {
                holder.errorInfo.setText("失败原因: " + item.getErrorInfo());
                holder.errorInfo.setVisibility(View.VISIBLE);
            } else {
                holder.errorInfo.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Shows a non-cancelable confirmation for a stock buy or sell order. The constructor fills every
 * label once from the passed StockOrderItem; later changes to that item are not shown. Order type
 * 1 is shown as a limit order, and any other value is shown as a market order that also replaces
 * the price label. Confirm passes the same order item to the registered listener and then closes
 * the dialog, while cancel only closes it. Both buttons close through dismiss, which first hides
 * the soft keyboard for whatever view holds focus.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.StockOrderItem;
import com.quanorio.trade.base.JRJAppApplication;

import unnamed.Resources2;

/**
 * Description:股票交易确认弹窗页面
 */
public class PingAnStockTradeConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView orderStockType;
    private TextView stockName;
    private TextView orderPrice;
    private TextView orderCount;
    private TextView orderAmount;
    private TextView orderCommission;    // 佣金
    private TextView cancel;
    private TextView confirm;
    private static final String TAG = PingAnStockTradeConfirmDialog.class.getName();
    private StockTradeConfirmDialog.TradeConfirmDialogListener listener;
    private StockOrderItem stockOrderItem;

    private JRJAppApplication app;

    public PingAnStockTradeConfirmDialog(Context context, int drawable, String tradeType, int orderType,
                                        StockOrderItem orderItem) {
        // The drawable argument is passed to Dialog as the theme. setContentView must run before
        // every findViewById below, because those lookups search the layout it inflates.
        super(context, drawable);
        setContentView(Resources2.LayoutRes.dialog_pingan_buysell_confirm);
        stockOrderItem = orderItem;
        orderStockType = (TextView) findViewById(Resources2.IdRes.order_stock_type);

        TextView title = (TextView) findViewById(Resources2.IdRes.title);
        title.setText(tradeType);

        stockName = (TextView) findViewById(Resources2.IdRes.stock_name);
        stockName.setText(stockOrderItem.getStockName());

        orderPrice = (TextView) findViewById(Resources2.IdRes.order_price);
        orderPrice.setText(stockOrderItem.getEntrustPrice());

        orderCount = (TextView) findViewById(Resources2.IdRes.order_count);
        orderCount.setText(stockOrderItem.getEntrustAmount());

        orderAmount = (TextView) findViewById(Resources2.IdRes.order_amount);
        orderAmount.setText(stockOrderItem.getTotalAmount());

        orderCommission = (TextView) findViewById(Resources2.IdRes.order_commission);
        // The commission value gets a fixed suffix that marks it as a reference figure, not an
        // exact charge.
        orderCommission.setText(stockOrderItem.getCommission() + "(参考)");

        // This check runs after the price label has been set, so a market order overwrites the
        // entrusted price. For example, orderType 2 shows the market-order label and the
        // market-price text instead of the order's price.
        if (1 == orderType) { // 1 代表限价委托，其他代表市价委托
            orderStockType.setText("限价委托");
        } else {
            orderStockType.setText("市价委托");
            orderPrice.setText("市价");
        }


        cancel = (TextView) findViewById(Resources2.IdRes.cancel);
        app = JRJAppApplication.getInstance();

        cancel.setOnClickListener(this);


        confirm = (TextView) findViewById(Resources2.IdRes.confirm);
        confirm.setOnClickListener(this);
        // The back key cannot close this dialog, so only the cancel and confirm buttons close it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and ids other than cancel and confirm are ignored.
        int i = v.getId();// 点击事件
        if (i == Resources2.IdRes.cancel) {
            cancelPress();
            // 取消
        } else if (i == Resources2.IdRes.confirm) {
            confirmPress();// 点击确定的方法
        }
    }

    /**
     * 点击了取消
     */
    private void cancelPress() {
        Logger.debug(TAG, "取消");
        dismiss();
    }

    /**
     * 点击了确定
     */
    private void confirmPress() {

        Logger.debug(TAG, "确定");
        app = JRJAppApplication.getInstance();
         Logger.error(TAG, app.getLoginUser().getConfigPassWordResult() + "");

        // With no listener set, the order goes nowhere but the dialog still closes. The second and
        // third arguments are always empty strings here.
        if (listener != null) {
            listener.onConfirm(stockOrderItem, "", "");
        }
        dismiss();

    }


    /**
     * 设置交易确认的监听事件
     */
    public void setTradeConfirmDialogListener(StockTradeConfirmDialog.TradeConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the dialog window still holds its
        // focused view.
        hideSoftInput();
        super.dismiss();
    }

    protected void hideSoftInput() {
        // Nothing is hidden when no view in the dialog window has focus, or when the input method
        // is not active.
        if (getWindow().getCurrentFocus() != null) {
            View view = getWindow().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

}

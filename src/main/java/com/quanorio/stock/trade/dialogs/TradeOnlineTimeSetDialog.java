/*
 * Lets the user choose how long a trading session stays online from three rows (ten minutes, two
 * hours or all day), with a marker beside the current choice. A click on any of the three rows
 * stores the choice, reports it through OnButtonClickListener.onConfirm and dismisses. The close
 * button and the back key report onCancel instead. The TimeType enum pairs each duration with a
 * numeric id and a label and offers lookups by id or by ordinal, both of which fall back to
 * WholeDay.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;
import unnamed.Resources2.StyleRes;

/**
 * 交易在线时间设置
 */
public class TradeOnlineTimeSetDialog extends Dialog implements View.OnClickListener {

    public TradeOnlineTimeSetDialog(Context context) {
        this(context, StyleRes.Trade_trans_dialog);
    }

    private Context context;

    /**
     * Private, so the Trade_trans_dialog style is always used. initView runs here, so the views
     * exist as soon as construction ends.
     */
    private TradeOnlineTimeSetDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    View tenminutes;
    View twohour;
    View wholeday;
    View dialog_close;
    private View wholeday_selected;
    private View twohour_selected;
    private View tenminutes_selected;

    /**
     * HalfHour is the default but has no row in this dialog, so no marker shows until a choice is
     * made or set.
     */
    private TimeType onlineTime = TimeType.HalfHour;

    public TimeType getOnlineTime() {
        return onlineTime;
    }

    /**
     * Setting the value also refreshes the markers. Setting OneHour or HalfHour leaves all three
     * markers hidden.
     */
    public void setOnlineTime(TimeType onlineTime) {
        this.onlineTime = onlineTime;

        updateView();
    }

    /**
     * Stops updateView from touching the marker views before initView has looked them up.
     */
    boolean initViewFinish = false;

    private void updateView() {
        if (initViewFinish) {
            // All three markers are hidden first, so values with no matching case (HalfHour and
            // OneHour) end with none visible.
            wholeday_selected.setVisibility(View.GONE);
            twohour_selected.setVisibility(View.GONE);
            tenminutes_selected.setVisibility(View.GONE);
            switch (onlineTime) {
                case WholeDay:
                    wholeday_selected.setVisibility(View.VISIBLE);
                    twohour_selected.setVisibility(View.GONE);
                    tenminutes_selected.setVisibility(View.GONE);
                    break;
                case TwoHour:
                    wholeday_selected.setVisibility(View.GONE);
                    twohour_selected.setVisibility(View.VISIBLE);
                    tenminutes_selected.setVisibility(View.GONE);
                    break;
                case TenMinutes:
                    wholeday_selected.setVisibility(View.GONE);
                    twohour_selected.setVisibility(View.GONE);
                    tenminutes_selected.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }
        }
    }

    private void initView() {
        final View view = LayoutInflater.from(context).inflate(LayoutRes.trade_online_time_set_dialog,
                null);
        setContentView(view);

        // Outside touches do not close the dialog. It ends through a row, the close button or the
        // back key.
        setCanceledOnTouchOutside(false);


        dialog_close = view.findViewById(IdRes.dialog_close);
        dialog_close.setOnClickListener(this);

        wholeday = view.findViewById(IdRes.wholeday);
        wholeday_selected= view.findViewById(IdRes.wholeday_selected);
        wholeday.setOnClickListener(this);
        twohour=  view.findViewById(IdRes.twohour);
        twohour.setOnClickListener(this);
        twohour_selected = view.findViewById(IdRes.twohour_selected);

        tenminutes = view.findViewById(IdRes.tenminutes);
        tenminutes.setOnClickListener(this);
        tenminutes_selected = view.findViewById(IdRes.tenminutes_selected);

        // Set before updateView so that the call below actually applies the current onlineTime to
        // the markers.
        initViewFinish = true;

        updateView();

    }

    @Override
    public void onClick(View view) {
        // The markers are not refreshed here because every click ends by dismissing; the choice
        // stays in onlineTime for getOnlineTime.
        int id = view.getId();
        if (id == IdRes.wholeday ) {
            onlineTime = TimeType.WholeDay;
            if (onButtonClickListener != null) {
                onButtonClickListener.onConfirm(onlineTime);
            }
        } else if (id == IdRes.twohour) {
            onlineTime = TimeType.TwoHour;
            if (onButtonClickListener != null) {
                onButtonClickListener.onConfirm(onlineTime);
            }
        } else if (id == IdRes.tenminutes) {
            onlineTime = TimeType.TenMinutes;
            if (onButtonClickListener != null) {
                onButtonClickListener.onConfirm(onlineTime);
            }
        } else if (id == IdRes.dialog_close) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onCancel();
            }
        }

        // Runs after every click, including one on an id with no branch, so the dialog always
        // closes after a tap on any view it listens to.
        this.dismiss();
    }

    public OnButtonClickListener getOnButtonClickListener() {
        return onButtonClickListener;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public static interface OnButtonClickListener {
        public void onCancel();

        public void onConfirm(TimeType onlineTime);
    }

    OnButtonClickListener onButtonClickListener;

    public int getWinWidth(Context context) {
        WindowManager win = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return win.getDefaultDisplay().getWidth();
    }

    /**
     * super.onBackPressed cancels and closes the dialog first, then the listener receives
     * onCancel, the same as with the close button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (onButtonClickListener != null) {
            onButtonClickListener.onCancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        hideSoftInput();
        super.dismiss();
    }

    /**
     * Does nothing when no view has focus or the input method is not active.
     */
    protected void hideSoftInput() {
        if (this.getWindow().getCurrentFocus() != null) {
            View focusView = this.getWindow().getCurrentFocus();
            if (focusView != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive())
                    inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Ids run from 1 to 5 in declaration order, so each ordinal equals its id minus one. HalfHour
     * and OneHour are defined but have no row in the dialog.
     */
    public enum TimeType {
        TenMinutes(1, "10分钟"), HalfHour(2, "30分钟"), OneHour(3, "1小时"), TwoHour(4,
                "2小时"), WholeDay(5, "全天");

        private TimeType(int typeId_, String typeDes_) {
            this.typeId = typeId_;
            this.typeDes = typeDes_;
        }

        private String typeDes;

        public String getTypeDes() {
            return typeDes;
        }

        public void setTypeDes(String typeDes) {
            this.typeDes = typeDes;
        }

        private int typeId;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        /**
         * Searches linearly on typeId; for example, 4 gives TwoHour. An unknown id such as 0 or 9
         * falls back to WholeDay rather than null.
         */
        public static TimeType getTimeType(int typeId) {
            TimeType[] types = TimeType.values();
            for (TimeType type : types) {
                if (type.getTypeId() == typeId) {
                    return type;
                }
            }
            return WholeDay;
        }

        /**
         * Matches on declaration position; for example, index 0 gives TenMinutes and 4 gives
         * WholeDay. A negative or too-large index also yields WholeDay.
         */
        public static TimeType getTimeTypeByIndex(int index) {
            TimeType[] types = TimeType.values();
            for (TimeType type : types) {
                if (type.ordinal() == index) {
                    return type;
                }
            }
            return WholeDay;
        }

    }
}

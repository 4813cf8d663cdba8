/*
 * Supplies the grid of entry buttons for a trading account header. A subclass builds the
 * ButtonItemBean list in getButtonList, the constructor and update() load it into list, and
 * getView binds each bean's icon, name, red-dot flag and click handler onto a reused item layout.
 * Icons come from a Drawable when one is set, otherwise from a URL through the adapter's
 * ImageDownloader. ButtonClickListener names the actions a button can trigger, and
 * ButtonClickListenerIml carries them out by opening trade screens, native/H5 handlers or a web
 * view, doing nothing when it has no context.
 */
package com.quanorio.stock.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.PersonalTradeActivity;
import com.quanorio.stock.trade.native_h5.NativeH5Operator;
import com.quanorio.stock.trade.service.account.response.AccountAnalysisTipResponse;
import com.quanorio.stock.trade.service.account.response.OrderTypeConfigResponse;
import com.quanorio.stock.trade.utils.ImageDownloader;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.List;

import rx.Subscription;

import unnamed.Resources2;
import unnamed.ViewHolder;

/**
 * 交易账户头部的入口按钮适配器
 */
public abstract class BaseButtonGridAdapter extends BaseAdapter {
    /**
     * Created once in the constructor and used only for beans that have an image URL but no
     * Drawable.
     */
    ImageDownloader imageLoader = null;

    /**
     * Replaced as a whole on every updateListData call; null is allowed and makes getCount return
     * 0.
     */
    List<ButtonItemBean> list;

    Context context;

    private Subscription accountAnalizeNewTip;
    private Subscription getAccountAnalizeInfo;

    private static final int LINE_NUM_COUNT = 2;

    /**
     * updateListData runs here, so the subclass's getButtonList is called before the subclass
     * constructor body and cannot rely on fields that constructor assigns.
     */
    public BaseButtonGridAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageDownloader(context, null);
        updateListData();
    }

    /**
     * Only swaps the list; callers that need the grid redrawn use update(), which also notifies
     * observers.
     */
    public void updateListData() {
        list = getButtonList();
    }

    /**
     * Items per line, read by isFirstLine and isLastLine; returning 0 makes either of them throw.
     */
    public abstract int getLineNumCount();

    public abstract List<ButtonItemBean> getButtonList();

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position below getCount; getView casts the result back to ButtonItemBean.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order and change when the list
        // is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder reuses convertView when one is given and inflates the item layout otherwise;
        // its view is returned when convertView is null.
        ViewHolder.Holder holder = ViewHolder.Holder.get(context, convertView, parent, Resources2.LayoutRes.item_trade_account_head_button);

        if (null == convertView) {
            convertView = holder.getConvertView();
        }
        LinearLayout buttonLy = (LinearLayout) holder.findView(Resources2.IdRes.buttonLy);
        ImageView buttonImg = (ImageView) holder.findView(Resources2.IdRes.buttonImg);
        TextView buttonName = (TextView) holder.findView(Resources2.IdRes.buttonName);
        TextView redPointView = (TextView) holder.findView(Resources2.IdRes.redPoint);

        ButtonItemBean buttonItemBean = (ButtonItemBean) getItem(position);
        if (buttonItemBean != null) {

            // Ids are 1-based positions rewritten on every bind, so position 0 gets id 1.
            buttonItemBean.setId(position + 1);

            // A Drawable takes priority over the URL; when neither is set, the image view keeps
            // whatever a reused item last showed.
            if (buttonItemBean.getButtonImg() != null) {
                buttonImg.setImageDrawable(buttonItemBean.getButtonImg());
            } else if (!StringUtils.isBlank(buttonItemBean.getButtonImgurl())) {
                imageLoader.download(buttonItemBean.getButtonImgurl(), buttonImg);
            }

            // Both branches set visibility explicitly because a reused item may still show the
            // previous bean's red dot.
            if (buttonItemBean.isShowNewTip()) {
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.GONE);
            }
            // Stores the bound red-dot view on the bean so other code can toggle it without
            // rebinding; each bind overwrites it with the view now showing that bean.
            buttonItemBean.setRedPointView(redPointView);
            buttonName.setText(buttonItemBean.getButtonName());
            // The click handler goes on the whole button layout, not only the icon.
            buttonLy.setOnClickListener(buttonItemBean.getOnClickListener());
        }
        return convertView;
    }

    /**
     * 是否是第一行？
     */
    private boolean isFirstLine(int position) {
        // Zero items per line is rejected with IllegalArgumentException.
        if (getLineNumCount() == 0) {
            throw new IllegalArgumentException("line count can't zero!");
        }
        // Items fill lines in order, so with 4 per line, positions 0 to 3 form the first line.
        return position < getLineNumCount();
    }

    /**
     * 是否是最后一行？
     */
    private boolean isLastLine(int position) {
        if (getLineNumCount() == 0) {
            throw new IllegalArgumentException("line count can't zero!");
        }
        // Finds the first index of the last line. With 5 items and 2 per line: size 2, remainder
        // 1, start 2*2=4, so only position 4 is last. With 4 items: remainder 0, start (2-1)*2=2,
        // so positions 2 and 3. With 0 items the start is -2, but position < 0 never holds, so
        // nothing is last.
        int size = getCount() / getLineNumCount();
        int lineStartIndex = 0;
        if (getCount() % getLineNumCount() == 0) {
            lineStartIndex = (size - 1) * getLineNumCount();
        } else {
            lineStartIndex = size * getLineNumCount();
        }
        return position >= lineStartIndex && position < getCount();
    }

    /**
     * Reloads the list from getButtonList and tells the grid to rebind every item.
     */
    public void update() {
        updateListData();
        notifyDataSetChanged();
    }

    /**
     * One grid button. getView reads its name, image, URL, new-tip flag and listener, and writes
     * back id and redPointView.
     */
    public static class ButtonItemBean {

        int id;
        String buttonName;
        Drawable buttonImg;
        String buttonImgurl;
        View.OnClickListener onClickListener;

        OrderTypeConfigResponse.ShowButtons buttValue;

        /**
         * Read on each bind, so a change shows only on the next getView for this bean.
         */
        boolean showNewTip;

        View redPointView;

        AccountAnalysisTipResponse.AccountAnalysisTipData accountAnalysisTipData;

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public Drawable getButtonImg() {
            return buttonImg;
        }

        public void setButtonImg(Drawable buttonImg) {
            this.buttonImg = buttonImg;
        }

        public String getButtonImgurl() {
            return buttonImgurl;
        }

        public void setButtonImgurl(String buttonImgurl) {
            this.buttonImgurl = buttonImgurl;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public OrderTypeConfigResponse.ShowButtons getButtValue() {
            return buttValue;
        }

        public void setButtValue(OrderTypeConfigResponse.ShowButtons buttValue) {
            this.buttValue = buttValue;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isShowNewTip() {
            return showNewTip;
        }

        public void setShowNewTip(boolean showNewTip) {
            this.showNewTip = showNewTip;
        }

        public AccountAnalysisTipResponse.AccountAnalysisTipData getAccountAnalysisTipData() {
            return accountAnalysisTipData;
        }

        public void setAccountAnalysisTipData(AccountAnalysisTipResponse.AccountAnalysisTipData accountAnalysisTipData) {
            this.accountAnalysisTipData = accountAnalysisTipData;
        }

        public View getRedPointView() {
            return redPointView;
        }

        public void setRedPointView(View redPointView) {
            this.redPointView = redPointView;
        }
    }

    /**
     * Holder for the action callbacks; this class only stores and returns it.
     */
    ButtonClickListener buttonClickListener;

    public ButtonClickListener getButtonClickListener() {
        return buttonClickListener;
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Every action carries needCheckLogin. ButtonClickListenerIml does not read it, while
     * ButtonClickListenerWrraper uses it to gate the call on a login check.
     */
    public interface ButtonClickListener {
        void onBuyClick(boolean needCheckLogin);

        void onSellClick(boolean needCheckLogin);

        void onFundComplaint(boolean needCheckLogin);

        void onQueryClick(boolean needCheckLogin);

        void onBankFundTransClick(boolean needCheckLogin);

        void onMoreClick(boolean needCheckLogin, String url);

        void onIpoClick(boolean needCheckLogin);

        void onHuigouClick(boolean needCheckLogin);

        void onAccountAnalizeClick(boolean needCheckLogin);

        void onTradingStampClick(boolean needCheckLogin);

        void onPinganXianJinBao(boolean needCheckLogin);

        void onPinganQuanErong(boolean needCheckLogin);

        void onWebRequest(boolean needCheckLogin, String requestUrl);
    }

    /**
     * Performs each action directly against its context. Every method returns without doing
     * anything when the context is null.
     */
    public static class ButtonClickListenerIml implements ButtonClickListener {

        Context context;

        public Context getContext() {
            return context;
        }

        /**
         * The context may be replaced after construction; setting it to null turns every action
         * into a no-op.
         */
        public void setContext(Context context) {
            this.context = context;
        }

        public ButtonClickListenerIml(Context context) {
            this.context = context;
        }

        @Override
        public void onBuyClick(boolean needCheckLogin) {
            if (getContext() != null) {
                // Buy, sell and query all open the same activity and differ only in the index
                // argument: 0, 1 and 3.
                PersonalTradeActivity.gotoPersonalTradeActivity(getContext(), 0);
            }
        }

        @Override
        public void onSellClick(boolean needCheckLogin) {
            if (getContext() != null) {
                PersonalTradeActivity.gotoPersonalTradeActivity(getContext(), 1);
            }
        }

        @Override
        public void onQueryClick(boolean needCheckLogin) {
            if (getContext() != null) {
                PersonalTradeActivity.gotoPersonalTradeActivity(getContext(), 3);
            }
        }

        @Override
        public void onBankFundTransClick(boolean needCheckLogin) {
            if (getContext() != null) {
                NativeH5Operator.BankFundTransHandle.funcOprator(getContext(), null);
            }
        }

        @Override
        public void onMoreClick(boolean needCheckLogin, String url) {
            if (getContext() != null) {
                // Opens the given URL in a web view through the application's function bridge;
                // onWebRequest does the same with its requestUrl.
                JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(getContext(), "", url);
            }
        }

        @Override
        public void onIpoClick(boolean needCheckLogin) {
            if (getContext() != null) {
                NativeH5Operator.IPOHandle.funcOprator(getContext(), null);
            }
        }

        @Override
        public void onHuigouClick(boolean needCheckLogin) {
            if (getContext() != null) {
                NativeH5Operator.ReverseRepoHandle.funcOprator(getContext(), null);
            }
        }

        @Override
        public void onAccountAnalizeClick(boolean needCheckLogin) {
            if (getContext() != null) {
                NativeH5Operator.AccountAnalize.funcOprator(getContext(), null);
            }
        }

        @Override
        public void onTradingStampClick(boolean needCheckLogin) {
            if (getContext() != null) {
                NativeH5Operator.TradingStamp.funcOprator(getContext(), null);
            }
        }

        @Override
        public void onFundComplaint(boolean needCheckLogin) {
            if (getContext() != null) {
                NativeH5Operator.BankFundTransHandle.funcOprator(getContext(), null);
            }
        }

        @Override
        public void onPinganXianJinBao(boolean needCheckLogin) {
            if (getContext() != null) {
                NativeH5Operator.PingAnXianJinBao.funcOprator(getContext(), null);
            }
        }

        @Override
        public void onPinganQuanErong(boolean needCheckLogin) {
            if (getContext() != null) {
                NativeH5Operator.PingAnQuaneRong.funcOprator(getContext(), null);
            }
        }

        @Override
        public void onWebRequest(boolean needCheckLogin, String requestUrl) {
            if (getContext() != null) {
                JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(getContext(), "", requestUrl);
            }
        }
    }

    public void onDestroy() {

    }
}

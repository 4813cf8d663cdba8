/*
 * A buy or sell order panel. The constructor reads the trade type and step sizes from XML,
 * inflates the layout, looks up its controls, and styles them for buying when tradeType is 1 and
 * for selling for any other value. Price and amount live in float fields that two EditText
 * watchers update from the typed text. The +/- buttons compute a new value and write it back
 * through setPrice or setAmount, which in turn fire those watchers. Every clickable control shares
 * one ClickHandler, which applies its own effect and then passes the clicked view's id to
 * ItemClickListener.
 */
package com.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import unnamed.R;

public class TradeWidget extends LinearLayout {

    private TextView priceAddButton;
    private TextView priceSubButton;
    private TextView amountAddButton;
    private TextView amountSubButton;
    private TextView tradeButton;
    private CharSequence buyLabel;
    private TextView stockInput;
    private TextView limitView;
    private String limitMsg;

    private TextView allPositionView;
    private TextView onetwoPositionView;
    private TextView onethreePositionView;
    private TextView onefourPositionView;

    private View allPositionLayout;
    private View onetwoPositionLayout;
    private View onethreePositionLayout;
    private View onefourPositionLayout;

    private EditText priceInput;
    private EditText amountInput;

    private boolean clickEnabled = true;
    private int tradeType = 1;
    private int limitCount;

    private float positionScale = 1;

    private float price;
    private float stepPrice;

    private float amount;
    private float stepAmount;

    private ItemClickListener itemClickListener;

    private PriceListener priceListener;
    private EditFocusListener editFocusListener;

    /**
     * One shared instance serves every clickable control and tells them apart by view id.
     */
    private ClickHandler clickHandler = new ClickHandler();

    class ClickHandler implements OnClickListener {

        private ClickHandler() {
        }

        @Override
        public void onClick(View v) {
            float tempPrice = 0f;
            float tempAmount = 0f;
            // Steps never push a value below 0: with stepPrice 0.01 and price 0.005, subtracting
            // gives a negative that is clamped to 0 and shown as "0.00". New values go through
            // setPrice or setAmount, so the text field and its watcher follow.
            if (v.getId() == R.id.tv_price_add) {
                tempPrice = price + stepPrice;
                setPrice(tempPrice);
            } else if (v.getId() == R.id.tv_price_sub) {
                tempPrice = price - stepPrice;
                tempPrice = tempPrice < 0 ? 0 : tempPrice;
                setPrice(tempPrice);
            } else if (v.getId() == R.id.tv_amount_add) {
                tempAmount = amount + stepAmount;
                setAmount(tempAmount);
            } else if (v.getId() == R.id.tv_amount_sub) {
                tempAmount = amount - stepAmount;
                tempAmount = tempAmount < 0 ? 0 : tempAmount;
                setAmount(tempAmount);
            } else if (v.getId() == R.id.layout_posiiton_all
                    || v.getId() == R.id.layout_posiiton_onetwo
                    || v.getId() == R.id.layout_posiiton_onethree
                    || v.getId() == R.id.layout_posiiton_onefour) {
                clickEnabled = false;
                // Each position layout must carry a numeric tag, and the scale is its reciprocal:
                // tag "4" gives 0.25 and tag "1" gives 1. A missing or non-numeric tag throws
                // here. The owner can read the result through getPositionScale inside the item
                // click callback, which runs after this line.
                positionScale = 1f / Float.parseFloat(v.getTag().toString());
            }
            // Runs for every click, including the step buttons, so the listener sees the id only
            // after price or amount has changed.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v.getId());
            }
            clickEnabled = true;
        }
    }

    public interface EditFocusListener {
        public void onEditFocusChanged(View v, boolean hasFocus);
    }

    public interface ItemClickListener {
        public void onItemClick(int itemId);
    }

    public interface PriceListener {
        public void onPriceChanged(float price);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPriceChangedListener(PriceListener priceListener) {
        this.priceListener = priceListener;
    }

    public void setEditFocusChangedListener(EditFocusListener editFocusListener) {
        this.editFocusListener = editFocusListener;
    }

    /**
     * The only constructor requires attrs. Absent attributes default to tradeType 1, stepPrice
     * 0.01 and stepAmount 100. initViews must come before applyTradeTypeStyle, which writes to the
     * looked-up views. The position buttons are not styled here; they are styled only when
     * setTradeType changes the type.
     */
    public TradeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TradeWidget, 0, 0);
        tradeType = typedArray.getInt(R.styleable.TradeWidget_tradeType, 1);
        stepPrice = typedArray.getFloat(R.styleable.TradeWidget_stepPrice, 0.01f);
        stepAmount = typedArray.getFloat(R.styleable.TradeWidget_stepAmount, 100);
        initViews();
        applyTradeTypeStyle(tradeType);
        typedArray.recycle();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_trade, null);
        this.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        priceAddButton = (TextView) rootView.findViewById(R.id.tv_price_add);
        priceSubButton = (TextView) rootView.findViewById(R.id.tv_price_sub);
        amountAddButton = (TextView) rootView.findViewById(R.id.tv_amount_add);
        amountSubButton = (TextView) rootView.findViewById(R.id.tv_amount_sub);
        tradeButton = (TextView) rootView.findViewById(R.id.tv_trade);
        // Keeps the layout's original trade button text, so switching back to buying can restore
        // it after the sell style has replaced it.
        buyLabel = tradeButton.getText();
        stockInput = (TextView) rootView.findViewById(R.id.tv_stock_input);
        limitView = (TextView) rootView.findViewById(R.id.tv_limit);
        limitView.setOnClickListener(clickHandler);
        allPositionLayout = rootView.findViewById(R.id.layout_posiiton_all);
        onetwoPositionLayout = rootView.findViewById(R.id.layout_posiiton_onetwo);
        onethreePositionLayout = rootView.findViewById(R.id.layout_posiiton_onethree);
        onefourPositionLayout = rootView.findViewById(R.id.layout_posiiton_onefour);

        priceInput = (EditText) rootView.findViewById(R.id.ed_price_input);
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text means price 0. Text that does not parse, such as a lone ".", also
                // sets 0 but skips the listener, so the listener hears only prices that parsed.
                try {
                    if (TextUtils.isEmpty(priceInput.getText())) {
                        price = 0;
                    } else {
                        price = Float.parseFloat(priceInput.getText().toString());
                    }
                    if (priceListener != null) {
                        priceListener.onPriceChanged(price);
                    }
                } catch (Exception e) {
                    price = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        priceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (editFocusListener != null) {
                    editFocusListener.onEditFocusChanged(v, hasFocus);
                }
            }
        });
        amountInput = (EditText) rootView.findViewById(R.id.ed_amount_input);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Amount follows the text the same way, but no listener is notified.
                if (TextUtils.isEmpty(amountInput.getText())) {
                    amount = 0;
                } else {
                    amount = Float.parseFloat(amountInput.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        amountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (editFocusListener != null) {
                    editFocusListener.onEditFocusChanged(v, hasFocus);
                }
            }
        });
        allPositionView = (TextView) rootView.findViewById(R.id.tv_all);
        onetwoPositionView = (TextView) rootView.findViewById(R.id.tv_onetwo);
        onethreePositionView = (TextView) rootView.findViewById(R.id.tv_onethree);
        onefourPositionView = (TextView) rootView.findViewById(R.id.tv_onefour);

        stockInput.setOnClickListener(clickHandler);
        priceAddButton.setOnClickListener(clickHandler);
        priceSubButton.setOnClickListener(clickHandler);
        amountAddButton.setOnClickListener(clickHandler);
        amountSubButton.setOnClickListener(clickHandler);
        tradeButton.setOnClickListener(clickHandler);

        allPositionLayout.setOnClickListener(clickHandler);
        onetwoPositionLayout.setOnClickListener(clickHandler);
        onethreePositionLayout.setOnClickListener(clickHandler);
        onefourPositionLayout.setOnClickListener(clickHandler);
    }

    public void setLimitVisible(boolean isvisible){
        if(isvisible){
            limitView.setVisibility(View.VISIBLE);
        }else{
            limitView.setVisibility(View.GONE);
        }
    }

    public String getLimitMsg() {
        return limitMsg;
    }

    public void setLimitMsg(String limitAmount) {
        this.limitMsg = limitAmount;
    }

    /**
     * Sets the step button and trade button backgrounds, the trade button label and the price
     * hint. Called with the current type from the constructor and from setTradeType.
     */
    private void applyTradeTypeStyle(int tradeType) {
        if (tradeType == 1) {
            priceAddButton.setBackgroundResource(R.drawable.selector_trade_buy_add_sub);
            priceSubButton.setBackgroundResource(R.drawable.selector_trade_buy_add_sub);
            amountAddButton.setBackgroundResource(R.drawable.selector_trade_buy_add_sub);
            amountSubButton.setBackgroundResource(R.drawable.selector_trade_buy_add_sub);
            tradeButton.setBackgroundColor(getResources().getColor(R.color.bg_f24439));
            tradeButton.setBackgroundResource(R.drawable.selector_trade_buy);
            tradeButton.setText(buyLabel);
            priceInput.setHint("买入价");
        } else {
            priceAddButton.setBackgroundResource(R.drawable.selector_trade_sell_add_sub);
            priceSubButton.setBackgroundResource(R.drawable.selector_trade_sell_add_sub);
            amountAddButton.setBackgroundResource(R.drawable.selector_trade_sell_add_sub);
            amountSubButton.setBackgroundResource(R.drawable.selector_trade_sell_add_sub);
            tradeButton.setBackgroundResource(R.drawable.selector_trade_sell);
            tradeButton.setText(getResources().getString(R.string.txt_sell));
            priceInput.setHint("卖出价");
        }
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
        // A negative count clears the hint. Otherwise the hint shows the count, with wording
        // chosen from tradeType at call time, so call again after setTradeType to update it.
        if (limitCount < 0) {
            amountInput.setHint("");
        } else {
            amountInput.setHint(tradeType == 1 ? String.format("最大可买%d", limitCount) : String.format("最大可卖%d", limitCount));
        }
    }

    public float getPositionScale() {
        return positionScale;
    }

    public float getPrice() {
        return price;
    }

    public float getAmount() {
        return amount;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        // Passing the current type is a no-op; styles are reapplied only on an actual change.
        if (this.tradeType != tradeType) {
            this.tradeType = tradeType;
            applyTradeTypeStyle(this.tradeType);
            applyPositionStyle(tradeType);
        }
    }

    public void setPrice(float price) {
        // Locale.US keeps a "." decimal separator that Float.parseFloat in the watcher accepts.
        // setText fires the watcher, which re-parses the two-decimal text into price: 3.14159 is
        // stored as the parse of "3.14", and PriceListener fires with that value. Moving the
        // selection to the end puts the caret after the new text.
        this.price = price;
        priceInput.setText(String.format(Locale.US, "%.02f", price));
        priceInput.setSelection(priceInput.getText().length());
    }

    public void setAmount(float amount) {
        this.amount = amount;
        // Zero shows an empty field. Other values are truncated to whole numbers, so 250.7 shows
        // "250" and the watcher then stores 250.
        if (amount == 0) {
            amountInput.setText("");
        } else {
            amountInput.setText("" + (int) amount);
        }
        amountInput.setSelection(amountInput.getText().length());
    }

    public void setStock(String code, String name) {
        // An empty or null code leaves the current text; otherwise the code and name are shown
        // separated by a space.
        if (!TextUtils.isEmpty(code)) {
            stockInput.setText(String.format("%s %s", code, name));
        }
    }
    /**
     * Step sizes affect only later +/- clicks; the current price and amount are left unchanged.
     */
    public void setStepAmount(float stepAmount) {
        this.stepAmount = stepAmount;
    }

    public void setStepPrice(float stepPrice) {
        this.stepPrice = stepPrice;
    }

    /**
     * Gives the four position buttons the buy backgrounds for type 1 and the sell backgrounds for
     * any other type.
     */
    private void applyPositionStyle(int tradeType) {
        if (tradeType == 1) {
            allPositionView.setBackgroundResource(R.drawable.selector_trade_position_btn_buy);
            onetwoPositionView.setBackgroundResource(R.drawable.selector_trade_position_btn_buy);
            onethreePositionView.setBackgroundResource(R.drawable.selector_trade_position_btn_buy);
            onefourPositionView.setBackgroundResource(R.drawable.selector_trade_position_btn_buy);
        } else {
            allPositionView.setBackgroundResource(R.drawable.selector_trade_position_btn_sell);
            onetwoPositionView.setBackgroundResource(R.drawable.selector_trade_position_btn_sell);
            onethreePositionView.setBackgroundResource(R.drawable.selector_trade_position_btn_sell);
            onefourPositionView.setBackgroundResource(R.drawable.selector_trade_position_btn_sell);
        }
    }


}

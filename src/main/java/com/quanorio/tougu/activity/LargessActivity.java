/*
 * Runs a screen for tipping an adviser's viewpoint. onCreate reads the intent extras and parses
 * the query part of the "url" extra for a price list, a head image and a name, then fills three
 * preset amount labels. Tapping a label copies its price into the amount box. The go button checks
 * that amount, then sends the user to login, to mobile binding, or to an order web page with the
 * amount in cents. A broadcast registered in onCreate and released in onDestroy closes the screen
 * with a result code.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;

import java.util.regex.Pattern;

import unnamed.ImageDownloader2;
import unnamed.WxPayManager;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.AdviserNavigator;

public class LargessActivity extends BaseActivity{
    
    TextView mTgName;
    CircleImage mImage;
    TextView mLargess1;
    TextView mLargess2;
    TextView mLargess3;
    TextView mGoPay;
    EditText mMonkey;
    ImageDownloader2 mLoader;
    /**
     * Preset amounts as bare text with no unit, taken from the "pay=" parameter or from mTmpPays;
     * the label taps copy them into the amount box by index.
     */
    String[] mPays;
    String[] mTmpPays = new String[3];
    /**
     * Tipped viewpoint id from the "attentionid" extra. It is 0 when the extra is absent, and
     * goToPay skips only the value -1.
     */
    long mOptId = 0;
    String mHeadUrl = null;
    String mName = null;
    private ReceiveBroadCast mReceiveBroadCast;
    /**
     * Accepts digits with an optional dot followed by one or two digits: "12", "12.5" and ".5"
     * match, while "12." and "12.345" do not.
     */
    private final String REG = "[0-9]*(\\.[0-9]{1,2})?";
    /**
     * Prefixes searched for in each '&'-separated query parameter; the value is the text after the
     * prefix.
     */
    private final String MAGIC_PAY = "pay=";
    private final String MAGIC_IMAGE = "headimg=";
    private final String MAGIC_NAME = "tgname=";
    private String mTouguId;
    private String mTouguName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_largess);
        setTitle("观点打赏");
        mLoader = new ImageDownloader2(this);
        String pay = getIntent().getStringExtra("url");
        mOptId = getIntent().getLongExtra("attentionid", 0);
        mTouguId = getIntent().getStringExtra("touguid");
        mTouguName = getIntent().getStringExtra("touguname");
        mTmpPays[0] = "8.88";
        mTmpPays[1] = "28.88";
        mTmpPays[2] = "58.88";
        
        // Any broadcast with this action sets result 1014 and finishes the screen. onDestroy
        // unregisters it.
        mReceiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("JRJ_GROUP_CHANGE_ACTION");
        registerReceiver(mReceiveBroadCast, filter);
        
        // Only the query part after the first '?' of the "url" extra is read. Without a '?' no
        // parameter is parsed and the built-in defaults below fill the three labels.
        if (pay != null) {
            int indexof = pay.indexOf("?");
            if (indexof != -1) {
                pay = pay.substring(indexof+1);
                String[] params = pay.split("&");
                for (int i = 0; i < params.length; i++) {
                    String str = params[i];
                    // A comma-separated list splits into one label value per item: "pay=5,10,20"
                    // gives {"5","10","20"}. The checks run in order, so a parameter is read only
                    // by the first prefix it contains.
                    if(str.contains(MAGIC_PAY)){
                        int index = str.trim().indexOf(MAGIC_PAY);
                        if(index != -1 ){
                            String price = str.substring(index+MAGIC_PAY.length());
                            mPays = price.split(",");
                        }
                    }else if(str.contains(MAGIC_IMAGE)){
                        int index = str.trim().indexOf(MAGIC_IMAGE);
                        mHeadUrl =  str.trim().substring(index+MAGIC_IMAGE.length());
                    }else if(str.contains(MAGIC_NAME)){
                        int index = str.trim().indexOf(MAGIC_NAME);
                        // The name arrives percent-encoded and is decoded by utf8ToGb2312. A
                        // malformed escape yields null, and the name label then keeps its layout
                        // text.
                        mName =  utf8ToGb2312(str.trim().substring(index+MAGIC_NAME.length()));
                    }
                }
            }
        }
        // A single price, or none at all, is replaced by the defaults 8.88, 28.88 and 58.88. A
        // list of two prices is kept, so the third label keeps its layout text.
        if (mPays == null || mPays.length <= 1) {
            mPays = mTmpPays;
        }
        
        mTgName = (TextView)findViewById(R.id.tgname);
        if (mName != null) {
            mTgName.setText(mName);
        }
        mImage = (CircleImage)findViewById(R.id.user_head);
        mImage.setClickable(true);
        if (mHeadUrl != null) {
            mLoader.downLoadImage(mHeadUrl, mImage, R.drawable.icon_head_default, R.drawable.icon_head_default);
        }
        mLargess1 = (TextView)findViewById(R.id.largess1);
        mLargess2 = (TextView)findViewById(R.id.largess2);
        mLargess3 = (TextView)findViewById(R.id.largess3);
        mGoPay = (TextView)findViewById(R.id.go);
        mMonkey = (EditText)findViewById(R.id.monkey);
        // Only recolours the go button: red when the box holds any text, grey when it is empty.
        // The go handler repeats its own emptiness and format checks.
        mMonkey.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int cont, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable cs) {
                if (cs.length() > 0) {
                    mGoPay.setBackgroundResource(R.drawable.buttonshape_f24439_full);
                }else{
                    mGoPay.setBackgroundResource(R.drawable.buttonshape_b6b6b6_full);
                }
            }
        });
        
        mLargess1.setOnClickListener(this);
        mLargess2.setOnClickListener(this);
        mLargess3.setOnClickListener(this);
        mGoPay.setOnClickListener(this);
        if (mPays != null) {
            mLargess1.setText(mPays[0] + "元");
            if (mPays.length > 1) {
                mLargess2.setText(mPays[1] + "元");
            }
            if (mPays.length > 2) {
                mLargess3.setText(mPays[2] + "元");
            }
        }
        
        // The name and the head image both open the adviser's home page, but only when both the
        // "touguid" and "touguname" extras were supplied.
        mTgName.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mTouguId != null && mTouguName != null) {
                    AdviserNavigator.ToAdviserHome(LargessActivity.this, mTouguName, mTouguId);
                }
            }
        });
        
        mImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mTouguId != null && mTouguName != null) {
                    AdviserNavigator.ToAdviserHome(LargessActivity.this, mTouguName, mTouguId);
                }
            }
        });
    }
    
    /**
     * Decodes URL form encoding in two passes. First '+' becomes a space and each "%XX" becomes
     * one char with that byte value. Then those chars are turned back into bytes through
     * ISO-8859-1 and read as UTF-8. For example, "%C3%A9" gives chars 0xC3 and 0xA9, which become
     * the bytes C3 A9 and decode to "é". "a+b" gives "a b".
     */
    public String utf8ToGb2312(String param) {  
        StringBuffer sb = new StringBuffer();  
        for (int i = 0; i < param.length(); i ++) {  
            char c = param.charAt(i);  
            switch (c) {  
            case '+':  
                sb.append(' ');  
                break;  
            case '%':  
                try {  
                    sb.append(
                    (char)Integer.parseInt(
                    param.substring(i+1, i+3), 16));  
                } catch (NumberFormatException e) {
                    // A '%' followed by two non-hex characters makes the whole result null, not a
                    // partly decoded string.
                    return null;
                }  
                // Skips the two hex digits just consumed; the loop's own increment then moves past
                // the '%'.
                i += 2;  
                break;  
            default:  
                sb.append(c);  
                break;  
            }  
        }  
        String result  = null;  
        try {
            byte[] bs = sb.toString().getBytes("8859_1");
            result = new String(bs, "UTF-8");  
        } catch (Exception e) {
            return null;
        } 
        return result;  
    }  
    
    /**
     * price is in cents. It builds an order URL for the ideas order type and the current viewpoint
     * id and opens it in a web view titled "订单".
     */
    private void goToPay(int price){
        if (mOptId != -1) {
            String url = WxPayManager.getInstance().getPayUrl(
                    WxPayManager.OrderType.ideas.getValue(),
                    mOptId,
                    "1",
                    1,
                    price);
            WebViewActivity.gotoWebViewActivity(this, "订单", url);
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.user_head:
            if (mTouguId != null && mTouguName != null) {
                AdviserNavigator.ToAdviserHome(this, mTouguName, mTouguId);
            }
            break;
        case R.id.largess1:
            // The logged event name embeds the label's text, unit included; for example, "8.88元"
            // gives "click_gdxqy_8.88元".
            PointLogManager.getInstance().addPointLog(String.format("click_gdxqy_%s", mLargess1.getText()), "0");
            // Highlights the tapped label, greys the other two, and places the cursor at the end
            // of the copied price so the user can edit it.
            mLargess1.setTextColor(this.getResources().getColor(R.color.font_f24439));
            mLargess1.setBackgroundResource(R.drawable.buttonshape_aaaaaa_focus);
            mLargess2.setTextColor(0xff666666);
            mLargess2.setBackgroundResource(R.drawable.buttonshape_aaaaaa);
            mLargess3.setTextColor(0xff666666);
            mLargess3.setBackgroundResource(R.drawable.buttonshape_aaaaaa);
            mMonkey.setText(mPays[0]);
            mMonkey.setSelection(mPays[0].length());
            break;
        case R.id.largess2:
            PointLogManager.getInstance().addPointLog(String.format("click_gdxqy_%s", mLargess2.getText()), "0");
            mLargess2.setTextColor(this.getResources().getColor(R.color.font_f24439));
            mLargess2.setBackgroundResource(R.drawable.buttonshape_aaaaaa_focus);
            mLargess1.setTextColor(0xff666666);
            mLargess1.setBackgroundResource(R.drawable.buttonshape_aaaaaa);
            mLargess3.setTextColor(0xff666666);
            mLargess3.setBackgroundResource(R.drawable.buttonshape_aaaaaa);
            mMonkey.setText(mPays[1]);
            mMonkey.setSelection(mPays[1].length());
            break;
        case R.id.largess3:
            PointLogManager.getInstance().addPointLog(String.format("click_gdxqy_%s", mLargess3.getText()), "0");
            mLargess3.setTextColor(this.getResources().getColor(R.color.font_f24439));
            mLargess3.setBackgroundResource(R.drawable.buttonshape_aaaaaa_focus);
            mLargess2.setTextColor(0xff666666);
            mLargess2.setBackgroundResource(R.drawable.buttonshape_aaaaaa);
            mLargess1.setTextColor(0xff666666);
            mLargess1.setBackgroundResource(R.drawable.buttonshape_aaaaaa);
            // A list of two prices leaves this label empty, and a tap on it enters nothing.
            if (mPays.length > 2) {
                mMonkey.setText(mPays[2]);
                mMonkey.setSelection(mPays[2].length());
            }
            break;
        case R.id.go:
            String text = mMonkey.getText().toString();
            // Nothing happens for an empty box. Text that fails REG shows a toast and is never
            // parsed.
            if (text != null && text.length() != 0) {
                Pattern.compile(REG);
                if(Pattern.matches(REG, text)){
                    try {
                        float price = Float.parseFloat(text);
                        // Accepted amounts run from 1 to 10000 inclusive. ".5" passes the pattern
                        // but parses to 0.5 and gets the below-1 alert.
                        if (price > 10000) {
                            showAlert("土豪，打赏这么多钱，不心疼吗？我们投顾只能接受少于1万元的打赏哦!");
                        } else if (price < 1) {
                            showAlert("投顾这么努力，请不要输入少于1元的金额!");
                        } else {
                            // A user who is logged out, or who still needs a bound mobile number
                            // ("1"), is routed away. Payment is not started by this tap, so the
                            // user must press go again afterwards.
                            if (!UserManager.getInstance().isLogin()) {
                                startActivity(new Intent(this.getContext(), NewLoginActivity.class));
                            }else if (UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")) {//判断是否有手机号
                                BindMobileActivity.gotoBindMobileActivity(LargessActivity.this);
                            } else {
                                // The cast truncates toward zero after scaling to cents; for
                                // example, "12.5" gives 1250.
                                goToPay((int)(price*100));
                            }
                        }
                    } catch (NumberFormatException e) {
                        
                    }
                }else{
                    showToast("请输入有效金额");
                }
            }
            break;
        }
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering keeps a repeated call from unregistering the same
        // receiver twice.
        if (mReceiveBroadCast != null) {
            unregisterReceiver(mReceiveBroadCast);
            mReceiveBroadCast = null;
        }
    }

    /**
     * 消息广播接收
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        
        private ReceiveBroadCast() {
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes result code 1014 back to the launching screen before closing. The intent's
            // contents are not inspected.
            LargessActivity.this.setResult(1014);
            finish();
        }
    }
}

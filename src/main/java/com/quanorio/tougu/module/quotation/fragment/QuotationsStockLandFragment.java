/*
 * Landscape view of a stock: it fixes the stock type strings, uses two decimals for "cn.sh", and
 * after the base snapshot fill sets time, price, volume and price color.
 */
package com.quanorio.tougu.module.quotation.fragment;

import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.utils.DateUtils;

import java.util.Date;

import unnamed.MyStockHolder;

public class QuotationsStockLandFragment extends QuotationsLandBaseFragment {

    protected String getStockType()
    {
        return "stock";
    }
    
    protected String getStockPriceType(){

        return "s";
    }


    protected int getStockDecimalNum(){

        if( m_strStockMarket.equals("cn.sh") ){
            return 2;
        }

        return super.getStockDecimalNum();
    }


    protected void fillSnapShot(HqInterface.Snapshot snapshot){
        super.fillSnapShot(snapshot);

        // A time such as "093005" becomes "09:30:05"; if the date or time is shorter than six
        // characters, the local clock is shown instead.
        if(  snapshot.getDate().length() >= 6
           &&snapshot.getTime().length() >= 6 ){

            stockTimeTv.setText(   snapshot.getTime().substring(0, 2) 
                                    + ":" + snapshot.getTime().substring(2, 4) 
                                    + ":" + snapshot.getTime().substring(4, 6) );
        }
        else{
            stockTimeTv.setText( DateUtils.format( new Date(), "HH:mm:ss") );
        }
        
        stockPriceTv.setText(  MyStockHolder.PriceDoubleToString(snapshot.getLastPx(), DecimalNum) );
        
        stockVolTv.setText( MyStockHolder.doubleToStringVol(snapshot.getTradeVolume()) + "手");
        
        // A zero last price is shown in the flat color instead of as a fall from the previous
        // close.
        stockPriceTv.setTextColor(  MyStockHolder.getUpDownColor( snapshot.getLastPx()==0.0f ?0.0: snapshot.getLastPx() - snapshot.getPreClosePx() ) );
        
    }

}

/*
 * Presents discount options in a three-column grid and shows the selected option's discounted
 * price, struck-through original price and validity dates, reporting the chosen option when the
 * pay button is tapped. The constructor stores the list and window settings. onCreate binds the
 * views and calls fillData, which preselects the last option and routes the adapter's item clicks
 * back to setPrice. selectPosition is the shared index that setPrice, the adapter highlight and
 * the pay button all read, so they always refer to the same option.
 */
package com.quanorio.tougu.module.neican.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.neican.adapter.SelectMonthDialogAdapter;
import com.quanorio.tougu.module.neican.jsonbean.NeicanDiscount;
import com.quanorio.tougu.views.WrapHeightGridLayoutManager;

import java.util.List;

public class NeicanSelectDialog extends Dialog {

     private RecyclerView rv_select_month;
     private SelectMonthDialogAdapter mIvRecycleViewAdapter;
     private TextView  tv_top , tv_cancel , tv_pay_price , tv_topay , tv_origin_price , tv_date ;
     /**
      * Index into mNeicanDiscount of the chosen option; fillData replaces the initial 0 with the
      * last index before anything reads it.
      */
     private int selectPosition = 0;
     private View.OnClickListener clickListener;

     /**
      * Callback for the pay button; it receives the DataBean at selectPosition rather than the
      * index itself.
      */
     public interface  SelectMonth{
          void selectPosition(NeicanDiscount.DataBean data);
     }


     public void setSelectMonth(SelectMonth selectMonth) {
          this.mSelectMonth = selectMonth;
     }

     /**
      * Stays null until setSelectMonth is called; while null, tapping pay does nothing.
      */
     SelectMonth mSelectMonth;

     private List<NeicanDiscount.DataBean> mNeicanDiscount;

     private Context context;

     private String title;

     public NeicanSelectDialog(Context context ,  View.OnClickListener clickListener,
          List<NeicanDiscount.DataBean> mNeicanDiscount , String title) {
          super(context, R.style.Dialog_Fullscreen);
          this.context = context;
          this.title = title;
          this.mNeicanDiscount = mNeicanDiscount;

          // getWindow() already returns the window in the constructor, so gravity and the
          // animation style are set before the dialog is first shown.
          Window window = getWindow();
          window.setGravity(Gravity.CENTER);
          window.setWindowAnimations(R.style.mystyle);
          this.clickListener = clickListener;

     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          setContentView(R.layout.dialog_select_months);
          // Set after setContentView so the window spans the full screen width while its height
          // follows the content.
          getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.WRAP_CONTENT);

          tv_top = (TextView)findViewById(R.id.tv_top);
          tv_cancel = (TextView)findViewById(R.id.tv_cancel);
          tv_pay_price  = (TextView)findViewById(R.id.tv_pay_price);
          tv_origin_price = (TextView)findViewById(R.id.tv_origin_price);
          tv_topay = (TextView)findViewById(R.id.tv_topay);
          tv_date = (TextView)findViewById(R.id.tv_date);

          rv_select_month = (RecyclerView) findViewById(R.id.rv_select_month);


          tv_cancel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    dismiss();
               }
          });

          // This handler does not dismiss the dialog; only the cancel button here calls dismiss.
          tv_topay.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    if (mSelectMonth != null){
                         mSelectMonth.selectPosition(mNeicanDiscount.get(selectPosition));
                    }
               }
          });

          WrapHeightGridLayoutManager manager = new WrapHeightGridLayoutManager(context, 3);
          rv_select_month.setLayoutManager(manager);

          tv_top.setText(title);
          fillData();
     }

     private void fillData() {

               // Defaults to the last option. The list must be non-empty, because with zero items
               // this index is -1 and the get in setPrice throws.
               selectPosition = (mNeicanDiscount.size() -1);
               setPrice();

               mIvRecycleViewAdapter = new SelectMonthDialogAdapter(context, mNeicanDiscount);
               // The adapter highlight starts on the same index as selectPosition, so the marked
               // cell matches the prices shown.
               mIvRecycleViewAdapter.setSelectPosition( (mNeicanDiscount.size() -1));
               mIvRecycleViewAdapter.setOnItemClickListener(
                    new SelectMonthDialogAdapter.MyItemClickListener() {
                         @Override
                         public void onItemClick(View view, int position) {
                              // The order is index, then price texts, then adapter highlight, then
                              // a full rebind so the previously marked cell is redrawn without its
                              // mark.
                              selectPosition = position;
                              setPrice();

                              mIvRecycleViewAdapter.setSelectPosition(selectPosition);
                              mIvRecycleViewAdapter.notifyDataSetChanged();
                         }
                    });
               rv_select_month.setAdapter(mIvRecycleViewAdapter);
               mIvRecycleViewAdapter.notifyDataSetChanged();
     }

     private void  setPrice(){

          // All three texts are rebuilt from the option at selectPosition each time, so they never
          // mix values from two options.
          tv_pay_price.setText("" +mNeicanDiscount.get(selectPosition).discountPrice/100);

          tv_origin_price.setText("¥ " +mNeicanDiscount.get(selectPosition).originalPrice/100);
          // setFlags replaces the paint's whole flag set with only the strike-through flag, rather
          // than adding it to the existing flags.
          tv_origin_price.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
          // Shows the label followed by beginTime, the separator 至 and endTime, exactly as
          // received with no date formatting.
          tv_date.setText("服务有效期：" + mNeicanDiscount.get(selectPosition).beginTime + "至" +mNeicanDiscount.get(selectPosition).endTime);
     }

}

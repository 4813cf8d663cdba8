/*
 * Renders row 0 of the fund list: two index summaries side by side, filled from FundListAdapter's
 * TopViewData. init inflates the layout and looks up each side's container, name, value, range and
 * arrow. setData then applies the same steps to each side, setting text, colours, an arrow and a
 * click listener that opens the index quote. The adapter fills the left side from element 1 and
 * the right from element 0 of the list given to updateTopView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.utils.StringUtils;

public class TopViewHolder extends BaseViewHolder {
    public Context context;

    public RelativeLayout rootViewRight, rootViewLeft;
    public TextView fundNameRight, fundNameLeft;
    public TextView countRight, countLeft, scopeRight, scopeLeft;
    public ImageView leftArrow, rightArrow;

    public TopViewHolder(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        layout = LayoutInflater.from(context).inflate(R.layout.fund_top_view_item, null, false);
        rootViewLeft = (RelativeLayout) layout.findViewById(R.id.funddapan1);
        rootViewRight = (RelativeLayout) layout.findViewById(R.id.funddapan2);
        fundNameRight = (TextView) layout.findViewById(R.id.fundzhname);
        fundNameLeft = (TextView) layout.findViewById(R.id.fundshname);
        countRight = (TextView) layout.findViewById(R.id.fundzhzhishu);
        countLeft = (TextView) layout.findViewById(R.id.fundshzhishu);
        scopeRight = (TextView) layout.findViewById(R.id.fundzhzhangfu);
        scopeLeft = (TextView) layout.findViewById(R.id.fundshzhangfu);
        leftArrow = (ImageView) layout.findViewById(R.id.fundshzhishu_arrow);
        rightArrow = (ImageView) layout.findViewById(R.id.fundzhzhishu_arrow);

    }

    /**
     * A side is skipped when its data is null. Otherwise text fields are written only when the
     * value is non-empty, so an empty value leaves whatever the view already showed.
     */
    public void setData(final FundListAdapter.TopViewData left, final FundListAdapter.TopViewData right) {
        if (left != null) {
            if (rootViewLeft != null) {
                rootViewLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        PointLogManager.getInstance().addPointLog("click_hq_jj_000011");
                        // Opens the quote page with a null market string and the "i" flag, whereas
                        // fund rows pass a market string and "f".
                        QuotationActivity.launch(context, left.name, left.code,null, "i");
                    }
                });
            }
            if (fundNameLeft != null && !StringUtils.isEmpty(left.name)) {
                fundNameLeft.setText(left.name);
                // The bold look comes from the paint's fake-bold flag rather than from a bold
                // typeface.
                fundNameLeft.getPaint().setFakeBoldText(true);
            }

            if (countLeft != null && !StringUtils.isEmpty(left.index)) {
                countLeft.setText(left.index);
                // The colour comes from MyStockHolder.getUpDownColor applied to pxChgRadio_, which
                // the adapter fills with the net change.
                countLeft.setTextColor(MyStockHolder.getUpDownColor(left.pxChgRadio_));
                countLeft.getPaint().setFakeBoldText(true);
            }
            // Only a strictly positive change shows red_up; zero and negative values both show
            // green_down.
            if (left.pxChgRadio_ > 0) {
                leftArrow.setBackgroundResource(R.drawable.red_up);
            } else {
                leftArrow.setBackgroundResource(R.drawable.green_down);
            }
            if (scopeLeft != null && !StringUtils.isEmpty(left.range)) {
                scopeLeft.setText(left.range);
                scopeLeft.setTextColor(MyStockHolder.getUpDownColor(left.pxChgRadio_));
            }

        }
        if (right != null) {
            if (rootViewRight != null) {
                // The right side repeats the left-side steps with its own views and its own event
                // key.
                rootViewRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        PointLogManager.getInstance().addPointLog("click_hq_jj_399305");
                        QuotationActivity.launch(context, right.name, right.code,null, "i");
                    }
                });
            }
            if (fundNameRight != null && !StringUtils.isEmpty(right.name)) {
                fundNameRight.setText(right.name);
                fundNameRight.getPaint().setFakeBoldText(true);
            }

            if (countRight != null && !StringUtils.isEmpty(right.index)) {
                countRight.setText(right.index);
                countRight.setTextColor(MyStockHolder.getUpDownColor(right.pxChgRadio_));
                countRight.getPaint().setFakeBoldText(true);
            }
            // Follows the same rule as the left side, so a change of exactly 0 shows green_down.
            if (right.pxChgRadio_ > 0) {
                rightArrow.setBackgroundResource(R.drawable.red_up);
            } else {
                rightArrow.setBackgroundResource(R.drawable.green_down);
            }
            if (scopeRight != null && !StringUtils.isEmpty(right.range)) {
                scopeRight.setText(right.range);
                scopeRight.setTextColor(MyStockHolder.getUpDownColor(right.pxChgRadio_));
            }
        }
    }

}

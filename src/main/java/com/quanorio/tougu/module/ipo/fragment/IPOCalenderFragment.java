/*
 * Shows a scrollable strip of IPO calendar dates and, for the selected date, three lists of
 * issues: application, lot results and listing. onLoad asks the presenter for dates.
 * onGetCalenderDate copies them into dates, and fillCalenderDate builds one view per date, picks a
 * default index and requests that date's items. The items arrive in onGetCalenderItem, which
 * rebuilds the three lists. A global layout listener highlights and scrolls to the default date
 * once the views have positions. Taps on dates, rows, purchase buttons and the error view all go
 * through onClick, and a failed request swaps the content for a retry view.
 */
package com.quanorio.tougu.module.ipo.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.ipo.Trackings;
import com.quanorio.tougu.module.ipo.activity.IPODetailActivity;
import com.quanorio.tougu.module.ipo.jsonbean.IPOCalenderDateResult;
import com.quanorio.tougu.module.ipo.jsonbean.IPOCalenderDateResult.NewStockCalenderDateItem;
import com.quanorio.tougu.module.ipo.jsonbean.IPOCalenderResult;
import com.quanorio.tougu.module.ipo.jsonbean.IPOCalenderResult.NewStockCalenderItem;
import com.quanorio.tougu.module.ipo.presenter.IPOCalenderPresenter;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.ToastUtils;

public class IPOCalenderFragment extends BaseFragment {

    private IPOCalenderPresenter presenter;

    /**
     * fillCalenderItems writes these type codes into each row's item, so onClick can tell which
     * list a tapped row came from and log the matching event.
     */
    private final int TYPE_APPLY = 1;
    private final int TYPE_LOT = 2;
    private final int TYPE_PUBLIC = 3;

    private LinearLayout layoutApply, layoutApplyItem, layoutLot,layoutLotItem,
            layoutPub,layoutPubItem, layoutDates;

    /**
     * Index of the date to select once data arrives, where -1 means none yet. fillCalenderDate
     * sets it, and the layout listener consumes it.
     */
    private int defaultDateSelectIndex = -1;
    /**
     * Index of the currently highlighted date. The error-view retry re-requests items for this
     * date.
     */
    private int dateSelectIndex = -1;

    private HorizontalScrollView horizontalScrollView;

    private View detailView, netErrorView;

    private DecimalFormat df2 = new DecimalFormat("0.00");
    /**
     * Copy of the latest date list. The integer tag on each date view is an index into this list.
     */
    private List<NewStockCalenderDateItem> dates = new ArrayList<NewStockCalenderDateItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        hideTitle();
        setContent(R.layout.stock_calender_fragment);

        layoutApply = (LinearLayout) v.findViewById(R.id.layout_apply);
        layoutApplyItem = (LinearLayout) v.findViewById(R.id.layout_apply_items);
        layoutLot = (LinearLayout) v.findViewById(R.id.layout_lot);
        layoutLotItem = (LinearLayout) v.findViewById(R.id.layout_lot_items);
        layoutPub = (LinearLayout) v.findViewById(R.id.layout_pub);
        layoutPubItem = (LinearLayout) v.findViewById(R.id.layout_pub_items);
        layoutDates = (LinearLayout) v.findViewById(R.id.layout_dates);
        detailView = v.findViewById(R.id.ipocalendar_layout_detail);
        netErrorView = v.findViewById(R.id.ipocalendar_layout_neterror);
        netErrorView.setOnClickListener(this);

        horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);
        // Child positions are known only after layout, so the default date is highlighted and
        // scrolled to here. Layout passes that run before the dates arrive see -1, do nothing and
        // leave the listener registered.
        horizontalScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeOnGlobalLayoutListener exists only from API 16 onward, which is why this
            // target annotation is needed.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if(defaultDateSelectIndex != -1) {
                    dateSelectIndex = defaultDateSelectIndex;
                    // A later date is scrolled so that the date before it sits at the left edge;
                    // for example, index 3 scrolls to child 2's left. If the child's left is still
                    // 0, it is not placed yet, so neither the highlight nor the scroll happens.
                    // Index 0 needs no scroll.
                    if(defaultDateSelectIndex > 0 && layoutDates.getChildAt(defaultDateSelectIndex).getLeft() != 0) {
                        setCalenderDateStyle(defaultDateSelectIndex);
                        horizontalScrollView.scrollTo(layoutDates.getChildAt(defaultDateSelectIndex - 1).getLeft(), 0);
                    } else if(defaultDateSelectIndex == 0) {
                        setCalenderDateStyle(defaultDateSelectIndex);
                    }
                    // Requests the default date's items and then unregisters the listener, so this
                    // block runs only once.
                    presenter.getCalenderItems(false, dates.get(defaultDateSelectIndex).getDate());
                    horizontalScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        initPresenter();
        // Called with a freshly constructed result rather than null, so the strip is built from
        // that object's data before any response arrives. onGetCalenderDate rebuilds the strip
        // later.
        fillCalenderDate(new IPOCalenderDateResult());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        PointLogManager.getInstance().addPointLog(Trackings.path_xgrl);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Starts the chain of requests: the dates first, then the items for the chosen date.
        presenter.getCalenderDate(false);
    }

    private void initPresenter() {
        presenter = new IPOCalenderPresenter(this) {

            @Override
            public void onGetCalenderDate(IPOCalenderDateResult res) {
                super.onGetCalenderDate(res);
                // Clearing this flag makes a later retry re-request the items instead of the
                // dates.
                isCalenderDataFailure = false;
                hideNetErrorView();
                // dates must be filled before fillCalenderDate runs, because that method indexes
                // dates with the default position computed from the same list. A null result
                // leaves dates empty and only clears the strip.
                dates.clear();
                if (res != null) {
                    dates.addAll(res.getData());
                }
                fillCalenderDate(res);
            }

            @Override
            public void onGetCalenderDateFailure() {
                super.onGetCalenderDateFailure();
                // Set so that tapping the error view re-requests the date list.
                isCalenderDataFailure = true;
                showNetErrorView();
            }

            @Override
            public void onGetCalenderItem(IPOCalenderResult res) {
                super.onGetCalenderItem(res);
                hideNetErrorView();
                fillCalender(res);
            }

            @Override
            public void onGetCalenderItemFailure() {
                super.onGetCalenderItemFailure();
                showNetErrorView();
            }

        };
    }

    /**
     * The error view and the content replace each other, and both helpers switch the pair
     * together.
     */
    private void showNetErrorView() {
        netErrorView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
    }

    private void hideNetErrorView() {
        netErrorView.setVisibility(View.GONE);
        detailView.setVisibility(View.VISIBLE);
    }

    private void clearCalender() {
        layoutApplyItem.removeAllViews();
        layoutLotItem.removeAllViews();
        layoutPubItem.removeAllViews();
    }

    /**
     * Rebuilds the date strip with one inflated view per item. Each view is tagged with its list
     * index and has its background cleared, so nothing looks selected. The counts line reads, for
     * example, "2申购1上市" for 2 applications and 1 listing.
     */
    private void fillCalenderDate(IPOCalenderDateResult res) {
        layoutDates.removeAllViews();
        if (res != null) {
            for (int i = 0, size = res.getData().size(); i < size; i++) {
                NewStockCalenderDateItem item = res.getData().get(i);
                View infoView = LayoutInflater.from(getContext()).inflate(R.layout.item_newstock_canlender_date, null);
                View layout = infoView.findViewById(R.id.layout_date);
                layout.setTag(i);
                layout.setOnClickListener(this);
                layout.setBackgroundResource(0);
                ((TextView) infoView.findViewById(R.id.tv_date_title)).setText(item.getDateDesc());
                ((TextView) infoView.findViewById(R.id.tv_purchaseinfo)).setText(String.format("%d申购%d上市", item.getApplyNum(), item.getListNum()));
                layoutDates.addView(infoView);
            }
            // The default index is stored for the layout listener and is also used right away to
            // request the items.
            defaultDateSelectIndex = getDefaultSelectDate(res);
            if(defaultDateSelectIndex != -1) {
                presenter.getCalenderItems(false, dates.get(defaultDateSelectIndex).getDate());
            }
        }
    }

    /**
     * Returns the index of the first date equal to the server's sysDate, falls back to 0 when none
     * matches, and returns -1 for null or empty data. For example, if sysDate matches the third
     * entry, it returns 2.
     */
    private int getDefaultSelectDate(IPOCalenderDateResult res) {
        int rs = -1;
        if(res != null && res.getData().size() != 0) {
            rs = 0;
            for(int i = 0; i < res.getData().size(); i++) {
                if (res.getSysDate().equals(res.getData().get(i).getDate())) {
                    rs = i;
                    break;
                }
            }
        }
        return rs;
    }

    /**
     * Highlights one date with the outlined background and darker text, and shows the arrow where
     * the layout has one.
     */
    private void setCalenderDateStyle(int index) {
        View dateView = layoutDates.getChildAt(index);
        View dateLayout = dateView.findViewById(R.id.layout_date);
        dateLayout.setBackgroundResource(R.drawable.stroke_round_corner_fb4341_px);
        ((TextView) dateLayout.findViewById(R.id.tv_date_title)).setTextColor(0xff333333);
        ((TextView) dateLayout.findViewById(R.id.tv_purchaseinfo)).setTextColor(0xff333333);
        View arrow = dateView.findViewById(R.id.img_arrow);
        if(arrow != null) {
            arrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets every date view to the unselected look. Views without layout_date are skipped.
     */
    private void clearCalenderDateStyle() {
        for (int i = 0, size = layoutDates.getChildCount(); i < size; i++) {
            View dateView = layoutDates.getChildAt(i);
            View dateLayout = dateView.findViewById(R.id.layout_date);
            if(dateLayout != null) {
                dateLayout.setBackgroundResource(0);
                ((TextView) dateLayout.findViewById(R.id.tv_date_title)).setTextColor(0xff888888);
                ((TextView) dateLayout.findViewById(R.id.tv_purchaseinfo)).setTextColor(0xff888888);
                View arrow = dateView.findViewById(R.id.img_arrow);
                if(arrow != null) {
                    arrow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The lists are emptied first, so a null result leaves all three blank rather than stale.
     */
    private void fillCalender(IPOCalenderResult res) {
        clearCalender();
        if(res != null) {
            fillCalenderItems(layoutApplyItem, res.getApplyDetail(),TYPE_APPLY);
            fillCalenderItems(layoutLotItem, res.getLotDetail(),TYPE_LOT);
            fillCalenderItems(layoutPubItem, res.getListDetail(),TYPE_PUBLIC);
        }
    }

    private void fillCalenderItems(ViewGroup vg, List<NewStockCalenderItem> items, int type) {
        // An empty list gets a placeholder whose text depends on the type.
        if(items.size() == 0) {
            if(type == TYPE_APPLY) {
                fillEmptyDataView(vg, getString(R.string.ipo_txt_apply_empty));
            } else if(type == TYPE_LOT) {
                fillEmptyDataView(vg, getString(R.string.ipo_txt_lot_empty));
            } else if(type == TYPE_PUBLIC) {
                fillEmptyDataView(vg, getString(R.string.ipo_txt_public_empty));
            }
        } else {
            int i = 0;
            for (NewStockCalenderItem item : items) {
                // Marks the item with its list type so onClick can log the right event.
                item.setType(type);

                View infoView = LayoutInflater.from(getContext()).inflate(R.layout.ipo_item_calender, null);

                ((TextView) infoView.findViewById(R.id.tv_stock)).setText(String.format("%s(%s)", item.getStockName(), item.getStockCode()));
                ((TextView) infoView.findViewById(R.id.tv_price)).setText(df2.format(item.getIssPrice()));
                ((TextView) infoView.findViewById(R.id.tv_zql)).setText(item.getLotRate());
                ((TextView) infoView.findViewById(R.id.tv_marketdate)).setText(item.getListDate());
                ((TextView) infoView.findViewById(R.id.tv_publicdate)).setText(item.getLotPublicationDate());

                // The purchase button carries the item as its tag and is shown only when
                // getIsApply() is 1.
                TextView purchase = (TextView)infoView.findViewById(R.id.ipo_tv_purchase);
                purchase.setOnClickListener(this);
                purchase.setTag(item);

                if (item.getIsApply() == 1) {
                    purchase.setVisibility(View.VISIBLE);
                } else {
                    purchase.setVisibility(View.GONE);
                }
                // The row also carries the item as its tag, and onClick handles row taps under
                // ipo_layout_stock.
                infoView.setTag(item);
                infoView.setOnClickListener(this);
                // The last row hides its bottom divider but keeps the divider's space. With 3
                // items, that is the row where i = 2.
                if(i == items.size() - 1) {
                    infoView.findViewById(R.id.ipo_item_calender_bottomline).setVisibility(View.INVISIBLE);
                }
                i++;
                vg.addView(infoView);
            }
        }
    }

    private void fillEmptyDataView(ViewGroup vg, String emptyText) {
        View empty = LayoutInflater.from(getContext()).inflate(R.layout.empty_data_text_tip, null);
        TextView emptyTextView = (TextView) empty.findViewById(R.id.common_tv_nodata_tip);
        emptyTextView.setText(emptyText);
        vg.addView(empty);
    }

    /**
     * True after the date request fails. It decides whether a retry refetches the dates or the
     * items.
     */
    private boolean isCalenderDataFailure = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Logs the event for the row's list type. It then opens quotes when getIsList() is 1
            // and the issue detail screen otherwise. The two launchers take market type and stock
            // type in opposite orders.
            case R.id.ipo_layout_stock:
                if (v.getTag() != null) {
                    NewStockCalenderItem item = (NewStockCalenderItem) v.getTag();

                    if(item.getType() == TYPE_APPLY) {
                        PointLogManager.getInstance().addPointLog(Trackings.click_xgrl_sg_gp);
                    } else if(item.getType() == TYPE_LOT) {
                        PointLogManager.getInstance().addPointLog(Trackings.click_xgrl_zqgb_gp);
                    } else if(item.getType() == TYPE_PUBLIC) {
                        PointLogManager.getInstance().addPointLog(Trackings.click_xgrl_ss_gp);
                    }

                    if(item.getIsList() == 1){
                        QuotationActivity.launch(getContext(), item.getStockName(), item.getStockCode(),
                                item.getMarketType(), item.getStockType());
                    } else {
                        IPODetailActivity.gotoNewStockDetailActivity(getContext(), item.getStockCode(), item.getStockName(),
                                item.getStockType(), item.getMarketType());
                    }
                }
                break;

            case R.id.ipo_tv_purchase:
                PointLogManager.getInstance().addPointLog(Trackings.click_xgrl_sg);
                if(v.getTag() != null) {
                    IPOCalenderResult.NewStockCalenderItem item = (IPOCalenderResult.NewStockCalenderItem) v.getTag();
                    if (item != null ) {
                        doNewStockApply(item);
                    }
                }
                break;

            // The tag is the Integer index set in fillCalenderDate, read back through toString.
            // The lists and highlights are cleared before the new date is marked and its items are
            // requested.
            case R.id.layout_date:
                PointLogManager.getInstance().addPointLog(Trackings.click_xgrl_rl);
                if(v.getTag() != null) {
                    clearCalender();
                    clearCalenderDateStyle();
                    int index = Integer.parseInt(v.getTag().toString());
                    dateSelectIndex = index;
                    setCalenderDateStyle(index);
                    if(dates.size() > 0){
                        presenter.getCalenderItems(false, dates.get(index).getDate());
                    }
                }
                break;

            case R.id.ipocalendar_layout_neterror:
                // The retry repeats whichever request failed: the date list, or the items for the
                // highlighted date.
                if(isCalenderDataFailure) {
                    presenter.getCalenderDate(false);
                } else {
                    setCalenderDateStyle(dateSelectIndex);
                    presenter.getCalenderItems(false, dates.get(dateSelectIndex).getDate());
                }
                break;

            default:
                break;
        }
    }

    /**
     * When offline, only a toast is shown. Otherwise it builds a trade intent that carries the
     * code, the market and a type id under TRADE_TYPE. Every "cn." is removed from the market, so
     * "cn.x" becomes "x".
     */
    protected void doNewStockApply(IPOCalenderResult.NewStockCalenderItem item) {
        if (!ToastUtils.isConnected(getContext())) {
            showToast(getString(R.string.txt_net_error_retry_later));
        } else {
            Intent intent = new Intent(getContext(), TradeEnterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("stockCode", item.getStockCode());// 选择的股票代码
            bundle.putString("market", item.getMarketType().replace("cn.",""));
            bundle.putInt("TYPE_ID", 3);
            intent.putExtra("TRADE_TYPE", bundle);

            // A logged-in user whose getIsNeedComplete() is "1" is sent to bind a mobile number,
            // and no trade screen starts. A logged-out user gets the same intent redirected to
            // login, with the trade screen named as the target.
            if (UserManager.getInstance().isLogin()) {
                if (UserManager.getInstance().getIsNeedComplete().equals("1")) {
                    BindMobileActivity.gotoBindMobileActivity(getContext());
                    return;
                }
            } else {// 未登陆
                intent.setClass(getContext(), NewLoginActivity.class);
                intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", TradeEnterActivity.class.getName());
            }
            startActivity(intent);
        }
    }
}

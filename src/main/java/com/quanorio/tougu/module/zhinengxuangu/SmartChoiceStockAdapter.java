/*
 * Feeds a list that shows one SmartChoiceData object as six fixed panels followed by one row per
 * internal reference. updateData swaps in the whole data object and redraws. getView maps each
 * position to a panel class, builds or reuses that panel, and pushes the matching slice of data
 * into it. Each panel is kept in its view's tag, which is how a recycled view is recognised.
 * Separately, checkHasBuyStrategy asks a StrategyPresenter for the strategy and passes a yes/no
 * answer to the stored callback when the response arrives.
 */
package com.quanorio.tougu.module.zhinengxuangu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.zhinengxuangu.fragment.SmartChoiceStock;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.SmartChoiceData;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.StrategyResult;
import com.quanorio.tougu.module.zhinengxuangu.presenter.StrategyPresenter;
import com.quanorio.tougu.module.zhinengxuangu.utils.CheckHasBuyStrategyCallback;
import com.quanorio.tougu.module.zhinengxuangu.viewholder.QuantificationStrategyPanel;
import com.quanorio.tougu.module.zhinengxuangu.viewholder.SlideViewHolder;
import com.quanorio.tougu.module.zhinengxuangu.viewholder.SmartDiagnosisStockPanel;
import com.quanorio.tougu.module.zhinengxuangu.viewholder.SmartSotckFunctionPanel;
import com.quanorio.tougu.module.zhinengxuangu.viewholder.TrendRadarPanel;
import com.quanorio.tougu.module.zhinengxuangu.viewholder.ZPointOperatePanel;
import com.quanorio.tougu.module.zhinengxuangu.viewholder.ZReference;
import com.quanorio.tougu.utils.ToastUtil;

public class SmartChoiceStockAdapter extends BaseAdapter {

    /**
     * Passed to every panel and used for the failure toast.
     */
    public Activity context;
    /**
     * Stays null until updateData is called; getCount returns 0 while it is null, so getView never
     * runs against null data.
     */
    public SmartChoiceData data;
    /**
     * Only the position 1 panel receives this listener, and only when that panel is constructed.
     */
    public View.OnClickListener levelClick;
    /**
     * Read when the presenter's response arrives, not when the request is sent. A second call
     * before the answer comes back therefore replaces the earlier callback.
     */
    public CheckHasBuyStrategyCallback checkHasBuyStrategy;
    private StrategyPresenter strategyPresenter;
    public SmartChoiceStock baseView;

    /**
     * baseView must be assigned before initPresenter runs, because the presenter is constructed
     * with it.
     */
    public SmartChoiceStockAdapter(Activity context, SmartChoiceStock baseView) {
        this.context = context;
        this.baseView = baseView;
        initPresenter();
    }

    /**
     * Call this before the list first draws position 1. The reuse branch of getView does not hand
     * the listener to an existing panel again.
     */
    public void setLevelClick(View.OnClickListener levelClick) {
        this.levelClick = levelClick;
    }

    /**
     * There is no null check here: passing null makes getCount return 0, which empties the list.
     */
    public void updateData(SmartChoiceData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * The callback is stored before the request is sent, so the response handler can always find
     * it.
     */
    public void checkHasBuyStrategy(CheckHasBuyStrategyCallback hasBuyStrategy) {
        checkHasBuyStrategy = hasBuyStrategy;
        strategyPresenter.getStrategy(false);
    }

    private void initPresenter() {
        // This anonymous subclass adds two things to the presenter: forwarding the strategy result
        // to checkHasBuyStrategy, and a toast on failure.
        strategyPresenter = new StrategyPresenter(baseView) {
            @Override
            public void onStrategyList(StrategyResult.StrategyData strategy) {
                // The base handling runs first, then the validity flag is derived.
                super.onStrategyList(strategy);
                // Only a valid value of 0 means no strategy; any other value, for example 2,
                // counts as bought.
                boolean hasStrategy = strategy.getValid() == 0 ? false : true;
                // With no callback registered, the answer is dropped.
                if (checkHasBuyStrategy != null) {
                    checkHasBuyStrategy.call(hasStrategy);
                }
            }

            @Override
            public void failure() {
                // Only a toast is shown; the callback is not invoked, so the caller receives no
                // answer when the request fails.
                ToastUtil.showNormalToast(R.string.net_connect_error, context);
            }
        };
    }

    @Override
    public int getCount() {
        // Six fixed panels plus one row per reference. Three references give 9 rows (positions 0
        // to 8), and an empty list gives exactly 6. A null data object or null reference list
        // gives 0.
        if (data != null && data.internalReference != null) {
            return 6 + data.internalReference.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; all binding happens inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // There is no recycled view, so a new panel is built for this position and stored as the
        // view's tag.
        if (convertView == null) {
            switch (position) {
                case 0:
                    SlideViewHolder holder = new SlideViewHolder(context, this);
                    holder.updateData(data.banner);
                    convertView = holder.getLayout();
                    convertView.setTag(holder);
                    break;
                case 1:
                    SmartSotckFunctionPanel smartSotckFunctionPanel = new SmartSotckFunctionPanel(context, this, levelClick);
                    convertView = smartSotckFunctionPanel.getLayout();
                    // The function panel and the position 4 panel both receive
                    // data.leanOperationValid, so they always show the same purchase state.
                    smartSotckFunctionPanel.setHasBuy(data.leanOperationValid);
                    convertView.setTag(smartSotckFunctionPanel);
                    break;
                case 2:
                    SmartDiagnosisStockPanel smartDiagnosisStockPanel = new SmartDiagnosisStockPanel(context, this);
                    smartDiagnosisStockPanel.updateData(data.diagnosisStock);
                    convertView = smartDiagnosisStockPanel.getLayout();
                    convertView.setTag(smartDiagnosisStockPanel);
                    break;
                case 3:
                    TrendRadarPanel trendRadarPanel = new TrendRadarPanel(context, this);
                    trendRadarPanel.updateData(data.trendAnalysis);
                    convertView = trendRadarPanel.getLayout();
                    convertView.setTag(trendRadarPanel);
                    break;
                case 4:
                    ZPointOperatePanel zPointOperatePanel = new ZPointOperatePanel(context, this);
                    zPointOperatePanel.updateData(data.leanOperation, data.leanOperationValid);
                    convertView = zPointOperatePanel.getLayout();
                    convertView.setTag(zPointOperatePanel);
                    break;
                case 5:
                    QuantificationStrategyPanel quantificationStrategyPanel = new QuantificationStrategyPanel(context, this);
                    quantificationStrategyPanel.updateData(data.strategy);
                    convertView = quantificationStrategyPanel.getLayout();
                    convertView.setTag(quantificationStrategyPanel);
                    break;
                // The first reference row is the only one built with the flag true and index 0.
                case 6:
                    ZReference zReference = new ZReference(context, this);
                    zReference.updateData(data.internalReference.get(0), true, 0);
                    convertView = zReference.getLayout();
                    convertView.setTag(zReference);
                    break;
                default:
                    // A later reference row at position p reads internalReference at index p - 6
                    // with the flag false. For example, position 8 reads index 2. getCount keeps p
                    // at most 5 + size, so the index stays in range.
                    if (position > 6) {
                        ZReference zReference1 = new ZReference(context, this);
                        zReference1.updateData(data.internalReference.get(position - 6), false, position - 6);
                        convertView = zReference1.getLayout();
                        convertView.setTag(zReference1);
                    } else {
                        convertView = new View(context);
                    }
                    break;
            }
        } else {
            // The recycled view's tag decides reuse. If it is the panel class for this position,
            // that panel is refreshed with the current data. Otherwise a new panel is built
            // exactly as in the first branch. The tag is set again either way, so it always points
            // at the panel that owns the view.
            Object tag = convertView.getTag();
            switch (position) {
                case 0:
                    if (tag != null && tag instanceof SlideViewHolder) {
                        SlideViewHolder holder = (SlideViewHolder) tag;
                        holder.updateData(data.banner);
                        convertView = holder.getLayout();
                        convertView.setTag(holder);
                    } else {
                        SlideViewHolder holder = new SlideViewHolder(context, this);
                        holder.updateData(data.banner);
                        convertView = holder.getLayout();
                        convertView.setTag(holder);
                    }
                    break;
                case 1:
                    // A reused function panel keeps the listener it was built with; levelClick is
                    // not passed again here.
                    if (tag != null && tag instanceof SmartSotckFunctionPanel) {
                        SmartSotckFunctionPanel smartSotckFunctionPanel = (SmartSotckFunctionPanel) tag;
                        convertView = smartSotckFunctionPanel.getLayout();
                        smartSotckFunctionPanel.setHasBuy(data.leanOperationValid);
                        convertView.setTag(smartSotckFunctionPanel);
                    } else {
                        SmartSotckFunctionPanel smartSotckFunctionPanel = new SmartSotckFunctionPanel(context, this, levelClick);
                        convertView = smartSotckFunctionPanel.getLayout();
                        smartSotckFunctionPanel.setHasBuy(data.leanOperationValid);
                        convertView.setTag(smartSotckFunctionPanel);
                    }
                    break;
                case 2:
                    if (tag != null && tag instanceof SmartDiagnosisStockPanel) {
                        SmartDiagnosisStockPanel smartDiagnosisStockPanel = (SmartDiagnosisStockPanel) tag;
                        smartDiagnosisStockPanel.updateData(data.diagnosisStock);
                        convertView = smartDiagnosisStockPanel.getLayout();
                        convertView.setTag(smartDiagnosisStockPanel);
                    } else {
                        SmartDiagnosisStockPanel smartDiagnosisStockPanel = new SmartDiagnosisStockPanel(context, this);
                        smartDiagnosisStockPanel.updateData(data.diagnosisStock);
                        convertView = smartDiagnosisStockPanel.getLayout();
                        convertView.setTag(smartDiagnosisStockPanel);
                    }
                    break;
                case 3:
                    if (tag != null && tag instanceof TrendRadarPanel) {
                        TrendRadarPanel trendRadarPanel = (TrendRadarPanel) tag;
                        trendRadarPanel.updateData(data.trendAnalysis);
                        convertView = trendRadarPanel.getLayout();
                        convertView.setTag(trendRadarPanel);
                    } else {
                        TrendRadarPanel trendRadarPanel = new TrendRadarPanel(context, this);
                        trendRadarPanel.updateData(data.trendAnalysis);
                        convertView = trendRadarPanel.getLayout();
                        convertView.setTag(trendRadarPanel);
                    }
                    break;
                case 4:
                    if (tag != null && tag instanceof ZPointOperatePanel) {
                        ZPointOperatePanel zPointOperatePanel = (ZPointOperatePanel) tag;
                        zPointOperatePanel.updateData(data.leanOperation, data.leanOperationValid);
                        convertView = zPointOperatePanel.getLayout();
                        convertView.setTag(zPointOperatePanel);
                    } else {
                        ZPointOperatePanel zPointOperatePanel = new ZPointOperatePanel(context, this);
                        zPointOperatePanel.updateData(data.leanOperation, data.leanOperationValid);
                        convertView = zPointOperatePanel.getLayout();
                        convertView.setTag(zPointOperatePanel);
                    }
                    break;
                case 5:
                    if (tag != null && tag instanceof QuantificationStrategyPanel) {
                        QuantificationStrategyPanel quantificationStrategyPanel = (QuantificationStrategyPanel) tag;
                        quantificationStrategyPanel.updateData(data.strategy);
                        convertView = quantificationStrategyPanel.getLayout();
                        convertView.setTag(quantificationStrategyPanel);
                    } else {
                        QuantificationStrategyPanel quantificationStrategyPanel = new QuantificationStrategyPanel(context, this);
                        quantificationStrategyPanel.updateData(data.strategy);
                        convertView = quantificationStrategyPanel.getLayout();
                        convertView.setTag(quantificationStrategyPanel);
                    }
                    break;
                case 6:
                    // A ZReference recycled from a later row is rebound with the flag true and
                    // index 0, so it takes on the first-row form.
                    if (tag != null && tag instanceof ZReference) {
                        ZReference zReference = (ZReference) tag;
                        zReference.updateData(data.internalReference.get(0), true, 0);
                        convertView = zReference.getLayout();
                        convertView.setTag(zReference);
                    } else {
                        ZReference zReference = new ZReference(context, this);
                        zReference.updateData(data.internalReference.get(0), true, 0);
                        convertView = zReference.getLayout();
                        convertView.setTag(zReference);
                    }
                    break;
                default:
                    // This uses the same p - 6 index rule as the first branch.
                    if (position > 6) {
                        if (tag != null && tag instanceof ZReference) {
                            ZReference zReference1 = (ZReference) tag;
                            zReference1.updateData(data.internalReference.get(position - 6), false, position - 6);
                            convertView = zReference1.getLayout();
                            convertView.setTag(zReference1);
                        } else {
                            ZReference zReference1 = new ZReference(context, this);
                            zReference1.updateData(data.internalReference.get(position - 6), false, position - 6);
                            convertView = zReference1.getLayout();
                            convertView.setTag(zReference1);
                        }
                    } else {
                        convertView = new View(context);
                    }
                    break;
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position > 7) {
            return 7;
        }
        return position;
    }
}

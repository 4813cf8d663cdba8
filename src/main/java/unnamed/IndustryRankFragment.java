/*
 * Shows a sector's stock ranking. init turns off pull gestures and, while no data is held, calls
 * requestSecuritySummaryList. That method posts a protobuf InduStockRank body to a URL built from
 * mType and mStockCode, which setStockCode supplies. On a NoError reply, fillData swaps the item
 * list into mCfgList, points the adapter at the same list, redraws it, and switches between the
 * list and the empty view. RankAdapter draws each item's name, code, last price and a change
 * column, and a row tap opens the quotation screen for that security.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface.HqPackage;
import com.quanorio.tougu.net.result.tougu.HqInterface.InduSecuritySummary;
import com.quanorio.tougu.net.result.tougu.HqInterface.InduStockRank;
import com.quanorio.tougu.net.result.tougu.HqInterface.RetCode;
import com.quanorio.tougu.net.result.tougu.HqInterface.TradingStatus;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 板块个股排行列表
 */
public class IndustryRankFragment extends BaseStockListFragment {
    /**
     * fillData replaces this list wholesale with the server's items, and the adapter reads it
     * directly to draw each row.
     */
    List<InduSecuritySummary> mCfgList = new ArrayList<>();
    RankAdapter mAdapter;
    BaseActivity mContext;
    View mEmpty;
    DecimalFormat mDf = new DecimalFormat("0.00");


    @Override
    public void init(View v) {
        super.init(v);
        // With both pull gestures off, data arrives only from the requests issued by
        // setNoticeAdapter and onRefreshPrepear.
        mList.setPullLoadEnable(false);
        mList.setPullRefreshEnable(false);
        setNoticeAdapter();

        mContext = (BaseActivity) getActivity();
         mAdapter = new RankAdapter(mContext, mCfgList);

        mList.setAdapter(mAdapter);

        // fillData shows this view in place of the list when a reply holds zero items.
        mEmpty = v.findViewById(R.id.empty);
        ((TextView) mEmpty.findViewById(R.id.empty_txt)).setText("暂无内容");
    }

    @Override
    protected void onLoadMorePrepear() {
    }

    @Override
    protected void onRefreshPrepear() {
        mList.setRefreshTime(getRefreshTime("refresh_cfg"));

        // A request goes out only when nothing is loaded yet, so a refresh with data present just
        // updates the refresh time.
        if (mCfgList.size() == 0) {
            requestSecuritySummaryList();
        }
    }

    @Override
    protected void onReceive(boolean isRefresh, String url, Object response) {

    }

    public void initCf(BaseActivity mycontext) {
    }

    //无数据时请求数据
    public void setNoticeAdapter() {
        if (mCfgList.size() == 0) {
            requestSecuritySummaryList();
        }
    }

    /**
     * These two values form the request URL path, and a type of "turnover" also switches the last
     * column to turnover rate.
     */
    public void setStockCode(String stockCode, String type) {
        mStockCode = stockCode;
        mType = type;
    }

    //请求排行数据
    private void requestSecuritySummaryList() {
        // The URL path is /rank/indexrank/{type}/{code}, and the body is a default InduStockRank
        // with no fields set.
        String shakeUrl = String.format("http://hq.example/rank/indexrank/%s/%s", mType, mStockCode);
        InduStockRank.Builder builder = InduStockRank.newBuilder();
        StreamRequest request =
                new StreamRequest(9, shakeUrl, builder.build().toByteArray(), new RequestHandlerListener<byte[]>(mContext) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onFailure(String requestUrl, int errorNo, String message, Object extra) {
                        super.onFailure(requestUrl, errorNo, message, extra);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onSuccess(String requestUrl, byte[] response) {
                        // A parse exception is printed and leaves the current list as it was, and
                        // a return code other than NoError is ignored.
                        if (response != null) {
                            try {
                                HqPackage qp = HqPackage.parseFrom(response);
                                if (qp.getRetCode() == RetCode.NoError) {
                                    InduStockRank list = qp.getIndustockrank();
                                    if (list != null)
                                        fillData(list);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        send(request);

    }

    /**
     * Holds its own list reference but draws text from the outer mCfgList; fillData passes that
     * same list to updatelist so both stay in step.
     */
    public class RankAdapter<T> extends BaseListAdapter<T> {
        public RankAdapter(Context mContext, List<T> mList) {
            super(mContext, mList);
            this.mList = mList;
        }

        public void updatelist(List<T> mList) {
            this.mList = mList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup mg) {
            // The holder is set as the view's tag on every return path.
            ViewHolder holder = ViewHolder.getInstance(context, convertView, mg, R.layout.hangqinglistitem);
            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);
            }
            TextView tvname = (TextView) holder.getView(R.id.mystock_tv_name);
            TextView tvcode = (TextView) holder.getView(R.id.mystock_tv_code);
            TextView tvadd = (TextView) holder.getView(R.id.mystock_tv_newprice);
            TextView tvper;
            tvper = (TextView) holder.getView(R.id.mystock_tv_pl);

            // Rows with no data are returned without text or a click listener.
            if (mCfgList == null || mCfgList.get(position) == null || mCfgList.size() <= 0) {
                convertView.setTag(holder);
                return convertView;
            }


            // Captured as final for the click listener; it comes from the adapter's list, which
            // fillData keeps identical to mCfgList.
            final InduSecuritySummary data = (InduSecuritySummary) mList.get(position);
            String stockName = mCfgList.get(position).getSecurityName();
            String stockCode = mCfgList.get(position).getSecurityCode();
            fillBangData(mCfgList.get(position), tvname, tvcode, tvadd, tvper);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String securityCode = data.getSecurityCode();
                    String securityName = data.getSecurityName();
                    // The market type is derived from the security code itself, not taken from the
                    // fragment's fields.
                    QuotationActivity.launch(IndustryRankFragment.this.getContext(), securityName,securityCode, CommonUtils.convertMarketTypeFromCode(securityCode), "s");
                }
            });
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * An item list with zero entries hides the list and shows the empty view, while any other
     * count does the reverse.
     */
    private void fillData(InduStockRank list) {

        if (list.getItemList() != null) {
            mCfgList = list.getItemList();
            mAdapter.updatelist(mCfgList);
            mAdapter.notifyDataSetChanged();
        }
        if (mCfgList.size() == 0) {
            mList.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The last column shows "停牌" for a halted or long-halted security and "未上市" for
     * TRADING_STATUS_PRICE, both in the same grey. Otherwise it shows the change ratio to two
     * decimals with separate colours for falls and rises, so -1.234 gives "-1.23%" and 0.5 gives
     * "+0.50%". With mType "turnover", that text and colour are overwritten with the turnover
     * ratio, whatever the trading status.
     */
    private void fillBangData(InduSecuritySummary ms, TextView tvname, TextView tvcode, TextView tvnewprice, TextView tvget) {
        if (ms != null) {
            DecimalFormat df = new DecimalFormat("0.00");
            tvname.setText(ms.getSecurityName());
            tvcode.setText(ms.getSecurityCode() + "");
            tvnewprice.setText(ms.getLastPx() + "");

            if (ms.getTradingStatus() == TradingStatus.TRADING_STATUS_HALT || ms.getTradingStatus() == TradingStatus.TRADING_STATUS_LONGHALT) {
                tvget.setText("停牌");
                tvget.setTextColor(0xff999999);
            } else {
                if (ms.getTradingStatus() == TradingStatus.TRADING_STATUS_PRICE) {
                    tvget.setText("未上市");
                    tvget.setTextColor(0xff999999);
                } else {
                    if (ms.getPxIncRadio() < 0) {
                        tvget.setText(df.format(ms.getPxIncRadio()) + "%");
                        tvget.setTextColor(0xff20bf68);
                    } else {
                        tvget.setText("+" + df.format(ms.getPxIncRadio()) + "%");
                        tvget.setTextColor(0xfff24638);
                    }
                }
            }
            if (mType.equals("turnover")) {
                tvget.setTextColor(0xff595959);
                try {
                    tvget.setText(df.format(ms.getPxTurnoverRadio()) + "%");

                } catch (Exception e) {
                    // If formatting throws, the raw unformatted value is shown instead.
                    tvget.setText(ms.getPxTurnoverRadio() + "%");
                }
            }

        }
    }

    /**
     * Requests here are built and sent directly by requestSecuritySummaryList, not through this
     * hook.
     */
    @Override
    protected <T> Request<T> getRequest() {
        return null;
    }


}

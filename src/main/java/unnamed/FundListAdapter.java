/*
 * Backs a ListView of funds: row 0 shows two index summaries, followed by four sections
 * (closeFund, openFund, etfFund, lofFund), each a header row plus its fund rows while expanded.
 * The sections form a chain through preList, and getCount, getItemViewType and getView all derive
 * row ranges from each section's getLastPosition. updateListView and updateTopView replace the
 * data and call notifyDataSetChanged. Header and fund rows are built by TabViewHolder and
 * FundItemViewHolder, which read the shared formats and can flip a section's isShow.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.utils.next.NumberUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
    * 顶部两个指数
    * 封闭式基金
    * 开放式基金
    * etf
    * lof
    * */
public class FundListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each initializer passes the section declared just above it as its predecessor, which fixes
     * the order in which the sections appear in the list.
     */
    private FundSection closeFund = new FundSection(null, "封闭式基金", "fund_close");
    private FundSection openFund = new FundSection(closeFund, "开放式基金", "fund_open");
    private FundSection etfFund = new FundSection(openFund, "ETF", "fund_etf");
    private FundSection lofFund = new FundSection(etfFund, "LOF", "fund_lof");

    //头数据
    private TopViewData topViewDataLeft = new TopViewData();
    private TopViewData topViewDataRight = new TopViewData();
    //精度
    public DecimalFormat mDf = new DecimalFormat("0.00");
    public DecimalFormat mDf3 = new DecimalFormat("0.000");

    /**
     * One list section: a header row and, while isShow is true, one row per fund in fundList.
     */
    public class FundSection {
        public List<HqInterface.InduSecuritySummary> fundList = new ArrayList<>();
        public String title = "";
        public boolean isShow = true;
        public FundSection preList = null;
        public String moreCode = "";

        public FundSection(FundSection pre, String title, String more) {
            this.preList = pre;
            this.title = title;
            this.moreCode = more;
        }

        /**
         * Keeps the given list itself; getSize later calls size() on it.
         */
        public void updateData(List<HqInterface.InduSecuritySummary> Blocks) {
            this.fundList = Blocks;
        }

        /**
         * Rows the section occupies: header plus items when shown, and just the header when
         * collapsed. For example, three funds give 4, or 1 when hidden.
         */
        public int getSize() {
            if (isShow) {
                return fundList.size() + 1;
            } else return 1;

        }

        /**
         * Absolute list position of the section's last row, found by summing sizes back through
         * preList. Row 0 is the top view and the first section starts at 1, so the sum lands
         * exactly on that position. For example, close with 3 funds ends at 4, and open with 2
         * funds then ends at 3 + 4 = 7.
         */
        public int getLastPosition() {
            if (preList == null)
                return getSize();
            else {
                return getSize() + preList.getLastPosition();
            }
        }
    }

    /**
     * Display values for one top index. pxChgRadio_ is filled from the net change (getNPxChg) and
     * drives the colour and arrow in TopViewHolder.
     */
    public class TopViewData {
        public String name, range, index, code;
        public float pxChgRadio_ = 0;
    }

    public FundListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // One top row plus every section's rows, which equals lofFund.getLastPosition() + 1.
        return 1 + closeFund.getSize() + openFund.getSize() + etfFund.getSize() + lofFund.getSize();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /*
    * 0  顶部
    * 1  分类标题
    * 2  每一项的数据
    * */
    @Override
    public int getItemViewType(int position) {
        // 0 is the top row, 1 a section header and 2 a fund row; the position just after the
        // previous section's last position is a header. With sections ending at 4 and 7, positions
        // 1 and 5 are headers, while 2–4 and 6–7 are fund rows.
        if (position == 0) {
            return 0;
        } else if (position > 0 && position <= closeFund.getLastPosition()) {
            if (position == 1) return 1;
            return 2;
        } else if (closeFund.getLastPosition() < position && position <= openFund.getLastPosition()) {
            if (position == closeFund.getLastPosition() + 1) return 1;
            return 2;
        } else if (openFund.getLastPosition() < position && position <= etfFund.getLastPosition()) {
            if (position == openFund.getLastPosition() + 1) return 1;
            return 2;
        } else if (etfFund.getLastPosition() < position && position <= lofFund.getLastPosition()) {
            if (position == etfFund.getLastPosition() + 1) return 1;
            return 2;
        }

        // Positions past the last section fall back to the fund row type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View r_convert = convertView;
        // Positions are split the same way as in getItemViewType. A fund's index is the position
        // minus the top and header rows minus the previous section's last position.
        if (position == 0) {
            TopViewHolder topholder = null;
            if (r_convert == null) {
                topholder = new TopViewHolder(context);
            } else {
                Object object = r_convert.getTag();
                if (object instanceof TopViewHolder) {
                    topholder = (TopViewHolder) object;
                } else {
                    topholder = new TopViewHolder(context);
                }
            }
            if (topholder != null)
                topholder.setData(topViewDataLeft, topViewDataRight);
            r_convert = topholder.getLayout();
        } else if (position > 0 && position <= closeFund.getLastPosition()) {

            // closeFund's items start at position 2, so position - 2 gives index 0 for its first
            // fund.
            if (position == 1) {
                r_convert = setTabViewHolder(closeFund, r_convert);
            } else {
                //从0开始
                r_convert = setItemViewHolder(closeFund.fundList.get(position - 2), r_convert, 4);
            }
        } else if (closeFund.getLastPosition() < position && position <= openFund.getLastPosition()) {
            if (position == closeFund.getLastPosition() + 1) {
                r_convert = setTabViewHolder(openFund, r_convert);
            } else
                r_convert = setItemViewHolder(openFund.fundList.get(position - 2 - closeFund.getLastPosition()), r_convert, 5);
        } else if (openFund.getLastPosition() < position && position <= etfFund.getLastPosition()) {
            if (position == openFund.getLastPosition() + 1) {
                r_convert = setTabViewHolder(etfFund, r_convert);
            } else
                r_convert = setItemViewHolder(etfFund.fundList.get(position - 2 - openFund.getLastPosition()), r_convert, 6);
        } else if (etfFund.getLastPosition() < position && position <= lofFund.getLastPosition()) {
            if (position == etfFund.getLastPosition() + 1) {
                r_convert = setTabViewHolder(lofFund, r_convert);
            } else
                r_convert = setItemViewHolder(lofFund.fundList.get(position - 2 - etfFund.getLastPosition()), r_convert, 7);
        }
        return r_convert;
    }

    /**
     * Builds or rebinds a section header. It reuses the TabViewHolder stored as the recycled
     * view's tag when there is one, otherwise inflates a new one, then tags the returned view so
     * the next recycle finds it. Any exception yields an empty View, so one bad row does not stop
     * the list from drawing.
     */
    public View setTabViewHolder(FundSection fundSection, View convertView) {
        View r_convertView;
        try {
            TabViewHolder tabViewHolder = null;
            if (convertView == null) {
                tabViewHolder = new TabViewHolder(context, this);
            } else {
                Object tag = convertView.getTag();
                if (tag != null && tag instanceof TabViewHolder) {
                    tabViewHolder = (TabViewHolder) tag;
                } else {
                    tabViewHolder = new TabViewHolder(context, this);
                }
            }
            tabViewHolder.setData(fundSection);
            r_convertView = tabViewHolder.getLayout();
            r_convertView.setTag(tabViewHolder);
        } catch (Exception ex) {
            ex.printStackTrace();
            r_convertView = new View(context);
        }
        return r_convertView;
    }

    /**
     * Uses the same reuse-by-tag pattern for fund rows; type is the section code forwarded to
     * FundItemViewHolder for click logging.
     */
    public View setItemViewHolder(HqInterface.InduSecuritySummary stockState, View convertView, final int type) {
        View r_convertView;
        try {
            FundItemViewHolder itemHolder = null;
            if (convertView == null) {
                itemHolder = new FundItemViewHolder(context, this);
            } else {
                Object tag = convertView.getTag();
                if (tag != null && tag instanceof FundItemViewHolder) {
                    itemHolder = (FundItemViewHolder) tag;
                } else {
                    itemHolder = new FundItemViewHolder(context, this);
                }
            }
            itemHolder.setData(stockState, type);
            itemHolder.getLayout().setTag(itemHolder);
            r_convertView = itemHolder.getLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
            r_convertView = new View(context);
        }
        return r_convertView;
    }

    /*
    * 刷新列表数据
    * */
    public void updateListView(HqInterface.RankList rankState) {
        // Each section receives its ranking list from rankState. isShow is left untouched, so
        // collapsed sections stay collapsed after a refresh.
        closeFund.updateData(rankState.getFundCloseRank().getItemList());
        openFund.updateData(rankState.getFundOpenRank().getItemList());
        etfFund.updateData(rankState.getFundEtfRank().getItemList());
        lofFund.updateData(rankState.getFundLofRank().getItemList());
        notifyDataSetChanged();
    }

    /**
     * Element 0 fills the right-hand summary and element 1 the left. A list shorter than two
     * changes nothing but still triggers a redraw, and a null list does nothing at all.
     */
    public void updateTopView(List<HqInterface.SecuritySummary> indexSummaryRankList) {
        if (indexSummaryRankList != null) {
            if (indexSummaryRankList.size() >= 2) {
                HqInterface.SecuritySummary sz = indexSummaryRankList.get(0);

                if (sz != null) {
                    setTopViewData(topViewDataRight, sz);
                }
                HqInterface.SecuritySummary sh = indexSummaryRankList.get(1);
                if (sh != null) {
                    setTopViewData(topViewDataLeft, sh);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * range joins the net change and the percent change, both to two decimals, taking the sign
     * from the formatted net change. For example, change -12.3456 with ratio -0.0123 gives "-12.35
     * -1.23%", while 5.1 with 0.004 gives "+5.10   +0.40%".
     */
    private void setTopViewData(TopViewData topViewData, HqInterface.SecuritySummary fund) {
        topViewData.name = fund.getSecurityName();

        topViewData.index = NumberUtils.formatDoubleToStr(fund.getLastPx(), 2);
        String pxChng_ = mDf.format(fund.getNPxChg());
        // The ratio is scaled by 100 before the % sign is added.
        String pxChgRadio_ = mDf.format(fund.getPxChgRadio() * 100.0F) + "%";
        topViewData.pxChgRadio_ = fund.getNPxChg();
        topViewData.code = fund.getSecurityCode();
        if (pxChng_.startsWith("-")) {
            topViewData.range = pxChng_ + "   " + pxChgRadio_;
        } else {
            topViewData.range = "+" + pxChng_ + "   " + "+" + pxChgRadio_;
        }

    }
}

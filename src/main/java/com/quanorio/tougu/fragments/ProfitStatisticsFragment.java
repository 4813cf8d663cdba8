/*
 * Shows profit statistics for one portfolio group, which is identified by the "PARAM_GROUPID"
 * argument that newInstance stores. onCreateView inflates the layout into the inherited content
 * container, binds the views and fills the two legend slots. onLoad then sends four requests
 * through two presenter subclasses. Their success callbacks fill in the yield summary and creation
 * date, the recent change list (page 0, size 3), the allocation pie chart and the yield trend line
 * chart. The radio buttons request the trend again with period 1 or 2, and two links open the
 * record screens. onDestroyView nulls every bound field.
 */
package com.quanorio.tougu.fragments;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AdjustRecordActivity;
import com.quanorio.tougu.activity.JRJMinChartActivity;
import com.quanorio.tougu.activity.WarehouseRecordActivity;
import com.quanorio.tougu.net.result.newstock.GroupConfigResult;
import com.quanorio.tougu.net.result.newstock.GroupProfitResult;
import com.quanorio.tougu.net.result.newstock.GroupProfitTrendResult;
import com.quanorio.tougu.net.result.newstock.StockChangeListResult;
import com.quanorio.tougu.presenter.IMyStockGroupPresenter;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.views.MyLineChartView;
import com.quanorio.tougu.views.MyPieChartView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.AppConstants;
import unnamed.BaseFragment;
import unnamed.LineChartResult;
import unnamed.StringUtils;
import unnamed.UserManager;

public class ProfitStatisticsFragment extends BaseFragment {
	
	private final static String TAG = ProfitStatisticsFragment.class.getName();
	
	
	public static final int[] COLORS = new int[] {
			0xFF21ABEE, 0xFFE62D55, 0xFF7F4D1C, 0xFFDD3BF5, 0xFFE6D623
	};
	
	/**
	 * These fields are assigned by the generated binder, so they must stay non-private. They are
	 * null before binding and after onDestroyView.
	 */
	@Bind(R.id.day_profit)
	TextView dayProfit;
	@Bind(R.id.day_5_profit)
	TextView day5Profit;
	@Bind(R.id.day_20_profit)
	TextView day20Profit;
	@Bind(R.id.day_total_profit)
	TextView dayTotalProfit;
	@Bind(R.id.tv_createtime)
	TextView tvCreatetime;
	@Bind(R.id.radiobutton_left)
	RadioButton radiobuttonLeft;
	@Bind(R.id.radiobutton_right)
	RadioButton radiobuttonRight;
	@Bind(R.id.radiogroup)
	RadioGroup radiogroup;
	@Bind(R.id.tv_zuheshouyi)
	TextView tvZuheshouyi;
	@Bind(R.id.tv_shangzhengshouyi)
	TextView tvShangzhengshouyi;
	@Bind(R.id.linechart)
	MyLineChartView linechart;
	@Bind(R.id.tv_lastchange)
	TextView tvLastchange;
	@Bind(R.id.tv_into_adjust_record)
	TextView tvIntoAdjustRecord;
	@Bind(R.id.layout_change_detail)
	LinearLayout layoutChangeDetail;
	@Bind(R.id.layout_stocks_container)
	LinearLayout layoutStocksContainer;
	@Bind(R.id.layout_record_title)
	LinearLayout layoutRecordTitle;
	@Bind(R.id.pinechart)
	MyPieChartView pinechart;
	@Bind(R.id.tv_gains_into)
	TextView tvGainsInto;
	@Bind(R.id.layout_gupiaopeizhi)
	LinearLayout layoutGupiaopeizhi;
	
	/**
	 * Has exactly two slots. The trend callback indexes it by series position, so the trend result
	 * can carry at most two series.
	 */
	private TextView legendLabels[] = new TextView[2];
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class supplies root and the content container. The layout is attached to
		// content, and binding runs against root so that the ids inside content are found.
		View root = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.jrj_fragment_yingkui_hushen, content, true);
		ButterKnife.bind(this, root);
		// Must come after ButterKnife.bind because it copies bound fields into legendLabels.
		initViews();
		return root;
	}

	private void initViews() {
		hideTitle();
		
		// The trend callback picks the slot by the series' position in the result, not by its id.
		// The order of the response therefore decides which TextView gets which text.
		legendLabels[0] = tvZuheshouyi;
		legendLabels[1] = tvShangzhengshouyi;
	}


	/**
	 * A presenter subclass whose success callbacks write straight into this fragment's views. It
	 * is created in a field initializer with the fragment passed in.
	 */
	private class LineYieldCallBack extends IMyStockGroupPresenter {

		LineYieldCallBack(ProfitStatisticsFragment fragment) {
			super(fragment);
		}

		@Override
		public void onGroupProfitSuccess(String method, String groupId, GroupProfitResult result) {
			// Only the first data entry is used. Each yield is a fraction scaled by 100 and shown
			// with two decimals, so 0.01234 becomes "1.23%". Locale.US keeps the decimal point a
			// dot.
			if (result != null && result.getData().size() > 0) {
				GroupProfitResult.Data temp = result.getData().get(0);

				dayProfit.setText(String.format(Locale.US, "%.2f%%", temp.getGroupDayYld() * 100));
				day5Profit.setText(String.format(Locale.US, "%.2f%%", temp.getGroup5dayYld() * 100));
				day20Profit.setText(String.format(Locale.US, "%.2f%%", temp.getGroup20dayYld() * 100));
				dayTotalProfit.setText(String.format(Locale.US, "%.2f%%", temp.getGroupTotalYld() * 100));

				// getUpDownColor is given the raw yield, so the text color follows the sign of
				// each value.
				dayProfit.setTextColor(AppConstants.getUpDownColor(temp.getGroupDayYld()));
				day5Profit.setTextColor(AppConstants.getUpDownColor(temp.getGroup5dayYld()));
				day20Profit.setTextColor(AppConstants.getUpDownColor(temp.getGroup20dayYld()));
				dayTotalProfit.setTextColor(AppConstants.getUpDownColor(temp.getGroupTotalYld()));
			}
			
			if (result != null && result.getGroupData() != null) {
				// The creation time is parsed with the full date-time pattern and formatted back
				// with the date part only, which drops the time.
				tvCreatetime.setText(DateUtils.format(
						DateUtils.parser(result.getGroupData().getCtime(), "yyyy-MM-dd HH:mm:ss"),
						"yyyy-MM-dd"));
			}
		}

		@Override
		public void onGroupConfigSuccess(String method, String groupId, GroupConfigResult result) {
			// The null check on pinechart skips the update once unbind has cleared the field.
			// Empty data hides the chart instead.
			if (pinechart != null && result.getData() != null && result.getData().size() > 0) {
				pinechart.setConfigResult(result);
				pinechart.setVisibility(View.VISIBLE);
				// Animates the chart's "progress" property from 0 to 1 over 1000 ms. This needs a
				// matching float setter on the chart view.
				ObjectAnimator animator = ObjectAnimator.ofFloat(pinechart, "progress", 0f, 1f);
				animator.setDuration(1000);
				animator.start();
			} else if (pinechart != null) {
				pinechart.setVisibility(View.GONE);
			}
		}

		@Override
		public void onGroupProfitTrendSuccess(String method, String groupId,
				int period, GroupProfitTrendResult result, Map<String, String> stockNames) {
			// For each series, the last point's gains become the legend value. The end dates from
			// all series are merged for the x axis, and the overall highest and lowest gains are
			// tracked.
			if (result != null && result.getData().size() > 0) {
				Set<String> datelist = new HashSet<String>();
				MyLineChartView.LineDataSet dataSet = new MyLineChartView.LineDataSet();

				double maxValue = Double.MIN_VALUE;
				// Starting at Double.MAX_VALUE means the first point always lowers minValue.
				double minValue = Double.MAX_VALUE;

				for (int i = 0; i < result.getData().size(); i++) {
					LineChartResult.LineData temp = result.getData().get(i);
					if (temp.getList() != null) {
						double yield = 0.0;
						// An empty point list leaves yield at 0.0, and that series then adds no
						// dates or extremes.
						if (temp.getList() != null && temp.getList().size() != 0) {
							yield = temp.getList().get(temp.getList().size() - 1).getGains();
						}
						// Ids ending in "_zh" belong to the group, the other line is the index
						if (temp.getId().endsWith("_zh")) {
							// The gains are formatted as-is with a sign for positive values, so
							// 1.5 gives "组合：+1.50%". Span 0–3 covers the three-character prefix in
							// the series color, and the rest takes the up/down color.
							SpannableString legendLable = new SpannableString(
									"组合：" + String.format(Locale.US, yield > 0 ? "+%.2f%%" : "%.2f%%", yield)
							);
							legendLable.setSpan(new ForegroundColorSpan(MyLineChartView.COLOR_LIST[i]), 0, 3,
									SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
							legendLable.setSpan(new ForegroundColorSpan(AppConstants.getUpDownColor(yield)), 3, legendLable.length(),
									SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
							legendLabels[i].setText(legendLable);
						} else {
							SpannableString legendLable = new SpannableString(
									"沪深300：" + String.format(Locale.US, yield > 0 ? "+%.2f%%" : "%.2f%%", yield)
							);
							// The prefix "沪深300：" is six characters long, so the series color
							// spans 0–6 here.
							legendLable.setSpan(new ForegroundColorSpan(MyLineChartView.COLOR_LIST[i]), 0, 6,
									SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
							legendLable.setSpan(new ForegroundColorSpan(AppConstants.getUpDownColor(yield)), 6, legendLable.length(),
									SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
							legendLabels[i].setText(legendLable);
						}
						
						// Series are added in result order, which keeps each one aligned with
						// COLOR_LIST[i]. A series with a null list is skipped, but i still counts
						// it.
						dataSet.getDataList().add(temp);
						for (int j = 0; j < temp.getList().size(); j++) {
							LineChartResult.PointData item = temp.getList().get(j);
							// The HashSet removes dates shared by several series but loses their
							// order, which is why the sort below is needed.
							datelist.add(item.getEnddate());

							if (item.getGains() > maxValue)
								maxValue = item.getGains();
							if (item.getGains() < minValue)
								minValue = item.getGains();
						}
					}
				}

				// When no points were collected, the chart keeps its previous data and does not
				// animate.
				if (datelist.size() != 0) {
					dataSet.getAxisXArray().addAll(datelist);
					Collections.sort(dataSet.getAxisXArray(), new Comparator<Object>() {
						@Override
						public int compare(Object o, Object o1) {
							return compareDates((String) o, (String) o1);
						}

						public int compareDates(String one, String two) {

							// Removing the hyphens turns a yyyy-MM-dd string into an eight-digit
							// number whose numeric order matches calendar order. Any non-numeric
							// date makes parseInt throw.
							int dateone = Integer.parseInt(one.replaceAll("-", ""));
							int datetwo = Integer.parseInt(two.replaceAll("-", ""));

							if (dateone > datetwo) {
								return 1;
							} else if (dateone < datetwo) {
								return -1;
							} else {
								return 0;
							}
						}
					});

					// After sorting, the first and last entries are the earliest and latest dates.
					dataSet.setStartDate(dataSet.getAxisXArray().get(0));
					dataSet.setEndDate(dataSet.getAxisXArray().get(
							dataSet.getAxisXArray().size() - 1));
					dataSet.setMaxalue((float) maxValue);
					dataSet.setMinValue((float) minValue);

					linechart.setLineDateSet(dataSet);
					ObjectAnimator animator = ObjectAnimator.ofFloat(linechart, "progress", 0f, 1f);
					animator.setDuration(1000);
					animator.start();
				}
			}
		}
	}

	/**
	 * A presenter subclass that fills the change-list rows from a change-list response.
	 */
	private class StockPositionCallback extends IMyStockNewPresenter {

		StockPositionCallback(ProfitStatisticsFragment fragment) {
			super(fragment);
		}

		@Override
		public void onStockChangeListSuccess(String method, String groupId, int page, int pageSize, StockChangeListResult result) {
			if (result != null && result.getData() != null) {
				
				// An empty list hides both the title and the row container. Otherwise both are
				// shown.
				if(result.getData().size()==0){
					layoutRecordTitle.setVisibility(View.GONE);
					layoutStocksContainer.setVisibility(View.GONE);
				}else{
					layoutRecordTitle.setVisibility(View.VISIBLE);
					layoutStocksContainer.setVisibility(View.VISIBLE);
					for (int i=0;i<result.getData().size();i++) {
						final StockChangeListResult.ListItem item=result.getData().get(i);
						// Reuse rows that are already there before inflating new ones
						View view;
						// Row i reuses the container's existing child i when there is one.
						// Otherwise it inflates a new row with no parent and appends it.
						if (layoutStocksContainer.getChildCount() > i) {
							view = layoutStocksContainer.getChildAt(i);
						} else {
							view = LayoutInflater.from(getHostContext()).inflate(R.layout.tiaocang_list_item, null);
							layoutStocksContainer.addView(view);
						}
						if (view != null) {
							TextView tvStockName = (TextView) view.findViewById(R.id.tv_stockname);
							tvStockName.setText(item.getStockName());
							tvStockName = (TextView) view.findViewById(R.id.tv_stockcode);
							tvStockName.setText(item.getStockCode());
							tvStockName = (TextView) view.findViewById(R.id.tv_price);
							tvStockName.setText(String.format("%.2f", item.getOpPrice()));
							tvStockName = (TextView) view.findViewById(R.id.tv_zhangdiefu);
							// The sign of the yield picks the background. The yield is a fraction
							// scaled by 100, so 0.0512 shows "+5.12%", and only positive values
							// get the plus sign.
							if (item.getStockYield()>0) {
								tvStockName.setBackgroundResource(R.drawable.buttonshape_f24439_full);
								tvStockName.setText("+"+String.format("%.2f%%", item.getStockYield()*100));
							}else if (item.getStockYield()<0) {
								tvStockName.setBackgroundResource(R.drawable.buttonshape_1fbf6b);
								tvStockName.setText(String.format(Locale.US, "%.2f%%", item.getStockYield() * 100));
							}else {
								tvStockName.setBackgroundResource(R.drawable.buttonshape_6c6c6c);
								tvStockName.setText(String.format(Locale.US, "%.2f%%", item.getStockYield() * 100));
							}
							tvStockName = (TextView) view.findViewById(R.id.adjust_record_item_date);
							// operDate must be at least 16 characters. Characters 0–10 give the
							// date and 11–16 give the HH:mm time, and a shorter string makes
							// substring throw. A date equal to today shows "今天" in red.
							if(DateUtils.isToday(item.getOperDate().substring(0, 10),"yyyy-MM-dd")){
								tvStockName.setText("今天");
								tvStockName.setTextColor(0xFFe62d55);
							}else {
								tvStockName.setText(item.getOperDate().substring(0, 10));
								tvStockName.setTextColor(Color.parseColor("#333333"));
							}
							
							tvStockName = (TextView) view.findViewById(R.id.adjust_record_item_time);
							tvStockName.setText(item.getOperDate().substring(11, 16));
							tvStockName = (TextView) view.findViewById(R.id.tv_opname);
							// Only operType 1 shows "调入". Every other value is shown as "调出".
							if (item.getOperType()==1) {
								tvStockName.setText("调入");
								tvStockName.setTextColor(0xFFe62d55);
								tvStockName.setBackgroundResource(R.drawable.shape_round_corner_white_with_stroke_e62d55);
							}else {
								tvStockName.setText("调出");
								tvStockName.setTextColor(0xFFe838fd);
								tvStockName.setBackgroundResource(R.drawable.shape_round_corner_white_with_stroke_e838fd);
							}
							// item is final, so each listener opens the chart for its own row's
							// stock. A reused row gets this new listener in place of its old one.
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									JRJMinChartActivity.launch(getHostContext(), item.getStockName(), item.getStockCode(), "", "s");
								}
							});
						}
					}
				}
			}
		}
	}

	@OnClick(value = {R.id.radiobutton_right, R.id.radiobutton_left,
			R.id.tv_into_adjust_record,R.id.tv_gains_into})
	public void onJumpClick(View view) {
		// Both radio buttons request the same "_zh" group series plus the second series id, with
		// period 1 for the left button and 2 for the right. No request is sent without a group id.
		// The two links pass the group id even when it is null.
		switch (view.getId()) {
			case R.id.radiobutton_left:
				String groupId = getGroupId();
				if (!StringUtils.isEmpty(groupId)) {
					yieldCallback.groupProfitTrend(UserManager.getInstance().getUserId(), groupId + "_zh,399300_i", 1, null);
				}
				break;
			case R.id.radiobutton_right:
				groupId = getGroupId();
				if (!StringUtils.isEmpty(groupId)) {
					yieldCallback.groupProfitTrend(UserManager.getInstance().getUserId(), groupId + "_zh,399300_i", 2, null);
				}
				break;
			case R.id.tv_into_adjust_record:
				AdjustRecordActivity.start2(getHostActivity(),getGroupId());
				break;
			case R.id.tv_gains_into:
				WarehouseRecordActivity.start4(getHostActivity(),getGroupId());
				break;
		}
	}

	/**
	 * Returns null when the fragment has no arguments or the key is absent.
	 */
	private String getGroupId() {
		Bundle args = getArguments();
		String groupId = null;
		if (args != null) {
			groupId = args.getString("PARAM_GROUPID");
		}
		return groupId;
	}
	
	/**
	 * Field initializers run at construction, before onCreateView. Both presenters therefore exist
	 * before any view is bound.
	 */
	private IMyStockGroupPresenter yieldCallback = new LineYieldCallBack(this);
	private IMyStockNewPresenter positionCallback = new StockPositionCallback(this);

	@Override
	protected void onLoad() {
		// All four requests depend on the group id, and none of them is sent when the id is empty.
		// The trend request matches the one the left radio button sends.
		String groupId = getGroupId();
		if (!StringUtils.isEmpty(groupId)) {
			yieldCallback.groupProfit(UserManager.getInstance().getUserId(), groupId);
			positionCallback.groupChangeList(UserManager.getInstance().getUserId(), groupId, 0, 3);
			yieldCallback.groupConfig(UserManager.getInstance().getUserId(), groupId);
			yieldCallback.groupProfitTrend(UserManager.getInstance().getUserId(), groupId + "_zh,399300_i", 1, null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after the base teardown. It calls the generated unbind, which nulls every bound
		// field.
		ButterKnife.unbind(this);
	}

	/**
	 * Stores the group id under the same key that getGroupId reads back.
	 */
	public static ProfitStatisticsFragment newInstance(String groupId) {
		Bundle args = new Bundle();
		args.putString("PARAM_GROUPID", groupId);
		
		ProfitStatisticsFragment fragment = new ProfitStatisticsFragment();
		fragment.setArguments(args);
		return fragment;
	}
}

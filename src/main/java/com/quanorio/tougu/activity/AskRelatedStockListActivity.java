/*
 * Shows the questions and latest answers tied to one stock, which is passed in by code and name
 * through the intent extras. onCreate reads the extras and builds the views. onLoad then
 * URL-encodes the code and asks the search service for the first page. A successful non-empty
 * reply replaces the contents of searchQuesstionAnswerDatas, the list the adapter reads from,
 * before the adapter is notified. Tapping a row opens the answer detail screen, tapping the
 * adviser area opens the adviser's page, and when both code and name are known, tapping the title
 * opens the quotation screen for the stock found in the local database.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.search.AskSearchResult;
import com.quanorio.tougu.net.result.search.AskSearchResult.DataList;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.BaseListAdapter;
import unnamed.StockInfo2;
import unnamed.AdviserNavigator;
import unnamed.SearchUrls;

/**
 * 问股-->相关回答列表<br>
 */

public class AskRelatedStockListActivity extends BaseActivity {
	
	/**
	 * Intent extra keys written by gotoAskRelatedStockListActivity and read back in onCreate.
	 */
	public static final String BUNDLE_CONSULT_STOCK_CODE = "consult_stock_code";
	public static final String BUNDLE_CONSULT_STOCK_NAME = "consult_stock_name";
	
	/*查询类型*/
	private static final String CONSULT_TYPE = "qanda";
	private LayoutInflater mInflater;
	private ImageDownloader2 imageLoader;
	private ListView mList;
	private String consultStockCode;
	private String consultStockName;
	private ConsultResultAdapter consultResultAdapter;
	/**
	 * Backing list shared with consultResultAdapter, which holds this same instance; onSuccess
	 * fills it in place so the adapter sees each update.
	 */
	private List<DataList> searchQuesstionAnswerDatas = new ArrayList<AskSearchResult.DataList>();
	private IAskListPresenter mIAskListPresenter = new IAskListPresenter(this);
	/**
	 * Page size sent with the first request in onLoad.
	 */
	private int defaultRequestCount = 20;
	private int consultType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_related_stock_list);
		consultStockName = getIntent().getStringExtra(BUNDLE_CONSULT_STOCK_NAME);
		consultStockCode = getIntent().getStringExtra(BUNDLE_CONSULT_STOCK_CODE);
		mInflater = getLayoutInflater();
		imageLoader = new ImageDownloader2(this);
		initView();
	}
	
	protected void initView() {
		// The title shows "name(code)" when both are present, and only then does the title get a
		// click handler; otherwise it falls back to whichever one is non-empty, or to an empty
		// title.
		if(!StringUtils.isEmpty(consultStockCode) && !StringUtils.isEmpty(consultStockName)) {
			setTitle(consultStockName + "("+ consultStockCode +")");
			titleCenter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Looks the stock up locally by code and name; if no record is found the tap
					// does nothing, because the market id and type needed by QuotationActivity
					// come from that record.
					StockInfo2 dbData = mIMinChartPresenter.getStockFromDb(consultStockCode, consultStockName);
					if(dbData != null) {
						QuotationActivity.launch(
								getContext(), 
								dbData.getStockName(),
								dbData.getStockCode(),
								dbData.getMarketID(), 
								dbData.getType());
					}
				}
			});
		}else if(!StringUtils.isEmpty(consultStockName)) {
			setTitle(consultStockName);
		}else if(!StringUtils.isEmpty(consultStockCode)) {
			setTitle(consultStockCode);
		}else{
			setTitle("");
		}
		
		mList = (ListView) findViewById(R.id.consult_result_list);
		mList.setDividerHeight(0);
		consultResultAdapter = new ConsultResultAdapter<AskSearchResult.DataList>(this,searchQuesstionAnswerDatas);
		mList.setAdapter(consultResultAdapter);
		/*列表点击*/
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {
				// The item comes from the adapter, that is from searchQuesstionAnswerDatas; the
				// ask id is narrowed to int for the "id" extra given to AskDetailActivity_.
				DataList data = (AskSearchResult.DataList) adapterView.getAdapter().getItem(positon);
				if(data != null) {
					Intent intent = new Intent(AskRelatedStockListActivity.this, AskDetailActivity_.class);
					intent.putExtra("id", (int) data.getAskId());
					startActivity(intent);
				}
			}
		});
		
		// With this empty view registered, the list shows the message whenever the adapter has no
		// rows, including before the first reply and after an empty one.
		View emptyView =findViewById(R.id.ask_related_stock_empty);
		((TextView) emptyView.findViewById(R.id.empty_txt)).setText("暂无相关当前股票的回答");
		mList.setEmptyView(emptyView);
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		try {
			// The code is URL-encoded because it goes into the request URL, and the encoded value
			// is stored back into consultStockCode, so later reads of the field see the encoded
			// form. Position 0 with direction "down" asks for the first page of
			// defaultRequestCount items.
			consultStockCode = URLEncoder.encode(consultStockCode,"UTF-8");
			getSearchContentList(consultStockCode, 0, "down", defaultRequestCount);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 跳转到相关回答列表
	 * 
	 * @param stockName
	 *            : 股票名
	 * 
	 * @param stockCode
	 *            ：股票代码
	 * */
	public static void gotoAskRelatedStockListActivity(Context mContext, String stockName , String stockCode) {
		// Nothing is started without a stock code; the name may be empty, and then the title falls
		// back to the code alone.
		if(!StringUtils.isEmpty(stockCode)) {
			Intent intent = new Intent();
			intent.setClass(mContext, AskRelatedStockListActivity.class);
			
			intent.putExtra(BUNDLE_CONSULT_STOCK_CODE, stockCode);
			intent.putExtra(BUNDLE_CONSULT_STOCK_NAME, stockName);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 相关回答列表
	 * @params searchText:搜索内容.
	 * @params searchPosition:初始为0。是分页的光标位置。
	 * @params updown 搜索方向
	 * @params size 需要获取的数量
	 * */
	private void getSearchContentList(String searchText, int searchPosition,String updown, int size) {
		// Arguments fill SearchUrls.CONGENIAL_LIST in the order type, text, position, size,
		// direction, so the template's placeholders must follow that order.
		String url = String.format(SearchUrls.CONGENIAL_LIST, CONSULT_TYPE, searchText, searchPosition, size, updown);
		JsonRequest<AskSearchResult> jsonObjectRequest = new JsonRequest<AskSearchResult>(0, url, 
				new RequestHandlerListener<AskSearchResult>(getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						// The loading indicator is tied to this request: it is shown when the
						// request starts and hidden in onEnd.
						showLoading(request);
					}
					
					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						hideLoading(request);
					}
					
					@Override
					public void onSuccess(String url, AskSearchResult t) {
						// The list is replaced only when the reply holds at least one item; a null
						// or empty reply leaves the rows already shown.
						if(t!=null && t.getData()!=null && t.getData().getList()!=null && t.getData().getList().size()>0) {
							searchQuesstionAnswerDatas.clear();
							searchQuesstionAnswerDatas.addAll(t.getData().getList());
							consultResultAdapter.notifyDataSetChanged();
						}
					}
				}, AskSearchResult.class);
		send(jsonObjectRequest);
	}
	
	/*自定义搜索回答列表适配器*/
	class ConsultResultAdapter<T>  extends BaseListAdapter<T>{
		public ConsultResultAdapter(Context mContext) {
			super(mContext, null);
		}

		public ConsultResultAdapter(Context mContext, List<T> mList) {
			super(mContext, mList);
			this.mList = mList;
		}

		public List<T> getmList() {
			return mList;
		}

		public void setmList(List<T> mList) {
			this.mList = mList;
		}
		
		@Override
        public View getView(int pos, View convertView, ViewGroup parent) {
			AnswerHolder holder;
			// Rows are recycled: a row is inflated and its child views are cached in an
			// AnswerHolder tag only when there is no view to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(AskRelatedStockListActivity.this.getContext()).inflate(R.layout.item_ask_main_answer, null);
				holder = new AnswerHolder();
				holder.item_layout = convertView.findViewById(R.id.item_layout);
				holder.question = (TextView) convertView.findViewById(R.id.question);
				holder.answer = (TextView) convertView.findViewById(R.id.answer);
				holder.rise = (TextView) convertView.findViewById(R.id.rise);
				holder.drop= (TextView) convertView.findViewById(R.id.drop);
				holder.tougu_layout = convertView.findViewById(R.id.tougu_layout);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.user_organization_divide = convertView.findViewById(R.id.user_organization_divide);
				holder.user_organization = (TextView) convertView.findViewById(R.id.user_organization);
				convertView.setTag(holder);
			} else {
				holder = (AnswerHolder) convertView.getTag();
			}
			
			final DataList itemData = (AskSearchResult.DataList) getItem(pos);
			
			/*提问时间*/
			holder.time.setText(DateUtils.getTimeAgoString(itemData.getCtime(),"MM-dd HH:mm"));
			
			/*隐藏涨跌标识*/
			holder.rise.setVisibility(View.GONE);
			holder.drop.setVisibility(View.GONE);
			
			/*提问内容*/
			if(itemData.getContent()!=null) {
				// The content goes through StringUtils.replaceAll$Char and
				// mIAskListPresenter.handleAskStr, and then toString, so the text view gets plain
				// text without the spans.
				SpannableString sp = mIAskListPresenter.handleAskStr(StringUtils.replaceAll$Char(itemData.getContent()));
				holder.question.setText(sp.toString());
			}
			
			/*回答内容*/
			if(itemData.getLastedAnswer()!=null && itemData.getLastedAnswer().getContent()!=null) {
				SpannableString sp = mIAskListPresenter.handleAskStr(StringUtils.replaceAll$Char(itemData.getLastedAnswer().getContent()));
				holder.answer.setText(sp.toString());
			}
			
			/*回答人显示信息*/
			if(itemData.getLastedAnswer()!=null && itemData.getLastedAnswer().getAdviserUser() != null) {
				
				// The organization label and its divider start hidden, and they are shown together
				// below only when the adviser has a company.
				holder.user_organization.setVisibility(View.GONE);
				holder.user_organization_divide.setVisibility(View.GONE);
				/*回答人名称*/
				if(!StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getUserName())) {
					String adviserTitle = itemData.getLastedAnswer().getAdviserUser().getUserName();
					holder.name.setText(adviserTitle);
				}else {
					String adviserTitle = itemData.getLastedAnswer().getAdviserUser().getUserName();
					holder.name.setText(adviserTitle);
				}
				/*更新认证机构信息*/
				if(!StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getCompany())) {
					holder.user_organization.setText(itemData.getLastedAnswer().getAdviserUser().getCompany());
					holder.user_organization.setVisibility(View.VISIBLE);
					holder.user_organization_divide.setVisibility(View.VISIBLE);
				}else {
					holder.user_organization.setVisibility(View.GONE);
					holder.user_organization_divide.setVisibility(View.GONE);
				}
				
				/*更新头像*/
				if(StringUtils.isEmpty(itemData.getLastedAnswer().getAdviserUser().getHeadImage())) {
					// An empty head image URL shows the default icon; otherwise imageLoader loads
					// the URL into this possibly recycled ImageView.
					holder.image.setImageResource(R.drawable.icon_head_default);
				}else{
					imageLoader.downLoadImage(itemData.getLastedAnswer().getAdviserUser().getHeadImage(), holder.image);
				}
			}
			
			/*跳转到投顾主页*/
			holder.tougu_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(itemData!=null && itemData.getLastedAnswer()!=null && itemData.getLastedAnswer().getAdviserUser() != null) {
						AdviserNavigator.ToAdviserHome(AskRelatedStockListActivity.this,itemData.getLastedAnswer().getAdviserUser().getUserName(),itemData.getLastedAnswer().getAdviserUser().getUserId());
					}
				}
			});
			
			return convertView;
		}

		/**
		 * Cached child views of one row, stored as the row's tag.
		 */
		public class AnswerHolder {
			public View item_layout;
			public TextView question;
			public TextView answer;
			public TextView rise;
			public TextView drop;
			public View tougu_layout;
			public ImageView image;
			public TextView name;
			public TextView time;
			View user_organization_divide;
			TextView user_organization;
		}
	}
	
	/*仅用于从数据库查询股票信息*/
	private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(this) {

		@Override
		public void onStockPrice(String response) {
		}

		@Override
		public void onStockTradeMx(String response) {
		}
	};
}

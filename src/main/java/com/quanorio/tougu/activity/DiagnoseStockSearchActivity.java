/*
 * Stock search screen for the stock diagnosis feature. An empty search box shows recently picked
 * stocks read from a local SQLite file, while any other text runs up to three lookups against the
 * dicTab dictionary table in that same file. Both paths refill a list in place and notify
 * SearchAdapter, whose showingHistory flag picks which list and which row scheme it renders.
 * Tapping a row records the stock in the history table and opens DiagnoseStockActivity, and the
 * delete and clear buttons edit the table and reload the history view.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.StockInfo2;
import unnamed.Logger;
import unnamed.StringUtils;

public class DiagnoseStockSearchActivity extends BaseActivity {
	private static final String TAG = DiagnoseStockSearchActivity.class.getName();

	@Bind(R.id.StockInput)
	EditText StockInput;
	@Bind(R.id.MyinputText)
	LinearLayout MyinputText;
	@Bind(R.id.clearEditTextTv)
	TextView clearEditTextTv;
	@Bind(R.id.xlistview)
	XListView xlistview;

	/**
	 * Created in onCreate before the first updateSearch call, since every refresh path calls
	 * notifyDataSetChanged on it.
	 */
	private SearchAdapter adapter;
	/**
	 * One handle, opened on first use from jrjstockdic.db in the app's data directory and shared
	 * by the history and dictionary queries.
	 */
	private SQLiteDatabase database;

	/**
	 * Read by every SearchAdapter method: true renders historyList with a header and footer row,
	 * false renders searchResults.
	 */
	private boolean showingHistory = true;
	/**
	 * Both lists keep their identity; refreshes clear and refill them, so the adapter always reads
	 * the same objects.
	 */
	private List<StockInfo2> historyList = new ArrayList<StockInfo2>();
	private List<StockInfo2> searchResults = new ArrayList<StockInfo2>();

	private final String historyTable = "searchHistoryTab";

	/**
	 * The adapter must exist before updateSearch(null) draws the initial history, and that first
	 * loadHistory call is also what creates the history table before any insert can run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jrj_activity_diagnose_search);
		ButterKnife.bind(this);
		setHeaderTitle("个股诊断");
		clearEditTextTv.setOnClickListener(this);
		StockInput.setHint("输入股票代码\\简拼\\名称");
		StockInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the programmatic clear from onClick, so the clear
				// button tracks emptiness and each keystroke re-runs a database query
				// synchronously.
				if (StringUtils.isEmpty(s.toString())) {
					clearEditTextTv.setVisibility(View.GONE);
				} else {
					clearEditTextTv.setVisibility(View.VISIBLE);
				}
				updateSearch(s.toString());
			}
		});
		showSoftInput(StockInput);
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false);
		xlistview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new SearchAdapter();
		xlistview.setAdapter(adapter);
		updateSearch(null);
	}

	/**
	 * Switches the adapter mode and refreshes the matching list. Null or empty input shows
	 * history; otherwise the trimmed text is searched, so typing " 600" queries with "600".
	 */
	public void updateSearch(String input) {
		if (StringUtils.isEmpty(input)) {
			showingHistory = true;
			refreshHistory();
		} else {
			showingHistory = false;
			List<StockInfo2> tmpList = searchStocks(input.trim());
			searchResults.clear();
			searchResults.addAll(tmpList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces historyList's contents with a fresh read of the table and redraws. On a database
	 * failure the list becomes empty, which the adapter shows as the no-history footer.
	 */
	private void refreshHistory() {
		List<StockInfo2> tmpList = loadHistory();
		historyList.clear();
		historyList.addAll(tmpList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Setting the text to null fires afterTextChanged with empty text, which hides the clear
		// button and switches back to history.
		case R.id.clearEditTextTv:
			StockInput.setText(null);
			break;
		}
	}

	/**
	 * Returns up to 50 history rows of type 's' whose code doesn't start with 7, newest first. If
	 * opening or querying fails it logs the error and returns an empty list instead of throwing.
	 */
	private List<StockInfo2> loadHistory() {
		try {
			// The table is created only when a handle is opened here, so this method has to run
			// before insertHistoryRecord can succeed.
			if (database == null || !database.isOpen()) {
				database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/jrjstockdic.db", null);
				String sql = "CREATE TABLE IF NOT EXISTS " + historyTable
						+ " (ID INTEGER ,stockCode VARCHAR,stockMarket VARCHAR,stockName VARCHAR,"
						+ "stid VARCHAR PRIMARY KEY,stockType VARCHAR,orderNo VARCHAR);";
				database.execSQL(sql);
			}
		} catch (Exception e) {
			Logger.error(TAG, "getSearchHistoryList open database Exception", e);
		}

		List<StockInfo2> resultList = new ArrayList<StockInfo2>();
		if (database != null && database.isOpen()) {
			try {
				// orderNo holds the millisecond time text written by addToHistory. When the values
				// have equal digit counts, the descending text sort puts the latest pick first, so
				// "2000" sorts above "1000".
				String sql = "SELECT * FROM " + historyTable + " WHERE stockType = 's' " +
						"AND stockCode not like '7%' order by orderNo desc  limit 50";
				Cursor cursor = database.rawQuery(sql, null);
				// moveToFirst on an empty result leaves the cursor after the last row, so the loop
				// body is skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					StockInfo2 info = new StockInfo2();
					info.setStockCode(cursor.getString(cursor.getColumnIndex("stockCode")));
					info.setMarketID(cursor.getString(cursor.getColumnIndex("stockMarket")));
					info.setStockName(cursor.getString(cursor.getColumnIndex("stockName")));
					info.setStid(cursor.getString(cursor.getColumnIndex("stid")));
					info.setType(cursor.getString(cursor.getColumnIndex("stockType")));
					info.setOrderNo(cursor.getString(cursor.getColumnIndex("orderNo")));
					resultList.add(info);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				Logger.error(TAG, "getSearchHistoryList Exception", e);
			}
		}

		return resultList;
	}

	/**
	 * Deletes every history row and returns true only if the statement ran without throwing. The
	 * caller redraws through updateSearch(null) either way.
	 */
	private boolean clearHistory() {
		boolean isOK = false;
		try {
			if (database == null) {
				database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/jrjstockdic.db", null);
			}
			String sql = "delete from " + historyTable;
			database.execSQL(sql);
			isOK = true;
		} catch (Exception e) {
			Logger.error(TAG, "deleteAllHisRecord Exception", e);
		}
		return isOK;
	}

	/**
	 * Removes all history rows whose stockCode equals the argument, whatever their stid, and
	 * returns true if the delete ran without throwing.
	 */
	private boolean deleteHistoryRecord(String stockCode) {
		boolean isOK = false;
		try {
			if (database == null) {
				database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/jrjstockdic.db", null);
			}
			String sql = "delete from " + historyTable
					+ " where stockCode =" + "'" + stockCode + "'";
			database.execSQL(sql);
			isOK = true;
		} catch (Exception e) {
			Logger.error(TAG, "deleteAllHisRecord Exception", e);
		}
		return isOK;
	}

	/**
	 * Adds or refreshes one history row. Because stid is the primary key, replace into drops any
	 * row with the same stid and writes the new one, so re-picking a stock moves it to the top
	 * with a new orderNo. ID is not supplied and stays null.
	 */
	private boolean insertHistoryRecord(String stockCode, String marketID,
			   String stockName, String stid, String type,
			   String orderNo) {
		boolean isOK = false;
		try {
			if (database == null) {
				database = SQLiteDatabase.openOrCreateDatabase(
						getApplicationInfo().dataDir + "/"
								+ "jrjstockdic.db", null);
			}
			// stockName has each single quote doubled so it stays inside its quoted literal, so
			// A'B is written as 'A''B'. A null stockName throws here, is logged, and the method
			// returns false.
			String sql = "replace into "
					+ historyTable
					+ "(stockCode,stockMarket,stockName,stid,stockType,orderNo) "
					+ "values ('" + stockCode + "'," + "'" + marketID + "',"
					+ "'" + stockName.replace("'", "''") + "'," + "'" + stid + "',"
					+ "'" + type + "'," + "'" + orderNo + "')";
			database.execSQL(sql);
			isOK = true;
		} catch (Exception e) {
			Logger.error(TAG, "insertRecord Exception", e);
		}
		return isOK;
	}

	/**
	 * Searches dicTab for stocks of type 's' whose code doesn't start with 7, moving to a
	 * different pattern only while nothing has matched yet. Any exception is logged and the rows
	 * gathered so far are returned.
	 */
	private List<StockInfo2> searchStocks(String keyword) {
		List<StockInfo2> resultList = new ArrayList<StockInfo2>();
		try {
			if (database == null || !database.isOpen()) {
				database = SQLiteDatabase
						.openOrCreateDatabase(
								getApplicationInfo().dataDir + "/"
										+ "jrjstockdic.db", null);
			}
			// Stage one matches a code prefix, or the name or pinyin anywhere. For keyword "pa"
			// the arguments are "pa%", "%pa%" and "%pa%", and at most 60 rows come back.
			String sql = "SELECT * FROM dicTab WHERE (stcode like ?"
					+ " OR stname like ?"
					+ " OR stpy like ?"
					+ ") AND sttype='s' AND stcode not like '7%' " +
					"order by sttype desc,stcode asc limit 0,60";
			Cursor cursor = database.rawQuery(sql, new String[] {
					keyword + "%", "%" + keyword + "%", "%" + keyword + "%" });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				StockInfo2 info = new StockInfo2();
				int index = cursor.getColumnIndex("marketid");
				if (index > 0)
					info.setMarketID(cursor.getString(index));
				index = cursor.getColumnIndex("stcode");
				if (index > 0)
					info.setStockCode(cursor.getString(index));
				index = cursor.getColumnIndex("stname");
				if (index > 0)
					info.setStockName(cursor.getString(index));
				index = cursor.getColumnIndex("stpy");
				if (index > 0)
					info.setStockPinyin(cursor.getString(index));
				info.setStid(cursor.getString(cursor.getColumnIndex("stid")));
				info.setType(cursor.getString(cursor.getColumnIndex("sttype")));
				resultList.add(info);
				cursor.moveToNext();
			}
			// 如果没结果，则匹配股票代码后几位匹配
			if (cursor.getCount() == 0) {
				// Stage two runs only when stage one found nothing. It matches the keyword as a
				// code suffix, so "001" finds codes ending in 001, up to 30 rows.
				sql = "SELECT * FROM dicTab WHERE (stcode like ?"
						+ ") AND sttype = 's' " +
						"AND stcode not like '7%' order by stcode limit 0,30";
				cursor = database.rawQuery(sql, new String[] { "%" + keyword });
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					StockInfo2 info = new StockInfo2();
					int index = cursor.getColumnIndex("marketid");
					if (index > 0)
						info.setMarketID(cursor.getString(index));
					index = cursor.getColumnIndex("stcode");
					if (index > 0)
						info.setStockCode(cursor.getString(index));
					index = cursor.getColumnIndex("stname");
					if (index > 0)
						info.setStockName(cursor.getString(index));
					index = cursor.getColumnIndex("stpy");
					if (index > 0)
						info.setStockPinyin(cursor.getString(index));
					info.setStid(cursor.getString(cursor.getColumnIndex("stid")));
					info.setType(cursor.getString(cursor.getColumnIndex("sttype")));
					resultList.add(info);
					cursor.moveToNext();
				}
			}
			// 如果没有结果，则匹配股票的每个汉字
			if (cursor.getCount() == 0) {
				// Stage three runs when the latest cursor is still empty and the keyword holds a
				// non-digit. It spreads the keyword into a name pattern, so "ab" becomes "%a%b%",
				// which matches names with those characters in that order, up to 30 rows.
				if (!keyword.matches("[0-9]+")) {
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < keyword.length(); i++) {
						builder.append("%");
						builder.append(keyword.charAt(i));
					}
					builder.append("%");
					sql = "SELECT * FROM dicTab WHERE stname like ?"
							+ " AND sttype= 's' " +
							"AND stcode not like '7%' limit 0,30";
					cursor = database.rawQuery(sql, new String[] { builder.toString() });
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						StockInfo2 info = new StockInfo2();
						int index = cursor.getColumnIndex("marketid");
						if (index > 0)
							info.setMarketID(cursor.getString(index));
						index = cursor.getColumnIndex("stcode");
						if (index > 0)
							info.setStockCode(cursor.getString(index));
						index = cursor.getColumnIndex("stname");
						if (index > 0)
							info.setStockName(cursor.getString(index));
						index = cursor.getColumnIndex("stpy");
						if (index > 0)
							info.setStockPinyin(cursor.getString(index));
						info.setStid(cursor.getString(cursor.getColumnIndex("stid")));
						info.setType(cursor.getString(cursor.getColumnIndex("sttype")));
						resultList.add(info);
						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		} catch (Exception e) {
			Logger.error(TAG, "insertRecord Exception", e);
		}

		return resultList;
	}

	/**
	 * Records the stock in history with the current time in milliseconds as its orderNo text,
	 * which is the value loadHistory sorts on.
	 */
	private void addToHistory(StockInfo2 mStockInfo) {
		insertHistoryRecord(mStockInfo.getStockCode(),
				mStockInfo.getMarketID(), mStockInfo.getStockName(),
				mStockInfo.getStid(), mStockInfo.getType(),
				System.currentTimeMillis() + "");
	}

	/**
	 * Serves one list in two layouts chosen by showingHistory. In history mode position 0 is a
	 * header, 1..n are stock rows and n+1 is a footer. In search mode there are only stock rows,
	 * or a header plus a not-found message when nothing matched.
	 */
	class SearchAdapter extends BaseAdapter {

		/**
		 * Shared by every clickable row view; each handler reads the StockInfo2 that getView
		 * stored as the clicked view's tag.
		 */
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_root: {
					Analytics.getInstance().trackEvent("click_search_zg");
					// A full-row tap records the stock in history before opening its diagnosis,
					// while the tv_zhengu case opens it without recording.
					StockInfo2 mStockInfo = (StockInfo2) v.getTag();
					if (mStockInfo != null) {
						addToHistory(mStockInfo);
						DiagnoseStockActivity.launch(getContext(), mStockInfo.getStockCode(),
								mStockInfo.getStockName());
					}
					break;
				}
				// 查股
				case R.id.tv_zhengu: {
					StockInfo2 mStockInfo = (StockInfo2) v.getTag();
					if (mStockInfo != null) {
						DiagnoseStockActivity.launch(getContext(), mStockInfo.getStockCode(), mStockInfo.getStockName());
					}
					break;
				}
				// 删除按钮
				case R.id.iv_del_stock: {
					StockInfo2 mStockInfo = (StockInfo2) v.getTag();
					if (mStockInfo != null) {
						deleteHistoryRecord(mStockInfo.getStockCode());
						updateSearch(null);
					}
					break;
				}
				// 清除历史
				case R.id.clearHisTextView: {
					// Reached only from the history footer, and getView gives that footer this
					// listener only while history is non-empty.
					clearHistory();
					updateSearch(null);
					break;
				}
				}
			}
		};

		@Override
		public int getCount() {
			int count = 0;
			if (showingHistory) {
				// With 3 history items this returns 5 (header, three rows, footer), and with none
				// it returns 2 (header and the no-history footer). Search mode returns the result
				// count, or 2 for a header plus the not-found message.
				count = historyList.size() == 0 ? 2 : historyList.size() + 2;
			} else {
				count = searchResults.size() == 0 ? 2 : searchResults.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return showingHistory ? historyList.get(position) : searchResults
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The types in use run from 1 to 5, so the count must be 6 for every type to stay below
		 * it.
		 */
		@Override
		public int getViewTypeCount() {
			return 6;
		}

		/**
		 * With two history items, positions 0, 1, 2 and 3 give types 1, 2, 2 and 3, since position
		 * 3 exceeds the list size.
		 */
		@Override
		public int getItemViewType(int position) {
			int type;
			if (showingHistory) {
				// 历史
				if (position == 0) {
					type = 1;
				} else if (position > historyList.size()) {
					type = 3;
				} else {
					type = 2;
				}
			} else {
				if (searchResults.size() == 0) {
					type = position == 0 ? 4 : 5;
				} else {
					type = 2;
				}
			}
			return type;
		}

		/**
		 * ListView only hands back a convertView built for the same view type, so the ViewHolder
		 * cached in its tag has the fields that type's branch fills.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (showingHistory) {
				// The header row reuses the stock item layout with the name and add/delete area
				// hidden, showing only a label.
				if (getItemViewType(position) == 1) {
					if (convertView == null) {
						v = LayoutInflater.from(getContext()).inflate(
								R.layout.item_newsearcher_stock, null);
						holder = new ViewHolder();
						holder.stockCodeView = (TextView) v
								.findViewById(R.id.item_stockcode);
						holder.stockNameView = (TextView) v
								.findViewById(R.id.item_stockname);
						holder.addDelLayout = (ViewGroup) v
								.findViewById(R.id.layout_add_del);
						holder.stockNameView.setVisibility(View.GONE);
						holder.addDelLayout.setVisibility(View.GONE);
						v.setTag(holder);
					} else {
						holder = (ViewHolder) v.getTag();
					}
					holder.stockCodeView.setText("历史搜索：");
				} else if (getItemViewType(position) == 3) {
					if (convertView == null) {
						v = LayoutInflater.from(getContext()).inflate(
								R.layout.item_search_hisbtn, null);
						holder = new ViewHolder();
						holder.stockCodeView = (TextView) v
								.findViewById(R.id.clearHisTextView);
						v.setTag(holder);
					} else {
						holder = (ViewHolder) v.getTag();
					}
					// When history is empty the footer is a plain notice with no listener, and
					// otherwise it is a clear-all action. Both branches reset text, color and
					// listener because the view may be recycled.
					if (historyList.size() == 0) {
						holder.stockCodeView.setText("暂无搜索历史");
						holder.stockCodeView.setTextColor(0xff333333);
						holder.stockCodeView.setOnClickListener(null);
					} else {
						holder.stockCodeView.setText("清除历史搜索");
						holder.stockCodeView.setTextColor(0xffc0163a);
						holder.stockCodeView.setOnClickListener(clickListener);
					}

				} else {
					if (convertView == null) {
						v = LayoutInflater.from(getContext()).inflate(
								R.layout.item_newsearcher_stock, null);
						holder = new ViewHolder();
						holder.rootLayout = (ViewGroup) v
								.findViewById(R.id.item_root);
						holder.rootLayout.setOnClickListener(clickListener);
						holder.stockCodeView = (TextView) v
								.findViewById(R.id.item_stockcode);
						holder.stockNameView = (TextView) v
								.findViewById(R.id.item_stockname);
						holder.addStockView = (TextView) v
								.findViewById(R.id.tv_add_stock);
						holder.addStockView.setVisibility(View.GONE);
						holder.deleteView = (ImageView) v
								.findViewById(R.id.iv_del_stock);
						holder.deleteView.setOnClickListener(clickListener);
						v.setTag(holder);
					} else {
						holder = (ViewHolder) v.getTag();
					}
					// Stock rows start at position 1, so position 1 shows historyList[0].
					StockInfo2 mStockInfo = historyList.get(position - 1);
					if (mStockInfo != null) {
						holder.addStockView.setTag(mStockInfo);
						holder.deleteView.setTag(mStockInfo);
						holder.rootLayout.setTag(mStockInfo);
						holder.stockCodeView.setText(mStockInfo
								.getStockCode());
						holder.stockNameView.setText(mStockInfo
								.getStockName());
						if (showingHistory) {
							holder.deleteView.setVisibility(View.VISIBLE);
						} else {
							holder.deleteView.setVisibility(View.GONE);
						}
					} else {
						holder.addStockView.setTag(null);
						holder.deleteView.setTag(null);
						holder.rootLayout.setTag(null);
					}
				}
			} else {
				if (getItemViewType(position) == 4) {
					if (convertView == null) {
						v = LayoutInflater.from(getContext()).inflate(
								R.layout.item_newsearcher_stock, null);
						holder = new ViewHolder();
						holder.stockCodeView = (TextView) v
								.findViewById(R.id.item_stockcode);
						holder.stockNameView = (TextView) v
								.findViewById(R.id.item_stockname);
						holder.addDelLayout = (ViewGroup) v
								.findViewById(R.id.layout_add_del);
						holder.stockNameView.setVisibility(View.GONE);
						holder.addDelLayout.setVisibility(View.GONE);
						v.setTag(holder);
					} else {
						holder = (ViewHolder) v.getTag();
					}
					holder.stockCodeView.setText("搜索结果：");
				} else if (getItemViewType(position) == 5) {
					if (convertView == null) {
						v = LayoutInflater.from(getContext()).inflate(
								R.layout.item_search_hisbtn, null);
						holder = new ViewHolder();
						holder.stockCodeView = (TextView) v
								.findViewById(R.id.clearHisTextView);
						v.setTag(holder);
					} else {
						holder = (ViewHolder) v.getTag();
					}
					// Type 5 rows exist only when searchResults is empty, so the message and
					// cleared listener are always applied here.
					if (searchResults.size() == 0) {
						holder.stockCodeView.setText("该股票不存在，请重新输入");
						holder.stockCodeView.setTextColor(0xff333333);
						holder.stockCodeView.setOnClickListener(null);
					}

				} else {
					if (convertView == null) {
						v = LayoutInflater.from(getContext()).inflate(
								R.layout.item_newsearcher_stock, null);
						holder = new ViewHolder();
						holder.rootLayout = (ViewGroup) v
								.findViewById(R.id.item_root);
						holder.rootLayout.setOnClickListener(clickListener);
						holder.stockCodeView = (TextView) v
								.findViewById(R.id.item_stockcode);
						holder.stockNameView = (TextView) v
								.findViewById(R.id.item_stockname);
						holder.addStockView = (TextView) v
								.findViewById(R.id.tv_add_stock);
						holder.addStockView.setVisibility(View.GONE);
						holder.deleteView = (ImageView) v
								.findViewById(R.id.iv_del_stock);
						holder.deleteView.setOnClickListener(clickListener);
						v.setTag(holder);
					} else {
						holder = (ViewHolder) v.getTag();
					}
					// Search mode has no header row, so position maps directly to searchResults.
					StockInfo2 mStockInfo = searchResults.get(position);
					if (mStockInfo != null) {
						holder.addStockView.setTag(mStockInfo);
						holder.deleteView.setTag(mStockInfo);
						holder.rootLayout.setTag(mStockInfo);
						holder.stockCodeView.setText(mStockInfo
								.getStockCode());
						holder.stockNameView.setText(mStockInfo
								.getStockName());
						if (showingHistory) {
							holder.deleteView.setVisibility(View.VISIBLE);
						} else {
							holder.deleteView.setVisibility(View.GONE);
						}
					} else {
						holder.addStockView.setTag(null);
						holder.deleteView.setTag(null);
						holder.rootLayout.setTag(null);
					}
				}
			}

			return v;
		}

	}

	/**
	 * Starts the search screen with no extras, so it always opens on the history view.
	 */
	public static void launch(Context context) {
		Intent i = new Intent(context, DiagnoseStockSearchActivity.class);
		context.startActivity(i);
	}

	/**
	 * Caches a row's child views in its tag. Each view type sets only the fields it uses and
	 * leaves the rest null.
	 */
	static class ViewHolder {
		ViewGroup rootLayout;
		TextView stockCodeView;
		TextView stockNameView;
		TextView addStockView;
		ImageView deleteView;
		ViewGroup addDelLayout;
	}
}

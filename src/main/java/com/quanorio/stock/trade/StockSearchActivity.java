/*
 * Shows a stock search screen whose text field is driven by an in-app keyboard instead of the
 * system one, and returns the row the user taps to the caller. Every change to the field's text,
 * whether typed or set from a keyboard callback, reaches doSearch through the TextWatcher.
 * doSearch queries a local SQLite table, refills the shared searchStock list and tells
 * PopStockListAdapter to redraw. The adapter reads searchStock directly, so that list is the state
 * shared between the query and the view.
 */
package com.quanorio.stock.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.myviews.keyboard.ChangeCodeLayout;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.SearchStockItem;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppOper;

import java.util.ArrayList;
import java.util.List;

import unnamed.Resources2;

/**
 * 股票搜索页面
 *
 */
public class StockSearchActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG = StockSearchActivity.class.getName();
    public final static int TYPE_STOCK_SEARCH_ALARM = 1;// 条件预警的股票代码搜索

    /**
     * Selects which query doSearch runs; it starts as TYPE_STOCK_SEARCH_ALARM and nothing in this
     * class changes it.
     */
    private int mType = TYPE_STOCK_SEARCH_ALARM;
    private ListView popStockList;
    private EditText popStockSearch;

	/**
	 * Backing list for PopStockListAdapter; only doSearch changes it, and the adapter must be
	 * notified after each change so that its count matches the list size.
	 */
	private List<SearchStockItem> searchStock = new ArrayList<SearchStockItem>();

	/**
	 * Opened by the first non-blank search and reused afterwards; doSearch reopens it if it is
	 * found closed.
	 */
	private SQLiteDatabase dataBase;
	private ChangeCodeLayout m_ChangeCodeLayout = null; //安全键盘
	private LinearLayout  m_keyboardLayout;	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.LayoutRes.trade_pop_stocklist);
        initView();
    }
    
    private void initView() {
    	((TextView)findViewById(Resources2.IdRes.nav_title)).setText("股票搜索");
        findViewById(Resources2.IdRes.nav_left).setOnClickListener(this);
        popStockSearch = (EditText) findViewById(Resources2.IdRes.pop_search_input);
        popStockSearch.addTextChangedListener(stockSearchWatcher);
        popStockList = (ListView) findViewById(Resources2.IdRes.pop_stock_list);
       
        // The adapter is set before any search can run, so doSearch always finds it through
        // getAdapter.
        popStockList.setAdapter(new PopStockListAdapter(this));
        popStockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's getItem, which is the searchStock entry
                // at that position.
                SearchStockItem item = (SearchStockItem) parent.getItemAtPosition(position);

                if (item != null) {
                    Logger.debug(TAG, "请求验证股票 ->" + item.getStockName() + " | " + item.getStockCode());
                    hideSoftInput();

                    // The caller receives the selected item as the "searchStockItem" extra
                    // together with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("searchStockItem", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
       
        initMyKeyBoard();//安全键盘
        popStockSearch.setOnTouchListener(new View.OnTouchListener() { //设置edittext不弹出系统键盘

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				 // Clearing the input type while the event is forwarded lets the field take focus
				 // and place its cursor without opening the system keyboard. The original type is
				 // restored right after. Returning true stops normal dispatch, but the manual
				 // onTouchEvent call still lets the view process the touch itself.
				 int inType = popStockSearch.getInputType(); 
				 popStockSearch.setInputType(android.text.InputType.TYPE_NULL); 
				 popStockSearch.onTouchEvent(event);  
				 popStockSearch.setInputType(inType); 
				 popStockSearch.setSelection(popStockSearch.getText().length());//确保光标在最后面
				 return true;
			}
        	
        });
        popStockSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking the field brings back the custom keyboard after scrolling or a keyboard
				// key has hidden it.
				m_keyboardLayout.setVisibility(View.VISIBLE);
				
			}
		});
        
        popStockList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll hides the keyboard; fling and idle states leave it
				// as it is, so the list can be browsed without the keyboard covering it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if (m_keyboardLayout != null  &&  m_keyboardLayout.getVisibility() == View.VISIBLE) {
						m_keyboardLayout.setVisibility(View.GONE);				
					}
				} 
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInput();
    }

   
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == Resources2.IdRes.nav_left) {
             super.onBackPressed();
        }
	}

    /**
     * Renders searchStock rows with name, code and trimmed pinyin; item ids are just positions, so
     * they are not stable from one search to the next.
     */
    class PopStockListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public PopStockListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return searchStock.size();
        }

        @Override
        public Object getItem(int position) {
            return searchStock.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(Resources2.LayoutRes.trade_pop_stocklist_item, null);
                holder = new ViewHolder();
                holder.stockName = (TextView) convertView.findViewById(Resources2.IdRes.stock_name);
                holder.stockCode = (TextView) convertView.findViewById(Resources2.IdRes.stock_code);
                holder.simpleName = (TextView) convertView.findViewById(Resources2.IdRes.simple_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SearchStockItem item = searchStock.get(position);
            holder.stockName.setText(item.getStockName());
            holder.stockCode.setText(item.getStockCode());
            holder.simpleName.setText(item.getPinyin().trim());

            return convertView;
        }

        public void refreshData() {
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView stockName;
            TextView stockCode;
            TextView simpleName;
        }
    }

    private TextWatcher stockSearchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each text change triggers a full search, including changes made by setText from the
            // keyboard callbacks.
            String seachStr = s.toString();
            doSearch(seachStr);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    
    /**
     * Builds the custom keyboard once, attaches it to the keyboard container and shows it; the
     * null check stops repeated calls from creating a second keyboard.
     */
    private void initMyKeyBoard() {

    	if (m_ChangeCodeLayout == null) {  
    		DisplayMetrics dm = new DisplayMetrics(); 
    		getWindowManager().getDefaultDisplay().getMetrics(dm);  
    		int widthPixels = dm.widthPixels;  
    		int heightPixels = dm.heightPixels;		
    		// The keyboard spans the full screen width and 40% of its height, and the third
    		// argument is 2% of the height. For a 1080x1920 display that gives 1080, 768 and 38
    		// pixels.
    		m_ChangeCodeLayout = new ChangeCodeLayout(this, widthPixels, heightPixels * 40 / 100,
    				heightPixels * 2 / 100);
    	} 
    	m_keyboardLayout = (LinearLayout)findViewById(Resources2.IdRes.keyboard);		

    	// Consuming every touch on the keyboard area keeps taps from falling through to the list
    	// underneath.
    	m_keyboardLayout.setOnTouchListener(new View.OnTouchListener() { //将键盘区域的触摸事件消耗掉
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			return true; 
    		}
    	});	      

    	m_ChangeCodeLayout.setListener(new AppOper() { //设置键盘事件监听器
    		public void OnAction(int id, Object arg) {
    			// Only action 8 affects the search field; 2000 and 2001 are only logged, and other
    			// ids are ignored.
    			switch (id) {
    			case 8:
    				Logger.debug(TAG, "按键响应");
    				doKeyBoardAction(arg);  //键盘处理

    				break;
    			case 2000:
    				Logger.debug(TAG, "20002000");
    				break;
    			case 2001:
    				Logger.debug(TAG, "20012001");
    				break;

    			default:
    				break;
    			}
    		}
    	});


    	m_ChangeCodeLayout.setLinearLayout(m_keyboardLayout);  	
    	m_ChangeCodeLayout.setShow(true);
    }

    /***
     * 
     * 安全键盘回调处理
     *
     */
    private void doKeyBoardAction(Object obj) {

    	// The argument must be an Integer; anything else fails the cast here.
    	int key = (Integer) obj;
    	switch (key) {
    	// Keys 999 and 2, like the default branch, copy the keyboard's accumulated text into the
    	// field and put the cursor at its end. The setText call fires the TextWatcher, which runs
    	// the search.
    	case 999:
    	case 2:
    		String msg = m_ChangeCodeLayout.getMessage();
    		popStockSearch.setText(msg);
    		popStockSearch.setSelection(msg.length());
    		break;
    	case 15:
    		// Searches the current text explicitly, then hides the keyboard.
    		doSearch(popStockSearch.getText().toString());
    		if (m_keyboardLayout != null) {
    			m_keyboardLayout.setVisibility(View.GONE);	
    		}
    		break;
    	case 5:
    		if (m_keyboardLayout != null) {
    			m_keyboardLayout.setVisibility(View.GONE);	
    		}
    		break;
    	case 6:
    		break;
    	case 8:
    		// Clears the keyboard's own buffer as well as the field, so the next key does not
    		// bring the old text back.
    		m_ChangeCodeLayout.setMessage("");
    		popStockSearch.setText("");
    		popStockSearch.setSelection("".length());
    		break;

    	default:
    		String str = m_ChangeCodeLayout.getMessage();
    		popStockSearch.setText(str);
    		popStockSearch.setSelection(str.length());
    		break;
    	}   
    }
    
    /**
     * 股票检索
     */
    private void doSearch(String keyWord) {
        // Blank input returns before the list is touched, so clearing the field leaves the
        // previous results on screen.
        if (StringUtils.isBlank(keyWord)) {
            return;
        }
        String sql = null;
        try {
            if (keyWord.length() > 0) {
                if (this.dataBase == null || !this.dataBase.isOpen()) {
                    String sDbPath = getApplicationInfo().dataDir + "/jrjstockdic.db";
                    dataBase = SQLiteDatabase.openOrCreateDatabase(sDbPath, null);
                }
                // 关键字通过参数绑定传入
                String prefix = keyWord + "%";
                // For the keyword "60" the arguments are "60%" and "*60%". Code, name and pinyin
                // match by prefix, and name and pinyin also match when the stored value is "*"
                // followed by the keyword.
                String starPrefix = "*" + keyWord + "%";
                String[] args;
                if (mType == TYPE_STOCK_SEARCH_ALARM) {// 条件预警检索
                    // Besides the keyword match, a row needs sttype starting with 's' or 'f' and
                    // stcode not starting with '2' or '9'. Results are ordered by code and capped
                    // at the first 60 rows.
                    sql = "SELECT * FROM dicTab WHERE (stcode like ? OR stname like ? "
                        + "OR stname like ? " + "OR stpy like ? OR stpy like ?"
                        + ") AND (sttype like 's%' OR sttype like 'f%' ) " +
                        " and stcode not like '2%' and stcode not like '9%' order by stcode limit 0,60";
                    args = new String[] { prefix, prefix, starPrefix, prefix, starPrefix };
                } else {
                    // This query matches only code or pinyin prefixes, with the same ordering and
                    // 60-row cap.
                    sql = "SELECT * FROM dicTab WHERE stcode like ? OR stpy like ?"
                        + " order by stcode limit 0,60";
                    args = new String[] { prefix, prefix };
                }

                Logger.verbose(keyWord, sql);

                // Clearing and notifying before the query keeps the adapter's count in step with
                // the emptied list while new rows are added.
                searchStock.clear();
                if (popStockList.getAdapter() != null) {
                    ((PopStockListAdapter) popStockList.getAdapter()).refreshData();
                }

                Cursor c = this.dataBase.rawQuery(sql, args);
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    SearchStockItem item = new SearchStockItem();

                    int ixCode = c.getColumnIndex("stcode");
                    if (ixCode > 0) {
                        item.setStockCode(c.getString(ixCode));
                    }

                    int ixName = c.getColumnIndex("stname");
                    if (ixName > 0) {
                        item.setStockName(c.getString(ixName));
                    }

                    int ixPinyin = c.getColumnIndex("stpy");
                    if (ixPinyin > 0) {
                        item.setPinyin(c.getString(ixPinyin));
                    }

                    int ixMarket = c.getColumnIndex("marketid");
                    // The market value is set only for ids starting with "cn.", with that prefix
                    // dropped, so "cn.abc" becomes "abc"; other ids leave it unset.
                    if (ixMarket > 0 && c.getString(ixMarket).startsWith("cn.")) {
                        item.setMarketValue(c.getString(ixMarket).substring(3));
                    }

                    Logger.verbose(keyWord, item.getStockCode());
                    searchStock.add(item);
                    c.moveToNext();
                }

                // A single notification after the loop redraws the list with all fetched rows at
                // once.
                if (popStockList.getAdapter() != null) {
                    ((PopStockListAdapter) popStockList.getAdapter()).refreshData();
                }
                c.close();
            }

        } catch (Exception e) {
            // Any failure while opening the database, querying or reading columns is logged and
            // swallowed; the list keeps whatever rows were added before the failure.
            Logger.error(TAG, "股票检索异常!", e);
        }
    }
}

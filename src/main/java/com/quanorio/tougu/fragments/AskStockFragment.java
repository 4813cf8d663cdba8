/*
 * Lets the user pick a stock with an in-app keypad, then searches existing questions and answers
 * about that stock and either lists them or opens the consulting screen. Each text change runs a
 * LIKE query on a local SQLite dictionary table and fills stockRecoder, which ImageViewAdapter
 * shows. In add mode the list starts from a search-history table in the same database, with a
 * sentinel "clear" row after the entries. Picking a row saves it to history, locks the input and
 * calls the Q&A search endpoint. If that search returns no items, gotoAsk forwards the launch
 * extras and the chosen stock to OpenConsultingActivity. In select mode the chosen stock goes back
 * to the caller as the activity result, and keypad keys arrive through OnAction.
 */
package com.quanorio.tougu.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.modular.data.DataType.JsonStock;
import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.dataRequest.JsonFavoriteBody;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.OpenConsultingActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.myviews.keyboard.ChangeCodeLayout;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.search.AskSearchResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.LinkMovementTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.FavoriteSyncManager;
import unnamed.MyStockHolder;
import unnamed.UserManager;
import unnamed.BaseListAdapter;
import unnamed.StockInfo2;
import unnamed.ReadRecordManager;

/**
 * Implements TextWatcher so typing drives the dictionary query. It also acts as the item-click
 * listener for both lists, and as the AppOper listener that the keypad and favorite sync report
 * to.
 */
public class AskStockFragment extends BaseFragment implements TextWatcher,
		OnItemClickListener, AppOper {
	public static final String BUNDLE_TYPE = "type";
	public static final String BUNDLE_STOCK = "stock";
	/**
	 * Values of the "type" extra. TYPE_ADD_STOCK shows search history and leads to the Q&A search.
	 * TYPE_SELECT returns the picked stock through setResult.
	 */
	public static final int TYPE_ADD_STOCK = 0;
	public static final int TYPE_SELECT = 1;
	private Context ctx = null;
	ListView listView;
	private EditText editText;
	private final int SHOWTYPE_LIST = 0;
	private final int SHOWTYPE_CLEARBTN = 1;
	/**
	 * These launch extras are only stored here and passed on unchanged to OpenConsultingActivity
	 * in gotoAsk.
	 */
	private int ask_consult_type;
	private String ask_consult_userId;
	private String ask_consult_userName;
	private String ask_stock_code;
	private String ask_stock_name;
	private int can_ask_number;
	/**
	 * True while the list shows history, false while it shows query results. It decides whether
	 * the last row is drawn as the clear-history button.
	 */
	private boolean isSearchResult = false;
	ImageViewAdapter simperAdapter;
	/**
	 * In-memory history, most recent first. When it is not empty it ends with the sentinel row
	 * whose stid is tagClearHis.
	 */
	private ArrayList<StockInfo2> hisVec = new ArrayList<StockInfo2>();
	/**
	 * After onCreateView this points at the same Vector as MyStockHolder.myStockVec, so adding to
	 * one adds to the other.
	 */
	public static Vector<StockInfo2> myStockVec = new Vector<StockInfo2>();
	private TextView lableTv;
	private View clearView;
	private List<AskSearchResult.DataList> mSearchQuesstionAnswerListData = new ArrayList<>();
	/**
	 * Starts at 1 (TYPE_SELECT) and stays there when the intent has no extras at all. If extras
	 * exist but lack "type", it becomes TYPE_ADD_STOCK.
	 */
	private int type = 1;
	private IAskListPresenter mIAskListPresenter = new IAskListPresenter(this);
	private ImageDownloader2 mImageLoader;
	private AskAdapter mAskAdapter;
	private ListView mAskList;
	/**
	 * The last Q&A search key and name, kept so that onLoad can repeat the request.
	 */
	String mLastSearch;
	String mLastSearchName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The extras come from the host activity's intent, not from fragment arguments.
		Bundle bundle = getActivity().getIntent().getExtras();
		// The literal key "BUNDLE_TYPE" is a different extra from the "type" key held in the
		// BUNDLE_TYPE constant. The value read here feeds only ask_consult_type.
		ask_consult_type = getActivity().getIntent().getIntExtra("BUNDLE_TYPE", 1);
		ask_consult_userName = getActivity().getIntent().getStringExtra(
				"BUNDLE_PARAM_NAME");
		ask_consult_userId = getActivity().getIntent().getStringExtra(
				"BUNDLE_PARAM_ID");
		can_ask_number = getActivity().getIntent().getIntExtra(
				"BUNDLE_PARAM_CAN_ASK_NUMBER", 0);
		if (bundle != null) {
			type = bundle.getInt("type",TYPE_ADD_STOCK);
		}
		// The view returned is the one the base class builds; this fragment's own layout is passed
		// in through setContent below.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_askstock, container, false);
		hideTitle();
		mAskRoot = view.findViewById(R.id.recentask);
		mAskList = (ListView) mAskRoot.findViewById(R.id.asksearchlist);
		mAskAdapter = new AskAdapter(getContext(),mSearchQuesstionAnswerListData);
		mAskList.setOnItemClickListener(this);
		mAskList.setAdapter(mAskAdapter);
		mImageLoader = new ImageDownloader2(getContext());
		setContent(view);
		// The favorites list is loaded from ReadRecordManager only when the shared holder is null
		// or empty, so a list already in memory is reused.
		if (MyStockHolder.myStockVec == null
				|| MyStockHolder.myStockVec.size() == 0) {
			MyStockHolder.myStockVec = ReadRecordManager.getInstance()
					.getAllReadRecord();
		}
		myStockVec = MyStockHolder.myStockVec;
		clearView = view.findViewById(R.id.clearEditTextTv);
		// With text present, this button returns to stock-search mode, unlocks the input, clears
		// the chosen stock and sends keypad code 8, which empties both the keypad buffer and the
		// field. With an empty field, it closes the activity.
		clearView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editText.getText().toString().length() > 0) {
					switchAskView(false);
					editText.setEnabled(true);
					OnAction(8,8);
					ask_stock_code = null;
					ask_stock_name = null;
				} else {
					getActivity().finish();
				}
			}
		});
		setTitle("股票查询");
		// Must run before the text watcher is attached, because onTextChanged calls
		// m_ChangeCodeLayout, and the keypad setup needs ctx from onAttach.
		initMyKeyBoard();// 初始化键盘

		editText = (EditText) view.findViewById(R.id.StockInput);
		// Input is capped at 20 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		editText.addTextChangedListener(this);
		editText.requestFocus();

		mResolved = (Button) mAskRoot.findViewById(R.id.asksearchnoask);
		mAsk = (Button) mAskRoot.findViewById(R.id.asksearchask);
		mResolved.setOnClickListener(this);
		mAsk.setOnClickListener(this);
		// 屏蔽输入法
		String methodName = null;
		// Suppresses the system soft keyboard so that only the custom keypad types into the field.
		// The setter name differs between API 16+ and API 14–15. Below API 14, input type
		// TYPE_NULL is used instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			methodName = "setShowSoftInputOnFocus";
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}

		if (methodName == null) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName,
						boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				// Passing false stops focus from opening the soft keyboard.
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (NoSuchMethodException e) {
				// If the hidden setter is missing, fall back to TYPE_NULL. The other reflection
				// failures are only logged, which leaves the default focus behaviour.
				editText.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field shows the keypad again after scrolling or key 5 has hidden it.
				m_keyboardLayout.setVisibility(View.VISIBLE);
			}
		});
		listView = (ListView) view.findViewById(R.id.inqu_ListView_Stock_LookUp);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the user starts dragging the list, the keypad is hidden so it does not
				// cover the rows.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					if(m_keyboardLayout != null && m_keyboardLayout.getVisibility()==View.VISIBLE)
						m_keyboardLayout.setVisibility(View.GONE);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		lableTv = (TextView) view.findViewById(R.id.searchLableTv);
		if (type == TYPE_ADD_STOCK) {
			lableTv.setText("\u641c\u7d22\u5386\u53f2");
			initSearchHistory();
		} else {
			lableTv.setText("\u6211\u7684\u81ea\u9009\u80a1");
		}
		if (type == TYPE_ADD_STOCK) {
			// The sentinel row is added only when there is real history, so a history of n stocks
			// gives n+1 rows.
			hisVec = getSearchHisRecord();
			if (hisVec.size() > 0) {
				StockInfo2 stockClear = new StockInfo2();
				stockClear.setStid(tagClearHis);
				hisVec.add(stockClear);
			}
			isSearchResult = true;
			// This is a shallow clone, so later clear() calls on stockRecoder leave hisVec intact
			// while the StockInfo2 objects stay shared.
			stockRecoder = (ArrayList<StockInfo2>) hisVec.clone();
			listView.setAdapter(getListAdapter(0));
		}
		// Search on the keypad stays disabled until onTextChanged sees at least one character.
		m_ChangeCodeLayout.setSearchAvilable(false);
		return rootView;
	}

	private View view, mStockRoot, mAskRoot;
	Button mResolved, mAsk;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The button with id asksearchnoask closes the screen, and the button with id asksearchask
		// moves on to consulting.
		if (v.getId() == R.id.asksearchnoask) {
			getActivity().finish();
		} else if (v.getId() == R.id.asksearchask) {
			gotoAsk();
		}
	}

	private void gotoAsk() {
		// Both code and name must be non-blank. They are set when a row is picked in add mode and
		// cleared by the clear button.
		if (StringUtils.isBlank(ask_stock_code) ||  StringUtils.isBlank(ask_stock_name)) {
			Toast.makeText(getContext(), "请输入正确的股票名称", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(getContext(),OpenConsultingActivity.class);
			intent.putExtra("ASK_STOCK_CODE", ask_stock_code);
			intent.putExtra("ASK_STOCK_NAME", ask_stock_name);
			intent.putExtra("BUNDLE_TYPE",ask_consult_type);
			intent.putExtra("BUNDLE_PARAM_NAME",ask_consult_userName);
			intent.putExtra("BUNDLE_PARAM_ID", ask_consult_userId);
			intent.putExtra("BUNDLE_PARAM_CAN_ASK_NUMBER", can_ask_number);
			getActivity().startActivity(intent);
			// Finishing this activity means Back from the consulting screen does not return here.
			getActivity().finish();
		}
	}

	/**
	 * Opened lazily by whichever method needs it first. The dictionary table and the history table
	 * live in the same database file.
	 */
	private SQLiteDatabase dataBase;

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows when returning to the screen.
		if (simperAdapter != null) {
			simperAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// Set before onCreateView runs. Used for the database path and the keypad constructor.
		ctx = context;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			String inputName = s.toString();
			if (inputName.length() > 0) {
				lableTv.setText("\u641c\u7d22\u7ed3\u679c");
				clearView.setVisibility(View.VISIBLE);
				// The database is reopened if it has never been opened or has been closed.
				if (dataBase == null || !dataBase.isOpen()) {
					dataBase = SQLiteDatabase.openOrCreateDatabase(
							ctx.getApplicationInfo().dataDir
									+ "/jrjstockdic.db", null);
				}
				// The list is cleared before refilling so that rows from the previous input do not
				// remain.
				stockRecoder.clear();
				// 获取游标
				String SQL = "SELECT * FROM " + "dicTab" + " WHERE ("
						+ "stcode like ?" + " OR "
						+ "stname like ?" + " OR "
						+ "stname like ?" + " OR "
						+ "stpy like ?" + " OR "
						+ "stpy like ?" + ") "
						+ " order by " + "stcode" + " limit 0,60";
				Cursor cursor = dataBase.rawQuery(SQL, new String[] {
						inputName + "%", inputName + "%",
						"*" + inputName + "%", inputName + "%",
						"*" + inputName + "%" });
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					StockInfo2 info = new StockInfo2();
					int sdInd = cursor.getColumnIndex("marketid");
					// marketid, stcode, stname and stpy are copied only when getColumnIndex
					// returns a positive index. stid and sttype are read without that check.
					if (sdInd > 0) {
						info.setMarketID(cursor.getString(sdInd));
					}
					sdInd = cursor.getColumnIndex("stcode");
					if (sdInd > 0) {
						info.setStockCode(cursor.getString(sdInd));
					}
					sdInd = cursor.getColumnIndex("stname");
					if (sdInd > 0) {
						info.setStockName(cursor.getString(sdInd));
					}
					sdInd = cursor.getColumnIndex("stpy");
					if (sdInd > 0) {
						info.setStockPinyin(cursor.getString(sdInd));
					}
					sdInd = cursor.getColumnIndex("stid");
					info.setStid(cursor.getString(sdInd));
					sdInd = cursor.getColumnIndex("sttype");
					info.setType(cursor.getString(sdInd));
					stockRecoder.add(info);
					cursor.moveToNext();
				}
				// 无结果时按代码或拼音结尾再查一次
				if (cursor.getCount() == 0) {
					SQL = "SELECT * FROM " + "dicTab" + " WHERE ("
							+ "stcode like ?" + " OR "
							+ "stpy like ?" + ")"
							+ " AND sttype like 's%' "
							+ " order by " + "stcode" + " limit 0,30";
					cursor = dataBase.rawQuery(SQL, new String[] {
							"%" + inputName, "%" + inputName });
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						StockInfo2 info = new StockInfo2();
						int sdInd = cursor.getColumnIndex("marketid");
						if (sdInd > 0) {
							info.setMarketID(cursor.getString(sdInd));
						}
						sdInd = cursor.getColumnIndex("stcode");
						if (sdInd > 0) {
							info.setStockCode(cursor.getString(sdInd));
						}
						sdInd = cursor.getColumnIndex("stname");
						if (sdInd > 0) {
							info.setStockName(cursor.getString(sdInd));
						}
						sdInd = cursor.getColumnIndex("stpy");
						if (sdInd > 0) {
							info.setStockPinyin(cursor.getString(sdInd));
						}
						sdInd = cursor.getColumnIndex("stid");
						info.setStid(cursor.getString(sdInd));
						sdInd = cursor.getColumnIndex("sttype");
						info.setType(cursor.getString(sdInd));
						stockRecoder.add(info);
						cursor.moveToNext();
					}
				}
				isSearchResult = false;
				// The new adapter has type 1, so result rows show no delete icon. With
				// isSearchResult false, no row becomes the clear button.
				listView.setAdapter(getListAdapter(1));
				cursor.close();
				m_ChangeCodeLayout.setSearchAvilable(true);
			} else {
				// Emptying the field goes through the handler so that the history is restored
				// after the current text callback finishes. The message has no obj, so it takes
				// the restore branch.
				clearListHandler.sendEmptyMessage(0);
				m_ChangeCodeLayout.setSearchAvilable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler clearListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
				if ("DataSetChanged".equals(msg.obj)) {
					simperAdapter.notifyDataSetChanged();
				} else {
					if (simperAdapter != null) {
						if (type == TYPE_ADD_STOCK) {
							isSearchResult = true;
							lableTv.setText("搜索历史");
							stockRecoder = (ArrayList<StockInfo2>) hisVec.clone();
						}
						simperAdapter.notifyDataSetChanged();
					}
				}
		};
	};

	/**
	 * A linear scan of the shared favorites that compares stid. sid must not be null.
	 */
	private boolean isMyStock(String sid) {
		boolean isIn = false;
		for (int i = 0; i < myStockVec.size(); i++) {
			StockInfo2 stk = myStockVec.elementAt(i);
			if (sid.equals(stk.getStid())) {
				isIn = true;
				break;
			}
		}
		return isIn;
	}

	/**
	 * Creates a new adapter each call and keeps it in simperAdapter, which other code uses for
	 * notifyDataSetChanged. Type 0 shows the per-row delete icon; type 1 hides it.
	 */
	private ImageViewAdapter getListAdapter(int type) {
		simperAdapter = new ImageViewAdapter(type);
		return simperAdapter;
	}

	/**
	 * The stid given to the synthetic last history row. Clicking that row wipes the history.
	 */
	private static final String tagClearHis = "clearHis";
	/**
	 * A loadtype value that makes getSearchContentList show and hide the loading indicator.
	 */
	private static final int FIRST_LOAD = 3;

	@Override
	public void onItemClick(AdapterView<?> adv, View v, int position, long id) {
		if (stockRecoder != null) {
			if (position < stockRecoder.size()) {
				StockInfo2 item = stockRecoder.get(position);
				if (tagClearHis.equals(item.getStid())) {
					// Clears memory and the table together, so history stays empty after a
					// restart.
					hisVec.clear();
					stockRecoder.clear();
					simperAdapter.notifyDataSetChanged();
					deleteAllHisRecord();
				} else {
					// The pick is saved to history first, with the current time as its order
					// value, so it sorts to the top next time.
					addToHis(item);
					if (type == TYPE_ADD_STOCK) {
						// The field shows "name(code)", for example "Name(600000)". It is then
						// locked so the keypad cannot change it until the clear button is pressed.
						editText.setText(item.getStockName() + "(" +item.getStockCode()+")");
						editText.setEnabled(false);
						getSearchContentList(item.getStockCode(),item.getStockName(),0,"up", 3, FIRST_LOAD);
						ask_stock_code = item.getStockCode();
						ask_stock_name = item.getStockName();
					} else if (type == TYPE_SELECT) {
						Intent intent = new Intent();
						// In select mode the whole StockInfo2 goes back under the "stock" key and
						// the screen closes.
						intent.putExtra(BUNDLE_STOCK, item);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
				}
			} else {
				if (editText.getText().length() > 0) {
				} else {
				}
			}
		}
	}

	@Override
	public void OnAction(int type, Object obj) {
		// Only action 8 is handled. Its payload is the key code that doKeyBoardAction interprets.
		if (type == 8) {
			doKeyBoardAction(obj);
		}

	}

	/**
	 * The single list ImageViewAdapter reads. Code elsewhere swaps in clones of hisVec, and the
	 * adapter sees them because it reads this field on every call.
	 */
	private ArrayList<StockInfo2> stockRecoder = new ArrayList<StockInfo2>();

	/**
	 * Has no list of its own. Every count, item and view is read from the fragment's current
	 * stockRecoder.
	 */
	class ImageViewAdapter extends BaseAdapter {
		int type;

		public ImageViewAdapter(int type) {
			this.type = type;
		}

		public ArrayList<StockInfo2> getList() {
			return stockRecoder;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 1 (the clear-button layout) only for the last row of a history list with
			// more than one row. For example, two stocks plus the sentinel give a count of 3, so
			// position 2 gets type 1.
			return isSearchResult
					&& position == (getCount() - 1) && getCount() > 1 ? 1 : 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (getItemViewType(position) == 1) {
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.item_search_hisbtn, parent, false);
				}
			} else {
				if (convertView == null) {
					LayoutInflater inflate = getActivity().getLayoutInflater();
					convertView = inflate.inflate(R.layout.item_list_querystock, null);
				}
				// A single row named "--" hides the whole list instead of drawing it.
				if (getCount() == 1
						&& stockRecoder.get(0).getStockName().equals("--")) {
					listView.setVisibility(View.INVISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					TextView tv = (TextView) convertView.findViewById(R.id.item_text);
					TextView tvcode = (TextView) convertView.findViewById(R.id.item_text_code);
					tv.setText(((StockInfo2) getItem(position)).getStockName());
					tvcode.setText(((StockInfo2) getItem(position)).getStockCode());
					ImageView ivAdd = (ImageView) convertView.findViewById(R.id.item_imageplus);
					TextView tvAdd = (TextView) convertView.findViewById(R.id.item_textplus);
					ivAdd.setBackgroundResource(R.drawable.deleteaskstock);
					// Adapter type 1 (query results, or the state set by switchAskView(true))
					// hides the delete icon. Type 0 shows it on history rows.
					if (type == 1) {
						ivAdd.setVisibility(View.GONE);
					} else {
						ivAdd.setVisibility(View.VISIBLE);
					}
					ivAdd.setImageDrawable(null);
					ivAdd.setBackgroundResource(R.drawable.delete_item_icon2);
					// position is captured at bind time. The click deletes that stock from the
					// table and from hisVec, then rebuilds stockRecoder from hisVec.
					ivAdd.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							moveFromHis((StockInfo2) getItem(position));
							simperAdapter.notifyDataSetChanged();
						}
					});
					tvAdd.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return stockRecoder == null ? 0 : stockRecoder.size();
		}

		@Override
		public Object getItem(int position) {
			return stockRecoder == null ? null : stockRecoder.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used. Clicks are resolved by position in onItemClick.
			return 0;
		}
	}

	private LinearLayout m_keyboardLayout;
	private ChangeCodeLayout m_ChangeCodeLayout = null;

	/**
	 * The keypad is built only once, full screen width and 40% of screen height. The last argument
	 * is 2% of screen height; for example, on a 1920-pixel-high screen these are 768 and 38.
	 */
	private void initMyKeyBoard() {
		if (m_ChangeCodeLayout == null) {
			m_ChangeCodeLayout = new ChangeCodeLayout(ctx, getScreenW(),
					getScreenH() * 40 / 100, getScreenH() * 2 / 100);
		}
		m_keyboardLayout = (LinearLayout) view.findViewById(R.id.inqu_keyboard);
		// Returning true consumes every touch on the keypad area so it does not reach the list
		// underneath.
		m_keyboardLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Key presses come back through OnAction with type 8.
		m_ChangeCodeLayout.setListener(this);
		m_ChangeCodeLayout.setLinearLayout(m_keyboardLayout);
		m_ChangeCodeLayout.setShow(true);
	}

	private void doKeyBoardAction(Object obj) {
		// Codes 999, 2 and any unlisted code copy the keypad buffer into the field with the cursor
		// at the end, which triggers onTextChanged. Code 15 picks the first row, 5 hides the
		// keypad, 6 does nothing, and 8 empties both the buffer and the field.
		int keyCode = (Integer) obj;
		if (keyCode == 999 || keyCode == 2) {
			String message = m_ChangeCodeLayout.getMessage();
			editText.setText(message);
			editText.setSelection(message.length());
		} else if (keyCode == 15) {
			onItemClick(null, null, 0, 0);
		} else if (keyCode == 5) {
			if (m_keyboardLayout != null) {
				m_keyboardLayout.setVisibility(LinearLayout.GONE);
			}
		} else if (keyCode == 6) {
		} else if (keyCode == 8) {
			m_ChangeCodeLayout.setMessage("");
			editText.setText("");
			editText.setSelection("".length());
		} else {
			String message = m_ChangeCodeLayout.getMessage();
			editText.setText(message);
			editText.setSelection(message.length());
		}
	}

	private void postMyStock(final StockInfo2 stock, final ImageView ivAdd,
			final TextView tvAdd) {
		// Builds a sync item from the stock. Market "cn.sh" maps to SH and "cn.sz" to SZ; any
		// other market leaves the market type unset.
		final HqInterface.SecuritySyncItem.Builder builder = HqInterface.SecuritySyncItem
				.newBuilder();
		builder.setSecurityCode(stock.getStockCode());
		if (stock.getMarketID().equals("cn.sh")) {
			builder.setMarketType(HqInterface.MarketType.SH);
		} else if (stock.getMarketID().equals("cn.sz")) {
			builder.setMarketType(HqInterface.MarketType.SZ);
		}
		builder.setSecurityType(CommonUtils.convertToSecurityType(stock
				.getType()));
		send(new StreamRequest(9,
				"http://quote.example/mystock/add", builder.build()
						.toByteArray(),
				new RequestHandlerListener<byte[]>(getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						showDialog(request);
					}

					@Override
					public void onSuccess(String requestUrl,
							final byte[] result) {
						try {
							final HqInterface.HqPackage hqPackage = HqInterface.HqPackage
									.parseFrom(result);
							// On NoError the stock is also added locally, unless a favorite with
							// the same stid already exists. Then the add icon is swapped for the
							// "added" label. StockOverLimit shows a toast, and other return codes
							// are ignored.
							if (hqPackage.getRetCode() == HqInterface.RetCode.NoError) {
								if (!isMyStock(stock.getStid())) {
									boolean addSuccess = addToMyStock(stock.getStockCode(), stock.getMarketID(), stock.getStockName(), stock.getStid(), stock.getType());
									if (addSuccess) {
										ivAdd.setVisibility(View.INVISIBLE);
										tvAdd.setVisibility(View.VISIBLE);
										tvAdd.setText("已添加");
										showToast("自选股添加成功");
									}
								}
							} else {
								if (hqPackage.getRetCode() == HqInterface.RetCode.StockOverLimit) {
									showToast("自选股数量已达到上限");
								}
							}
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String requestUrl, int statusCode,
							String message, Object result) {
						super.onFailure(requestUrl, statusCode, message, result);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						// The progress dialog opened in onStart is closed here when the request
						// ends.
						hideDialog(request);
					}
				}));
	}

	private void addToMystock(final StockInfo2 entity, ImageView ivAdd,
			TextView tvAdd) {
		// Logged-in users add through the server first, which then adds locally. Guests add
		// directly to the local store with the same UI change.
		if (UserManager.getInstance().isLogin()) {
			postMyStock(entity, ivAdd, tvAdd);
		} else {
			if (!isMyStock(entity.getStid())) {
				boolean addSuccess = addToMyStock(entity.getStockCode(), entity.getMarketID(), entity.getStockName(), entity.getStid(), entity.getType());
				if (addSuccess) {
					ivAdd.setVisibility(View.INVISIBLE);
					tvAdd.setVisibility(View.VISIBLE);
					tvAdd.setText("已添加");
					showToast("自选股添加成功");
				}
			}
		}
	}

	private boolean addToMyStock(String scode, String marketid,
			String stockname, String stid, String type) {
		boolean isInsert = false;
		try {
			StockInfo2 info = new StockInfo2();
			info.setMarketID(marketid);
			info.setStockCode(scode);
			info.setStockName(stockname);
			info.setStid(stid);
			info.setType(type);
			// The order value is the current time in milliseconds, so newer favorites sort after
			// older ones when ordered by this string.
			String orderno = "" + System.currentTimeMillis();
			info.setOrderNo(orderno);
			for (int i = 0; i < myStockVec.size(); i++) {
				StockInfo2 oinfo = myStockVec.elementAt(i);
				if (oinfo.equals(info)) {
					return true;
				}
			}
			// New favorites go to the front of the shared Vector, and the holder is reassigned so
			// other screens see the change.
			myStockVec.add(0, info);
			MyStockHolder.myStockVec = myStockVec;// 及时更新
			isInsert = ReadRecordManager.getInstance().insertRecord(scode,
					marketid, stockname, stid, type, orderno, "");

			try {
				ReadRecordManager.getInstance().close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			isInsert = false;
		}
		return isInsert;
	}

	private FavoriteSyncManager myStockSync;

	/**
	 * The sync manager is created once and reports back to this fragment. Market "cn.sh" becomes 1
	 * and any other market becomes 2. The add/delete flag is set to 1 before the request is sent.
	 */
	private void doSyncMyStock(String market, String code) {
		if (myStockSync == null) {
			myStockSync = new FavoriteSyncManager(getContext());
			myStockSync.setListener(this);
		}
		int mtype = market.equals("cn.sh") ? 1 : 2;
		StockCode stkcode = new StockCode(code, (byte) mtype);
		stkcode.setAddDeleteFlag((byte) 1);
		myStockSync.setSyncObj(stkcode);
		myStockSync.sendRequest();
	}

	JsonFavoriteBody jfBody;
	@SuppressLint("HandlerLeak")
	Handler SyncHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result codes -1 and 0 are ignored. Any other code walks jfBody.retReports and
			// rewrites the matching local favorite with a new order value and the returned flag.
			int isucc = msg.what;
			switch (isucc) {
			case -1:
				break;
			case 0:
				break;
			default:
				if (jfBody != null && jfBody.retReports != null) {
					for (int i = 0; i < jfBody.retReports.size(); i++) {
						JsonStock stk = jfBody.retReports.get(i);
						String code = stk.stockCode.code;
						// The stid is rebuilt from the reply: market 1 gives "sh", anything else
						// gives "sz". For example, code 600000 in market 1 becomes "sh600000".
						String ptr = stk.stockCode.market == 1 ? "sh" : "sz";
						String stid = ptr + code;
						for (int f = 0; f < MyStockHolder.myStockVec.size(); f++) {
							StockInfo2 stock = MyStockHolder.myStockVec
									.elementAt(f);
							if (stid.equals(stock.getStid())) {
								ReadRecordManager.getInstance().insertRecord(
										stock.getStockCode(),
										stock.getMarketID(),
										stock.getStockName(), stock.getStid(),
										stock.getType(),
										System.currentTimeMillis() + "",
										stk.stockCode.AddDeleteFlag + "");
								ReadRecordManager.getInstance().close();
								break;
							}
						}
					}
				}
			}
		}
	};

	// search history
	private static final String SEARCH_HISTORY_TAB = "searchaskHistoryTab";

	/**
	 * Opens the database through the host activity and makes sure the history table exists. In add
	 * mode this runs before getSearchHisRecord reads the table.
	 */
	private void initSearchHistory() {
		try {
			if (dataBase == null || !dataBase.isOpen()) {
				dataBase = SQLiteDatabase.openOrCreateDatabase(mActivity.getApplicationInfo().dataDir
						+ "/jrjstockdic.db",
						null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		createUserReadTable();
	}

	private void createUserReadTable() {
		try {
			String sql = null;
			// stid is the primary key, so "replace into" keeps one row per stock. The ID column is
			// never filled by insertRecord.
			sql = "CREATE TABLE IF NOT EXISTS " + SEARCH_HISTORY_TAB
					+ " (" + "ID INTEGER " + ",stockCode VARCHAR"
					+ ",stockMarket VARCHAR" + ",stockName VARCHAR "
					+ ",stid VARCHAR  primary key" + ",stockType VARCHAR"
					+ ",orderNo VARCHAR" + ");";
			dataBase.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns up to 50 rows, newest first by orderNo. These are millisecond strings of equal
	 * length, so text order matches time order. On error it returns what was read so far, possibly
	 * nothing.
	 */
	public ArrayList<StockInfo2> getSearchHisRecord() {
		ArrayList<StockInfo2> vec = new ArrayList<StockInfo2>();
		try {
			if (dataBase == null) {
				dataBase = SQLiteDatabase.openOrCreateDatabase(mActivity.getApplicationInfo().dataDir
						+ "/jrjstockdic.db",
						null);
			}
			// 获取游标
			Cursor cursor = null;
			try {
				cursor = dataBase.rawQuery("SELECT * FROM "
						+ SEARCH_HISTORY_TAB
						+ " order by orderNo desc " + " limit 0,50", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				StockInfo2 ber = new StockInfo2();
				ber.setStockCode(cursor.getString(cursor
						.getColumnIndex("stockCode")));
				ber.setMarketID(cursor.getString(cursor
						.getColumnIndex("stockMarket")));
				ber.setStockName(cursor.getString(cursor
						.getColumnIndex("stockName")));
				ber.setStid(cursor.getString(cursor.getColumnIndex("stid")));
				ber.setType(cursor.getString(cursor.getColumnIndex("stockType")));
				ber.setOrderNo(cursor.getString(cursor
						.getColumnIndex("orderNo")));
				vec.add(ber);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vec;
	}

	/**
	 * Deletes every row from the history table and reports true if the statement ran.
	 */
	public boolean deleteAllHisRecord() {
		boolean isdelete = false;
		try {
			if (dataBase == null) {
				dataBase = SQLiteDatabase.openOrCreateDatabase(mActivity.getApplicationInfo().dataDir
						+ "/jrjstockdic.db",
						null);
			}
			String SQL = "delete from " + SEARCH_HISTORY_TAB;
			dataBase.execSQL(SQL);
			isdelete = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isdelete;
	}

	/**
	 * The argument is an stid and is bound as a parameter of the delete.
	 */
	public boolean deleteRecord(String _username) {
		boolean isdelete = false;
		try {
			if (dataBase == null) {
				dataBase = SQLiteDatabase.openOrCreateDatabase(mActivity.getApplicationInfo().dataDir
						+ "/jrjstockdic.db",
						null);
			}
			String SQL = "delete from " + SEARCH_HISTORY_TAB
					+ " where stid=?";
			dataBase.execSQL(SQL, new Object[] { _username });
			isdelete = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isdelete;
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		if (mLastSearch != null) {
			getSearchContentList(mLastSearch, mLastSearchName, 0,"up", 3, FIRST_LOAD);
		}
	}

	public boolean insertRecord(String _scode, String _marketid,
								String _stockname, String _stid, String _type, String _orderno) {
		boolean isOK = false;
		try {
			if (dataBase == null) {
				dataBase = SQLiteDatabase.openOrCreateDatabase(mActivity.getApplicationInfo().dataDir
						+ "/jrjstockdic.db",
						null);
			}
			// Because stid is the primary key, picking the same stock again replaces its row with
			// a newer orderNo instead of adding a duplicate.
			String SQL = "replace into "
					+ SEARCH_HISTORY_TAB
					+ "(stockCode,stockMarket,stockName,stid,stockType,orderNo) values (?,?,?,?,?,?)";
			dataBase.execSQL(SQL, new Object[] { _scode, _marketid,
					_stockname, _stid, _type, _orderno });
			isOK = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOK;
	}

	private void moveFromHis(StockInfo2 mm) {
		deleteRecord(mm.getStid());
		// Uses StockInfo2.equals to find the entry. stockRecoder is rebuilt only when a match was
		// found.
		int his_index = -1;
		for (int i = 0; i < hisVec.size(); i++) {
			StockInfo2 stock = hisVec.get(i);
			if (mm.equals(stock)) {
				his_index = i;
				break;
			}
		}
		if (his_index != -1) {
			hisVec.remove(his_index);
			stockRecoder.clear();
			stockRecoder = (ArrayList<StockInfo2>) hisVec.clone();
		}
	}

	private void addToHis(StockInfo2 mm) {
		// Persists first, then reorders memory. Starting from empty, picking A gives [A, clear].
		// Then B gives [B, A, clear], and A again gives [A, B, clear]. stockRecoder is not changed
		// here.
		insertRecord(mm.getStockCode(), mm.getMarketID(), mm.getStockName(),
				mm.getStid(), mm.getType(), System.currentTimeMillis() + "");
		int his_index = -1;
		for (int i = 0; i < hisVec.size(); i++) {
			StockInfo2 stock = hisVec.get(i);
			if (mm.equals(stock)) {
				his_index = i;
				break;
			}
		}
		if (his_index != -1) {
			StockInfo2 stock = hisVec.get(his_index);
			hisVec.remove(his_index);
			hisVec.add(0, stock);
		} else {
			hisVec.add(0, mm);
			if (hisVec.size() == 1) {
				StockInfo2 stockClear = new StockInfo2();
				stockClear.setStid(tagClearHis);
				hisVec.add(stockClear);
			}
		}
	}

	/**
	 * 请求问答搜索接口
	 * */
	private void getSearchContentList(String key,String keyName,int source, String order, int pagesize, int loadtype) {
		// The keyword is "code,name", where the name goes through StringUtils.toDBC and has runs
		// of spaces removed. A missing name leaves just "code,". The key and name are stored for
		// onLoad.
		String url = "http://api.example"
				+ "/wireless/search/"
				+ "?type=qanda"
				+ "&keyword="+key+"," + (!StringUtils.isEmpty(keyName)?StringUtils.toDBC(keyName).replaceAll(" +", ""):"");
		mLastSearch = key;
		mLastSearchName = keyName;
		JsonRequest<AskSearchResult> request = new JsonRequest<AskSearchResult>(
				0, url,
				new RequestHandlerListener<AskSearchResult>(getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						// Only first loads show the blocking indicator.
						if (loadtype == FIRST_LOAD) {
							showLoading(request);
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if (loadtype == FIRST_LOAD) {
							hideLoading(request);
						}
					}

					@Override
					public void onFailure(String requestUrl, int errorCode,
							String errorMessage,
							Object result) {
						super.onFailure(requestUrl, errorCode, errorMessage,
								result);
					}

					@Override
					public void onSuccess(String requestUrl,
							AskSearchResult result) {
						// Any successful response switches to the Q&A panel, before the return
						// code is checked.
						switchAskView(true);
						if (result != null) {
							// On retCode 0 the previous items are dropped. A null or empty list
							// sends the user straight to gotoAsk. Any other retCode leaves the old
							// items shown.
							if (result.getRetCode() == 0) {
								mSearchQuesstionAnswerListData.clear();
								if (result.getData() != null) {
									if (null == result.getData().getList()) {
										gotoAsk();
									} else {
										if (result.getData().getList().size() > 0) {
											mSearchQuesstionAnswerListData.addAll(result.getData().getList());
											mAskAdapter.notifyDataSetChanged();
										} else {
											gotoAsk();
										}
									}
								}
							}
						}
					}
				},AskSearchResult.class);
		send(request);
	}

	/**
	 * true hides the label, keypad and stock list and shows the Q&A panel. false restores stock
	 * search. simperAdapter must already exist, and invalidateViews redraws rows so the new
	 * adapter type takes effect.
	 */
	private void switchAskView(boolean ask) {
		if (ask) {
			lableTv.setVisibility(View.GONE);
			m_keyboardLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			mAskRoot.setVisibility(View.VISIBLE);
			mAskList.setOnItemClickListener(this);
			simperAdapter.type = 1;
		} else {
			lableTv.setVisibility(View.VISIBLE);
			m_keyboardLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			mAskRoot.setVisibility(View.GONE);
			simperAdapter.type = 0;
		}
		listView.invalidateViews();
	}

	private void showErrorDialog(String error) {
		// Shows an alert on the host activity when attached, otherwise a toast. The host is cast
		// to BaseActivity.
		if (mActivity != null) {
			((BaseActivity) mActivity).showAlert(error);
		} else {
			showToast(error);
		}
	}

	/**
	 * 从超链接标签捕链接
	 * */
	private String getClickUrl(String url) {
		// 匹配<a>的正则表达式
		Matcher matcherUrl = Pattern.compile(HtmlUtils.regexstrUrl).matcher(
				url);
		// Returns capture group 1 of the first match of HtmlUtils.regexstrUrl, or null when
		// nothing matches.
		String newUrl = null;
		while (matcherUrl.find()) {
			newUrl = matcherUrl.group(1);
			return newUrl;
		}
		return newUrl;
	}

	/**
	 * 是否是有效的股票代码，目前总是返回 true
	 * 
	 * @param code
	 * @return
	 */
	private boolean isValidStockCode(String code) {
		return true;
	}
	/**
	 * Binds one Q&A search item per row through a ViewHolder. The latest answer's adviser supplies
	 * the avatar, name, title and badge, and a row tap opens the question detail.
	 */
	class AskAdapter extends BaseListAdapter<AskSearchResult.DataList> {

		public AskAdapter(Context context,
				List<AskSearchResult.DataList> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When convertView is null the holder inflates a new row, which is tagged so later
			// calls can reuse it.
			ViewHolder holder = ViewHolder.getInstance(context, convertView,parent, R.layout.resentaskitem);
			if (convertView == null) {
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			final AskSearchResult.DataList answerData = (AskSearchResult.DataList) getItem(position);
			ImageView icon = (ImageView) holder
					.getView(R.id.answertougupic);
			TextView tougu = (TextView) holder
					.getView(R.id.ansertouguname);
			TextView productName = (TextView) holder
					.getView(R.id.answertougusign);
			TextView time = (TextView) holder.getView(R.id.answertime);
			ImageView rank = (ImageView) holder
					.getView(R.id.answertougusignv);
			LinkMovementTextView tvAnswer = (LinkMovementTextView) holder
					.getView(R.id.ask_item_tv_answer);
			LinkMovementTextView tvQuestion = (LinkMovementTextView) holder
					.getView(R.id.ask_item_tv_qa);
			TextView tvAnswercount = (TextView) holder
					.getView(R.id.ask_item_tv_answercount);
			// Avatar, answer text and adviser fields are set only when the latest answer and its
			// adviser are present.
			if (null != answerData.getLastedAnswer()
					&& null != answerData.getLastedAnswer().getAdviserUser()) {
				String imageUrl = answerData.getLastedAnswer().getAdviserUser().getHeadImage();
				if (null != imageUrl) {
					mImageLoader.downLoadImage(imageUrl, icon);
				}
			}

			if (null != answerData.getLastedAnswer()
					&& null != answerData.getLastedAnswer().getContent()) {
				tvAnswer.setMovementMethod(LinkMovementMethod.getInstance());
				// Answer and question text are both formatted by the presenter's handleAskStr, and
				// LinkMovementMethod makes links in them clickable.
				CharSequence ss = mIAskListPresenter.handleAskStr(answerData.getLastedAnswer().getContent());
				tvAnswer.setText(ss);
			}

			if (null != answerData.getLastedAnswer()
					&& null != answerData.getLastedAnswer().getAdviserUser()) {
				String techer = answerData.getLastedAnswer().getAdviserUser().getUserName();
				if (null != techer) {
					tougu.setText(techer);
				}
				// The certification badge appears only when signV is positive.
				if (answerData.getLastedAnswer().getAdviserUser().getSignV() > 0) {
					rank.setBackgroundResource(R.drawable.icon_certification);
				}

				String certPet = answerData.getLastedAnswer().getAdviserUser().getTypeDesc();
				if (null != certPet) {
					productName.setText(certPet);
				}
			}
			// ctime is shown by DateUtils.getTimeAgoString using the pattern "MM-dd HH:mm".
			time.setText(DateUtils.getTimeAgoString(Long.valueOf(answerData.getCtime()), "MM-dd HH:mm"));
			tvQuestion.setMovementMethod(LinkMovementMethod.getInstance());
			if (null != answerData.getContent()) {
				CharSequence ss = mIAskListPresenter.handleAskStr(answerData.getContent());
				tvQuestion.setText(ss);
			}

			tvAnswercount.setText(answerData.getAnswerTimes() + "人已回答");
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mineToProfile = new Intent(mActivity, AskDetailActivity_.class);
					// askId is narrowed with an int cast and passed as the "id" extra to the
					// detail screen.
					mineToProfile.putExtra("id", (int) answerData.getAskId());
					startActivity(mineToProfile);
				}
			});
			return convertView;
		}

	}
}

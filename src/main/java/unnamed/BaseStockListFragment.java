/*
 * Base list fragment that holds one stock's identity and its paging state, and loads its first
 * data lazily. Arguments given at creation replace the default stock fields. init marks the view
 * as ready, and the first visible hint after that calls onLoad once. reLoadData sets paging back
 * to page zero, flags a refresh and calls getData.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanorio.tougu.fragments.base.XListFragment;

public abstract class BaseStockListFragment extends XListFragment {

	private Context mContext;
	public boolean mIsFirst = true;
	public boolean mHasMore = true;
	public int mCurPage = 0;
	protected int mPageCount = 0;
	public boolean mIsRefresh = false;
	public boolean mIsRequesting = false;
	protected View mFooter;
	ProgressBar mProBar;
	private TextView mTv;
	String mStockCode = "000001";
	String mStockName = "平安银行";
	String m_StockMarket = "cn.sh";
	String m_StockType = "s";
	String mType = "inc";
	protected boolean isVisible=true;
	protected boolean isFirstDataLoad=true;
	protected boolean isViewCreated=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When an argument key is missing, getString returns null, so every field except the stock
		// type can become null; the stock type falls back to an empty string.
		Bundle b = getArguments();
		if (b != null) {
			mStockCode = b.getString("stockCode");
			mStockName = b.getString("stockName");
			m_StockMarket = b.getString("stockMarket");
			m_StockType = b.getString("stockType") != null ? b.getString("stockType")
					: "";
			mType = b.getString("type");
		}
	}

	@Override
	public void init(View v) {
		super.init(v);
		isViewCreated=true;
	}

	// Loads data lazily the first time the fragment becomes visible after its view exists
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible=isVisibleToUser;
		// Loading needs both a created view and visibility; if the hint arrives before init,
		// nothing loads here and isFirstDataLoad stays true.
		if(isVisibleToUser&&isVisible&&isFirstDataLoad&&isViewCreated){
			onLoad();
			isFirstDataLoad=false;
		}
	}
	@Override
	protected void onLoad() {
		if (isVisible) {
			super.onLoad();
		}
	}

	public boolean isHasMore() {
		return mHasMore;
	}

	/**
	 * Does nothing here, so reLoadData only resets state unless getData is overridden.
	 */
	protected void getData() {
	}

	public void reLoadData() {
		mCurPage = 0;
		mHasMore = true;
		mIsRefresh = true;
		getData();
	}

}

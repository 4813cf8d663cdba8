/*
 * Shows a stock's notices as a list that loads one more page each time it is scrolled to its end.
 * onCreate reads the stock code and name, and onLoad requests page 1 while the list is empty.
 * loadNextPage and the noticeLoader callback pass the page, loading and hasMore state between
 * them. The callback appends each page to notices, which the adapter reads directly, and a tap
 * passes the notice's url and the stock name to the notice screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorio.myviews.MyFootListView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MinChartStockNoticeActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices tab of a stock's quote screen: the stock's notices (title and date), page by page
 * as the list is scrolled to its end; a tap opens the notice. Arguments: stockCode, stockName.
 */
public class NoticeFragment extends BaseFragment {

    private String stockCode;
    private String stockName;
    private final List<NewsPage.NewsItem> notices = new ArrayList<>();
    private MyFootListView listView;
    private NoticeAdapter adapter;
    private int page = 0;
    private boolean loading = false;
    private boolean hasMore = true;

    private final NewsCallback noticeLoader = new NewsCallback(this) {
        @Override
        public void onNewsLoaded(int loadedPage, List<NewsPage.NewsItem> list) {
            // Cleared first so that a later scroll can request again.
            loading = false;
            page = loadedPage;
            // A page shorter than PAGE_SIZE ends the paging; a full one leaves hasMore true, so
            // the next scroll to the end asks again.
            hasMore = list.size() >= PAGE_SIZE;
            notices.addAll(list);
            listView.hideFootView();
            // The empty text appears only when nothing at all has come back.
            if (notices.isEmpty()) {
                listView.setEmptyText(getString(R.string.txt_no_data));
                listView.showEmpty();
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments stockCode stays null, and no request is ever sent.
        if (getArguments() != null) {
            stockCode = getArguments().getString("stockCode");
            stockName = getArguments().getString("stockName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new MyFootListView(getContext());
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps on rows beyond the data, such as the footer.
                if (position < notices.size()) {
                    // type 2: a notice
                    MinChartStockNoticeActivity.start(getContext(), notices.get(position).getUrl(), stockName, 2);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A visible last row, e.g. first 10 plus 10 visible is at least 20 rows, triggers
                // the next page; repeated callbacks while a request runs are stopped by loading.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        return listView;
    }

    @Override
    protected void onLoad() {
        // Loading is skipped when notices are already held.
        if (notices.isEmpty()) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // One request at a time, none after a short page, and none without a stock code.
        if (loading || !hasMore || stockCode == null) {
            return;
        }
        loading = true;
        listView.showFootView();
        // Always asks for the page after the last one loaded; the third argument is fixed at 0
        // here.
        noticeLoader.loadPage(page + 1, stockCode, 0);
    }

    private class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The row layout is inflated only when there is no recycled row to reuse.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.stocknewsitem, parent, false);
            }
            NewsPage.NewsItem notice = notices.get(position);
            ((TextView) view.findViewById(R.id.title)).setText(notice.getTitle());
            ((TextView) view.findViewById(R.id.date)).setText(notice.getDate());
            return view;
        }
    }
}

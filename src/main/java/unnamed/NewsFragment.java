/*
 * Shows a stock's news as a list that keeps paging as it is scrolled. onCreate turns the stockName
 * argument into a search keyword. onLoad asks for the first page, but only while the list is
 * empty. The scroll listener asks for each next page once the last row shows. loadNextPage and the
 * newsLoader callback share page, loading and hasMore: the first sets loading and shows the
 * footer, and the second clears it, records the page, appends the hits and refreshes the adapter,
 * which reads the news list directly.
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
import com.quanorio.tougu.activity.JRJNewsWebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The news tab of a stock's quote screen: the news found for the stock's name (title and date),
 * PAGE_SIZE more each time the list is scrolled to its end; a tap opens the article.
 * Arguments: stockName.
 */
public class NewsFragment extends BaseFragment {

    /**
     * Both the count asked for in each request and the test for hasMore: a reply with fewer hits
     * than this, say 12, is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;

    private String keyword;
    private final List<HitsResponse.HitItem> news = new ArrayList<>();
    private MyFootListView listView;
    private NewsAdapter adapter;
    private int page = 0;
    private boolean loading = false;
    private boolean hasMore = true;

    private final HitsCallback newsLoader = new HitsCallback(this) {
        @Override
        public void onHitsReceived(int loadedPage, HitsResponse response) {
            List<HitsResponse.HitItem> hits = response.getHits().getHits();
            // Cleared before anything else so that the next scroll to the end can request again.
            loading = false;
            page = loadedPage;
            // A full page of 20 hits leaves hasMore true; 19 or fewer ends the paging, and
            // loadNextPage sends nothing more.
            hasMore = hits.size() >= PAGE_SIZE;
            news.addAll(hits);
            listView.hideFootView();
            // The empty text appears only when the first page brought nothing; a later short page
            // just stops the paging.
            if (news.isEmpty()) {
                listView.setEmptyText(getString(R.string.txt_no_data));
                listView.showEmpty();
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String stockName = getArguments() == null ? null : getArguments().getString("stockName");
        if (stockName != null) {
            try {
                // Whitespace is stripped before encoding, so "AB C" is searched as "ABC". If
                // encoding fails or no stockName is given, keyword stays null and loadNextPage
                // never sends a request.
                keyword = URLEncoder.encode(stockName.replaceAll("\\s+", ""), "utf8");
            } catch (UnsupportedEncodingException e) {
                keyword = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new MyFootListView(getContext());
        adapter = new NewsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows past the data, such as the list's footer, are ignored.
                if (position < news.size()) {
                    HitsResponse.HitItem item = news.get(position);
                    JRJNewsWebViewActivity.startNewsWithRight(getContext(), item.getTitle(), item.getLinkurl(), true);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback once the last row is visible, e.g. first 15 plus
                // 5 visible is at least 20 rows; the loading flag in loadNextPage stops the
                // repeats from sending duplicate requests. An empty list is left to onLoad.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        return listView;
    }

    @Override
    protected void onLoad() {
        // Only the first load requests; coming back to a tab that already holds news keeps what is
        // there.
        if (news.isEmpty()) {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // At most one request at a time, none after a short page, and none without a keyword.
        if (loading || !hasMore || keyword == null) {
            return;
        }
        loading = true;
        listView.showFootView();
        // Passes the page after the last one loaded, the count already held (40 after two full
        // pages) and PAGE_SIZE.
        newsLoader.requestNews(page + 1, keyword, news.size(), PAGE_SIZE);
    }

    private class NewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public Object getItem(int position) {
            return news.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled; the layout is inflated only when the list has no old row to
            // reuse.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.stocknewsitem, parent, false);
            }
            // A null date shows as empty text, and a date that is not a run of 14 digits is shown
            // unchanged.
            HitsResponse.HitItem item = news.get(position);
            ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
            // yyyyMMddHHmmss -> yyyy年MM月dd日 HH:mm:ss
            ((TextView) view.findViewById(R.id.date)).setText(item.getPubDate() == null ? "" : item.getPubDate()
                    .replaceAll("(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})", "$1\u5e74$2\u6708$3\u65e5 $4:$5:$6"));
            return view;
        }
    }
}

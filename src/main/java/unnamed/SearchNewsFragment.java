/*
 * Shows a single ListView whose adapter is backed directly by rows, so both modes refill that list
 * and then call notifyDataSetChanged. keyword decides the mode: empty shows history, otherwise
 * rows holds the titles of hits, position for position. search may be called before the view
 * exists; it then only stores the keyword, and onCreateView applies it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanorio.tougu.activity.JRJNewsWebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The news page of NewSearcherActivity: with no keyword it lists the searched keywords
 * (SearchHistory), and a tap hands one to the screen's input and searches it; with a keyword it
 * lists the news found for it (titles), and a tap opens the article.
 */
public class SearchNewsFragment extends BaseFragment {
    private static final int PAGE_SIZE = 20;

    /** Told of a keyword picked from the history. */
    public interface OnKeywordListener {
        void onKeyword(String keyword);
    }

    private OnKeywordListener onKeywordListener;
    private String keyword = "";
    private final List<String> rows = new ArrayList<String>();
    private final List<HitsResponse.HitItem> hits = new ArrayList<HitsResponse.HitItem>();
    private ArrayAdapter<String> adapter;

    /**
     * The answer replaces hits and rows together, so row positions keep pointing at the matching
     * articles.
     */
    private final HitsCallback newsLoader = new HitsCallback(this) {
        @Override
        public void onHitsReceived(int page, HitsResponse response) {
            // page carries the keyword's hash, so an answer to an older keyword is dropped.
            if (page != keyword.hashCode() || adapter == null) {
                return;
            }
            hits.clear();
            hits.addAll(response.getHits().getHits());
            rows.clear();
            for (HitsResponse.HitItem item : hits) {
                rows.add(item.getTitle());
            }
            adapter.notifyDataSetChanged();
        }
    };

    public static SearchNewsFragment newInstance() {
        return new SearchNewsFragment();
    }

    public void setOnKeywordListener(OnKeywordListener listener) {
        onKeywordListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (keyword.length() == 0) {
                    String picked = rows.get(position);
                    if (onKeywordListener != null) {
                        onKeywordListener.onKeyword(picked);
                    }
                    // The listener runs first, so the screen's input shows the word; search then
                    // switches the page to results for it.
                    search(picked);
                } else if (position < hits.size()) {
                    HitsResponse.HitItem item = hits.get(position);
                    JRJNewsWebViewActivity.startNewsWithRight(getContext(), item.getTitle(), item.getLinkurl(), true);
                }
            }
        });
        // Applies a keyword set by search before the view existed, or shows the history for the
        // default empty keyword.
        search(keyword);
        return list;
    }

    /** Shows the history for an empty keyword, else asks for the news found for it. */
    public void search(String text) {
        // Trimmed, so a keyword of only spaces shows the history; null counts as empty.
        keyword = text == null ? "" : text.trim();
        if (adapter == null) {
            return;
        }
        // Both lists are cleared before a request, so the old results disappear while the new ones
        // load.
        rows.clear();
        hits.clear();
        if (keyword.length() == 0) {
            rows.addAll(SearchHistory.getInstance().getHis());
        } else {
            try {
                // The keyword goes URL-encoded as UTF-8, and its hash goes as the page argument,
                // which onHitsReceived checks.
                newsLoader.requestNews(keyword.hashCode(), URLEncoder.encode(keyword, "utf8"), 0, PAGE_SIZE);
            } catch (UnsupportedEncodingException e) {
                // utf8 is always there
            }
        }
        adapter.notifyDataSetChanged();
    }
}

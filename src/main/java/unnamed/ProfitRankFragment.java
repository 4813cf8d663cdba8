/*
 * Shows one ranking period as a plain two-line list. onCreateView builds the list inside the base
 * fragment's content area and backs an ArrayAdapter directly with items. onLoad asks for the first
 * LIMIT rows of getSort's period and, on a good reply, replaces items and refreshes the adapter.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One page of the combination ranking (CombinationRankingActivity): the my-stock groups ranked by
 * the yield of one period, which the subclass names through {@link #getSort()}; each row shows the
 * place, the owner (or the group name) and the yield.
 */
public abstract class ProfitRankFragment extends BaseFragment {
    /** Rows asked for in one request. */
    private static final int LIMIT = 50;

    private final List<GroupRankResult.RankItem> items = new ArrayList<GroupRankResult.RankItem>();
    private ArrayAdapter<GroupRankResult.RankItem> adapter;

    /** The period's sort value in MYSTOCK_GROUP_RANK. */
    protected abstract int getSort();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        hideTitle();
        ListView list = new ListView(getContext());
        // The adapter holds the items list itself, so the rows shown after notifyDataSetChanged
        // are whatever onLoad put into items.
        adapter = new ArrayAdapter<GroupRankResult.RankItem>(getContext(), android.R.layout.simple_list_item_2,
                android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the two-line row and fills text1 with the
                // item's toString, which is then overwritten.
                View row = super.getView(position, convertView, parent);
                // The place is position + 1, so the top row reads "1". The yield gets two decimals
                // and a percent sign under Locale.US, e.g. 3.5 becomes "3.50%", with a dot
                // whatever the phone's locale.
                GroupRankResult.RankItem item = getItem(position);
                // Falls back to the group name when the username is null or empty; a null group
                // name shows as blank.
                String name = TextUtils.isEmpty(item.getUsername()) ? item.getGroupName() : item.getUsername();
                ((TextView) row.findViewById(android.R.id.text1)).setText((position + 1) + "  " + (name == null ? "" : name));
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        String.format(Locale.US, "%.2f%%", item.getYield()));
                return row;
            }
        };
        list.setAdapter(adapter);
        setContent(list);
        return root;
    }

    @Override
    protected void onLoad() {
        // Fills the endpoint's format with the sort, 0 and LIMIT in that order, so every load asks
        // for the same first 50 rows.
        String url = String.format(ApiEndpoints.MYSTOCK_GROUP_RANK, getSort(), 0, LIMIT);
        send(new JsonRequest<GroupRankResult>(0, url, new RequestHandlerListener<GroupRankResult>(getContext()) {
            @Override
            public void onSuccess(String response, GroupRankResult result) {
                // Ignores replies that arrive after the fragment is detached, carry a nonzero
                // retCode or have no data, and leaves the old rows in place.
                if (!isAdded() || result == null || result.getRetCode() != 0 || result.getData() == null) {
                    return;
                }
                // Cleared before adding, so a repeated load replaces the rows instead of appending
                // a second copy.
                items.clear();
                items.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }
        }, GroupRankResult.class));
    }
}

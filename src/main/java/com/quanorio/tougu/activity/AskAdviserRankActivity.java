/*
 * Shows a paged ranking of advisers in a pull-to-refresh list, from which the user can open an
 * adviser's home page or start asking that adviser a question. requestData builds the rank URL
 * from cPage, pageSize and the user id, and after the first page it also sends keyId, the id of
 * the last row loaded. The response either replaces or extends items, and the whole list is then
 * copied into AdviserAdapter. Refresh resets cPage to 1 and load-more increments it, and the size
 * of each returned page decides whether further loading stays enabled.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.congenia.CongenialResult;
import com.quanorio.tougu.net.result.tougu.BaseAdviserItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdviserNavigator;
import unnamed.ApiUrls4;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class AskAdviserRankActivity extends ListViewActivity {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * 1-based page number sent as pn; load-more increments it before requesting and refresh resets
     * it to 1.
     */
    int cPage = 1;
    int pageSize = 10;

    AdviserAdapter adapter;
    List<BaseAdviserItem> items = new ArrayList<>();
    ImageDownloader2 imageLoader;

    /**
     * Id of the last row in items after the latest successful response; it is sent as id for every
     * page after the first.
     */
    private int keyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("投顾排行榜");
        setDividerHeight(1);
        adapter = new AdviserAdapter();
        setAdapter(adapter);
        imageLoader = new ImageDownloader2(getContext());
        requestData(false);
    }

    @Override
    public void OnStartLoadMore() {
        super.OnStartLoadMore();
        cPage++;
        // Clearing showloading keeps the request's onStart and onEnd from showing the loading view
        // while the pull gesture runs.
        showloading = false;
        requestData(true);

    }

    @Override
    public void OnStartRefresh() {
        super.OnStartRefresh();
        cPage = 1;
        showloading = false;
        requestData(false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    /**
     * Reloads with the current cPage and replaces the list instead of appending; cPage is not
     * reset here.
     */
    @Override
    protected void onLoad() {
        requestData(false);
    }

    @Override
    protected void requestData(final boolean isLoadMore) {
        // ApiUrls4.ADVISER_RANK + /参数值/?pn=页码&ps=页面大小&userId=客户ID&d=方向&id=最后一个ID

        String format = ApiUrls4.ADVISER_RANK + "/%d/?pn=%d&ps=%d&userId=%s&d=f";
        String url;
        if (cPage == 1) {
            url = String.format(format, 2, cPage, pageSize, UserManager.getInstance().getUserId());
        } else {
            url = String.format(format + "&id=%d", 2, cPage, pageSize, UserManager.getInstance().getUserId(), keyId);
        }
        send(new JsonRequest<>(0, url, new RequestHandlerListener<CongenialResult>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (showloading) {
                    showLoading(request);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (showloading) {
                    hideLoading(request);
                }
                stopRefresh();
                stopLoadMore();
            }

            @Override
            public void onSuccess(String responseString, CongenialResult responseObject) {
                // A refresh or first load discards the old rows before the response is checked, so
                // the new page starts the list.
                if (!isLoadMore) {
                    items.clear();
                }
                // A non-null data object is expected to carry a non-null list; a missing or empty
                // list turns load-more off.
                if (responseObject.getData() != null && responseObject.getData().getList().size() != 0) {
                    List<BaseAdviserItem> oItems = responseObject.getData().getList();
                    // A short page is taken as the last one: with pageSize 10, 7 rows turn
                    // load-more off, while exactly 10 rows leave it on, so the next request may
                    // come back empty and reach the else branch.
                    if (oItems.size() < pageSize) {
                        setPullLoadEnable(false);
                        if (isLoadMore) {
                            showToast(R.string.tip_no_more_data);
                        }
                    } else {
                        setPullLoadEnable(true);
                    }
                    items.addAll(oItems);
                    // The adapter copies the whole accumulated list, so later changes to items are
                    // not shown until setItems is called again.
                    adapter.setItems(items);
                    if (items.size() > 0) {
                        // The last row's id marks where the next page continues and goes into the
                        // id parameter.
                        keyId = items.get(items.size() - 1).getId();
                    }
                } else {
                    setPullLoadEnable(false);
                }
            }
        }, CongenialResult.class));
    }


    /**
     * Carries the row position captured when the row was bound; its own onClick does nothing and
     * each use overrides it.
     */
    class MyOnClickListener implements View.OnClickListener {

        public int position;

        public MyOnClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }
    }

    static class BaseHolder {
        /**
         * Records which layout the tagged view was inflated from, so getView can tell whether a
         * recycled view fits the row's type.
         */
        public int mType;

        private BaseHolder() {
        }
    }

    static class HeadHolder extends BaseHolder {

        public TextView title;

        public HeadHolder() {
            super();
            mType = TYPE_HEAD;
        }
    }

    static class ItemHolder extends BaseHolder {
        public View item_layout;
        public View btn;
        public ImageView image, verify;
        public TextView name, company, desc;

        public ItemHolder() {
            super();
            mType = TYPE_ITEM;
        }
    }

    class AdviserAdapter extends BaseAdapter {

        public void setItems(List<BaseAdviserItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * The adapter's own list, filled only by setItems; it is typed as Object, and getItemType
         * tells DateItem markers apart from adviser rows.
         */
        List<Object> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items == null || items.size() <= 0 ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null || items.size() <= 0 ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Object object = items.get(position);

            int type = getItemType(object);
            // A recycled view is reused only when its holder type matches this row's type;
            // otherwise a fresh view and holder are inflated and tagged.
            if (convertView == null || type != ((BaseHolder) convertView.getTag()).mType) {
                if (type == TYPE_HEAD) {
                    HeadHolder holder = new HeadHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_ask_adviser_rank_head, null);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                } else {
                    ItemHolder holder = new ItemHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_ask_adviser_rank, null);
                    holder.item_layout = convertView.findViewById(R.id.item_layout);
                    holder.btn = convertView.findViewById(R.id.btn);
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    holder.verify = (ImageView) convertView.findViewById(R.id.verify);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.company = (TextView) convertView.findViewById(R.id.company);
                    holder.desc = (TextView) convertView.findViewById(R.id.desc);
                    convertView.setTag(holder);
                }
            }

            if (type == TYPE_HEAD) {
                HeadHolder holder = (HeadHolder) convertView.getTag();
                holder.title.setText("解答最好投顾排行榜");
            } else {
                // Every row that is not a DateItem is cast to BaseAdviserItem here, so the list
                // must hold only those two kinds.
                final BaseAdviserItem item = (BaseAdviserItem) object;
                ItemHolder holder = (ItemHolder) convertView.getTag();

                if(item.getHeadImage() != null){
                    imageLoader.downLoadImage(item.getHeadImage(), holder.image);
                }
                holder.name.setText(item.getUserName());
                holder.company.setText("");
                holder.desc.setText(item.getIntro());
                // Only a verify value of 1 shows the badge; both branches set visibility because a
                // recycled view may carry the previous row's state.
                if (item.getVerify() == 1) {
                    holder.verify.setVisibility(View.VISIBLE);
                } else {
                    holder.verify.setVisibility(View.GONE);
                }

                // Listeners are replaced on every bind so a recycled view acts on its current
                // position, and the item is read from the list at click time.
                holder.item_layout.setOnClickListener(new MyOnClickListener(position) {

                    @Override
                    public void onClick(View v) {
                        BaseAdviserItem adviserItem = (BaseAdviserItem) items.get(position);
                        AdviserNavigator.ToAdviserHome(getContext(), adviserItem.getUserName(), adviserItem.getUserId());
                        PointLogManager.getInstance().addPointLog("click_grzhy_grzhy", "0");
                    }
                });

                holder.btn.setOnClickListener(new MyOnClickListener(position) {

                    @Override
                    public void onClick(View v) {
                        // A user who is not logged in is sent to the login screen, and no point
                        // log is written.
                        if (!UserManager.getInstance().isLogin()) {
                            Intent intent = new Intent(getContext(), NewLoginActivity.class);
                            startActivity(intent);
                        } else {
                            BaseAdviserItem adviserItem = (BaseAdviserItem) items.get(position);
                            goToAskStockActivity(getContext(), 2, adviserItem.getUserName(), adviserItem.getUserId());
                            PointLogManager.getInstance().addPointLog("click_gdjytg_xtwg", "0");
                        }
                    }
                });
            }
            return convertView;
        }

        public int getItemType(Object obj) {
            // Null and any object that is not a DateItem count as TYPE_ITEM; a DateItem supplies
            // its own type.
            return obj == null || !(obj instanceof DateItem) ? TYPE_ITEM : ((DateItem) obj).type;
        }
    }

    static class DateItem {
        public int type;

        public DateItem(int type) {
            this.type = type;
        }
    }
}

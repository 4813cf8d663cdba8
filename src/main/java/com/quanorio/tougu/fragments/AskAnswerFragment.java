/*
 * Shows a paged list of answered questions, read from either a "best" or a "newest" URL chosen by
 * an int argument. The refresh and load-more hooks set curPage, and getRequest reads it to build
 * the page URL, so a hook must run before each request. onReceive merges each page into datas,
 * records the refresh time on refresh, and turns pull-to-load-more on or off from the server's
 * page counts. The adapter holds the same datas list object and binds each item into a recycled
 * row, whose clicks open the question detail or the answering adviser's page.
 */
package com.quanorio.tougu.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.ask.AskAnswerResult;
import com.quanorio.tougu.net.result.ask.AskAnswerResult.Item;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdviserNavigator;
import unnamed.ApiUrls4;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;

public class AskAnswerFragment extends XListFragment {


    /**
     * Any request type other than REQUEST_TYPE_BEST makes onCreate pick the newest URL.
     */
    public static final int REQUEST_TYPE_BEST       = 0;
    public static final int REQUEST_TYPE_NEWEST     = 1;
    private static final String BUNDLE_PARAM_REQUEST_TYPE = "BUNDLE_PARAM_REQUEST_TYPE";


    ImageDownloader2     mImageLoader;

    /**
     * Holds every page merged so far; the adapter keeps this same list object, so merging then
     * calling setItems redraws it.
     */
    private List<Item> datas = new ArrayList<>();
    private AskMainAdapter mAdapter;
    private int requestType = REQUEST_TYPE_BEST;
    /**
     * Stays 0 until a refresh sets it to 1, and after each response it is replaced by the server's
     * pageNum.
     */
    private int curPage = 0;
    private int maxPage = 0;
    private String requestUrl;

    /**
     * The type is stored in the fragment arguments rather than a field, so onCreate reads it back
     * from there, defaulting to best when absent.
     */
    public static AskAnswerFragment createFragment(int type) {
        AskAnswerFragment fragment = new AskAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_PARAM_REQUEST_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            requestType = args.getInt(BUNDLE_PARAM_REQUEST_TYPE, REQUEST_TYPE_BEST);
        }

        // requestUrl is also the key for the saved refresh time, so the best and newest lists keep
        // separate times.
        this.requestUrl = (requestType == REQUEST_TYPE_BEST) ? ApiUrls4.ASK_ANSWER_BEST : ApiUrls4.ASK_ANSWER_NEWEST;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageLoader = new ImageDownloader2(getContext());
        mList.setDividerHeight(0);
        mAdapter = new AskMainAdapter();
        mList.setAdapter(mAdapter);

    }

    @Override
    protected <T> Request<T> getRequest() {
        // the first page has no suffix, later pages use "_<page>"
        String url = requestUrl.replace("_page", curPage == 1 ? "" : "_" + curPage);
        return new JsonRequest<>(0, url,
                null, AskAnswerResult.class);
    }

    @Override
    protected void onRefreshPrepear() {
        // A refresh always restarts paging from page 1.
        curPage = 1;
    }

    @Override
    protected void onLoadMorePrepear() {
        // Asks for the next page; onReceive then overwrites curPage with the page number the
        // server returns.
        curPage++;
    }

    @Override
    protected void onReceive(boolean loadMore, String error, Object response) {

        // A refresh, as opposed to load-more, drops the merged list before adding the new page and
        // stamps the refresh time.
        AskAnswerResult result = (AskAnswerResult) response;
        if (!loadMore) {
            datas.clear();
            saveRefreshTime(requestUrl);
            mList.setRefreshTime(getRefreshTime(requestUrl));
        }

        // When the response has no list, datas and the adapter are left as they were.
        if (result.data != null && result.data.list != null) {
            appendItems(result.data.list);
            mAdapter.setItems(datas);
        }

        // Example: pageNum 2 of totalPage 5 keeps load-more on; pageNum 5 of 5 turns it off.
        curPage = result.pageNum;
        maxPage = result.totalPage;

        if (curPage >= maxPage) {
            mList.setPullLoadEnable(false);
        } else {
            mList.setPullLoadEnable(true);
        }

    }

    // Appends only the items after the last answer already shown; if it is not found, all are appended.
    private void appendItems(List<Item> items) {
        // Example: last shown answerId 42 and a new page of ids 40, 41, 42, 43, 44 give idx 3, so
        // only 43 and 44 are added, skipping the overlap.
        if (datas.size() > 0) {
            int id = datas.get(datas.size() - 1).answerId;
            int idx = 0;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).answerId == id) {
                    idx = i + 1;
                    break;
                }
            }

            for (int i = idx; i < size; i++) {
                datas.add(items.get(i));
            }
        } else {
            datas.addAll(items);
        }
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row; the holder lives in
     * the row view's tag.
     */
    static class AnswerHolder {
        public View item_layout;
        public TextView question;
        public TextView answer;
        public TextView rise;
        public TextView drop;
        public View tougu_layout;
        public ImageView image;
        public TextView name;
        TextView user_organization;
        View user_organization_divide;
        public TextView time;

        private AnswerHolder() {
        }
    }

    /**
     * Keeps the row position it was created for; getView subclasses it anonymously to supply the
     * click action.
     */
    class MyOnClickListener implements View.OnClickListener {

        public int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }
    }


    class AskMainAdapter extends BaseAdapter {


        List<Item> items;

        public void setItems(List<Item> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero rows, so getView is not asked for positions in that
            // case.
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null && items.size() > 0 ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Item item = items.get(position);

            if (convertView == null) {
                AnswerHolder holder = new AnswerHolder();
                // A new row is inflated and its holder built only when no recycled view is passed
                // in.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_ask_main_answer, null);
                holder.item_layout = convertView.findViewById(R.id.item_layout);
                holder.question = (TextView) convertView.findViewById(R.id.question);
                holder.answer = (TextView) convertView.findViewById(R.id.answer);
                holder.rise = (TextView) convertView.findViewById(R.id.rise);
                holder.drop = (TextView) convertView.findViewById(R.id.drop);
                holder.tougu_layout = convertView.findViewById(R.id.tougu_layout);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.user_organization_divide = convertView.findViewById(R.id.user_organization_divide);
                holder.user_organization = (TextView) convertView.findViewById(R.id.user_organization);

                convertView.setTag(holder);
            }

            AnswerHolder holder = (AnswerHolder) convertView.getTag();
            holder.question.setText(StringUtils.replaceAll$Char(item.askContent));
            // A riseDrop of 1 puts a fixed prefix before the answer and shows the rise marker, -1
            // uses another prefix and the drop marker, and any other value shows neither.
            if (item.riseDrop == 1) {
                holder.answer.setText(" \u770b\u6da8    " + item.answerContent);
                holder.rise.setVisibility(View.VISIBLE);
                holder.drop.setVisibility(View.GONE);
            } else if (item.riseDrop == -1) {
                holder.answer.setText(" \u770b\u8dcc    " + item.answerContent);
                holder.rise.setVisibility(View.GONE);
                holder.drop.setVisibility(View.VISIBLE);
            } else {
                holder.answer.setText(item.answerContent);
                holder.rise.setVisibility(View.GONE);
                holder.drop.setVisibility(View.GONE);
            }
            if (item.userInfo != null && !TextUtils.isEmpty(item.userInfo.headImage)) {
                mImageLoader.downLoadImage(item.userInfo.headImage, holder.image);
            }
            if (item.answerUserName != null) {
                holder.name.setText(item.answerUserName);
            } else {
                holder.name.setText("");
            }
            // The organization text and its divider are shown or hidden together, only when a
            // non-empty company is present.
            if (item.userInfo != null && !TextUtils.isEmpty(item.userInfo.company)) {
                holder.user_organization.setVisibility(View.VISIBLE);
                holder.user_organization.setText(item.userInfo.company);
                holder.user_organization_divide.setVisibility(View.VISIBLE);
            } else {
                holder.user_organization.setVisibility(View.GONE);
                holder.user_organization_divide.setVisibility(View.GONE);
            }
            // DateUtils turns answerTime into relative text, using the "MM-dd HH:mm" pattern.
            holder.time.setText(DateUtils.getTimeAgoString(item.answerTime, "MM-dd HH:mm"));
            // Listeners are set on every bind, so a recycled row always carries the position it
            // now shows; the item is looked up again at click time.
            holder.item_layout.setOnClickListener(new MyOnClickListener(position) {
                @Override
                public void onClick(View v) {
                    Item item = items.get(position);
                    // Opens the question detail by askId, not by answerId.
                    AskDetailActivity.gotoAskDetail(getContext(), item.askId);
                }
            });
            holder.tougu_layout.setOnClickListener(new MyOnClickListener(position) {
                @Override
                public void onClick(View v) {
                    Item item = items.get(position);
                    // Opens the adviser's home page with the answerer's name and user id.
                    AdviserNavigator.ToAdviserHome(getContext(), item.answerUserName, item.answerUserId);

                }
            });
            return convertView;


        }
    }


}

/*
 * Runs a keyword search over questions and lists each match with its asker, answer, time and
 * rise/drop marker, fetching 20 results per request. onRefreshPrepear and onLoadMorePrepear set
 * the offset that getRequest sends along with the keyword, and onReceive appends each result page
 * to the items list that InnerAdapter reads. Tapping a row opens that question's detail, and
 * tapping an avatar opens the answering user's profile. The keyword, adapter, image loader and
 * items list are all set up in onCreateView.
 */
package com.quanorio.tougu.module.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.common.UserInfoResult;
import com.quanorio.tougu.net.result.search.QuestionSearchResult;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.SpannableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.SearchUrls;

public class QuestionSearchFragment extends XListFragment {

	/**
	 * Sent with every request and passed to SpannableUtils for both text fields. It is replaced
	 * from the arguments in onCreateView, where an absent "KEYWORD" entry can make it null.
	 */
	private String keyword = "";
	/**
	 * An offset into the results, not a page index: 0 after a refresh, then 20, 40 and so on with
	 * each load-more.
	 */
	private int pagenum = 0;

	private InnerAdapter adapter;
	private ImageDownloader2 imageLoader;
	/**
	 * Shared by the adapter, both click handlers and onReceive. It stays null until onCreateView
	 * runs.
	 */
	private List<QuestionSearchResult.QuestionSearchItem> items;



	class InnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public QuestionSearchResult.QuestionSearchItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// ---------用于加速-------
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_ask_main_answer, null);
				holder = new ViewHolder();
				holder.imgHead = (ImageView) convertView.findViewById(R.id.image);

				// Every avatar routes to the fragment's onClick, which tells rows apart by the tag
				// set during each bind.
				holder.imgHead.setOnClickListener(QuestionSearchFragment.this);

				holder.tvName = (TextView) convertView.findViewById(R.id.name);
				holder.tvCompany = (TextView) convertView
						.findViewById(R.id.user_organization);
				holder.cdivider = convertView.findViewById(R.id.user_organization_divide);
				holder.tvAnswer = (TextView) convertView.findViewById(R.id.answer);
				holder.tvAsk = (TextView) convertView.findViewById(R.id.question);
				holder.tvTime = (TextView) convertView.findViewById(R.id.time);
				holder.rise = convertView.findViewById(R.id.rise);
				holder.drop = convertView.findViewById(R.id.drop);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			QuestionSearchResult.QuestionSearchItem item = getItem(position);

			// Set on every bind, not only on inflation, because a recycled view can show a
			// different position. onClick parses it back into an index into items.
			holder.imgHead.setTag(position);

			// Avatar, name, company and time are set only when a user is present; otherwise they
			// are cleared so a recycled row does not keep the previous row's values.
			if(item.getUser() != null){
			    imageLoader.downLoadImage(item.getUser().getHeadImage(),
			            holder.imgHead);
			    holder.tvName.setText(item.getUser().getUserName());
			    holder.tvCompany.setText(item.getUser().getCompany());

			    if (!TextUtils.isEmpty(item.getUser().getCompany()))
			        holder.cdivider.setVisibility(View.VISIBLE);
			    else
			        holder.cdivider.setVisibility(View.GONE);

			    holder.tvTime.setText(DateUtils.getTimeAgoString(item
			            .getCtime(), "MM-dd HH:mm"));
			} else {
			    holder.imgHead.setImageResource(R.drawable.icon_head_default);
			    holder.tvName.setText("");
			    holder.tvCompany.setText("");
			    holder.cdivider.setVisibility(View.GONE);
			    holder.tvTime.setText("");
			}

			SpannableStringBuilder builder = SpannableUtils.getHotLineStringBuilder(item
                    .getAnswerContent(), keyword, -900039);

			// The sign of getRiseDrop picks the marker. Negative shows the drop view and prefixes
			// a bearish label, positive shows the rise view and a bullish label, and zero hides
			// both and leaves the text unprefixed. Both views are set in every branch so a
			// recycled row never keeps an old marker.
			if (item.getRiseDrop() < 0) {
				holder.rise.setVisibility(View.GONE);
				holder.drop.setVisibility(View.VISIBLE);
				builder.insert(0, " 看跌    ");
				holder.tvAnswer.setText(builder);
			} else if (item.getRiseDrop() > 0) {
				holder.rise.setVisibility(View.VISIBLE);
				holder.drop.setVisibility(View.GONE);
				builder.insert(0, " 看涨    ");
				holder.tvAnswer.setText(builder);
			} else {
				holder.rise.setVisibility(View.GONE);
				holder.drop.setVisibility(View.GONE);
				holder.tvAnswer.setText(builder);
			}
			
			holder.tvAsk.setText(SpannableUtils.getHotLineStringBuilder(item
                    .getAskContent(), keyword, -900039));

			return convertView;
		}

		class ViewHolder {
			ImageView imgHead;
			TextView tvName;
			TextView tvCompany;
			View cdivider;
			TextView tvAnswer;
			TextView tvTime;
			View rise;
			View drop;
			TextView tvAsk;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, parent, savedInstanceState);
		hideTitle();
		Bundle bundle = getArguments();
		if (bundle != null) {
			keyword = bundle.getString("KEYWORD");
		}
		adapter = new InnerAdapter();
		imageLoader = new ImageDownloader2(getContext());
		items = new ArrayList<QuestionSearchResult.QuestionSearchItem> ();
		mList.setDividerHeight(0);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemId returns the position, so id indexes items directly. Any row with a
				// negative id is ignored.
				if (id >= 0) {
					QuestionSearchResult.QuestionSearchItem item = items.get((int) id);
					AskDetailActivity.gotoAskDetail(getContext(), item.getAskId());
				}
			}
		});
		return view;
	}

	/**
	 * 点击头像，查看投顾信息
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.image:
			if (v.getTag() != null) {
				// The tag is the Integer position set in getView, read back through its string
				// form.
				int position = Integer.parseInt(v.getTag().toString());
				UserInfoResult userInfoBean = items.get(position).getUser();
				if (userInfoBean != null) {
					Intent gotoInvester = new Intent(getContext(),
							ViewInvesterInfoActivity.class);
					gotoInvester.putExtra("username", userInfoBean.getUserName());
					gotoInvester.putExtra("userid", userInfoBean.getUserId());
					startActivity(gotoInvester);
				}
			}
			break;
		default:
			break;
		}
	}

    @SuppressWarnings("unchecked")
    @Override
    protected <T> Request<T> getRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("stype", "ques");
        params.put("keyword", keyword);
        // For example, after two load-mores pagenum is 40, so the request asks for results
        // starting at offset 40. The "size" value must match both the step in onLoadMorePrepear
        // and the threshold of 20 in onReceive, or pages would overlap or skip.
        params.put("from", pagenum + "");
        params.put("size", "20");
        params.put("days", "30");
        params.put("isphrase", "true");
        params.put("issort", "true");

        // Built as a QuestionSearchResult request and cast unchecked to the caller's type
        // parameter. onReceive casts the result object back to QuestionSearchResult.
        Request<T> request = (Request<T>) new JsonRequest<QuestionSearchResult>(0,
                SearchUrls.SEARCH, params, null, QuestionSearchResult.class);
        return request;
    }

	@Override
	protected void onReceive(boolean isSuccess, String msg, Object resultCls) {
		super.onReceive(isSuccess, msg, resultCls);
		if (!isSuccess) {
			// The first argument tells a load-more: a refresh empties the list and notifies the
			// adapter, and the list stays empty unless a result object arrives below.
			items.clear();
			adapter.notifyDataSetChanged();
			mList.stopRefresh();
			mList.stopLoadMore();
		} else {
			mList.stopLoadMore();
		}
		// A result object is handled whether or not isSuccess is set. On failure it is added to
		// the list that was just emptied.
		if (resultCls != null) {
		    QuestionSearchResult result = (QuestionSearchResult) resultCls;
			List<QuestionSearchResult.QuestionSearchItem> list = result.getData();
			// Results are appended; a refresh has emptied the list above.
			items.addAll(list);
			// A page shorter than 20 is taken as the end of the results. For example, 13 results
			// turn pull-to-load off, and the no-more-data toast shows only on a successful
			// response.
			if (list.size() < 20) {
				mList.setPullLoadEnable(false);
				if (isSuccess)
					showToast(R.string.tip_no_more_data);
			} else {
				mList.setPullLoadEnable(true);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRefreshPrepear() {
		// Resets to the first result so a refresh starts from offset 0.
		pagenum = 0;
	}

	@Override
	protected void onLoadMorePrepear() {
		// Advances by one page size so the next request continues where the last one ended.
		pagenum += 20;
	}

	
	
	
}

/*
 * Drives a list that shows either one empty-state row, one no-network row, or a question row
 * followed by its answer rows. The items list holds AdapterItem entries tagged with a type;
 * showNone, showNoNet and showQuestion each clear and refill it, then call notifyDataSetChanged.
 * getView picks a layout and holder class from that type, reuses a recycled view through its tag,
 * and rebinds the content and click handlers. Clicks go to the optional StockAskListener.
 */
package com.quanorio.tougu.stockconsult.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.stockconsult.pojo.StockQAWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AdapterItem;
import unnamed.BaseViewHolder;
import unnamed.DateFormatUtils;
import unnamed.SpanFormatter;
import unnamed.StringUtils;
import unnamed.TradeHelper;
import unnamed.UserManager;
import unnamed.RequestSender;

public class MyAskStockAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Never empty once constructed, because the constructor and every show method leave at least
	 * one item. The type of items.get(0) tells which state the list is in.
	 */
	private List<AdapterItem> items = new ArrayList<>();
	private TradeHelper tradeHelper;
	private SpanFormatter textParser;
	/**
	 * A single drawable instance is shared by every no-answer row, and bindNoAnswer resets its
	 * bounds each time it is drawn.
	 */
	private Drawable smileIcon;
	private StockAskListener listener;

	public MyAskStockAdapter(Context context, RequestSender host) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		tradeHelper = new TradeHelper(this.context);
		textParser = new SpanFormatter(host);
		smileIcon = this.context.getResources().getDrawable(R.drawable.icon_smile);
		initNoneItem();
	}

	// item types: 0 question, 1 answer, 2 no question, 3 no network
	private void initNoneItem() {
		items.clear();
		items.add(new AdapterItem(2, new Object()));
	}

	/**
	 * Rows capture the listener when they are bound, so a new listener reaches rows already on
	 * screen only after they are bound again, for example after notifyDataSetChanged.
	 */
	public void setListener(StockAskListener listener) {
		this.listener = listener;
	}

	public void showNoNet() {
		items.clear();
		items.add(new AdapterItem(3, new Object()));
		notifyDataSetChanged();
	}

	public void showNone() {
		items.clear();
		items.add(new AdapterItem(2, new Object()));
		notifyDataSetChanged();
	}

	/**
	 * question must be non-null. The question becomes row 0 and its answers follow in order. With
	 * no answers, a single placeholder Answer built with false is added instead, and getView draws
	 * it through bindNoAnswer when its isRealData is false. For example, three answers give four
	 * items, with the tips 答：1, 答：2 and 答：3.
	 */
	public void showQuestion(StockQAWrapper.Data question) {
		items.clear();
		items.add(new AdapterItem(0, question));
		if (question.getAnswers() == null || question.getAnswers().size() == 0) {
			StockQAWrapper.Answer noAnswer = new StockQAWrapper.Answer("", false);
			items.add(new AdapterItem(1, noAnswer));
		} else {
			int i = 1;
			for (StockQAWrapper.Answer answer : question.getAnswers()) {
				// The tip is written into the answer object itself and numbering restarts at 1 on
				// every call, so showing the same question twice gives the same tips.
				answer.nameTip = "答：" + (i++);
				items.add(new AdapterItem(1, answer));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// This count must cover every type stored in items, 0 through 3, because ListView expects
		// getItemViewType to return a value below it.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (item instanceof AdapterItem) {
			return ((AdapterItem) item).type;
		}
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because getItemViewType returns item.type, ListView only passes back a convertView
		// inflated for the same type, which is why each tag cast below matches its case.
		AdapterItem item = items.get(position);
		switch (item.type) {
			case 2:
			{
				NoneQuestionViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.jrj_wengu_item_none, parent,false);
					holder = new NoneQuestionViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (NoneQuestionViewHolder) convertView.getTag();
				}
				// The listener is rebound on every call so that a recycled row forwards clicks to
				// the current listener.
				holder.bindListener(listener);
			}
			break;
			case 3:
			{
				NoNetViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.jrj_wengu_item_no_net, parent,false);
					holder = new NoNetViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (NoNetViewHolder) convertView.getTag();
				}
				holder.bindListener(listener);
			}
			break;
			case 0:
			{
				MyQuestionViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.jrj_wengu_item_ask, parent,false);
					holder = new MyQuestionViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (MyQuestionViewHolder) convertView.getTag();
				}
				// If data is not a Data, the row keeps its recycled or freshly inflated content.
				if (item.data instanceof StockQAWrapper.Data) {
					StockQAWrapper.Data question = (StockQAWrapper.Data) item.data;
					holder.bindQuestion(question, tradeHelper, listener, textParser);
				}
			}
			break;
			case 1:
			{
				MyAnswerViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.jrj_wengu_item_answer, parent,false);
					holder = new MyAnswerViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (MyAnswerViewHolder) convertView.getTag();
				}
				if (item.data instanceof StockQAWrapper.Answer) {
					StockQAWrapper.Answer answer = (StockQAWrapper.Answer) item.data;
					// Real answers show the adviser's details; the placeholder from showQuestion
					// shows the waiting text and the smile icon instead.
					if (answer.isRealData) {
						holder.bindAnswer(answer, tradeHelper, textParser);
					} else {
						holder.bindNoAnswer(tradeHelper, smileIcon);
					}
				}
			}
			break;
		}
		return convertView;
	}

	public boolean hasQuestion() {
		return items.size() != 0 && items.get(0).type == 0;
	}

	/**
	 * onAskClick comes from the empty-state button, and from the question's ask button when no
	 * stock is found. onStockAsk comes from that same button when a name and code are found, and
	 * onRetry comes from the no-network image.
	 */
	public interface StockAskListener {
		void onAskClick();

		void onStockAsk(String code, String name);

		void onRetry();
	}

	public static class NoneQuestionViewHolder extends BaseViewHolder {
		@Bind(R.id.tv_do_ask)
		TextView tvDoAsk;

		public NoneQuestionViewHolder(View view) {
			super(view);
		}

		public void bindListener(final StockAskListener listener) {
			tvDoAsk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAskClick();
					}
				}
			});
		}
	}

	public static class NoNetViewHolder extends BaseViewHolder {
		@Bind(R.id.iv_no_net)
		ImageView ivNoNet;

		public NoNetViewHolder(View view) {
			super(view);
		}

		public void bindListener(final StockAskListener listener) {
			ivNoNet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onRetry();
					}
				}
			});
		}
	}

	public static class MyQuestionViewHolder extends BaseViewHolder {
		@Bind(R.id.iv_head_image)
		ImageView ivHeadImage;
		@Bind(R.id.tv_name)
		TextView tvName;
		@Bind(R.id.tv_content)
		TextView tvContent;
		@Bind(R.id.tv_time)
		TextView tvTime;
		@Bind(R.id.tv_ask_num)
		TextView tvAskNum;
		@Bind(R.id.tv_do_ask)
		TextView tvDoAsk;
		/**
		 * Matches a name followed by a six-digit code in parentheses. For example, 'Foo(600000)'
		 * gives group 1 'Foo' and group 2 '600000'; the lazy name stops at the first parenthesised
		 * six digits.
		 */
		static Pattern STOCK_PATTERN = Pattern.compile("(.+?)\\((\\d{6})\\)");

		public MyQuestionViewHolder(View view) {
			super(view);
		}

		public void bindQuestion(StockQAWrapper.Data question, TradeHelper tradeHelper, final StockAskListener listener, final SpanFormatter textParser) {
			tradeHelper.loadImage(UserManager.getInstance().getHeadImage(), ivHeadImage, R.drawable.icon_self_default, R.drawable.icon_self_default);
			tvName.setText(question.getAusername());
			tvAskNum.setText(String.valueOf(question.getAnswerTimes()));
			// LinkMovementMethod lets clickable spans in the formatted content receive taps.
			tvContent.setMovementMethod(LinkMovementMethod.getInstance()); // 设置点击事件
			SpannableString ss = textParser.formatContent(question.getContent());
			tvContent.setText(ss);
			// The codes are extracted once per bind and captured by the new click handler, so a
			// click uses the codes of the question last bound to this holder.
			final List<String> codes = textParser.extractCodes(question.getContent());
			tvTime.setText(DateFormatUtils.format(question.getCtime()));
			tvDoAsk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						if (codes == null || codes.size() == 0) {
							listener.onAskClick();
						} else {
							// Only the first extracted code is used; if it does not match
							// STOCK_PATTERN, the click falls back to onAskClick.
							Matcher matcher = STOCK_PATTERN.matcher(codes.get(0));
							String code = "";
							String name = "";
							if (matcher.find()) {
								name = matcher.group(1);
								code = matcher.group(2);
							}
							if (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(name)) {
								listener.onStockAsk(code, name);
							} else {
								listener.onAskClick();
							}
						}
					}
				}
			});
		}
	}

	public static class MyAnswerViewHolder extends BaseViewHolder {
		@Bind(R.id.item_head_image)
		ImageView ivHeadImage;
		@Bind(R.id.item_name)
		TextView tvName;
		@Bind(R.id.tv_content)
		TextView tvContent;
		@Bind(R.id.item_time)
		TextView tvTime;
		@Bind(R.id.tv_name_tip)
		TextView tvNameTip;

		public MyAnswerViewHolder(View view) {
			super(view);
		}

		public void bindAnswer(StockQAWrapper.Answer answer, TradeHelper tradeHelper, SpanFormatter textParser) {
			tradeHelper.loadImage(answer.getAdviserUser().getHeadImage(), ivHeadImage, R.drawable.icon_self_default, R.drawable.icon_self_default);
			tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableString ss = textParser.formatContent(answer.getContent());
			tvContent.setText(ss);
			// Visibility is restored here because bindNoAnswer hides the name and time, and this
			// holder may be a recycled no-answer row.
			tvName.setVisibility(View.VISIBLE);
			tvTime.setVisibility(View.VISIBLE);
			tvName.setText(answer.getAdviserUser().getUserName());
			tvTime.setText(DateFormatUtils.format(answer.getCtime()));
			// 1-1
			tvNameTip.setText(answer.nameTip);
			// Removes the smile icon that a recycled no-answer row may still carry.
			tvContent.setCompoundDrawables(null, null, null, null);
		}

		public void bindNoAnswer(TradeHelper tradeHelper, Drawable smileIcon) {
			// 1-0
			tvNameTip.setText("");
			tvContent.setText("请耐心等待投顾老师解答");
			tvName.setVisibility(View.GONE);
			tvTime.setVisibility(View.GONE);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without bounds the icon would not appear.
			smileIcon.setBounds(0, 0, smileIcon.getMinimumWidth(), smileIcon.getMinimumHeight());
			tvContent.setCompoundDrawables(null, null, smileIcon, null);
			// Also reloads the head image view, passing the default drawable as both placeholder
			// and fallback.
			tradeHelper.loadImage("", ivHeadImage, R.drawable.icon_self_default, R.drawable.icon_self_default);
		}

	}
}

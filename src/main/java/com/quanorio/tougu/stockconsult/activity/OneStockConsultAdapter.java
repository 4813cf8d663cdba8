/*
 * Fills a list view with question-and-answer rows. The adapter keeps its own list of ask items:
 * setItems replaces the list, addItems extends it, and each then tells the list to redraw. getView
 * inflates a row only when no recycled view is given, keeps a ViewHolder in the row's tag, and
 * rebinds that holder to the current item with the image loader and span formatter created in the
 * constructor. Binding shows the question and answer as spannable text with tappable links, along
 * with the author's name, picture and time. A tap on the row opens the ask detail screen with the
 * item's id.
 */
package com.quanorio.tougu.stockconsult.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.views.LinkMovementTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AskListBean;
import unnamed.BaseViewHolder;
import unnamed.SpanFormatter;
import unnamed.RequestSender;
import unnamed.StringUtils;
import unnamed.DateFormatUtils;
import unnamed.TradeHelper;

public class OneStockConsultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Callers' elements are copied into this list, so later changes to a caller's list show only
     * after another setItems or addItems.
     */
    private List<AskListBean.AskItem> items = new ArrayList<AskListBean.AskItem>();

    private LayoutInflater inflater;
    private TradeHelper imageLoader;
    private SpanFormatter spanHelper;

    /**
     * The RequestSender is used only by the span formatter, while the inflater and image loader
     * are built from the context.
     */
    public OneStockConsultAdapter(Context context, RequestSender

            treasure) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        spanHelper = new SpanFormatter(treasure);
        imageLoader = new TradeHelper(this.context);
    }

    /**
     * 设置问答列表
     *
     * @param items
     */
    public void setItems(List<AskListBean.AskItem> items) {
        // Clearing happens first, so the argument must not be null; otherwise addAll throws after
        // the old rows are already gone.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Items are appended as given, with no duplicate check, so an item passed twice shows up as
     * two rows.
     */
    public void addItems(List<AskListBean.AskItem> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it refers to a different item once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // position must be in the range 0 to getCount() minus 1, or get throws.
        AskListBean.AskItem currItem = items.get(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.resentaskitem, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rebinding is needed on every call because a recycled row still shows the content of the
        // item it held before.
        holder.bind(currItem, imageLoader, spanHelper);
        return view;
    }

    static public class ViewHolder extends BaseViewHolder {

        @Bind(R.id.ask_item_tv_qa)
        LinkMovementTextView qa;
        @Bind(R.id.ask_item_tv_answer)
        LinkMovementTextView answer;

        @Bind(R.id.ansertouguname)
        TextView name;
        @Bind(R.id.answertougupic)
        ImageView headpic;
        @Bind(R.id.answertime)
        TextView answertime;
        @Bind(R.id.answertougusignv)
        ImageView signv;
        @Bind(R.id.answertougusign)
        TextView tougusign;
        @Bind(R.id.answercontent)
        RelativeLayout answercontent;

        @Bind(R.id.ask_item_tv_answercount)
        TextView answernum;

        public ViewHolder(View view) {
            super(view);
        }

        public void bind(final AskListBean.AskItem item, TradeHelper imageLoader, SpanFormatter spanHelper) {
            // Each bind replaces the previous listener, and because item is final and captured, a
            // tap opens the item currently shown in the row.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long id = item.getAskId();
                    Intent in = new Intent(layout.getContext(), AskDetailActivity_.class);
                    in.putExtra("id", id);
                    layout.getContext().startActivity(in);
                }
            });
            String imgurl = item.getUser().getHeadImage();
            // A null url also drops a picture still loading for the row's previous item.
            imageLoader.displayImage(imgurl, headpic);
            if (imgurl == null)
                headpic.setImageDrawable(null);
            // The answer text is cleared when the answer content is empty.
            if (!StringUtils.isEmpty(item.getAnswerContent())) {
                answer.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString content = spanHelper.toSpannable(item.getAnswerContent());
                answer.setText(content);
            } else {
                answer.setText("");
            }
            // A null name leaves whatever text the row already had.
            String headName = item.getUser().getUserName();
            if (headName != null) {
                name.setText(headName);
            }
            final long s = item.getCtime();
            // The pattern holds month, day, hour and minute, with no year.
            answertime.setText(DateFormatUtils.formatDate(s, "MM-dd HH:mm"));
            // The movement method is set before the null check, so the question view always
            // handles link taps.
            qa.setMovementMethod(LinkMovementMethod.getInstance());
            // Null ask content leaves the question text unchanged, while empty content still goes
            // through the formatter.
            if (item.getAskContent() != null) {
                SpannableString content = spanHelper.toSpannable(item.getAskContent());
                qa.setText(content);
            }


        }

    }
}

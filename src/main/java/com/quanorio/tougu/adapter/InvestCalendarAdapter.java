/*
 * Feeds a list of investment calendar events into a list view, one row per event. setData or
 * addData fill the adapter's own list and notify the view. getView then inflates or reuses a row,
 * keeps its MyMessageViewHolderItem in the row's tag, and calls the holder's bind to fill it. bind
 * shows a date header only on events numbered 1 and writes the event's title, content and level.
 * It also fills up to three concept cards, each coloured and signed by that concept's change
 * value, and a tap on a card opens the detail screen for that concept.
 */
package com.quanorio.tougu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.GainianDetailActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewHolder;
import unnamed.CalendarData;

/**
 * 投资日历adapter
 */
public class InvestCalendarAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setData and addData copy the caller's elements in, so later changes to
     * the caller's list are not seen until one of them is called again.
     */
    private List<CalendarData.CalendarEvent> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Used both to get the inflater and, passed to each holder, to look up colours and to start
     * the detail activity.
     */
    private Context mContext;


    public InvestCalendarAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever setData replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CalendarData.CalendarEvent bean = mData.get(position);
        final MyMessageViewHolderItem holder;

        // A new row is inflated only when there is none to recycle; the holder is stored in the
        // tag so a recycled row can skip the view lookups.
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row take its layout params from the
            // list without being added to it here.
            convertView = mInflater.inflate(R.layout.item_list_invest_calendar, parent, false);
            holder = new MyMessageViewHolderItem(convertView, mContext);
            convertView.setTag(holder);
        } else {
            holder = (MyMessageViewHolderItem) convertView.getTag();
        }
        // bind runs on both paths, so it has to reset every state it changes; a recycled row still
        // shows the previous event until then.
        holder.bind(bean, position);
        return convertView;
    }

    public static class MyMessageViewHolderItem extends BaseViewHolder {

        @Bind(R.id.item_list_calendar_divider)
        View viewDivider;
        @Bind(R.id.tv_today)
        TextView tvToday;
        @Bind(R.id.tv_date)
        TextView tvDate;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.rating_level)
        RatingBar rbLevel;
        @Bind(R.id.tv1_concept_title)
        TextView tvConceptTitle1;
        @Bind(R.id.tv1_concept_rate)
        TextView tvConceptRate1;
        @Bind(R.id.tv2_concept_title)
        TextView tvConceptTitle2;
        @Bind(R.id.tv2_concept_rate)
        TextView tvConceptRate2;
        @Bind(R.id.tv3_concept_title)
        TextView tvConceptTitle3;
        @Bind(R.id.tv3_concept_rate)
        TextView tvConceptRate3;
        @Bind(R.id.card_view1)
        LinearLayout cardView1;
        @Bind(R.id.card_view2)
        LinearLayout cardView2;
        @Bind(R.id.card_view3)
        LinearLayout cardView3;

        private Context itemContext;

        public MyMessageViewHolderItem(View view, Context context) {
            super(view);
            itemContext = context;
        }

        /**
         * position is only used to hide the divider on the first row.
         */
        public void bind(final CalendarData.CalendarEvent bean, int position) {

            // An event numbered 1 opens a new date group: it shows the date and weekday, plus a
            // divider above it unless it is the very first row. Other numbers hide all three, so
            // events numbered 1, 2, 1 show headers on rows 0 and 2 and a divider only on row 2.
            if (bean.getNum() == 1) {
                tvToday.setText(bean.getEventDate());
                tvDate.setText(bean.getEventWeek());
                if (position == 0) {
                    viewDivider.setVisibility(View.GONE);
                } else {
                    viewDivider.setVisibility(View.VISIBLE);
                }
                tvToday.setVisibility(View.VISIBLE);
                tvDate.setVisibility(View.VISIBLE);
            } else {
                viewDivider.setVisibility(View.GONE);
                tvToday.setVisibility(View.GONE);
                tvDate.setVisibility(View.GONE);
            }

            // Produces, for example, 事件2：title for an event numbered 2.
            tvTitle.setText("事件" + bean.getNum() + "：" + bean.getTitle());
            tvContent.setText(bean.getContent());
            // level must be an integer string; a null or non-numeric level throws
            // NumberFormatException here and the rest of the row is not filled.
            rbLevel.setRating(Integer.valueOf(bean.getLevel()));
            // Each branch handles one exact concept count, filling card slots 1 to 3 in list
            // order.
            if (bean.getConcepts().size() == 1) {
                // pl is parsed before any card is touched, so a null or non-numeric value throws
                // without changing the cards.
                Float pl1 = Float.valueOf(bean.getConcepts().get(0).getPl());
                // The sign comes from the text: a leading minus uses the fall colour and keeps the
                // minus that %.2f prints, so -0.456 shows -0.46%. Checking the text also sends -0
                // here, which the numeric test below would not count as above zero.
                if (bean.getConcepts().get(0).getPl().startsWith("-")) {
                    tvConceptTitle1.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptRate1.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptTitle1.setText(bean.getConcepts().get(0).getName());
                    tvConceptRate1.setText(String.format("%.2f", pl1) + "%");
                } else if (pl1 > 0) {
                    tvConceptTitle1.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptRate1.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptTitle1.setText(bean.getConcepts().get(0).getName());
                    tvConceptRate1.setText("+" + String.format("%.2f", pl1) + "%");
                } else {
                    tvConceptTitle1.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptRate1.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptTitle1.setText(bean.getConcepts().get(0).getName());
                    tvConceptRate1.setText(String.format("%.2f", pl1) + "%");
                }
                cardView1.setVisibility(View.VISIBLE);
                // Unused cards are INVISIBLE rather than GONE, so they keep their space and the
                // filled cards sit in the same places on every row.
                cardView2.setVisibility(View.INVISIBLE);
                cardView3.setVisibility(View.INVISIBLE);

                // The listener reads the bean captured by this bind, so after recycling, the card
                // opens a concept of the event most recently bound to the row.
                cardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GainianDetailActivity.start(itemContext, bean.getConcepts().get(0).getCode(), bean.getConcepts().get(0).getName());
                    }
                });
            } else if (bean.getConcepts().size() == 2) {
                // Both values are parsed first, then the single-concept rules are applied to each
                // card independently.
                Float pl1 = Float.valueOf(bean.getConcepts().get(0).getPl());
                Float pl2 = Float.valueOf(bean.getConcepts().get(1).getPl());
                if (bean.getConcepts().get(0).getPl().startsWith("-")) {
                    tvConceptTitle1.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptRate1.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptTitle1.setText(bean.getConcepts().get(0).getName());
                    tvConceptRate1.setText(String.format("%.2f", pl1) + "%");
                } else if (Float.valueOf(bean.getConcepts().get(0).getPl()) > 0) {
                    tvConceptTitle1.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptRate1.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptTitle1.setText(bean.getConcepts().get(0).getName());
                    tvConceptRate1.setText("+" + String.format("%.2f", pl1) + "%");
                } else {
                    tvConceptTitle1.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptRate1.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptTitle1.setText(bean.getConcepts().get(0).getName());
                    tvConceptRate1.setText(String.format("%.2f", pl1) + "%");
                }
                // The second card's colour and sign depend only on its own concept's pl, not on
                // the first card.
                if (bean.getConcepts().get(1).getPl().startsWith("-")) {
                    tvConceptTitle2.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptRate2.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptTitle2.setText(bean.getConcepts().get(1).getName());
                    tvConceptRate2.setText(String.format("%.2f", pl2) + "%");
                } else if (Float.valueOf(bean.getConcepts().get(1).getPl()) > 0) {
                    tvConceptTitle2.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptRate2.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptTitle2.setText(bean.getConcepts().get(1).getName());
                    tvConceptRate2.setText("+" + String.format("%.2f", pl2) + "%");
                } else {
                    tvConceptTitle2.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptRate2.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptTitle2.setText(bean.getConcepts().get(1).getName());
                    tvConceptRate2.setText(String.format("%.2f", pl2) + "%");
                }
                cardView1.setVisibility(View.VISIBLE);
                cardView2.setVisibility(View.VISIBLE);
                cardView3.setVisibility(View.INVISIBLE);

                // Each visible card gets a new listener on every bind, replacing the one from the
                // event the row showed before.
                cardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GainianDetailActivity.start(itemContext, bean.getConcepts().get(0).getCode(), bean.getConcepts().get(0).getName());
                    }
                });
                cardView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GainianDetailActivity.start(itemContext, bean.getConcepts().get(1).getCode(), bean.getConcepts().get(1).getName());
                    }
                });
            } else if (bean.getConcepts().size() == 3) {
                // With three concepts every card is filled, coloured and shown.
                Float pl1 = Float.valueOf(bean.getConcepts().get(0).getPl());
                Float pl2 = Float.valueOf(bean.getConcepts().get(1).getPl());
                Float pl3 = Float.valueOf(bean.getConcepts().get(2).getPl());
                if (bean.getConcepts().get(0).getPl().startsWith("-")) {
                    tvConceptTitle1.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptRate1.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptTitle1.setText(bean.getConcepts().get(0).getName());
                    tvConceptRate1.setText(String.format("%.2f", pl1) + "%");
                } else if (Float.valueOf(bean.getConcepts().get(0).getPl()) > 0) {
                    tvConceptTitle1.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptRate1.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptTitle1.setText(bean.getConcepts().get(0).getName());
                    tvConceptRate1.setText("+" + String.format("%.2f", pl1) + "%");
                } else {
                    tvConceptTitle1.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptRate1.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptTitle1.setText(bean.getConcepts().get(0).getName());
                    tvConceptRate1.setText(String.format("%.2f", pl1) + "%");
                }

                if (bean.getConcepts().get(1).getPl().startsWith("-")) {
                    tvConceptTitle2.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptRate2.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptTitle2.setText(bean.getConcepts().get(1).getName());
                    tvConceptRate2.setText(String.format("%.2f", pl2) + "%");
                } else if (Float.valueOf(bean.getConcepts().get(1).getPl()) > 0) {
                    tvConceptTitle2.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptRate2.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptTitle2.setText(bean.getConcepts().get(1).getName());
                    tvConceptRate2.setText("+" + String.format("%.2f", pl2) + "%");
                } else {
                    tvConceptTitle2.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptRate2.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptTitle2.setText(bean.getConcepts().get(1).getName());
                    tvConceptRate2.setText(String.format("%.2f", pl2) + "%");
                }

                if (bean.getConcepts().get(2).getPl().startsWith("-")) {
                    tvConceptTitle3.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptRate3.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tvConceptTitle3.setText(bean.getConcepts().get(2).getName());
                    tvConceptRate3.setText(String.format("%.2f", pl3) + "%");
                } else if (Float.valueOf(bean.getConcepts().get(2).getPl()) > 0) {
                    tvConceptTitle3.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptRate3.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tvConceptTitle3.setText(bean.getConcepts().get(2).getName());
                    tvConceptRate3.setText("+" + String.format("%.2f", pl3) + "%");
                } else {
                    tvConceptTitle3.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptRate3.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tvConceptTitle3.setText(bean.getConcepts().get(2).getName());
                    tvConceptRate3.setText(String.format("%.2f", pl3) + "%");
                }
                cardView1.setVisibility(View.VISIBLE);
                cardView2.setVisibility(View.VISIBLE);
                cardView3.setVisibility(View.VISIBLE);

                cardView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GainianDetailActivity.start(itemContext, bean.getConcepts().get(0).getCode(), bean.getConcepts().get(0).getName());
                    }
                });
                cardView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GainianDetailActivity.start(itemContext, bean.getConcepts().get(1).getCode(), bean.getConcepts().get(1).getName());
                    }
                });
                cardView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GainianDetailActivity.start(itemContext, bean.getConcepts().get(2).getCode(), bean.getConcepts().get(2).getName());
                    }
                });
            } else {
                // With no concepts, or more than three, all cards are hidden; this adapter never
                // shows a concept after the third.
                cardView1.setVisibility(View.INVISIBLE);
                cardView2.setVisibility(View.INVISIBLE);
                cardView3.setVisibility(View.INVISIBLE);
            }

        }

    }


    /**
     * Replaces the whole list and refreshes; a null data throws from addAll after the old items
     * have already been cleared.
     */
    public void setData(List<CalendarData.CalendarEvent> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current items, so the positions of rows already shown stay the same.
     */
    public void addData(List<CalendarData.CalendarEvent> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

}

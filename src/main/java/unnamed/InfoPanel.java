/*
 * Rebuilds the whole news area on every show: it clears the container, builds one vertical
 * LinearLayout of plain TextViews in code and adds it as the container's only child. Each section
 * adds a header, then either one placeholder line or one clickable line per news item that opens
 * the item's url in the news web screen.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.tougu.activity.JRJNewsWebViewActivity;
import com.quanorio.tougu.net.result.tougu.InvestNewsWrapper;

import java.util.List;

/**
 * The news part of the investment calendar, built into a container: each section's title and
 * under it its news (a tap opens the article), or a line saying there is none yet.
 */
public class InfoPanel {

    private final ViewGroup container;

    public InfoPanel(ViewGroup container) {
        this.container = container;
    }

    public void clear() {
        container.removeAllViews();
    }

    /** For today an empty section is still to come; for a past day it has nothing. */
    public void show(List<InvestNewsWrapper.DataItem> sections, boolean isToday) {
        // Clearing first means a null list leaves the container empty rather than still showing
        // the previous content.
        clear();
        if (sections == null) {
            return;
        }
        final Context context = container.getContext();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // 10 dp in pixels, e.g. 20 px on a density-2.0 screen; rows use half of that as their
        // bottom padding.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (InvestNewsWrapper.DataItem section : sections) {
            TextView header = new TextView(context);
            header.setText(section.getTitle());
            header.setTextColor(0xFF333333);
            header.setPadding(padding, padding, padding, padding / 2);
            panel.addView(header);
            if (section.getList() == null || section.getList().isEmpty()) {
                TextView none = new TextView(context);
                // The texts say "not updated yet" for today and "no content" for past days.
                none.setText(isToday ? "暂未更新" : "暂无内容");
                none.setTextColor(0xFF999999);
                none.setPadding(padding, 0, padding, padding / 2);
                panel.addView(none);
                continue;
            }
            // Declared final so each line's click listener captures its own item.
            for (final InvestNewsWrapper.NewsItem news : section.getList()) {
                TextView line = new TextView(context);
                line.setText(news.getTitle());
                line.setTextColor(0xFF666666);
                line.setPadding(padding, 0, padding, padding / 2);
                line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the container's context, taken once before the loop.
                        JRJNewsWebViewActivity.startNews(context, news.getTitle(), news.getUrl());
                    }
                });
                panel.addView(line);
            }
        }
        // Added once after every row is built, so the container ends with a single child.
        container.addView(panel);
    }
}

package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanorio.tougu.utils.HtmlUtils;

import java.util.List;

/**
 * The emotion keyboard: a grid of the emotions of {@link HtmlUtils}; tapping one hands its name to
 * the listener, which inserts it into the input.
 */
public class EmotionsLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onEmotionClick(String emotionName);
    }

    private static final int COLUMNS = 7;

    private OnItemClickListener listener;
    /**
     * Field initialisers run before the constructor body calls init, so the adapter has the list
     * from the start. The field is final and nothing here reloads it.
     */
    private final List<HtmlUtils.EmoBean> emotions = HtmlUtils.getEmotions();

    public EmotionsLayout(Context context) {
        super(context);
        init(context);
    }

    public EmotionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new EmotionAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Sends the emotion's name, not its image, so the listener decides how to
                    // insert it.
                    listener.onEmotionClick(emotions.get(position).geteName());
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private class EmotionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return emotions.size();
        }

        @Override
        public Object getItem(int position) {
            return emotions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions in emotions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a cell the grid hands back, or else creates one; each cell shows only its
            // emotion's image, with no text.
            ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            iv.setImageResource(emotions.get(position).getResId());
            return iv;
        }
    }
}

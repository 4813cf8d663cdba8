package com.quanorio.tougu.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "insert" keyboard: a grid of the media kinds a message can take (live room, stock, opinion,
 * link...), each an icon over its name; tapping one hands its type to the listener.
 */
public class InsertMediaLayout extends LinearLayout {

    /** One kind of insert: its icon (which also identifies it to callers) and its name. */
    public static class MediaType {
        private final int resId;
        private final String name;

        public MediaType(int resId, String name) {
            this.resId = resId;
            this.name = name;
        }

        public int getResId() {
            return resId;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnItemClickListener {
        void onMediaClick(MediaType type);
    }

    private static final int COLUMNS = 4;

    /**
     * Filled by copying, so later changes to the caller's list reach the grid only through
     * setMediaList; a null list gives an empty grid.
     */
    private final List<MediaType> mediaList = new ArrayList<MediaType>();
    /**
     * Created with the fields, before the constructor body runs, so the constructor can attach it
     * and setMediaList can notify it.
     */
    private final MediaAdapter adapter = new MediaAdapter();
    private OnItemClickListener listener;

    public InsertMediaLayout(Context context, List<MediaType> list) {
        super(context);
        setOrientation(VERTICAL);
        if (list != null) {
            mediaList.addAll(list);
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Hands over the whole MediaType, looked up by the clicked position in the
                    // current copy.
                    listener.onMediaClick(mediaList.get(position));
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setMediaList(List<MediaType> list) {
        // Cleared in place rather than replaced, because the adapter and the click handler read
        // this same final list.
        mediaList.clear();
        if (list != null) {
            mediaList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public Object getItem(int position) {
            return mediaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused cell keeps its earlier text and drawable, so both are set again here.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            MediaType type = mediaList.get(position);
            tv.setGravity(Gravity.CENTER);
            tv.setText(type.getName());
            // The icon goes in the top slot, above the name; 0 leaves the left, right and bottom
            // slots empty.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, type.getResId(), 0, 0);
            return tv;
        }
    }
}

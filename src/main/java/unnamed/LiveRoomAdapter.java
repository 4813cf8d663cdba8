/*
 * Shows live-room entries in a RecyclerView. Each bind finds the row's views, sets the user name
 * and intro, loads the room image with a default drawable, and shows a status marker only for open
 * rooms. Clicks go through the holder to the listener it captured when it was created.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.FirstPageResult;

import java.util.List;

public class LiveRoomAdapter extends RecyclerView.Adapter<LiveRoomAdapter.LiveRoomViewHolder> {
    private Context context;
    private List<FirstPageResult.Items> list;
    private ImageDownloader2 imageLoader;

    public LiveRoomAdapter(Context context, List<FirstPageResult.Items> list) {
        this.context = context;
        this.list = list;
        // Each adapter makes its own loader from the context given to the constructor.
        imageLoader = new ImageDownloader2(context);
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    /**
     * Handed to each holder in onCreateViewHolder, so a listener set later reaches only holders
     * created afterwards.
     */
    private OnItemClickListener2 mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public LiveRoomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.firstpage_touguzhibo, viewGroup, false);
        return new LiveRoomViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(LiveRoomViewHolder mHolder, int position) {
        // Views are found again on every bind and stored in the holder's fields, rather than once
        // in its constructor.
        mHolder.image = (ImageView) mHolder.itemView.findViewById(R.id.pic);
        mHolder.title = (TextView) mHolder.itemView.findViewById(R.id.title);
        mHolder.summary = (TextView) mHolder.itemView.findViewById(R.id.summary);
        mHolder.status = mHolder.itemView.findViewById(R.id.status);
        FirstPageResult.Items items = list.get(position);
        // Any value above zero counts as open. INVISIBLE, unlike GONE, keeps the marker's space in
        // the layout.
        if (items.getZhiboIsOpen() > 0) {
            mHolder.status.setVisibility(View.VISIBLE);
        } else {
            mHolder.status.setVisibility(View.INVISIBLE);
        }
        mHolder.title.setText(items.getUserName());
        mHolder.summary.setText(items.getIntro());
        imageLoader.downLoadImage(items.getImgUrl(), mHolder.image, R.drawable.tgds, R.drawable.tgds);
    }

    public class LiveRoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private TextView title;
        private TextView summary;
        private View status;
        private OnItemClickListener2 myListener;

        public LiveRoomViewHolder(View itemView, OnItemClickListener2 listener) {
            super(itemView);
            myListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the holder's current adapter position, so a click reports the row
            // as it is bound now.
            if (myListener != null)
                myListener.onItemClick(v, getPosition());
        }
    }

}

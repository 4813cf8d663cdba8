/*
 * Shows topic items in a RecyclerView as an icon and a title, with each item view weighted to
 * share a LinearLayout row. A null entry still takes its slot as an invisible, disabled
 * placeholder, so the other items keep their places. Clicks go through each holder to the listener
 * it captured when created, and a non-null row carries its item id as its tag.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.FirstPageResult;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    private Context context;
    private List<FirstPageResult.Items> list;
    private ImageDownloader2 imageLoader;

    public TopicAdapter(Context context, List<FirstPageResult.Items> list) {
        this.context = context;
        this.list = list;
        imageLoader = new ImageDownloader2(context);
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    /**
     * Read when holders are created, so setting it later does not reach existing holders.
     */
    private OnItemClickListener2 mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, but null entries inside a list are still counted and bound.
        return list == null ? 0 : list.size();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.firstpage_topics, viewGroup, false);
        return new TopicViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        holder.image = (ImageView) holder.itemView.findViewById(R.id.icon);
        holder.text = (TextView) holder.itemView.findViewById(R.id.title);
        if (list.get(position) != null) {
            imageLoader.downLoadImage(list.get(position).getPicUrl(), holder.image,
                    R.drawable.point_default_icon, R.drawable.point_default_icon);
            holder.text.setText(list.get(position).getTitle());
            holder.image.setAlpha(255);
            holder.view.setVisibility(View.VISIBLE);
            holder.view.setEnabled(true);
            // Stores the item id as the view's tag; the null branch leaves any earlier tag in
            // place.
            holder.view.setTag(list.get(position).getId());
        } else {
            holder.text.setText("");
            // Alpha and visibility set here are restored in the non-null branch, so a recycled
            // holder that once held a null entry shows its item again.
            holder.image.setAlpha(0);
            // INVISIBLE keeps the slot's space, and disabling the view stops the placeholder from
            // firing clicks.
            holder.view.setVisibility(View.INVISIBLE);
            holder.view.setEnabled(false);
        }
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private TextView text;
        private OnItemClickListener2 myListener;
        private View view;

        public TopicViewHolder(View itemView, OnItemClickListener2 listener) {
            super(itemView);
            myListener = listener;
            view = itemView;
            itemView.setOnClickListener(this);
            // The width fills the parent, and weight 1 lets the item share free space equally with
            // its siblings in a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            view.setLayoutParams(params);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap does nothing.
            if (myListener != null)
                myListener.onItemClick(v, getPosition());
        }
    }
}

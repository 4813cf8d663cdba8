/*
 * Binds a list of adviser activity entries to a RecyclerView, inflating one row per entry and
 * loading its image from the entry's url in center-crop mode. Row clicks go from each holder to
 * the OnItemClickListener2 that was set when that holder was created, along with the holder's
 * current adapter position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.utils.GlideUtils;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    private Context context;
    private List<AdvestHomeResult.AdvestHomeData.Adviser.AdviserActivity> list;

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    /**
     * Read only in onCreateViewHolder, so holders created before setOnItemClickListener keep the
     * earlier listener, possibly null; set it before the list is first laid out.
     */
    private OnItemClickListener2 mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.mItemClickListener = listener;
    }

    public BannerAdapter(Context context, List<AdvestHomeResult.AdvestHomeData.Adviser.AdviserActivity> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        return list == null ? 0 : list.size();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_home_activities_item, viewGroup, false);
        return new BannerViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder bannerViewHolder, int position) {
        // The image view is looked up on every bind rather than cached when the holder is made.
        bannerViewHolder.iv_header = (ImageView) bannerViewHolder.itemView.findViewById(R.id.iv_header);
        GlideUtils.setImageBmpCenterCrop(list.get(position).url, bannerViewHolder.iv_header);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener2 myListener;
        private ImageView iv_header;

        public BannerViewHolder(View itemView, OnItemClickListener2 listener) {
            super(itemView);
            myListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap does nothing.
            if (myListener != null)
                myListener.onItemClick(v, getPosition());
        }
    }
}

/*
 * A RecyclerView adapter that renders one cell per list entry, showing a round head image and a
 * user name, and reports cell clicks through MyItemClickListener. A null entry in the list keeps
 * its slot but is drawn as an invisible, disabled placeholder. Each holder keeps the listener that
 * was set when the holder was created, so setOnItemClickListener should be called before the
 * RecyclerView creates its holders.
 */
package com.quanorio.tougu.module.zixun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.myviews.CircleImage;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.zixun.jsonbean.TouguFragmentResult;

import java.util.List;

import unnamed.ImageDownloader2;

public class TouGuPageAdapter extends RecyclerView.Adapter<TouGuPageAdapter.IVViewHolder> {

    private Context context;

    private ImageDownloader2 imageLoader;

    private List<TouguFragmentResult.TouguListItem> list;

    public TouGuPageAdapter(Context context, List<TouguFragmentResult.TouguListItem> list) {
        this.context = context;
        this.list = list;
        // One image loader is created per adapter and shared by every bind.
        imageLoader = new ImageDownloader2(context);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero items rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public IVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_add_tougu, parent, false);
        // The listener is passed by value here, so a listener set later does not reach holders
        // that already exist.
        return new IVViewHolder(view, mItemClickListener);
    }


    @Override
    public void onBindViewHolder(IVViewHolder holder, int position) {
        // The views are looked up again on every bind instead of once in the holder constructor.
        holder.image = ((CircleImage) (holder.itemView.findViewById(R.id.icon)));
        holder.text = ((TextView) (holder.itemView.findViewById(R.id.title)));
        if (list.get(position) != null) {
            // Loads the head image into the round view, passing the default icon for both drawable
            // arguments.
            imageLoader.downLoadImage(list.get(position).getHeadImg(), holder.image, R.drawable.point_default_icon, R.drawable.point_default_icon);
            holder.text.setText(list.get(position).getUserName());
            holder.image.setAlpha(255);
            holder.view.setVisibility(View.VISIBLE);
            holder.view.setEnabled(true);

            // The cell's tag carries the entry's id, so code that receives the clicked view can
            // read the id from it.
            holder.view.setTag(list.get(position).getId());
        } else {

            // The name is cleared so a recycled cell does not keep the previous entry's name.
            holder.text.setText("");
            // Alpha and visibility set here are restored in the non-null branch, so a recycled
            // holder that once held a null entry shows its item again.
            holder.image.setAlpha(0);
            holder.view.setVisibility(View.INVISIBLE);
            holder.view.setEnabled(false);
        }
    }

    public class IVViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener myListener;

        private CircleImage image;
        private TextView text;
        private View view;

        /**
         * Wires the click to this holder and gives the cell full width and a layout weight of 1,
         * which take effect when the parent is a LinearLayout.
         */
        public IVViewHolder(View view, MyItemClickListener myListener) {
            super(view);
            this.myListener = myListener;
            this.view = view;
            view.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            view.setLayoutParams(lp);
        }

        @Override
        public void onClick(View v) {
            if (myListener != null) {
                // Reports the holder's position at click time, not its position at bind time.
                myListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }

    private TouGuPageAdapter.MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(TouGuPageAdapter.MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}

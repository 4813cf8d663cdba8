/*
 * Shows a single loading row with a frame animation on its image, whatever list it is given.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;

import java.util.List;

public class LoadingAdapter<T> extends BaseListAdapter<T> {


    public LoadingAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        // Fixed at one row, so the list passed in is never read.
        return 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListAdapter.ViewHolder mHolder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent, R.layout.startloading);
        // The animation is set up only on a new row; a recycled row keeps the one already running.
        if (convertView == null) {
            convertView = mHolder.getView();
            convertView.setTag(mHolder);

            final View load_img = mHolder.getView(R.id.load_img);
            load_img.setBackgroundResource(R.anim.frame_loading);
            final AnimationDrawable anim = (AnimationDrawable) load_img.getBackground();
            // Posting queues the start on the UI thread, so it runs after getView has returned.
            load_img.post(new Runnable() {

                @Override
                public void run() {
                    anim.start();
                }
            });
        }

        return convertView;
    }

}

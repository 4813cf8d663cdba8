/*
 * Renders home-page items in one of two row layouts chosen by the type passed in: type 4 uses the
 * headline layout and any other type uses the live layout. Each bind fills the name and avatar,
 * title, summary, read count and two optional labels, then installs fresh click handlers, so they
 * point at the item now in the row. A row tap logs a click point and opens either the viewpoint
 * detail or the live room. An avatar tap opens the adviser's home page.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.net.result.FirstPageResult;

import java.util.List;

public class FirstPageAdapter extends BaseListAdapter<FirstPageResult.Items> {
    private ImageDownloader2 mImageLoader;
    private Activity mActivity;
    private int mType;

    public FirstPageAdapter(Activity context, List list, int type, ImageDownloader2 imageLoader) {
        super(context, list);
        mType = type;
        this.mActivity = context;
        mImageLoader = imageLoader;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final BaseListAdapter.ViewHolder mHolder;
        if (mType == 4) {
            mHolder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent, R.layout.firstpage_todaytop);
        } else {
            mHolder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent, R.layout.firstpage_livezhibo);
        }

        // getInstance returns a recycled row's tag, so a new row must be tagged here before it can
        // be reused.
        if (convertView == null) {
            convertView = mHolder.getView();
            convertView.setTag(mHolder);
        }
        TextView name = mHolder.getView(R.id.name);
        TextView title = mHolder.getView(R.id.title);
        TextView summary = mHolder.getView(R.id.summary);
        TextView info = mHolder.getView(R.id.info);
        TextView reads = mHolder.getView(R.id.reads);
        TextView label1 = mHolder.getView(R.id.label1);
        TextView label2 = mHolder.getView(R.id.label2);

        final FirstPageResult.Items items = mList.get(position);
        // A null item leaves the row's texts and listeners as the recycled row had them.
        if (items != null) {
            ImageView head = mHolder.getView(R.id.head);
            // Name and avatar come from the nested user info when it is present, otherwise from
            // the item's own fields; the avatar click below always uses the item's own name and
            // id.
            if (items.getUserInfo() == null) {
                name.setText(items.getUserName());
                mImageLoader.downLoadImage(items.getHeadImage(), head, R.drawable.icon_head_default, R.drawable.icon_head_default);
            } else {
                name.setText(items.getUserInfo().getUserName());
                mImageLoader.downLoadImage(items.getUserInfo().getHeadImage(), head, R.drawable.icon_head_default, R.drawable.icon_head_default);
            }
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoAdviser(items.getUserName(), items.getUserId());
                }
            });

            if (items.getRoomName() == null)
                title.setText(items.getTitle());
            else
                title.setText(items.getRoomName());
            // Type 5 never shows a title; because an adapter's type is fixed, the title is never
            // made visible again.
            if (mType == 5) {
                title.setVisibility(View.GONE);
            }
            if (items.getIntro() == null)
                summary.setText(items.getSummary());
            else
                summary.setText(items.getIntro());
            // These views may be missing from the inflated layout, in which case getView returns
            // null and they are skipped.
            if (info != null && items.getLabels() != null) {
                info.setText(items.getLabels());
            }

            if (reads != null) {
                // Appends the read-count suffix, so 120 reads becomes "120人阅读".
                reads.setText(items.getReads() + "人阅读");
            }

            if (label1 != null && items.getLabel1() != null) {
                label1.setText(items.getLabel1());
                label1.setVisibility(View.VISIBLE);
            } else if (label1 != null) {
                // Labels without text are hidden; labels with text are shown again.
                label1.setVisibility(View.GONE);
            }
            if (label2 != null && items.getLabel2() != null) {
                label2.setText(items.getLabel2());
                label2.setVisibility(View.VISIBLE);
            } else if (label2 != null) {
                label2.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mType == 4) {
                        // Point names count from one, so the first row logs click_sy_jrtt1.
                        String className = String.format("click_sy_jrtt%s", position + 1);
                        PointLogManager.getInstance().addPointLog(className, "0", items.getDetailUrl());
                        Intent intent = new Intent();
                        intent.setClass(mActivity, AttentionDetailActivity1.class);
                        intent.putExtra("param_title", "观点详情");
                        // The item id must be a decimal integer string, or parseInt throws
                        // NumberFormatException inside the click.
                        intent.putExtra("param_id", Integer.parseInt(items.getId()));
                        mActivity.startActivity(intent);
                    } else {
                        String className = String.format("click_sy_zzzb%s", position + 1);
                        PointLogManager.getInstance().addPointLog(className, "0", items.getLinkurl());
                        Intent intent = new Intent();
                        intent.setClass(mActivity, NewLiveRoomActivity.class);
                        // The live room is opened by the item's user id.
                        intent.putExtra("room_id", items.getUserId());
                        mActivity.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    private void gotoAdviser(String name, String userId) {
        AdviserNavigator.ToAdviserHome(mActivity, name, userId);
    }


}

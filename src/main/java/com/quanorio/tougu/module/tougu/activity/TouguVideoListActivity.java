/*
 * Hosts a video list fragment for a room: it checks the roomId extra, passes it to a
 * TouguVideoListFragment through its arguments, and puts that fragment in R.id.content.
 */
package com.quanorio.tougu.module.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.tougu.fragment.TouguVideoListFragment;

public class TouguVideoListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, because window features must be set before any content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        setTitle("往期视频");
        // The empty listener makes the centre title take taps without doing anything.
        titleCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        String roomId = getIntent().getStringExtra("roomId");
        // A null, empty or whitespace-only room id closes the screen before any fragment is added.
        if (roomId != null && !"".equals(roomId.trim())) {

        } else {

            finish();
            return;
        }
        TouguVideoListFragment fragment = new TouguVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        fm.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();

    }

    /**
     * Only null or empty ids are refused here; a whitespace-only id is caught later by onCreate.
     */
    public static void startLiveHistoryActivity(Context ctx, String roomId) {
        if (roomId == null || "".equals(roomId)) {
            Toast.makeText(ctx, "请传入有效的roomId", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ctx, TouguVideoListActivity.class);
        intent.putExtra("roomId", roomId);
        ctx.startActivity(intent);
    }


}

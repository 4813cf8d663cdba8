/*
 * Shows refresh-interval choices for mobile networks and for WiFi, and checks the row that matches
 * the interval currently held in the SetupData singleton. Tapping a row stores its value in the
 * setting for that row's network type, writes SetupData to its file, and returns the choice to the
 * caller before closing. Rows are built in onCreate, so the checks reflect the settings as they
 * were when the screen opened.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.layout.self.BarItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.SetupData;
import unnamed.ToastUtils;

/**
 * 刷新频率
 * 
 */
public class RefreshFrequncyActivity extends ListViewActivity {
	/**
	 * Result extra key; its value is WIFI_REFRESH or G2_G3_G4, telling the caller which network's
	 * setting was changed.
	 */
	public static final String REFRESH_TYPE = "REFRESH_TYPE";// 刷新类型
	public static final int WIFI_REFRESH = 1;
	public static final int G2_G3_G4 = 2;
	/**
	 * Taken from the "name" extra when present; otherwise it stays an empty string.
	 */
	String frequncyName = "";
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is fixed and local, so pull-to-refresh and load-more are turned off.
		this.setPullRefreshEnable(false);
		this.setPullLoadEnable(false);
		this.setDividerHeight(0);

		intent = getIntent();
		if (intent.getStringExtra("name") != null) {
			frequncyName = intent.getStringExtra("name");
		}
		// Labels pair with times by index: index 0 is the manual-refresh row with value 0, and
		// index 2 ("15") gives a "15秒" row with value 15.
		items = new ArrayList<String>();
		items.add("手动刷新");
		items.add("5");
		items.add("15");
		items.add("30");
		items.add("60");

		wifiItems = new ArrayList<String>();
		wifiItems.add("手动刷新");
		wifiItems.add("5");

		addItems();
		reFresh();
		this.setTitle("刷新行情");
	}

	List<String> items;
	List<String> wifiItems;
	/**
	 * Interval values in seconds, indexed in step with the label lists; 0 marks manual refresh.
	 */
	int times[] = { 0, 5, 15, 30, 60 };
	int wifiTimes[] = { 0, 5 };

	private void addItems() {
		addItem(createItemTitleBar("2G/3G/4G 网络"));
		// Row 0 keeps its text label, and the other rows get "秒" appended to the number.
		for (int i = 0; i < items.size(); i++) {
			View item = null;
			if (i == 0) {
				item = createItemBar("手动刷新", times[i], false, G2_G3_G4);
			} else {
				item = createItemBar(items.get(i) + "秒", times[i], false, G2_G3_G4);
			}
			if (item != null) {
				addItem(item);
			}
		}
		addItem(createItemTitleBar("WiFi 网络"));
		for (int i = 0; i < wifiItems.size(); i++) {
			View item = null;
			if (i == 0) {
				item = createItemBar("手动刷新", wifiTimes[i], false, WIFI_REFRESH);
			} else {
				item = createItemBar(items.get(i) + "秒", wifiTimes[i], false, WIFI_REFRESH);
			}
			if (item != null) {
				addItem(item);
			}
		}
	}

	private View createItemTitleBar(String title) {
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundColor(getResources().getColor(R.color.divider_e9e9e9));
		TextView textView = new TextView(this);
		textView.setText(title);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				ToastUtils.getFitPx(RefreshFrequncyActivity.this, 100));
		params.setMargins(ToastUtils.getFitPx(RefreshFrequncyActivity.this, 40), 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, params);
		return layout;
	}

	/**
	 * The value is kept as the row's tag and compared with the saved frequency, and type selects
	 * which saved setting is used.
	 */
	private View createItemBar(String str, final int value, boolean isFirst, final int type) {
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundColor(getResources().getColor(R.color.divider_e9e9e9));
		final BarItem item = new BarItem(this);
		item.setTag(value);
		item.setHeadImageVisible(true);
		item.setTitleFontSize(50);
		item.setTitleFontColor(getResources().getColor(R.color.font_595959));
		item.setRightArrowVisible(View.INVISIBLE);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				ToastUtils.getFitPx(RefreshFrequncyActivity.this, 140));
		item.setTitle(str);

		// Only a row whose value equals the saved setting for its own type is checked; for
		// example, a saved WiFi value of 5 checks the second WiFi row.
		if (WIFI_REFRESH == type) {
			if (value == SetupData.getInstance().getWifiFreshFrequency()) {
				item.getRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.icon_check_selected));
				item.setRightArrowVisible(View.VISIBLE);
			}
		} else if (value == SetupData.getInstance().getFreshFrequency()) {
			item.getRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.icon_check_selected));
			item.setRightArrowVisible(View.VISIBLE);
		}

		if (isFirst) {
			params.setMargins(0, ToastUtils.getFitPx(RefreshFrequncyActivity.this, 40), 0, 1);
		} else {
			params.setMargins(0, 0, 0, 1);
		}
		layout.addView(item, params);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();

				intent.putExtra(REFRESH_TYPE, type);
				intent.putExtra("returnvalue", item.getTitle());
				// The tag holds the int value, so "time" is its string form, such as "30".
				intent.putExtra("time", item.getTag().toString());
				setResult(Activity.RESULT_OK, intent);

				// SetupData is updated before saveSetupData so the serialized file contains the
				// new value.
				if (WIFI_REFRESH == type) {
					SetupData.getInstance().setWifiFreshFrequency(value);
				} else {
					SetupData.getInstance().setFreshFrequency(value);
				}

				saveSetupData();

				// Closing delivers the RESULT_OK intent to the activity that opened this screen.
				finish();
			}
		});
		return layout;
	}

	private void saveSetupData() {
		if (SetupData.getInstance() != null) {
			ToastUtils.serialize(SetupData.getInstance(), SetupData.SetupFilePath);
		}
	}
}

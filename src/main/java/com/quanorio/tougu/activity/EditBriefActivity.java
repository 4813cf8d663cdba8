/*
 * Shows a read-only profile page for an adviser whose record and brief text arrive in the
 * launching Intent. onCreate reads both extras and finishes if the adviser record is missing. It
 * also prepares a disabled EditText holding the brief (capped at 200 characters), then inflates
 * the profile layout. initView fills that layout from the record: comma-separated labels laid out
 * three per row, plus intro, company, certificate number and a work-years bucket. onClick on
 * title_right2 returns the EditText's current text under "returnvalue" with RESULT_OK and closes
 * the screen.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.utils.StringUtils;

import java.io.Serializable;

import unnamed.AdviserDataResult.AdviserItem;
import unnamed.ToastUtils;

public class EditBriefActivity extends BaseActivity {

	/**
	 * Intent extra key for the brief text placed in briefText.
	 */
	public static final String BRIEFCONTENT = "brief";
	/**
	 * Intent extra key for the serialized AdviserItem; without it the activity finishes.
	 */
	public static final String ADVISERINFO = "adviser_info";
	private String breif = "";

	private EditText briefText;
	private TextView brief_content, adviser_org, adviser_certificate_num,
			adviser_work_years;
	private LinearLayout directionsLy;
	private TextView textbrieftitle;
	private AdviserItem userItem;

	public static String TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent a = getIntent();

		// May be null when the extra is absent.
		breif = a.getStringExtra(BRIEFCONTENT);
		Serializable serializableExtra = a.getSerializableExtra(ADVISERINFO);
		if (serializableExtra == null) {
			// finish() does not end onCreate, so the rest still runs with userItem null; every
			// later use of userItem is guarded by a null check.
			finish();
		} else {
			userItem = (AdviserItem) serializableExtra;
		}

		briefText = new EditText(this);
		// Caps typed input at 200 characters; text set programmatically is also passed through the
		// filter.
		briefText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				200) });
		briefText.setText(breif);
		briefText.setEnabled(false);
		briefText.setGravity(Gravity.TOP);
		briefText.setTextColor(getResources().getColor(R.color.font_595959));
		briefText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				ToastUtils.px2sp(this, 46));
		briefText.setBackgroundColor(Color.WHITE);
		// content comes from BaseActivity and is cleared before this screen's own layout is set.
		content.removeAllViews();
		if (userItem != null) {
			// The title is set only when a record exists, so a missing record leaves the base
			// title.
			setTitle(userItem.getUserName());
		}
		setContentView(R.layout.activity_adviser_brief);
		initView();
	}

	protected void initView() {
		brief_content = (TextView) findViewById(R.id.brief_content);
		adviser_org = (TextView) findViewById(R.id.adviser_org);
		adviser_certificate_num = (TextView) findViewById(R.id.adviser_certificate_num);
		adviser_work_years = (TextView) findViewById(R.id.adviser_work_years);
		directionsLy = (LinearLayout) findViewById(R.id.directions);
		textbrieftitle = (TextView) findViewById(R.id.textbrieftitle);

		String direction = null;

		if (userItem != null) {
			direction = userItem.getLabel();
		}

		// An empty or absent label string hides the whole directions container rather than adding
		// empty rows.
		if (!StringUtils.isEmpty(direction)) {
			String[] directions = direction.split(",");
			int col = 3;
			int lineCount = 0;
			int leftCount = 0;
			if (directions != null && directions.length > 0) {
				// Labels fill full rows of three, and the remainder goes into one extra row; for
				// example "a,b,c,d" gives lineCount 1 and leftCount 1: one row a,b,c and a partial
				// row showing only d.
				lineCount = directions.length / col;
				leftCount = directions.length % col;
			}

			if (lineCount != 0) {
				for (int i = 0; i < lineCount; i++) {
					View item = LayoutInflater.from(getContext()).inflate(
							R.layout.layout_brief_edit, null);
					TextView direction_1 = (TextView) item
							.findViewById(R.id.direction_1_tv);
					TextView direction_2 = (TextView) item
							.findViewById(R.id.direction_2_tv);
					TextView direction_3 = (TextView) item
							.findViewById(R.id.direction_3_tv);

					direction_1.setText(directions[i * 3]);
					direction_2.setText(directions[i * 3 + 1]);
					direction_3.setText(directions[i * 3 + 2]);

					directionsLy.addView(item);
				}
			}

			if (leftCount != 0) {
				View item = LayoutInflater.from(getContext()).inflate(
						R.layout.layout_brief_edit, null);
				View direction_1_lv = item.findViewById(R.id.direction_1_lv);
				View direction_2_lv = item.findViewById(R.id.direction_2_lv);
				View direction_3_lv = item.findViewById(R.id.direction_3_lv);
				TextView direction_1 = (TextView) item
						.findViewById(R.id.direction_1_tv);
				TextView direction_2 = (TextView) item
						.findViewById(R.id.direction_2_tv);
				TextView direction_3 = (TextView) item
						.findViewById(R.id.direction_3_tv);

				// All three cells start INVISIBLE rather than GONE, so the cells left unused keep
				// their space and the partial row stays aligned with the full rows above it.
				direction_1_lv.setVisibility(View.INVISIBLE);
				direction_2_lv.setVisibility(View.INVISIBLE);
				direction_3_lv.setVisibility(View.INVISIBLE);
				for (int i = 0; i < leftCount; i++) {
					switch (i) {
					case 0:
						direction_1_lv.setVisibility(View.VISIBLE);
						// i + lineCount*3 is the index just past the labels already placed in full
						// rows.
						direction_1.setText(directions[i + (lineCount * 3)]);
						break;
					case 1:
						direction_2_lv.setVisibility(View.VISIBLE);
						direction_2.setText(directions[i + (lineCount * 3)]);
						break;
					case 2:
						direction_3_lv.setVisibility(View.VISIBLE);
						direction_3.setText(directions[i + (lineCount * 3)]);
						break;
					default:
						break;
					}
				}

				directionsLy.addView(item);
			}

		} else {
			directionsLy.setVisibility(View.GONE);
		}
		if (userItem != null) {
			brief_content.setText(StringUtils
					.replaceAllDoubleQuotationMarks(userItem.getIntro()));

			if (StringUtils.isEmpty(userItem.getCompany())) {
				adviser_org.setText("--");
			} else {
				adviser_org.setText(userItem.getCompany());
			}

			if (StringUtils.isEmpty(userItem.getCertificationNum())) {
				adviser_certificate_num.setText("--");
			} else {
				adviser_certificate_num
						.setText(userItem.getCertificationNum());
			}

			// Maps experienceScope 1 to 4 to fixed year-range labels; any other value, including
			// 0, shows "--".
			if (userItem.getExperienceScope() == 1) {
				adviser_work_years.setText("3年以下");
			} else if (userItem.getExperienceScope() == 2) {
				adviser_work_years.setText("3-5年");
			} else if (userItem.getExperienceScope() == 3) {
				adviser_work_years.setText("5-10年");
			} else if (userItem.getExperienceScope() == 4) {
				adviser_work_years.setText("10年以上");
			} else {
				adviser_work_years.setText("--");
			}
		}
	}

	/**
	 * Wraps briefText in a horizontal row whose width fills the parent and that has weight 1.
	 */
	private View getView() {
		LinearLayout ly = new LinearLayout(this);
		ly.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		ly.addView(briefText, param);
		return ly;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right2:
			Intent i = new Intent();
			// Returns the EditText's current text, which starts as the brief from the Intent.
			i.putExtra("returnvalue", briefText.getText().toString());
			setResult(Activity.RESULT_OK, i);
			finish();
			break;
		default:
			break;
		}
	}
}

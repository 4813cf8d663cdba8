/*
 * Connects each view field of the consult row holder to its view in the row by resource id, and
 * clears those fields again on unbind. bind looks up every id under source through the finder as a
 * required view, then casts it to the field's type. The quoted field name passed with each lookup
 * is used in the error the finder raises when the view is missing or has the wrong type. unbind
 * nulls the same nine fields that bind sets, so the holder stops referencing the row's views.
 */
package com.quanorio.tougu.stockconsult.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.LinkMovementTextView;

public class OneStockConsultAdapter$ViewHolder$$ViewBinder<T extends OneStockConsultAdapter.ViewHolder>
		implements ButterKnife.ViewBinder<T> {

	/**
	 * The fields are set one at a time in this order, so a failed lookup stops binding at that
	 * field and leaves the later fields unset.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.qa = (LinkMovementTextView) finder.castView(
				(View) finder.findRequiredView(source, R.id.ask_item_tv_qa,
						"field 'qa'"), R.id.ask_item_tv_qa, "field 'qa'");
		target.answer = (LinkMovementTextView) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.ask_item_tv_answer, "field 'answer'"),
				R.id.ask_item_tv_answer, "field 'answer'");
		target.name = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.ansertouguname, "field 'name'"),
				R.id.ansertouguname, "field 'name'");
		target.headpic = (ImageView) finder
				.castView(
						(View) finder.findRequiredView(source,
								R.id.answertougupic, "field 'headpic'"),
						R.id.answertougupic, "field 'headpic'");
		target.answertime = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.answertime, "field 'answertime'"), R.id.answertime, "field 'answertime'");

		target.signv = (ImageView) finder.castView(
				(View) finder.findRequiredView(source, R.id.answertougusignv, "field 'signv'"),
				R.id.answertougusignv, "field 'signv'");

		target.tougusign = (TextView) finder.castView((View) finder
				.findRequiredView(
						source, R.id.answertougusign, "field 'tougusign'"),
				R.id.answertougusign, "field 'tougusign'");
		// The layout must declare this id as a RelativeLayout (or a subclass), or castView fails
		// for this field.
		target.answercontent = (RelativeLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.answercontent,
						"field 'answercontent'"), R.id.answercontent,
				"field 'answercontent'");

		target.answernum = (TextView) finder.castView(
				(View) finder.findRequiredView(source, R.id.ask_item_tv_answercount, "field 'answernum'"),
				R.id.ask_item_tv_answercount, "field 'answernum'");

	}

	/**
	 * Call this only after bind on the same target, since it just drops the references that bind
	 * stored.
	 */
	@Override
	public void unbind(T target) {
		target.qa = null;
		target.answer = null;
		target.name = null;
		target.headpic = null;
		target.answertime = null;
		target.signv = null;
		target.tougusign = null;
		target.answercontent = null;
		target.answernum = null;
	}
}

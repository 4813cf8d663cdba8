/*
 * A bottom-anchored share sheet whose visible buttons depend on an integer type. Every share
 * button uses the single listener passed in, and cancel dismisses the sheet. onCreate finds the
 * buttons and hides the private-message and question buttons according to the type. It then moves
 * the remaining live button, and the question or private-message button, to the left or centre
 * slots.
 */
package com.quanorio.tougu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.DrawableTextView;

public class AdverseDialog extends Dialog {

	private View.OnClickListener clickListener;
	private Context context;
	private TextView tv_cancel;
	/**
	 * Valid values are 0 to 3. Any other value skips every branch in onCreate and leaves the
	 * positions from the layout file unchanged.
	 */
	private int type = 0;
	// 类型0：微信 、微信朋友圈、微信、微博、私信、提问
	// 类型1：微信 、微信朋友圈、微信、微博、提问
	// 类型2：微信 、微信朋友圈、微信、微博、私信
	// 类型3：微信 、微信朋友圈、微信、微博、
	private DrawableTextView tv_weixin;
	private DrawableTextView tv_weixin_friend;
	private DrawableTextView tv_weibo;
	private DrawableTextView tv_sixin;
	private DrawableTextView tv_question;
	private DrawableTextView tv_live;

	public AdverseDialog(Context context, View.OnClickListener clickListener,
			int type) {
		// The full-screen style and the gravity and animation set here apply to the window before
		// onCreate runs.
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		this.getWindow().setGravity(Gravity.BOTTOM);
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.mystyle);
		this.clickListener = clickListener;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adverse_dialog);
		// setLayout comes after setContentView so the sheet spans the screen width with height
		// fitted to its content.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		tv_weixin = (DrawableTextView) findViewById(R.id.tv_weixin);
		tv_weixin_friend = (DrawableTextView) findViewById(R.id.tv_weixin_friend);
		tv_weibo = (DrawableTextView) findViewById(R.id.tv_weibo);
		tv_sixin = (DrawableTextView) findViewById(R.id.tv_sixin);
		tv_question = (DrawableTextView) findViewById(R.id.tv_question);
		tv_live = (DrawableTextView) findViewById(R.id.tv_live);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);

		// Each share button shares the caller's listener, so the caller tells them apart by the
		// clicked view.
		tv_weixin.setOnClickListener(clickListener);
		tv_weixin_friend.setOnClickListener(clickListener);
		tv_weibo.setOnClickListener(clickListener);
		tv_sixin.setOnClickListener(clickListener);
		tv_question.setOnClickListener(clickListener);
		tv_live.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Each of the three params copies tv_sixin's width and height and adds a single alignment
		// rule. This lets any button take the left, centre or right slot at the same size.
		RelativeLayout.LayoutParams lp_center = new RelativeLayout.LayoutParams(
				tv_sixin.getLayoutParams());
		lp_center.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams lp_left = new RelativeLayout.LayoutParams(
				tv_sixin.getLayoutParams());
		lp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams lp_right = new RelativeLayout.LayoutParams(
				tv_sixin.getLayoutParams());
		lp_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		if (type == 0) {// 微信 、微信朋友圈、微信、微博、私信、提问
			tv_sixin.setVisibility(View.VISIBLE);
			tv_question.setVisibility(View.VISIBLE);

		} else if (type == 1) {// 微信 、微信朋友圈、微信、微博、提问
			tv_sixin.setVisibility(View.GONE);
			tv_question.setVisibility(View.VISIBLE);
			tv_question.setLayoutParams(lp_left);
			tv_live.setLayoutParams(lp_center);
		} else if (type == 2) {// 微信 、微信朋友圈、微信、微博、私信
			tv_sixin.setVisibility(View.VISIBLE);
			tv_question.setVisibility(View.GONE);
			tv_sixin.setLayoutParams(lp_left);
			tv_live.setLayoutParams(lp_center);
		} else if (type == 3) {// 微信 、微信朋友圈、微信、微博、
			tv_sixin.setVisibility(View.GONE);
			tv_question.setVisibility(View.GONE);
			// Only live remains in the row, so it takes the left slot.
			tv_live.setLayoutParams(lp_left);
		}
		// The live button is shown for every type, after the branch above has placed it.
		tv_live.setVisibility(View.VISIBLE);
	}

}

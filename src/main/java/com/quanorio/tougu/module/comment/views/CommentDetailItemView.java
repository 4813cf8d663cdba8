/*
 * Shows one comment row on the comment detail screen by reusing CommentItemView's binding. It then
 * hides the operation panel, gives the row a grey background, and rewrites the content text. When
 * the comment answers another reply, the content starts with a fixed two-character prefix and the
 * receiver's name, coloured and clickable, followed by a full-width colon. setOnClickListener tags
 * the content view and the panel with the caller's view type, so one shared listener can tell rows
 * apart.
 */
package com.quanorio.tougu.module.comment.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.comment.jsonbean.BaseCommentItem;

public class CommentDetailItemView extends CommentItemView {
	
	private String rootId;
	
	public CommentDetailItemView(Context context, String rootId) {
		super(context);
		this.rootId = rootId;
	}
	public CommentDetailItemView(Context context, int itemType, String rootId) {
		super(context, itemType);
		this.rootId = rootId;
	}
	
	@Override
	public void setData(BaseCommentItem data) {
		this.setContentPanelClickable(true);
		super.setData(data);
		// The operation panel is hidden again on every bind, after the parent has filled the rest
		// of the row.
		mCommentHolder.optPanel.setVisibility(View.GONE);
       
        // Runs after super.setData, so it overwrites the content text the parent set there,
        // including the two leading spaces the parent adds when tmp_place is GONE.
        setTvContentTxt();
	}
	
	@Override
	protected void initView() {
		super.initView();
		// The base constructor calls initView, so the background is applied once, when the view is
		// created, not on each bind.
		itemView.setBackgroundResource(R.color.background_f5f5fa);
	}

	/**
	 * A comment whose reply target equals its root is shown as plain content. Any other comment
	 * gets a prefix first. For receiver "Tom" the text is prefix, "Tom", colon; the colour and
	 * click spans then cover characters 2 to 5, just after the two prefix characters.
	 */
	public void setTvContentTxt() {
		//普通评论
		if(data.getReplyToId().equals(data.getReplyRootId())) {
			mCommentHolder.tvContent.setText(data.getContentSpannableStr(context));
		}
		
		//回复
		else {
			if(TextUtils.isEmpty(data.getReceiverName())) {
				// A null receiver name is written back to the data as an empty string, so the
				// length() calls below can't fail; the spans then become empty ranges at index 2.
				data.setReceiverName("");
			}
			String contentStr = String.format("\u56de\u590d%s\uff1a", data.getReceiverName());
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(contentStr);
			spannableBuilder.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.font_285c95)),
					2, 2 + data.getReceiverName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Tapping the receiver's name opens that user's page. This only responds because the
			// parent's setData installs LinkMovementMethod on tvContent.
			spannableBuilder.setSpan(new CustomClickableSpan(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommentUtil.getToUserPage(context, data.getReceiveUserType(), 
									data.getReceiverName(), data.getReceiverId(), data.getReceiverHeadImage());
						}
					}), 2, 2 + data.getReceiverName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableBuilder.append(data.getContentSpannableStr(context));
			mCommentHolder.tvContent.setText(spannableBuilder);
		}
	}
	
	@Override
	public void setTmpPlaceVisibility(int visibility) {
		itemView.findViewById(R.id.tmp_place).setVisibility(visibility);
	}
	
	private boolean contentPanelClickable;
	@Override
	public void setContentPanelClickable(boolean clickable) {
		contentPanelClickable = clickable;
	}
	
	@Override
	public void updateGoZan(int count, boolean hit) {
		// Writing the count and hit flag back into the data keeps later praise clicks, which read
		// isHit(), in step with what the button shows.
		mCommentHolder.tvGoZan.setText(count + "");
		data.setSupportNum(count);
		data.setHit(hit);
		Drawable drawable;
		if(hit) {
			drawable = context.getResources().getDrawable(R.drawable.list_item_zan_red);
			mCommentHolder.tvGoZan.setTextColor(context.getResources().getColor(R.color.font_f24439));
		}
		else {
			drawable = context.getResources().getDrawable(R.drawable.list_item_zan);
			mCommentHolder.tvGoZan.setTextColor(context.getResources().getColor(R.color.font_878c92));
		}
		mCommentHolder.tvGoZan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}
	
	@Override
	public void setTvContentText(SpannableStringBuilder ss) {
		mCommentHolder.tvContent.setText(ss);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener, int viewType) {
		// The view type is stored under comment_layout_id on both views, so a listener shared
		// across rows can read which kind of row was tapped.
		mCommentHolder.tvContent.setTag(R.id.comment_layout_id, viewType);
		mCommentHolder.commentPanel.setTag(R.id.comment_layout_id, viewType);
		mCommentHolder.tvContent.setOnClickListener(listener);
		mCommentHolder.commentPanel.setOnClickListener(listener);
	}
}

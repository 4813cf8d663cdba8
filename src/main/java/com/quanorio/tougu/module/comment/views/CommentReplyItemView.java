/*
 * Renders one inline reply preview. The sender's name, and for a reply to another reply the
 * receiver's name too, are coloured and clickable and open that user's page. After them come at
 * most 15 characters of the reply content. Tapping the row or its text opens the detail screen of
 * the thread's root comment, after the presenter's doLogin() check. The two-argument setData does
 * the rendering; the one-argument version only stores the item.
 */
package com.quanorio.tougu.module.comment.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.comment.jsonbean.CommentReplyItem;

public class CommentReplyItemView extends CommentItemBase<CommentReplyItem> implements View.OnClickListener{

	public CommentReplyItemView(Context context) {
		super(context);
	}
	
	public CommentReplyItemView(Context context, int viewType) {
		super(context, viewType);
	}
	
	public ReplyHolder getmReplyHolder() {
		return mReplyHolder;
	}

	private ReplyHolder mReplyHolder;
	
	private String itemTitle;
	
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	
	@Override
	protected void initView() {
		mReplyHolder = new ReplyHolder();
		mReplyHolder.tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
        mReplyHolder.tvContent = (TextView) itemView.findViewById(R.id.tv_reply_content);
        mReplyHolder.replyContainer = (LinearLayout) itemView.findViewById(R.id.layout_reply);
        
        mReplyHolder.tvContent.setOnClickListener(this);
        mReplyHolder.replyContainer.setOnClickListener(this);
        // Without LinkMovementMethod, taps on the name ClickableSpans wouldn't reach them.
        mReplyHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected int getViewResId(int viewType) {
		return R.layout.comment_list_reply_item;
	}

	/**
	 * Stores the item without touching the text; setData(item, commentId) calls this first and
	 * then builds the preview.
	 */
	@Override
	public void setData(CommentReplyItem data) {
		super.setData(data);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.layout_reply:
		case R.id.tv_reply_content:
			if(mBaseCommentPresenter != null && !mBaseCommentPresenter.doLogin()) {
				// The root id is passed, not the reply's own id, so the detail screen opens on the
				// thread's top comment.
				mBaseCommentPresenter.gotoCommentDetailActivity(data.getReplyRootId(), itemTitle);
			}
			break;
		}
	}
	
	public void setData(final CommentReplyItem data, final String commentId) {
		this.setData(data);
		//普通评论
		SpannableStringBuilder ss = null;
		// A reply whose target equals its root is shown as the sender's name and a full-width
		// colon. For sender "Al" the colour and click spans cover characters 0 to 2.
		if(data.getReplyToId().equals(data.getReplyRootId())) {
			String contentStr = String.format("%s\uff1a", data.getSenderName());
			ss = new SpannableStringBuilder(contentStr);
			ss.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.font_285c95)),
					0, data.getSenderName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new CustomClickableSpan(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommentUtil.getToUserPage(context, data.getSendUserType(), 
									data.getSenderName(), data.getSenderId(), data.getSenderHeadImage());
						}
					}), 0, data.getSenderName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		//回复
		else {
			// The text is sender, a fixed two-character infix, receiver, colon. For sender "Al"
			// and receiver "Bo" the sender spans cover 0 to 2 and the receiver spans cover 4 to 6,
			// because the receiver starts at the sender's length plus 2.
			String contentStr = String.format("%s\u56de\u590d%s\uff1a", data.getSenderName(), data.getReceiverName());
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(contentStr);
			spannableBuilder.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.font_285c95)),
					0, data.getSenderName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableBuilder.setSpan(new CustomClickableSpan(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommentUtil.getToUserPage(context, data.getSendUserType(), 
									data.getSenderName(), data.getSenderId(), data.getSenderHeadImage());
						}
					}), 0, data.getSenderName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableBuilder.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.font_285c95)),
					data.getSenderName().length() + 2, 
					data.getSenderName().length() + 2 + data.getReceiverName().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableBuilder.setSpan(new CustomClickableSpan(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommentUtil.getToUserPage(context, data.getReceiveUserType(), 
									data.getReceiverName(), data.getReceiverId(), data.getReceiverHeadImage());
						}
					}), 
					data.getSenderName().length() + 2, 
					data.getSenderName().length() + 2 + data.getReceiverName().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss = spannableBuilder;
		}
		
		SpannableStringBuilder ssContent = data.getContentSpannableStr(context);
		// Content longer than 15 characters is cut to its first 15 and followed by "...". For
		// example, 20 characters show 15 plus the ellipsis, and spans inside the kept range are
		// carried over by subSequence.
		if(ssContent.length() > 15) {
			ss.append(ssContent.subSequence(0, 15)).append("...");
		}else {
			ss.append(ssContent);
		}
		
		mReplyHolder.tvContent.setText(ss);
	}

	/**
	 * Holds the views found in initView; only tvContent and replyContainer are used when binding
	 * and handling clicks.
	 */
	public static class ReplyHolder {
		LinearLayout replyContainer;
		TextView tvReply;
		TextView tvContent;
	}
}

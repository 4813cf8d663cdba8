/*
 * Binds a BaseCommentItem to the comment_list_item layout: avatar, sender name, relative time,
 * like and reply counts, delete button and rich content. When the item is a CommentItem with
 * replies, it also shows up to child_max_count inline replies through CommentReplyContainerView.
 * The view is its own click listener. Navigation, delete and praise go to BaseCommentPresenter,
 * only when a presenter is set and its doLogin() returns false. updateGoZan keeps the item's like
 * count and hit flag matched to the like button.
 */
package com.quanorio.tougu.module.comment.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.DeleteDialog;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.module.comment.jsonbean.BaseCommentItem;
import com.quanorio.tougu.module.comment.jsonbean.CommentItem;
import com.quanorio.tougu.utils.DateUtils;

public class CommentItemView extends CommentItemBase<BaseCommentItem> implements View.OnClickListener{
	
	/**
	 * Caps the inline replies and sets the base for the "more replies" count;
	 * CommentReplyContainerView keeps its own cap of the same value.
	 */
	protected int child_max_count = 3;

	public CommentItemView(Context context) {
		super(context);
	}
	
	public CommentItemView(Context context, int viewType) {
		super(context, viewType);
	}
	
	public CommentHolder getCommentHolder() {
		return mCommentHolder;
	}
	
	private String itemTitle;
	
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	
	protected CommentHolder mCommentHolder;
	
	/**
	 * Called from the base constructor, so mCommentHolder is ready before any setData call.
	 * Avatar, name, delete and like clicks are always routed to onClick; content and panel clicks
	 * are wired later, in setData.
	 */
	protected void initView() {
		mCommentHolder = new CommentHolder();
		mCommentHolder.commentPanel = itemView.findViewById(R.id.comment_panel);
		mCommentHolder.headPic = (ImageView) itemView.findViewById(R.id.img_head);
		mCommentHolder.tvName = (TextView) itemView.findViewById(R.id.tv_name);
		mCommentHolder.tvTime = (TextView) itemView.findViewById(R.id.tv_stock_code);
		mCommentHolder.tvDel = (TextView) itemView.findViewById(R.id.tv_delete);
		mCommentHolder.tvGoZan = (TextView) itemView.findViewById(R.id.tv_go_zan);
		mCommentHolder.tvGoReply = (TextView) itemView.findViewById(R.id.tv_go_reply);
		mCommentHolder.tvContent = (TextView) itemView.findViewById(R.id.tv_content);
		mCommentHolder.replyLayout = (LinearLayout) itemView.findViewById(R.id.reply_layout);
		mCommentHolder.replyContainer = (LinearLayout) itemView.findViewById(R.id.reply_container);
		mCommentHolder.tvMoreReply = (TextView) itemView.findViewById(R.id.tv_more_reply);
		mCommentHolder.tmpPlace = itemView.findViewById(R.id.tmp_place);
		mCommentHolder.optPanel = itemView.findViewById(R.id.opt_panel);
		
		mCommentHolder.headPic.setOnClickListener(this);
		mCommentHolder.tvName.setOnClickListener(this);
		mCommentHolder.tvDel.setOnClickListener(this);
		mCommentHolder.tvGoZan.setOnClickListener(this);
	}
	
	protected int getViewResId(int viewType) {
		return R.layout.comment_list_item;
	}

	@Override
	public void setData(BaseCommentItem data) {
		super.setData(data);
		imageLoader.downLoadImage(data.getSenderHeadImage(), mCommentHolder.headPic);
		mCommentHolder.tvName.setText(data.getSenderName());
		mCommentHolder.tvTime.setText(DateUtils.getTimeAgoString(data.getCtime(), "yyyy-MM-dd HH:mm:ss"));
        mCommentHolder.tvGoZan.setText(data.getSupportNum() + "");
        mCommentHolder.tvGoReply.setText(data.getReplyCount() + "");
        
        // When tmp_place is GONE, two spaces are placed before the content; otherwise the content
        // is shown as it is.
        if(View.GONE == mCommentHolder.tmpPlace.getVisibility()) {
        	SpannableStringBuilder ss = new SpannableStringBuilder("  ");
        	ss.append(data.getContentSpannableStr(context));
        	mCommentHolder.tvContent.setText(ss);
        }else {
        	mCommentHolder.tvContent.setText(data.getContentSpannableStr(context));
        }
        
        // LinkMovementMethod is what lets ClickableSpans inside the content receive taps.
        mCommentHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        if(data.isCanDelete()) {
        	mCommentHolder.tvDel.setVisibility(View.VISIBLE);
        }else {
        	mCommentHolder.tvDel.setVisibility(View.GONE);
        }
        
        // Content and panel clicks are wired only when the flag was set before this bind; the
        // listener is never removed afterwards.
        if(contentPanelClickable) {
        	mCommentHolder.commentPanel.setOnClickListener(this);
        	mCommentHolder.tvContent.setOnClickListener(this);
        }
        
        // Also restyles the like button with the drawable and colour that match the item's hit
        // state.
        updateGoZan(data.getSupportNum(), data.isHit());
        
        //评论的回复列表
        mCommentHolder.replyLayout.setVisibility(View.GONE);
        if(data.getReplyCount() > 0) {
        	if(data instanceof CommentItem) {
        		mCommentHolder.replyLayout.setVisibility(View.VISIBLE);
            	// With 5 replies and a cap of 3, the "more" text shows 5 - 3 = 2; with 3 or fewer
            	// it is hidden.
            	if(data.getReplyCount() > child_max_count) {
            		mCommentHolder.tvMoreReply.setText(String.format("\u66f4\u591a%s\u6761\u56de\u590d", data.getReplyCount() - child_max_count));
            		mCommentHolder.tvMoreReply.setVisibility(View.VISIBLE);
            	}else {
            		mCommentHolder.tvMoreReply.setVisibility(View.GONE);
            	}
            	CommentItem commentItem = (CommentItem)data;
            	// A new wrapper is created on every bind, but it adopts the same replyContainer,
            	// so reply rows already in the container are reused rather than rebuilt.
            	CommentReplyContainerView childCommentView = new CommentReplyContainerView(context, mCommentHolder.replyContainer);
            	childCommentView.setCommentPresenter(mBaseCommentPresenter);
            	childCommentView.setItemTitle(itemTitle);
            	childCommentView.setData(commentItem.getReply(), commentItem.getId());
        	}
        }
	}
	
	public void updateGoReply(int count) {
		// Updates both the stored count and the label, so later binds and the label agree.
		data.setReplyCount(count);
		mCommentHolder.tvGoReply.setText(count + "");
	}
	
	@Override
	public void setVisibility(int visible) {
		mCommentHolder.commentPanel.setVisibility(visible);
	}
	
	public void setDelBtnVisibility(int visible) {
		mCommentHolder.tvDel.setVisibility(visible);
	}
	
	public void setTmpPlaceVisibility(int visibility) {
		itemView.findViewById(R.id.tmp_place).setVisibility(visibility);
	}
	
	private boolean contentPanelClickable;
	public void setContentPanelClickable(boolean clickable) {
		contentPanelClickable = clickable;
	}
	
	public void updateGoZan(int count, boolean hit) {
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
	
	public void setTvContentText(SpannableStringBuilder ss) {
		mCommentHolder.tvContent.setText(ss);
	}
	
	/**
	 * Only the reply-count view gets the external listener here; viewType is ignored in this
	 * class.
	 */
	public void setOnClickListener(View.OnClickListener listener, int viewType) {
		mCommentHolder.tvGoReply.setOnClickListener(listener);
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_head:
        case R.id.tv_name:
        	// CommentItem supplies its user type through getUserType, while other items use
        	// getSendUserType.
        	int userType = data instanceof CommentItem ? data.getUserType() : data.getSendUserType();
        	CommentUtil.getToUserPage(context, userType, data.getSenderName(), 
        			data.getSenderId(), data.getSenderHeadImage());
        	break;
        case R.id.tv_content:
        case R.id.comment_panel:
        case R.id.tv_reply_content:
        	// Opens the detail screen for this item's id only when a presenter exists and
        	// doLogin() returns false; otherwise the tap does nothing.
        	if(mBaseCommentPresenter != null && !mBaseCommentPresenter.doLogin()){
        		mBaseCommentPresenter.gotoCommentDetailActivity(data.getId(), itemTitle);
        	}
        	break;
        case R.id.tv_delete:
        	if(mBaseCommentPresenter != null && !mBaseCommentPresenter.doLogin()){
        		DeleteDialog dialog = new DeleteDialog(context);
        		dialog.setDelListener(new DeleteDialog.DeleteListener() {
					
					@Override
					public void delete() {
						// The delete request goes out only after the user confirms in the dialog;
						// the item id is passed as both id arguments.
						mBaseCommentPresenter.deleteComment(true, data.getId(), data.getId());
					}
				});
        		dialog.show();
        	}
        	break;
        case R.id.tv_go_zan:
        	if(mBaseCommentPresenter != null && !mBaseCommentPresenter.doLogin()) {
        		//type 1表示赞，2表示取消赞
        		int type = 1;
        		// The request type depends on the current hit flag. updateGoZan must therefore
        		// have synced that flag with the server's result, or a second tap repeats the same
        		// action.
        		if(data.isHit()) {
        			type = 2;
        		}
        		mBaseCommentPresenter.addCommentPraise(true, data.getId(), data.getId(), type);
        	}
        	break;
        }
	}
	
	/**
	 * Caches the row's subviews once in initView, so binding doesn't repeat findViewById.
	 */
	public static class CommentHolder {
		//第一层布局容器
		View commentPanel;
		ImageView headPic;
		TextView tvName;
		TextView tvTime;
		TextView tvDel;
		TextView tvGoZan;
		TextView tvContent;
		TextView tvGoReply;
		LinearLayout replyLayout;
		//评论的回复列表的容器
		LinearLayout replyContainer;
		TextView tvMoreReply;
		View tmpPlace;
		View optPanel;
	}

}

/*
 * Fills a LinearLayout with at most child_max_count reply rows. Child views already in the
 * container are reused, with each one's CommentReplyItemView wrapper read back from its tag. New
 * rows are added only when more are needed than exist. Children beyond the reply count are hidden,
 * not removed, so they can be reused on the next bind.
 */
package com.quanorio.tougu.module.comment.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quanorio.tougu.module.comment.jsonbean.CommentReplyItem;

import java.util.List;

public class CommentReplyContainerView extends CommentItemBase<List<CommentReplyItem>> {
	private LinearLayout replyContainer;
	
	private int child_max_count = 3;
	
	public CommentReplyContainerView(Context context, View itemView) {
		super(context, itemView);
	}

	@Override
	protected int getViewResId(int viewType) {
		// The View-taking constructor never inflates a layout, so this resource id is not read.
		return 0;
	}
	
	private String itemTitle;
	
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	@Override
	protected void initView() {
		// If the adopted view isn't a LinearLayout, replyContainer stays null and setData only
		// stores the list.
		if(itemView instanceof LinearLayout) {
			replyContainer = (LinearLayout) itemView;
		}
	}
	
	/**
	 * Two children and 5 replies give replySum 3: children 0 and 1 are rebound and one new row is
	 * added. Three children and 1 reply: child 0 is rebound and children 1 and 2 are hidden.
	 * Reused rows keep the title and presenter they were created with; only their data changes.
	 */
	public void setData(List<CommentReplyItem> data, String commentId) {
		super.setData(data);
		if(replyContainer != null) {
			int childSum = replyContainer.getChildCount();
			int replySum = data.size();
			if(replySum > child_max_count) {
				replySum = child_max_count;
			}
			
			if(replySum > childSum) {
				for(int i=0; i < replySum; i++) {
					//最多只显示3行回复的子View
					if(i < childSum) {
						replyContainer.getChildAt(i).setVisibility(View.VISIBLE);
						((CommentReplyItemView)replyContainer.getChildAt(i).getTag()).setData(data.get(i), commentId);
					}else {
						CommentReplyItemView replyView = new CommentReplyItemView(context);
						replyView.setItemTitle(itemTitle);
						replyView.setCommentPresenter(mBaseCommentPresenter);
						replyView.setData(data.get(i), commentId);
						replyContainer.addView(replyView.getItemView());
					}
				}
			}else {
				for(int i=0; i < childSum; i++) {
					if(i < replySum) {
						replyContainer.getChildAt(i).setVisibility(View.VISIBLE);
						((CommentReplyItemView)replyContainer.getChildAt(i).getTag()).setData(data.get(i), commentId);
					}else {
						replyContainer.getChildAt(i).setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
}

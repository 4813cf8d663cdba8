/*
 * Base for wrappers that pair an Android view with one data object. A constructor either inflates
 * the layout named by getViewResId or adopts a given view. It tags that view with the wrapper and
 * then calls initView. Subclasses bind data in setData and reach navigation and actions through
 * the optional BaseCommentPresenter.
 */
package com.quanorio.tougu.module.comment.views;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.quanorio.tougu.module.comment.presenter.BaseCommentPresenter;

import unnamed.ImageDownloader2;

public abstract class CommentItemBase<T> {
	protected Context context;
	protected int itemType;
	protected View itemView;
	protected T data;
	protected ImageDownloader2 imageLoader;
	protected BaseCommentPresenter mBaseCommentPresenter;

	public CommentItemBase(Context context) {
		this(context, 0);
	}

	/**
	 * Both getViewResId and initView run inside this constructor, before subclass field
	 * initializers. A subclass field given an initializer would overwrite whatever initView stored
	 * in it.
	 */
	public CommentItemBase(Context context, int viewType) {
		super();
		this.context = context;
		imageLoader = new ImageDownloader2(context);
		itemType = viewType;
		itemView = LayoutInflater.from(context).inflate(getViewResId(itemType), null);
		// Tagging the view with its wrapper lets a container get the wrapper back from a child
		// view; CommentReplyContainerView relies on this when it reuses rows.
		itemView.setTag(this);
		initView();
	}
	
	public CommentItemBase(Context context, View itemView) {
		super();
		this.context = context;
		imageLoader = new ImageDownloader2(context);
		this.itemView = itemView;
		itemView.setTag(this);
		initView();
	}
	

	protected void setVisibility(int visible) {}
	protected abstract int getViewResId(int viewType);
	
	public void setCommentPresenter(BaseCommentPresenter presenter) {
		mBaseCommentPresenter = presenter;
	}
	
	public View getItemView() {
		return itemView;
	}
	
	public void setData(T data) {
		this.data = data;
	}
	
	public T getData() {
		return data;
	}

	protected abstract void initView();
	
	/**
	 * updateDrawState turns off the underline and doesn't call super, so the default link colour
	 * isn't applied. Callers add a separate ForegroundColorSpan over the same range. A null
	 * listener makes a click do nothing.
	 */
	public class CustomClickableSpan extends ClickableSpan {

		private final View.OnClickListener mListener;

		public CustomClickableSpan(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			if (mListener != null) mListener.onClick(widget);
		}
	}
}

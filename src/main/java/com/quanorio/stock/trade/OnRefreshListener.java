package com.quanorio.stock.trade;

/**
 * Callback for a refresh request.
 */
public interface OnRefreshListener {

	/**
	 * Called when a refresh is requested
	 */
	public abstract void onRefresh();
}

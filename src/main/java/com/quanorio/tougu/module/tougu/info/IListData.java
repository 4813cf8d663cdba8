/*
 * Declares the refresh and load-more request calls a sub-tab list must provide.
 */
package com.quanorio.tougu.module.tougu.info;

/**
 * 子tab的请求接口
 *
 */
public interface IListData {
	public void doRequestForRefreash();
	public void doRequestForLoadMore();
}

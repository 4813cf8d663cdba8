/*
 * Holds no state; subclasses implement getItemType, and the three int constants below are the only
 * type values defined here.
 */
package com.quanorio.tougu.net.result.info;

/**
 * 头条的几种item类型,ListView要显示不同的item所需的基类
 *
 */
public abstract class BasicIndexItem {
	public final static int ITEM_TYPE_NEWS = 1;//头条
	public final static int ITEM_TYPE_INDEX_FRAGMENT = 2;//简版精选
	public final static int ITEM_TYPE_NAVI_FRAGMENT = 3;//导航(维度)
	
	public abstract int getItemType();
}

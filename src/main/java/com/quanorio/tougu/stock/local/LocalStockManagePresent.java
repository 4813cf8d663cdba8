/*
 * Acts as a process-wide facade over local stock groups and stock lists, forwarding each call to
 * one LocalStockProxy held by the shared instance. Callers reach it through getDefault, and
 * clearProxy swaps in a new instance with a new proxy. Apart from plain delegation, it skips null
 * groups before delete and update, builds a MyStockCombination from a uid, id and name when adding
 * a group, and turns a textual group key into a numeric id before clearing that group's stocks.
 */
package com.quanorio.tougu.stock.local;

import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;

import java.util.List;

public class LocalStockManagePresent {

	/**
	 * Set once in the constructor and never reassigned, so the only way to get a new proxy is to
	 * replace the whole instance through clearProxy.
	 */
	private LocalStockProxy mProxy;
	// 分组颜色
	public static final int[] GROUP_COLOR = { -1882894, -11161612, -903818, -78306, -5936277, -14816037, -9028402, -1221848 };
	public LocalStockManagePresent() {
		mProxy = new LocalStockProxy();
	}
	private static LocalStockManagePresent mInstance;
	/**
	 * The outer null check skips locking once the instance exists. The inner check stops two
	 * threads that both saw null from each building an instance.
	 */
	public static LocalStockManagePresent getDefault() {
		if( mInstance == null ) {
			synchronized ( LocalStockManagePresent.class ) {
				if( mInstance == null ) {
					mInstance = new LocalStockManagePresent();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Uses the same class lock as getDefault, so it cannot interleave with a first creation.
	 * Callers that kept an earlier reference from getDefault still use the old proxy.
	 */
	public static void clearProxy() {
		synchronized ( LocalStockManagePresent.class ) {
			mInstance = null;
			mInstance = new LocalStockManagePresent();
		}
	}
	
	public List<MyStockCombination> getLocalGroupList( String uid ) {
		return mProxy.getLocalGroupList(uid);
	}
	// 获取分组数量
	public int getLocalGroupCount( String uid ) {
		return mProxy.getLocalGroupCount(uid);
	}
	
	public void sendIntent( String action , long groupid ) {
		mProxy.sendIntent(action, groupid);
	}
	
	public List<MyStockListItem> getCurrentGroupStockList( String uid ) {
		return mProxy.getCurrentGroupStockList(uid);
	}
	// 添加分组
	public void addLocalGroup( String uid , MyStockCombination newGroup ) {
		// A null group is ignored. Otherwise only its id and name are used, and the uid argument
		// replaces whatever uid the object carries.
		if( newGroup != null )
			addLocalGroup(uid, newGroup.getGroupid(), newGroup.getGroupName());
	}
	public void addLocalGroup( String uid , long groupId , String groupName ) {
		// The proxy receives this newly built object, never the caller's instance.
		MyStockCombination localGroup = new MyStockCombination(groupId, uid, groupName);
		mProxy.addLocalGroup(uid , localGroup);
	}
	/**
	 * Null is dropped here without calling the proxy; updateLocalGroup does the same.
	 */
	public void deleteLocalGroup( MyStockCombination group ) {
		if( group != null )
			mProxy.deleteLocalGroup(group);
	}
	public void updateLocalGroup( MyStockCombination group ) {
		if( group != null )
			mProxy.updateLocalGroup(group);
	}
	
	public boolean isMyLocalStock( String uid , String code ) {
		return mProxy.isMyStock(uid, code);
	}
	
	public boolean isMyLocalStockInOneGroup( String uid , String code , boolean zixuan ) {
		return mProxy.isMyStockInOneGroup(uid, code, zixuan);
	}
	
	public boolean isInLocalGroup( String uid , String code , String groupKey ) {
		return mProxy.isInGroup(uid, code, groupKey);
	}
	
	public String getStockGroup( String uid , String code ) {
		return mProxy.getStockGroup(uid, code);
	}
	// 添加股票
	public boolean addStockToLocal( MyStockListItem stock ) {
		return mProxy.addStock(stock);
	}
	/**
	 * Takes the group id as a String, while getCurrentGroupStockCount takes no id and asks the
	 * proxy for its own count.
	 */
	public int getStockCount( String groupId ) {
		return mProxy.getStockCount(groupId);
	}
	public int getCurrentGroupStockCount() {
		return mProxy.getLocalGroupStockCount();
	}
	public int getMaxStockCountPerGroup() {
		return mProxy.getMAX_STOCKCOUNT_PER_GROUP();
	}
	// 批量操作股票
	public boolean batchOptStockToLocal( List<MyStockListItem> items , LocalStockDbHelper.DAO_OP type ) {
		return mProxy.batchOptStock(items, type);
	}
	public boolean batchOptGroupToLocal( List<MyStockCombination> groups , LocalStockDbHelper.DAO_OP type) {
		return mProxy.batchOptGroup(groups, type);
	}
	// 删除本地股票
	public boolean deleteLocalStock( MyStockListItem item ) {
		return mProxy.deleteLocalStock(item); 
	}
	// 更新本地股票
	public void updateLocalStock( MyStockListItem stock ) {
		mProxy.updateLocalStock(stock);
	}
	public void updateLocalStockListInMap( String uid, String groupid ,List<MyStockListItem> stockList , boolean refreshPrice ) {
		mProxy.updateGroupStockListInMap( uid , groupid , stockList , refreshPrice );
	}
	public void updateLocalStockInMap( String uid, String groupid , MyStockListItem stockList , boolean refreshPrice ) {
		mProxy.updateGroupStockInMap( uid , groupid , stockList , refreshPrice );
	}
	
	public List<MyStockListItem> getAllLocalStock( String uid , String localGroupId ) {
		return mProxy.getAllLocalStock(uid, localGroupId);
	}
	
	public String getAllLocalStockCodes( String uid ) {
		return mProxy.getAllLocalStockCodes(uid);
	}
	
	public String getAllLocalOnlyStockCodes( String uid ) {
		return mProxy.getAllLocalOnlyStockCodes(uid);
	}
	
	public void clearLocalGroupStocks( String uid , long groupid ) {
		mProxy.clearLocalGroupStocks(uid, groupid);
	}
	/**
	 * Example: the key "12" clears group 12, while "abc" or a null key both clear group 0, because
	 * Long.parseLong throws NumberFormatException for each.
	 */
	public void clearLocalGroupStocks( String uid , String groupKey ) {
		// 无法解析的分组id按0处理
		long groupid = 0L;
		try {
			groupid = Long.parseLong(groupKey);
		} catch (NumberFormatException e) {
			groupid = 0L;
		}
		clearLocalGroupStocks(uid , groupid);
	}
	
	public MyStockCombination getCurrentLocalGroup( String uid ) {
		return mProxy.getCurrentGroup(uid);
	}
	
	public long getCurrentLocalGroupId( String uid ) {
		return mProxy.getCurrentGroupId(uid);
	}
	
	public void setLocalGroupId( String uid , long groupId ) {
		mProxy.setCurrentGroupId( uid , groupId );
	}
	
	public void refreshLocalGroupStockList( String uid , String localGroupId ) {
		mProxy.refreshGroupStockList(uid, localGroupId);
	}
	
	public void processLocalStock( String uid , long groupId ) {
		mProxy.processLocalGroupStock(uid, groupId);
	}
	
	public List<MyStockListItem> getLocalGroupStockList( String uid , String groupId ) {
		return mProxy.getLocalGroupStockList(uid, groupId);
	}
	
	/**
	 * Only the proxy is told to log out; the shared instance stays, unlike with clearProxy, which
	 * replaces it.
	 */
	public void logOut() {
		mProxy.logOut();
	}
}

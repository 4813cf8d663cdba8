/*
 * Mirrors server data into the local ORMLite database, one intent at a time on the IntentService
 * worker thread. Each intent names a command: replace a user's group list, replace the stocks of
 * one group, or replace the market stock list. Every process method loads the existing rows into a
 * map keyed by a composite string. Each incoming item becomes an update when its key is found, and
 * is removed from the map, or an insert otherwise; keys left in the map become deletions, and the
 * three batches run through doBatchInTransaction. Group and market syncs then trigger follow-up
 * work such as notifying listeners, refreshing local state or starting per-group stock syncs.
 */
package com.quanorio.tougu.service;

import android.app.IntentService;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.newstock.GroupListResult;
import com.quanorio.tougu.net.result.newstock.MarketStockListResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.stock.dao.MarketStockItem;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.db.DatabaseHelper;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.BigParamExchange;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.SyncManager;
import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.CombinationChangedEvent;
import unnamed.Logger2;

public class JrjDataService extends IntentService {
	
	private static final String TAG = JrjDataService.class.getName();
	
	/**
	 * Intent extra holding the command; the three constants below are its values, and a missing
	 * extra reads as 0, which matches none, so the intent is ignored.
	 */
	public static final String PARAM_SERVICE_COMMENDTYPE = "PARAM_SERVICE_COMMENDTYPE";//int
	public static final int PARAM_SERVICE_COMMENDTYPE_GROUPLIST = 1;
	public static final int PARAM_SERVICE_COMMENDTYPE_GROUPSTOCKLIST = 2;
	public static final int PARAM_SERVICE_COMMENDTYPE_MARKETSTOCK = 3;
	
	public static final String PARAM_SERVICE_USERID = "PARAM_SERVICE_USERID";//string
	public static final String PARAM_SERVICE_GROUPLIST = "PARAM_SERVICE_GROUPLIST";//ArrayList<GroupListResult.Data>
	public static final String PARAM_SERVICE_MARKETSTOKLIST = "PARAM_SERVICE_MARKETSTOKLIST";//List<StockItem>
	public static final String PARAM_SERVICE_GROUPSTOCKLIST = "PARAM_SERVICE_GROUPSTOCKLIST";//GroupData
	
	public static final String PARAM_SERVICE_GROUPID = "PARAM_SERVICE_GROUPID";//string
	
	
	
	public static final String PARAM_SERVICE_BUNDLE_DATA = "PARAM_SERVICE_BUNDLE_DATA";//Bundle

	/**
	 * The system creates IntentService subclasses through this no-argument constructor; the string
	 * names the worker thread.
	 */
	public JrjDataService(){
		super("com.quanorio.tougu.service.JrjDataService");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent.getIntExtra(PARAM_SERVICE_COMMENDTYPE, 0) == PARAM_SERVICE_COMMENDTYPE_GROUPLIST){
			ArrayList<GroupListResult.Data> groupList = intent.getParcelableArrayListExtra(PARAM_SERVICE_GROUPLIST);
			// Sync type comes from a literal extra key: 0 later syncs only the selected group's
			// stocks, 1 syncs every group's, and any other value syncs none.
			processGroupList(intent.getStringExtra(PARAM_SERVICE_USERID), intent.getIntExtra("PARAM_SERVICE_GROUP_SYNC_TYPE", 0), groupList);
			
			
			//报单次通知
			LocalStockManagePresent.getDefault().sendIntent("JRJ_STOCK_GROUP_CHHANGED", -1L);
			// These notifications and the reload below run after processGroupList whatever
			// happened there, including its early return on an empty list or user id.
			EventBus.getDefault().post(new CombinationChangedEvent());
			//重新开启
			LocalStockManagePresent.getDefault().getLocalGroupList(intent.getStringExtra(PARAM_SERVICE_USERID));
			// Uses the current group id, which processGroupList may have just reset to a group
			// still on the server.
			LocalStockManagePresent.getDefault().processLocalStock(intent.getStringExtra(PARAM_SERVICE_USERID), LocalStockManagePresent.getDefault().getCurrentLocalGroupId(intent.getStringExtra(PARAM_SERVICE_USERID)));
		}else if(intent.getIntExtra(PARAM_SERVICE_COMMENDTYPE, 0) == PARAM_SERVICE_COMMENDTYPE_GROUPSTOCKLIST){
			StockListByGroupResult.GroupData groupdata = intent.getParcelableExtra(PARAM_SERVICE_GROUPSTOCKLIST);
			processGroupStockList(intent.getStringExtra(PARAM_SERVICE_USERID), intent.getStringExtra(PARAM_SERVICE_GROUPID), groupdata);
			LocalStockManagePresent.getDefault().refreshLocalGroupStockList(intent.getStringExtra(PARAM_SERVICE_USERID), intent.getStringExtra(PARAM_SERVICE_GROUPID));
		}else if(intent.getIntExtra(PARAM_SERVICE_COMMENDTYPE, 0) == PARAM_SERVICE_COMMENDTYPE_MARKETSTOCK){
			// The market list is taken from BigParamExchange, not from the intent extras.
			List<MarketStockListResult.StockItem> stockList = BigParamExchange.getInst().getMarketData();
			processMarketStockList(intent.getStringExtra(PARAM_SERVICE_USERID), stockList);
		}
	}
	
	/**
	 * Returns at once for an empty user id or an empty group list, so an empty server list never
	 * deletes local groups.
	 */
	private void processGroupList(String uerId, int groupSyncType, ArrayList<GroupListResult.Data> groupList){
		
		if(StringUtils.isEmpty(uerId) || groupList == null || groupList.size() == 0){
			return ;
		}
		
		DatabaseHelper databaseHelper = null;
		try{
			databaseHelper = new DatabaseHelper(MyApplication.get());
			Dao<MyStockCombination, Integer> stockCombinationDao = databaseHelper.getMyStockCombinationDao();
			
			List<MyStockCombination> dbCombinationList = stockCombinationDao.queryForEq("userid", uerId);
			Map<String, MyStockCombination> dbCombinationMap = new HashMap<String, MyStockCombination>();
			for(MyStockCombination combination : dbCombinationList){
				// Key is userid_groupid, e.g. user u1 and group 7 give u1_7; the incoming loop
				// builds the same key so both sides match.
				dbCombinationMap.put(combination.getUserid()+"_"+combination.getGroupid(), combination);
			}
			
			GroupListResult.Data groupData ;
			MyStockCombination combination ;
			List<MyStockCombination> updateCombinations = new ArrayList<MyStockCombination>();
			List<MyStockCombination> insertCombinations = new ArrayList<MyStockCombination>();
			List<MyStockCombination> deleteCombinations = new ArrayList<MyStockCombination>();
			
			String combinationPrimaryKey;
			for(int index = 0 ; index < groupList.size(); index ++){
				groupData = groupList.get(index);
				combination = new MyStockCombination(groupData.getGroupid(), groupData.getUserid(), groupData.getGroupName());
				combination.setGroupTypeId(groupData.getGroupTypeId());
				combination.setGroupVisId(groupData.getGroupVisId());
				combination.setSn(groupData.getSn());
				combination.setStartTradeDate(DateUtils.parser(groupData.getStartTradeDate(), "yyyy-MM-dd HH:mm:ss"));
				combination.setGroupNetValue(groupData.getGroupNetValue());
				combination.setGroupDayYld(groupData.getGroupDayYld());
				combination.setGroupTotalYld(groupData.getGroupTotalYld());
				combination.setGroup5dayYld(groupData.getGroup5dayYld());
				combination.setGroup20dayYld(groupData.getGroup20dayYld());
				combination.setGroupMonthYld(groupData.getGroupMonthYld());
				combination.setGroupQuarterYld(groupData.getGroupQuarterYld());
				combination.setGroupYearYld(groupData.getGroupYearYld());
				combination.setCtime(DateUtils.parser(groupData.getCtime(), "yyyy-MM-dd HH:mm:ss"));
				combination.setUtime(DateUtils.parser(groupData.getUtime(), "yyyy-MM-dd HH:mm:ss"));
				
				combinationPrimaryKey = groupData.getUserid()+"_"+groupData.getGroupid();
				if(dbCombinationMap.containsKey(combinationPrimaryKey)){//update
					// A matched group keeps its locally assigned color and database id, and
					// removing it from the map leaves only groups the server no longer returns.
					combination.setColor(dbCombinationMap.get(combinationPrimaryKey).getColor());
					combination.setId(dbCombinationMap.remove(combinationPrimaryKey).getId());
					updateCombinations.add(combination);
				}else{//insert
					// New groups cycle through GROUP_COLOR by their position in the server list;
					// with four colors, the group at index 5 gets color 1.
					combination.setColor(LocalStockManagePresent.GROUP_COLOR[index%LocalStockManagePresent.GROUP_COLOR.length]);
					insertCombinations.add(combination);
				}
			}
			
			deleteCombinations.addAll(dbCombinationMap.values());
			
			// Each batch runs in its own transaction, so a failed batch does not undo one already
			// finished.
			boolean isUpdateSuccess = doBatchInTransaction(stockCombinationDao, updateCombinations, BatchType.UPDATE);
			boolean isInsertSuccess = doBatchInTransaction(stockCombinationDao, insertCombinations, BatchType.INSERT);
			boolean isDeleteSuccess = doBatchInTransaction(stockCombinationDao, deleteCombinations, BatchType.DELETE);
			
			// An empty batch counts as success (0 of 0 rows), so this branch is skipped only when
			// every batch fails.
			if(isInsertSuccess || isUpdateSuccess || isDeleteSuccess){
				
				long currentGroupId = LocalStockManagePresent.getDefault().getCurrentLocalGroupId(uerId);
				
				GroupListResult.Data finalGroupData = null;
				// A current group id of 0 selects the first group from the server list.
				if(currentGroupId == 0){
					//select 0 position
					finalGroupData = groupList.get(0);
				}else{
					//reflash current position data
					for(GroupListResult.Data tmpGroupData : groupList){
						// No break, so if ids repeat the last match wins.
						if(tmpGroupData.getGroupid() == currentGroupId){
							finalGroupData = tmpGroupData;
						}
					}
				}
				// Falls back to the first group when the stored current group is no longer on the
				// server.
				if(finalGroupData == null){
					finalGroupData = groupList.get(0);
				}
				
				//记录
				if(finalGroupData != null){
					LocalStockManagePresent.getDefault().setLocalGroupId(uerId, finalGroupData.getGroupid());
				}
				
				if(groupSyncType == 0){
					//only sync currentGroup
					if(finalGroupData != null){
						JrjNetDataService.SyncStockList(this, finalGroupData.getUserid(), String.valueOf(finalGroupData.getGroupid()));
					}
				}else if(1 == groupSyncType){
					//sync all
					for(GroupListResult.Data tmpGroupData : groupList){
						JrjNetDataService.SyncStockList(this, tmpGroupData.getUserid(), String.valueOf(tmpGroupData.getGroupid()));
					}
				}
				
			}
		}catch(SQLException e){
			// Database errors are logged and swallowed; finally closes the helper created for this
			// call.
			Logger2.error(TAG, "SQLException", e);
		}finally {
			if (databaseHelper != null) {
				databaseHelper.close();
			}
		}
	}
	
	
	/**
	 * Same update/insert/delete merge as processGroupList, but scoped to one user's group and
	 * keyed userid_groupid_stockid.
	 */
	private void processGroupStockList(String uerId, String groupId, StockListByGroupResult.GroupData groupData){
		
		if(StringUtils.isEmpty(uerId) || StringUtils.isEmpty(groupId) || groupData == null){
			return ;
		}
		
		DatabaseHelper databaseHelper = null;
		try{
			databaseHelper = new DatabaseHelper(MyApplication.get());
			Dao<MyStockListItem, Integer> stockListDao = databaseHelper.getMyStockListDao();
			QueryBuilder<MyStockListItem, Integer> stockListbuilder = stockListDao.queryBuilder();
			// Loads only rows for this user and group, so stocks of other groups are never deleted
			// here.
			List<MyStockListItem> dbStockList  = stockListDao.query(stockListbuilder.where().eq("userid", uerId).and().eq("groupid", groupId).prepare());
			
			Map<String, MyStockListItem> dbStockListMap = new HashMap<String, MyStockListItem>();
			for(MyStockListItem item : dbStockList){
				dbStockListMap.put(item.getUserid()+"_"+item.getGroupid()+"_"+item.getStockid(), item);
			}
			
			Iterator<StockListByGroupResult.StockItem> iterator = groupData.getMyStocks().iterator();
			StockListByGroupResult.StockItem tmp;
			MyStockListItem stockListItem;
			List<MyStockListItem> updateItems = new ArrayList<MyStockListItem>();
			List<MyStockListItem> insertItems = new ArrayList<MyStockListItem>();
			List<MyStockListItem> deleteItems = new ArrayList<MyStockListItem>();
			String stockListPrimaryKey;
			while(iterator.hasNext()){
				tmp = iterator.next();
				stockListItem = new MyStockListItem(tmp.getUserid(), tmp.getGroupid(), tmp.getStockid());
				stockListItem.setAddPrice(tmp.getAddPrice());
				stockListItem.setAddPriceAfterRight(tmp.getAddPriceAfterRight());
				// setId copies the server's id; set_id below carries the database row id taken
				// from the matched local row, which update needs.
				stockListItem.setId(tmp.getId());
				stockListItem.setMrkt(tmp.getMrkt());
				stockListItem.setSn(tmp.getSn());
				stockListItem.setSourceLink(tmp.getSourceLink());
				stockListItem.setSourceTitle(tmp.getSourceTitle());
				stockListItem.setSourceType(tmp.getSourceType());
				stockListItem.setStockCode(tmp.getStockCode());
				stockListItem.setStockName(tmp.getStockName());
				stockListItem.setStockType(tmp.getStockType());
				stockListItem.setStockYield(tmp.getStockYield());
				stockListItem.setWgCount(tmp.getWgCount());
				
				stockListPrimaryKey = tmp.getUserid()+"_"+tmp.getGroupid()+"_"+tmp.getStockid();
				if(dbStockListMap.containsKey(stockListPrimaryKey)){
					stockListItem.set_id(dbStockListMap.remove(stockListPrimaryKey).get_id());
					updateItems.add(stockListItem);
				}else{
					insertItems.add(stockListItem);
				}
			}
			deleteItems.addAll(dbStockListMap.values());
			
			// Batch results are ignored here; the caller refreshes the local list regardless.
			doBatchInTransaction(stockListDao, updateItems, BatchType.UPDATE);
			doBatchInTransaction(stockListDao, insertItems, BatchType.INSERT);
			doBatchInTransaction(stockListDao, deleteItems, BatchType.DELETE);
				
		}catch(SQLException e){
			Logger2.error(TAG, "SQLException", e);
		}finally {
			if (databaseHelper != null) {
				databaseHelper.close();
			}
		}
	}
	
	/**
	 * Market rows are keyed by stock id alone and loaded with queryForAll, so the user id only
	 * gates the run and every stored market row missing from the new list is deleted.
	 */
	private void processMarketStockList(String uerId, List<MarketStockListResult.StockItem>marketStocks){
		
		if(StringUtils.isEmpty(uerId) || marketStocks.size() == 0){
			return ;
		}
		
		DatabaseHelper databaseHelper = null;
		try{
			databaseHelper = new DatabaseHelper(MyApplication.get());
			Dao<MarketStockItem, Integer> marketStockListDao = databaseHelper.getMarketStockListDao();
			List<MarketStockItem> dbStockList  = marketStockListDao.queryForAll();
			Map<String, MarketStockItem> dbStockListMap = new HashMap<String, MarketStockItem>();
			for(MarketStockItem item : dbStockList){
				dbStockListMap.put(item.getId(), item);
			}
			
			MarketStockListResult.StockItem stockItem;
			MarketStockItem marketStockItem;
			List<MarketStockItem> updateItems = new ArrayList<MarketStockItem>();
			List<MarketStockItem> insertItems = new ArrayList<MarketStockItem>();
			List<MarketStockItem> deleteItems = new ArrayList<MarketStockItem>();
			String marketPrimaryKey;
			for(int i = 0 ; i < marketStocks.size(); i++){
				stockItem = marketStocks.get(i);
				marketStockItem = new MarketStockItem(stockItem.getId(), stockItem.getChipy(), stockItem.getName(), stockItem.getStockCode(), stockItem.getType());
				marketPrimaryKey = marketStockItem.getId();
				if(dbStockListMap.containsKey(marketPrimaryKey)){
					marketStockItem.set_id(dbStockListMap.remove(marketPrimaryKey).get_id());
					updateItems.add(marketStockItem);
				}else{
					insertItems.add(marketStockItem);
				}
			}
			deleteItems.addAll(dbStockListMap.values());
			
			doBatchInTransaction(marketStockListDao, updateItems, BatchType.UPDATE);
			doBatchInTransaction(marketStockListDao, insertItems, BatchType.INSERT);
			doBatchInTransaction(marketStockListDao, deleteItems, BatchType.DELETE);
			
			// Recorded after the batches whether they succeeded or not; only a SQLException skips
			// it.
			SyncManager.getInst().updateMarketSync();
			
		}catch(SQLException e){
			Logger2.error(TAG, "SQLException", e);
		}finally {
			if (databaseHelper != null) {
				databaseHelper.close();
			}
		}
	}
	
	/**
	 * Runs doBatch inside an ORMLite transaction and returns its result, or false when the
	 * transaction call throws a SQLException.
	 */
	private <T> boolean doBatchInTransaction(final Dao dao, final List<T> list , final BatchType batchType) {
		
		boolean result = false;
		
		ConnectionSource connectionSource = dao.getConnectionSource();
        TransactionManager transactionManager = new TransactionManager(connectionSource);
        final Callable<Boolean> callable = new Callable<Boolean>() {
			@Override
			public Boolean call()  {
				// doBatch catches its own SQLException and returns false instead of throwing, so
				// the transaction is not ended by an exception and rows written before the error
				// are kept.
				boolean result = doBatch(dao, list, batchType);
				return result;
				
			}
		};
        
        try {
			result = transactionManager.callInTransaction(callable);
		} catch (SQLException e) {
			Logger2.error(TAG, "SQLException", e);
		}
		return result;
	}
	
	/**
	 * Applies one Dao call per item and sums affected rows; it returns true only when the sum
	 * equals the list size, e.g. three updates where one matches no row give 2 of 3 and false,
	 * while an empty list gives 0 of 0 and true.
	 */
	private <T> boolean doBatch(Dao dao, List<T> list , final BatchType batchType){
		
		int successCount = 0;
		
		Dao.CreateOrUpdateStatus createOrUpdateStatus;
		try {
			for(T t : list){
				switch (batchType) {
				case INSERT:
					successCount += dao.create(t);
					break;
				case DELETE:
					successCount += dao.delete(t);
					break;
				case UPDATE:
					successCount += dao.update(t);
					break;
				case INSERT_OR_UPDATE:
					createOrUpdateStatus = dao.createOrUpdate(t);
					// createOrUpdate reports a status instead of a row count, so each created or
					// updated item adds one.
					if(createOrUpdateStatus.isCreated() || createOrUpdateStatus.isUpdated()){
						successCount ++ ;
					}
					break;
				}
			}
		} catch (SQLException e) {
			// An exception ends the loop early and is logged rather than thrown to the caller.
			Logger2.error(TAG, "SQLException", e);
		}
		
		return successCount == list.size();
	}
	
	/**
	 * Chooses which Dao call doBatch makes for each item.
	 */
	enum BatchType{
		INSERT, DELETE, UPDATE, INSERT_OR_UPDATE
	}
}

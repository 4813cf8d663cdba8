/*
 * Shows the signed-in user's stock groups as a list, and the mode in INTENT_KEY_OPERATE_TYPE
 * decides what a row tap does: mode 0 switches the current local group, mode 1 adds the stocks
 * passed in the BUNDLE extra to the tapped group, and mode 2 edits groups (rename, move to top,
 * delete). The footer row creates a group in any mode. myGroupList holds the groups; loadGroups
 * refills it from LocalStockManagePresent sorted by sn descending. InnerAdapter renders the list
 * and reports positions as ids, so clicks index straight into it. Presenter callbacks update local
 * storage after each server operation and send JRJ_group_success, which the activity's own
 * receiver turns back into loadGroups. A successful add, or any row tap in mode 0, finishes the
 * activity.
 */
package com.quanorio.tougu.module.optionalstock.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.zixun.events.StockAddSuccess;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.GroupAddResult;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.presenter.IMyStockGroupPresenter;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.views.ListViewInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.DialogHelper;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class OptionalStockGroupActivity extends BaseActivity {
    /**
     * Bundle key for the flag read into dealLocal; it is passed to addToMystock, and on success it
     * makes the target group's local stocks be cleared before the returned ones are saved.
     */
    public static final String PARAM_STOCKITEM_LOCAL = "PARAM_STOCKITEM_LOCAL";

    private InnerReceiver receiver;
    private InnerAdapter adapter;

    /**
     * Created in initPresenter; its overridden callbacks keep local storage and myGroupList in
     * step with server changes.
     */
    private IMyStockGroupPresenter groupPresenter;
    // 原始操作类型
    private int sourceOperateType;
    /**
     * Current mode: 0 switches group, 1 (equal to UNADDED) adds stocks, 2 is editing; onCreate
     * sets it from the intent and the title button toggles it.
     */
    private int operateType = 0;
    // 本地处理
    private boolean dealLocal;
    // 当前选择股票分组id
    private long localGroupId;
    /**
     * Sends stocks to a group; its success callback saves them locally and finishes the activity.
     */
    private IMyStockNewPresenter stockPresenter;
    // 待添加的股票
    private List<StockListByGroupResult.StockItem> stockItems;
    /**
     * Only UNADDED is compared against operateType, where it stands for mode 1.
     */
    private final int UNADDED = 1;
    private final int ADDED = 2;

    /**
     * Hosts the group rows plus the add-group footer.
     */
    private ListViewInterceptor listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择分组");
        titleLeft1.setText("关闭");
        titleLeft1.setBackgroundColor(Color.TRANSPARENT);
        // Built in code and added to the base layout's content container rather than inflated.
        listView = new ListViewInterceptor(this, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(listView, params);
        listView.setDividerHeight(0);
        // The adapter must exist before setUIByOperateType runs below, because that method calls
        // notifyDataSetChanged on it.
        adapter = new InnerAdapter();

        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        createAddGroupView();
        // Snapshot used by onGroupDelSuccess to tell whether the deleted group was the current
        // one.
        localGroupId = LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId());
        // myGroupList starts empty, so no group rows show until loadGroups runs from a broadcast
        // or an sn update.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // operateType is read at click time, so the listener follows mode changes. Group
                // rows report their position as id, and the footer gets -1 from ListView's
                // wrapping adapter, so id >= 0 skips it. Row taps do nothing in mode 2.
                if ((operateType == 0 || operateType == 1) && id >= 0) {
                    PointLogManager.getInstance().addPointLog("click_zxhq_xzfz_fzmc","0");
                    MyStockCombination item = myGroupList.get((int) id);
                    // Mode 1: only the first incoming stock is checked. If it is already in the
                    // tapped group nothing is added and the activity stays open.
                    if (operateType == UNADDED) {
                        boolean f = stockItems != null && stockItems.size() > 0
                                && LocalStockManagePresent.getDefault().isInLocalGroup(UserManager.getInstance().getUserId(), stockItems.get(0).getStockid(), String.valueOf(item.getGroupid()));
                        if (!f && stockItems != null && stockItems.size() > 0) {
                            // Each incoming stock is copied into a MyStockListItem bound to the
                            // tapped group's id. The list goes to the server and is saved locally
                            // in onAddMyStockSuccess.
                            List<MyStockListItem> data = new ArrayList<MyStockListItem>();
                            for (StockListByGroupResult.StockItem i : stockItems) {
                                MyStockListItem listI = new MyStockListItem(i.getUserid(), item.getGroupid(), i.getStockid());
                                listI.setRefreshData(i.getStockCode(), i.getStockName(), i.getMrkt(), i.getStockType());
                                listI.setSourceTitle(i.getSourceTitle());
                                listI.setSourceLink(i.getSourceLink());
                                data.add(listI);
                            }
                            // 本地添加
                            stockPresenter.addToMystock(item.getUserid(), data, String.valueOf(item.getGroupid()), dealLocal);
                        }
                    } else {
                        // 切换股票分组
                        if (item != null && item.getGroupid() != LocalStockManagePresent.getDefault().getCurrentLocalGroupId(String.valueOf(UserManager.getInstance().getUserId()))) {
                            // 切换股票分组
                            LocalStockManagePresent.getDefault().setLocalGroupId(UserManager.getInstance().getUserId(), item.getGroupid());
                            // The new group id is returned under groupid only when the group
                            // actually changed; tapping the current group finishes with no result
                            // set.
                            Intent intent = new Intent();
                            intent.putExtra("groupid", item.getGroupid());
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                }
            }
        });

        // A missing extra falls back to mode 0. The launch mode is kept in sourceOperateType so
        // that leaving edit mode can restore it.
        operateType = getIntent().getIntExtra("INTENT_KEY_OPERATE_TYPE", 0);
        sourceOperateType = operateType;
        setUIByOperateType(operateType);

        // Only the second gotoStockGroupActivity overload supplies this bundle. Without it
        // stockItems stays null and dealLocal false, and the add paths then add nothing.
        Bundle b = getIntent().getBundleExtra("BUNDLE");
        if (b != null) {
            dealLocal = b.getBoolean(PARAM_STOCKITEM_LOCAL, false);
            stockItems = b.getParcelableArrayList("DATA");
            // A missing DATA list becomes empty, so the later size checks skip adding.
            if (stockItems == null) {
                stockItems = new ArrayList<>();
            }
        }

        // Every action in this filter leads to loadGroups. This activity's own callbacks also send
        // JRJ_group_success, so its own changes trigger a reload.
        receiver = new InnerReceiver();
        IntentFilter intentFilter = new IntentFilter("JRJ_STOCK_GROUP_CHHANGED");
        intentFilter.addAction("JRJ_stock_success");
        intentFilter.addAction("JRJ_group_success");
        registerReceiver(receiver, intentFilter);

        initPresenter();
        // Only requests a group sync; the list on screen changes only when loadGroups runs.
        SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false);

        PointLogManager.getInstance().addPointLog("page_zxg_zxhq_xzfz","0");
    }

    /**
     * In mode 2 the right title button reads 完成 (done), otherwise 编辑 (edit). The rows are then
     * redrawn, because getView picks each row's visible controls from the mode.
     */
    private void setUIByOperateType(int operateType) {
        if (operateType == 2) {
            titleRight2.setText("完成");
            titleRight2.setBackgroundDrawable(null);
            titleRight2.setVisibility(View.VISIBLE);
        } else {
            titleRight2.setText("编辑");
            titleRight2.setBackgroundDrawable(null);
            titleRight2.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, so broadcasts stop reaching this
        // finished activity.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Builds both presenters with overridden success callbacks. onCreate calls it before any row
     * or footer action can happen.
     */
    private void initPresenter() {
        groupPresenter = new IMyStockGroupPresenter(this) {

            @Override
            public void onGroupAddSuccess(String userid, String groupName, int state,
                                          GroupAddResult data) {
                super.onGroupAddSuccess(userid, groupName, state, data);
                showToast("添加分组成功");
                new MyStockCombination(data.getGroupid(), userid, groupName);
                // Groups are re-synced and the new group's local stock list is refreshed;
                // myGroupList is not reloaded here.
                SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false);
                // 同步本地数据
                LocalStockManagePresent.getDefault().refreshLocalGroupStockList(UserManager.getInstance().getUserId(), String.valueOf(data.getGroupid()));
            }

            @Override
            public void onGroupDelSuccess(MyStockCombination mcg, BaseResultWeb data) {
                super.onGroupDelSuccess(mcg, data);
                showToast("删除分组成功");
                // Removes the group record, then its local stocks, then the cached proxy, and
                // finally drops the group from the list on screen.
                LocalStockManagePresent.getDefault().deleteLocalGroup(mcg);
                LocalStockManagePresent.getDefault().clearLocalGroupStocks(UserManager.getInstance().getUserId(), mcg.getGroupid());
                LocalStockManagePresent.clearProxy();
                myGroupList.remove(mcg);
                // If the deleted group was the current one and groups remain, the first remaining
                // entry becomes current; because the list is sorted by sn descending, that is the
                // highest-sn group. Deleting the last group leaves localGroupId unchanged.
                if (mcg.getGroupid() == localGroupId && myGroupList.size() > 0) {
                    localGroupId = myGroupList.get(0).getGroupid();
                    LocalStockManagePresent.getDefault().setLocalGroupId(UserManager.getInstance().getUserId(), localGroupId);
                }

                // InnerReceiver also receives this broadcast and calls loadGroups;
                // notifyDataSetChanged shows the removal right away.
                sendBroadcast(new Intent("JRJ_group_success"));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGroupUpdatesnSuccess(String userid, MyStockCombination mcg,
                                               int sn) {
                super.onGroupUpdatesnSuccess(userid, mcg, sn);
                // The new sn is set on the same object and persisted, then the list is reloaded so
                // that sorting moves the group. For example, a group moved to top with sn 10012
                // ends up first.
                mcg.setSn(sn);
                LocalStockManagePresent.getDefault().updateLocalGroup(mcg);
                loadGroups();
                sendBroadcast(new Intent("JRJ_group_success"));
            }

            @Override
            public void onGroupRenamed(String userid, String groupId, String name) {
                super.onGroupRenamed(userid, groupId, name);
                showToast("修改成功");
                // groupId must parse as an int or parseInt throws. An id not found in myGroupList
                // gives -1, and then neither the local update nor the sync runs.
                int pos = groupAt(Integer.parseInt(groupId));
                if (pos != -1) {
                    MyStockCombination item = myGroupList.get(pos);
                    LocalStockManagePresent.getDefault().updateLocalGroup(item);
                    SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false);
                }
            }
        };

        stockPresenter = new IMyStockNewPresenter(this) {
            @Override
            public void onAddMyStockSuccess(String userid, List<MyStockListItem> e, String groupId, StockAddResult data, boolean dealLocal) {
                super.onAddMyStockSuccess(userid, e, groupId, data, dealLocal);
                showToast("添加成功");
                // With dealLocal, the group's local stocks are cleared before the returned ones
                // are saved below.
                if (dealLocal) {
                    // 处理本地
                    LocalStockManagePresent.getDefault().clearLocalGroupStocks(userid, groupId);
                }
                // Indexes the server result by stock id, and a duplicate id keeps the last entry.
                // A null data list leaves the map empty, so nothing is saved locally.
                Map<String, StockAddResult.DataItem> dataItemMap = new HashMap<>();
                List<StockAddResult.DataItem> list = data.getData();
                if (list != null) {
                    for (StockAddResult.DataItem dataItem : list) {
                        dataItemMap.put(dataItem.getStockid(), dataItem);
                    }
                    if (list.size() > 0) {
                        // The StockAddSuccess event goes out only when the server returned at
                        // least one entry.
                        EventBus.getDefault().post(new StockAddSuccess<>(list));
                    }
                }
                // 保存本地
                for (MyStockListItem item : e) {
                    // Only requested stocks that the server returned get the server id
                    // (mystockid), user and group and are written locally; the rest are skipped.
                    // Long.valueOf needs groupId to be numeric.
                    if (dataItemMap.containsKey(item.getStockid())) {
                        item.setId(dataItemMap.get(item.getStockid()).getMystockid());
                        item.setUserid(userid);
                        item.setGroupid(Long.valueOf(groupId));
                        // 设置ID，保存本地
                        LocalStockManagePresent.getDefault().addStockToLocal(item);
                    }
                }

                // Finishes after any successful add, even one with an empty result.
                finish();
            }
        };
    }
    /**
     * Replaces myGroupList with the current user's local groups and sorts them by sn descending:
     * sns 5, 20, 10 become 20, 10, 5. Equal sns compare as 0, and Collections.sort keeps such
     * groups in their loaded order. Comparing rather than subtracting avoids int overflow for
     * large sn values.
     */
    private void loadGroups() {
        myGroupList = LocalStockManagePresent.getDefault().getLocalGroupList(UserManager.getInstance().getUserId());
        Collections.sort(myGroupList, new Comparator<MyStockCombination>() {

            @Override
            public int compare(MyStockCombination lhs, MyStockCombination rhs) {
                return lhs.getSn() > rhs.getSn() ? -1 : (lhs.getSn() < rhs.getSn() ? 1 : 0);
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the add-group footer from the row layout with the state text hidden. Tapping it opens
     * a 10-character edit dialog, and the trimmed text goes to groupAdd, whose success callback
     * re-syncs groups.
     */
    private void createAddGroupView() {
        PointLogManager.getInstance().addPointLog("click_zxhq_xzfz_xjfz","0");
        LayoutInflater ll = LayoutInflater.from(getContext());
        View v = ll.inflate(R.layout.item_stock_group, null);
        v.findViewById(R.id.tv_stockstate).setVisibility(View.GONE);
        TextView tv = (TextView) v.findViewById(R.id.tv_groupname);
        Drawable dra = getResources().getDrawable(
                R.drawable.icon_self_attention);
        tv.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
        tv.setCompoundDrawablePadding((int) getResources().getDimension(
                R.dimen.space_5));
        tv.setText("添加分组");
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PointLogManager.getInstance().addPointLog("click_zxg_zxhq_xzfz_xjfz");
                DialogHelper.showEditDialog(getContext(), "", "最多输入10个字符", 10, false, new DialogHelper.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        groupPresenter.groupAdd(UserManager.getInstance().getUserId(), result.trim(), 0);
                    }
                });
            }
        };

        v.setOnClickListener(listener);
        listView.addFooterView(v);
    }

    // 置顶
    private void setTopMost(MyStockCombination item) {
        // Needs at least two groups. Finds the highest sn; if the item's sn is below it, the item
        // is sent that maximum plus 10000. For example, sns 3, 7, 12 with the item at 7 give
        // 10012. An item already holding the highest sn, ties included, sends nothing.
        if (item != null && myGroupList != null && myGroupList.size() > 1) {
            int topSn = Integer.MIN_VALUE;
            for (MyStockCombination group : myGroupList) {
                topSn = group.getSn() > topSn ? group.getSn() : topSn;
            }
            if (item.getSn() < topSn) {
                topSn += 10000;
                groupPresenter.groupUpdatesn(UserManager.getInstance().getUserId(), item, topSn);
            }
        }
    }

    // 保存分组排序
    private void saveSort() {
        // Sends every group id and its sn as two parallel comma-separated strings in list order.
        // Groups 4 (sn 30) and 9 (sn 10) give "4,9" and "30,10"; an empty list sends nothing.
        StringBuilder groupIds = new StringBuilder();
        StringBuilder sns = new StringBuilder();
        for (Iterator<MyStockCombination> iterator = myGroupList.iterator(); iterator.hasNext(); ) {
            MyStockCombination group = iterator.next();
            groupIds.append(String.valueOf(group.getGroupid()));
            // Commas go only between entries, so neither string ends with a separator.
            if (iterator.hasNext()) {
                groupIds.append(",");
            }

            sns.append(String.valueOf(group.getSn()));
            if (iterator.hasNext()) {
                sns.append(",");
            }
        }
        if (groupIds.length() > 0) {
            groupPresenter.groupUpdatesn(UserManager.getInstance().getUserId(), groupIds.toString(), sns.toString());
        }
    }

    /**
     * Scans the whole list and returns the last index whose group id matches, or -1 when none
     * does.
     */
    private int groupAt(int groupId) {
        int index = -1;
        for (int i = 0; i < myGroupList.size(); i++) {
            if (myGroupList.get(i).getGroupid() == groupId) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Every action the filter lets through reloads the list; both branches end in loadGroups.
     */
    class InnerReceiver extends BroadcastReceiver {
        private InnerReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("JRJ_STOCK_GROUP_CHHANGED")) {
                loadGroups();
            } else if (intent.getAction().equals("JRJ_stock_success") || intent.getAction().equals("JRJ_group_success")) {
                loadGroups();
            }
        }
    }

    /**
     * One handler serves the title button and the row controls. Each row control carries its
     * adapter position as a tag set in getView, and that position indexes myGroupList.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right2:
                // Leaving edit mode returns to the launch mode, which is not always 0.
                if (operateType == 2) {// 完成
                    PointLogManager.getInstance().addPointLog("click_zxhq_xzfz_bj","0");
                    operateType = sourceOperateType;
                } else {
                    operateType = 2;
                }
                setUIByOperateType(operateType);
                break;
            case R.id.tv_stockstate:
                // Adds all incoming stocks to the group at the tagged row, like the mode-1 row tap
                // but without the already-added check.
                if (v.getTag() != null) {
                    // 添加
                    int index = Integer.parseInt(v.getTag().toString());
                    MyStockCombination item = myGroupList.get(index);
                    // 添加
                    if (stockItems != null && stockItems.size() > 0) {
                        List<MyStockListItem> data = new ArrayList<MyStockListItem>();
                        for (StockListByGroupResult.StockItem i : stockItems) {
                            MyStockListItem listI = new MyStockListItem(i.getUserid(), item.getGroupid(), i.getStockid());
                            listI.setRefreshData(i.getStockCode(), i.getStockName(), i.getMrkt(), i.getStockType());
                            listI.setSourceTitle(i.getSourceTitle());
                            listI.setSourceLink(i.getSourceLink());
                            data.add(listI);
                        }
                        stockPresenter.addToMystock(item.getUserid(), data, String.valueOf(item.getGroupid()), dealLocal);
                    }
                }
                break;
            case R.id.img_edit: {// 重命名
                PointLogManager.getInstance().addPointLog("click_zxg_zxhq_xzfz_fzmc");
                int index = Integer.parseInt(v.getTag().toString());
                final MyStockCombination group = myGroupList.get(index);
                // The dialog starts with the current name; its result is sent as typed, without
                // the trim the add-group footer applies.
                DialogHelper.showEditDialog(getContext(), group.getGroupName(), "最多输入10个字符", 10, false, new DialogHelper.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        groupPresenter.groupRename(UserManager.getInstance().getUserId(), String.valueOf(group.getGroupid()), result);
                    }
                });
                break;
            }
            case R.id.img_settop:    // 置顶
                PointLogManager.getInstance().addPointLog("click_zxg_zxhq_xzfz_fzzd");
                if (v.getTag() != null) {
                    int index = Integer.parseInt(v.getTag().toString());
                    MyStockCombination item = myGroupList.get(index);
                    // setTopMost does nothing when there is only one group or the group already
                    // has the highest sn.
                    setTopMost(item);
                }
                break;
            case R.id.img_del:// 删除分组
                PointLogManager.getInstance().addPointLog("click_zxg_zxhq_xzfz_fzsc");
                if (v.getTag() != null) {
                    final int index = Integer.parseInt(v.getTag().toString());
                    final MyStockCombination item = myGroupList.get(index);
                    // The group is deleted only when OK is pressed; cancel leaves it unchanged.
                    DialogHelper.showTwoButtonDialog(getContext(), "删除组合", getString(R.string.txt_cancel),
                            getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The group was looked up at click time, so a reload before OK is
                            // pressed does not change which group is deleted.
                            groupPresenter.groupDel(item);
                            dialog.dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the screen in the given mode without stocks, so the add paths have nothing to add.
     * When the context is an Activity the transition animation is turned off.
     */
    public static void gotoStockGroupActivity(Context context, int operateType) {
        Intent intent = new Intent();
        intent.setClass(context, OptionalStockGroupActivity.class);
        intent.putExtra("INTENT_KEY_OPERATE_TYPE", operateType);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Passes the stocks and the local flag in the BUNDLE extra that onCreate reads.
     */
    public static void gotoStockGroupActivity(Context context, int operateType, ArrayList<StockListByGroupResult.StockItem> stockItems, boolean local) {
        Intent intent = new Intent();
        intent.setClass(context, OptionalStockGroupActivity.class);
        intent.putExtra("INTENT_KEY_OPERATE_TYPE", operateType);

        Bundle b = new Bundle();
        b.putParcelableArrayList("DATA", stockItems);
        b.putBoolean(PARAM_STOCKITEM_LOCAL, local);
        intent.putExtra("BUNDLE", b);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Starts empty, so the adapter shows no rows until loadGroups fills it. Every part of the
     * activity shares this field.
     */
    private List<MyStockCombination> myGroupList = new ArrayList<>();
    /**
     * Renders myGroupList. getItemId returns the position, and onItemClick uses that id directly
     * as the list index.
     */
    class InnerAdapter extends BaseAdapter {
        private InnerAdapter() {}

        @Override
        public int getCount() {
            return myGroupList.size();
        }

        @Override
        public MyStockCombination getItem(int position) {
            return myGroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views and click listeners are set up only for new rows; recycled rows keep them, so
            // each bind only refreshes tags and content.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_stock_group, null);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_groupname);
                holder.tvState = (TextView) convertView
                        .findViewById(R.id.tv_stockstate);
                holder.tvState.setOnClickListener(OptionalStockGroupActivity.this);
                holder.imgEdit = (ImageView) convertView
                        .findViewById(R.id.img_edit);
                holder.imgEdit.setOnClickListener(OptionalStockGroupActivity.this);
                holder.imgTop = (ImageView) convertView
                        .findViewById(R.id.img_settop);
                holder.imgTop.setOnClickListener(OptionalStockGroupActivity.this);
                holder.imgDel = (ImageView) convertView
                        .findViewById(R.id.img_del);
                holder.imgDel.setOnClickListener(OptionalStockGroupActivity.this);

                holder.layoutEdit = convertView.findViewById(R.id.layout_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyStockCombination item = getItem(position);
            // Tags are reset on every bind because a recycled row can stand for a different
            // position.
            holder.imgTop.setTag(position);
            holder.imgDel.setTag(position);
            holder.imgEdit.setTag(position);
            int count = item.getMystock_count();
            // A group 自选 holding 12 stocks shows as 自选(12).
            holder.tvName.setText(String.format("%s(%d)", item.getGroupName(), count));
            holder.tvState.setText("添加");
            holder.tvState.setClickable(true);
            holder.tvState.setTextColor(0xFF333333);
            holder.tvState.setTag(position);
            // The state text is reset to hidden defaults on each bind, so a recycled row never
            // keeps another group's 已添加 state.
            holder.tvState.setVisibility(View.GONE);

            // 设置已添加按钮的显示
            int localOperateType = OptionalStockGroupActivity.this.operateType;
            // The grey, unclickable 已添加 label is shown only when exactly one stock is incoming and
            // the group already holds it.
            if (stockItems != null && stockItems.size() == 1) {
                boolean flag = LocalStockManagePresent.getDefault().isInLocalGroup(UserManager.getInstance().getUserId(), stockItems.get(0).getStockid(), String.valueOf(item.getGroupid()));
                if (flag) {
                    holder.tvState.setVisibility(View.VISIBLE);
                    holder.tvState.setText("已添加");
                    holder.tvState.setClickable(false);
                    holder.tvState.setTextColor(0xFF999999);
                }
            }
            // Mode 0 hides both the state text and the edit controls. Mode 1 keeps the state text
            // as set above. Any other mode hides the state text and shows the edit controls.
            if (localOperateType == 0) {
                holder.tvState.setVisibility(View.GONE);
                holder.layoutEdit.setVisibility(View.GONE);
            } else if (localOperateType == 1) {
                holder.layoutEdit.setVisibility(View.GONE);
            } else {
                holder.tvState.setVisibility(View.GONE);
                holder.layoutEdit.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvState;
            ImageView imgTop;
            ImageView imgDel;
            ImageView imgDrag;
            ImageView imgEdit;
            View layoutEdit;
        }
    }

    /**
     * Swaps the sn values of the dragged group and the target group, then saves all sns. Dragging
     * from sn 30 onto sn 10 leaves them at 10 and 30. myGroupList's order is not changed here.
     */
    private ListViewInterceptor.DropListener onDropListItem =
            new ListViewInterceptor.DropListener() {
                @Override
                public void drop(int from, int to) {
                    MyStockCombination src = myGroupList.get(from);
                    MyStockCombination target = myGroupList.get(to);
                    int srcSn = src.getSn();
                    src.setSn(target.getSn());
                    target.setSn(srcSn);
                    saveSort();
                }
            };
}

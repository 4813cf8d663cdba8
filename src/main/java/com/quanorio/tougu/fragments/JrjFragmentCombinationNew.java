/*
 * Horizontal list of the current user's stock combinations, read from CombinationDao and shown in
 * descending sn order. Tapping a card makes it the current group and closes the host activity, the
 * top button asks the presenter to raise its sn above all others, and a long press confirms and
 * requests deletion. Presenter callbacks mirror these changes into local storage. A
 * CombinationChangedEvent received over EventBus reloads the list, and the add row opens a
 * DialogAddCombination.
 */
package com.quanorio.tougu.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.DialogAddCombination;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.presenter.IMyStockGroupPresenter;
import com.quanorio.tougu.service.JrjNetDataService;
import com.quanorio.tougu.stock.dao.MyStockCombination;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.CombinationChangedEvent;
import unnamed.CombinationDao;
import unnamed.DensityUtil;
import unnamed.UserManager;

/**
 * 新组合选项卡。
 */
public class JrjFragmentCombinationNew extends BaseFragment {

  @Bind(R.id.recyclerview) RecyclerView mRecyclerview;
  @Bind(R.id.layout_add_comb) LinearLayout layoutAddComb;

  private DialogAddCombination addCombinationDialog;
  private CombinationAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // ButterKnife binds against the root returned by the base class, and initViews uses the bound
    // fields, so binding must come before it.
    inflater.inflate(R.layout.jrj_activity_my_combination_v2, content, true);
    ButterKnife.bind(this,view);
    initViews();
    return view;
  }

  @Override
  protected void onLoad() {
    List<MyStockCombination> items = CombinationDao.getInstance().getCombinations(UserManager.getInstance().getUserId());
    // Before initViews has run there is no adapter, and the loaded list is dropped.
    if(adapter != null) {
      // 按 sn 从大到小排序
      Collections.sort(items, new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
          return compareItems((MyStockCombination) lhs, (MyStockCombination) rhs);
        }

        // Descending order: sn values 3, 10, 7 become 10, 7, 3. Equal sn values compare as 0 and
        // keep their loaded order because Collections.sort is stable.
        public int compareItems(MyStockCombination lhs, MyStockCombination rhs) {
          if (lhs.getSn() > rhs.getSn()) {
            return -1;
          } else if (lhs.getSn() < rhs.getSn()) {
            return 1;
          }
          return 0;
        }
      });
      adapter.setItems(items);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Registration spans attach to detach, so events can arrive before the view exists; onLoad
    // copes with that through its adapter check.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    EventBus.getDefault().unregister(this);
  }

  /**
   * 当数据变化，刷新列表。
   */
  public void onEventMainThread(CombinationChangedEvent event) {
    onLoad();
  }

  private void initViews() {
    hideTitle();
    LinearLayoutManager llm = new LinearLayoutManager(getHostContext());
    llm.setOrientation(LinearLayoutManager.HORIZONTAL);
    mRecyclerview.setLayoutManager(llm);
    adapter = new CombinationAdapter(getHostContext());
    mRecyclerview.setAdapter(adapter);
    mRecyclerview.addItemDecoration(new SpacingItemDecoration(getHostContext()));
    // The fragment itself handles the add row's taps in its onClick override.
    layoutAddComb.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.layout_add_comb:
        // One dialog instance is created lazily and reused for every later tap.
        if (addCombinationDialog == null) {
          addCombinationDialog = new DialogAddCombination();
        }
        addCombinationDialog.show(getFragmentManager(), "dialogAddCombination");
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields through the binder's unbind.
    ButterKnife.unbind(this);
  }

  /**
   * 给每个item添加上下左右留白。
   */
  public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    public SpacingItemDecoration(Context context) {
      this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      //左上右下
      outRect.set(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 18), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 3));
    }
  }

  /**
   * 组合 RecyclerView 适配器
   */
  public class CombinationAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * The adapter owns this list: setItems copies into it, and getItems hands out this same
     * instance, which the top button scans.
     */
    private List<MyStockCombination> items = new ArrayList<>();

    public CombinationAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return onCreateItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItemView((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    public ItemViewHolder onCreateItemView(ViewGroup parent, int viewType) {
      View view = inflater.inflate(R.layout.jrj_combination_list_item_h, parent, false);
      return new ItemViewHolder(view);
    }

    public void bindItemView(ItemViewHolder holder, int position) {
      // A null entry leaves the holder's views and tags as they were from its previous binding.
      MyStockCombination combinationInfo = items.get(position);
      if (combinationInfo != null) {
        holder.rootLayout.setBackgroundColor(combinationInfo.getColor());
        holder.groupNameView.setText(combinationInfo.getGroupName());
        holder.toTopView.setTag(combinationInfo);
        holder.rootLayout.setTag(combinationInfo);
      }
    }

    public void setItems(List<MyStockCombination> items) {
      // A null list keeps the current contents, but a full refresh is still signalled.
      if (items != null) {
        this.items.clear();
        this.items.addAll(items);
      }
      notifyDataSetChanged();
    }

    public List<MyStockCombination> getItems() {
      return items;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
      private TextView groupNameView;// 组合名
      private TextView toTopView;// 置顶
      private View rootLayout;

      public ItemViewHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.layout_root);
        groupNameView = (TextView) itemView.findViewById(R.id.tv_group_name);
        toTopView = (TextView) itemView.findViewById(R.id.tv_totop);
        // Listeners are attached once per holder; only the tags change when the holder is rebound.
        toTopView.setOnClickListener(clickListener);
        rootLayout.setOnClickListener(clickListener);
        rootLayout.setOnLongClickListener(longClickListener);
      }
    }

    /**
     * A single listener is shared by all holders; the bound MyStockCombination is read back from the
     * view tag, so every clickable view must have its tag set in bindItemView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.layout_root:
            // Selecting a card stores and saves it as the user's current group, then finishes the
            // host activity; if getActivity returns null, the group is still saved but nothing is
            // finished.
            MyStockCombination cmb = (MyStockCombination) v.getTag();
            if (cmb != null) {
              CombinationDao.getInstance().setCurrentGroup(UserManager.getInstance().getUserId(), cmb.getGroupid());
              CombinationDao.getInstance().saveCurrentGroup(UserManager.getInstance().getUserId());
              Activity act = getActivity();
              if (act != null) {
                act.finish();
              }
            }
            break;
          case R.id.tv_totop:
            MyStockCombination combinationInfo = (MyStockCombination) v.getTag();
            if (combinationInfo != null) {
              List<MyStockCombination> list = getItems();
              // With one or no items there is nothing to reorder.
              if (list != null && list.size() > 1) {
                int maxSn = Integer.MIN_VALUE;
                for (MyStockCombination item : list) {
                  maxSn = item.getSn() > maxSn ? item.getSn() : maxSn;
                }
                // Only an item below the maximum is moved. With sn values 5 and 20, tapping the
                // card at 5 requests 20010, and the card already at 20 sends nothing. The local sn
                // changes only later, in onGroupUpdatesnSuccess.
                if (combinationInfo.getSn() < maxSn) {
                  combinationCallback.groupUpdatesn(UserManager.getInstance().getUserId(), combinationInfo, maxSn + 10000);
                }
              }
            }
            break;
        }
      }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        switch (v.getId()) {
          case R.id.layout_root:
            final MyStockCombination combination = (MyStockCombination) v.getTag();
            if (combination != null) {
              // Deletion is confirmed first; the positive button hands the item to the presenter,
              // and the local removal waits for onGroupDelSuccess.
              new AlertDialog.Builder(getHostContext()).setTitle("删除组合").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  combinationCallback.groupDel(combination);
                  dialog.dismiss();
                }
              }).create().show();
            }
            break;
        }
        // Returning true consumes the long press, so the root's click listener does not also fire.
        return true;
      }
    };
  }

  /**
   * Presenter bound to this fragment; its success callbacks mirror the server-side change into
   * CombinationDao.
   */
  private IMyStockGroupPresenter combinationCallback = new IMyStockGroupPresenter(this) {
    @Override
    public void onGroupDelSuccess(MyStockCombination item, BaseResultWeb resp) {
      CombinationDao.getInstance().deleteCombination(item);
      MyApplication.getInstance().showToast("删除成功");
      FragmentActivity act = getActivity();
      if (act != null) {
        // The follow-up sync needs an activity, so it is skipped once the fragment is detached;
        // the local delete and the toast still happen.
        JrjNetDataService.SyncGroupList(act, UserManager.getInstance().getUserId(), 2);
      }
    }

    @Override
    public void onGroupUpdatesnSuccess(String userId, MyStockCombination item, int sn) {
      if (item != null) {
        // Stores the sn the server accepted and persists it; the visible order changes only when
        // onLoad sorts the list again.
        item.setSn(sn);
        CombinationDao.getInstance().updateCombination(item);
      }
    }
  };

}

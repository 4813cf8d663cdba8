/*
 * Holds at most one item-click listener and forwards each doItemClicked call to it; calls made
 * before a listener is set are dropped.
 */
package unnamed;

import com.quanorio.tougu.layout.self.SelfView;

public class ItemClickDispatcher {
    // 点击事件
    private SelfView.ItemClickListener itemClicked;

    public void setItemClicked(SelfView.ItemClickListener  itemClicked) {
        this.itemClicked = itemClicked;
    }

    public void doItemClicked(SelfView.ItemButton item, String ...extras)
    {
        if (itemClicked != null) {
            itemClicked.OnItemClicked(item, extras);
        }
    }

}

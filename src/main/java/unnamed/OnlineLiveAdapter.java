/*
 * Backs a live-room message list with a LiveNewReturnBean whose data.list holds timeline items
 * oldest first (as getPreTime and getNewTime read it), and whose data.top, when set, is turned
 * into a pinned row drawn after all list rows. addOldData puts older pages in front and addNewData
 * appends newer ones, and both apply the deletions in delIDs; neither calls notifyDataSetChanged,
 * so the caller refreshes afterwards, while canceTopAndRefreshList and delItemAndRefreshList
 * refresh on their own. getItemViewType and getView choose a row by the same index rule and map
 * conType to a holder class, and the holder is kept as the view tag so recycled rows are updated
 * rather than rebuilt. Actions raised by the holders arrive through CommentActionListener and are
 * forwarded to the callbacks given to the constructor. newMessagePosition, set by addNewData,
 * drives canShowNewMessage and canDisMissMessage for a new-message hint.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.live.LiveItemData;
import com.quanorio.tougu.net.result.live.LiveNewReturnBean;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.ToastUtil;
import com.quanorio.tougu.views.xlistview.XListView;

/**
 * Both adapter and action listener: every holder built in getView except GiftPanel is given this
 * instance, so copy is handled here and the other actions are handed on to the owner's callbacks.
 */
public class OnlineLiveAdapter extends BaseAdapter implements CommentActionListener {
    /**
     * Current model. It is public, replaced whole by setData, and taken from the first bean passed
     * to addOldData or addNewData while null; its data.list is changed in place by the add and
     * delete methods.
     */
    public LiveNewReturnBean onlineList;
    private Context context;

    private String roomUserId;
    /**
     * Handed to every holder's update call together with the item.
     */
    private XListView xListView;
    private ImageDownloader2 imageLoader;
    private LongBoolCallback addToTopCallback;
    private StringCallback gagCallback;
    private LongCallback deleteItemCallback;
    private LongStringCallback replyCallback;
    private LongIntCallback cancelTopCallback;
    /**
     * Converted form of onlineList.data.top. While non-null, getCount adds one row, and the
     * position just past the last list item draws this item with isTop true.
     */
    private LiveItemData topData;
    /**
     * Returned by getBigFont; nothing in this class changes it.
     */
    public boolean bigFont = false;
    public String TAG = "OnlineLiveAdapter";
    /**
     * Number of rows below the newest appended items, as set by addNewData: 0 when no pinned row
     * follows them, 1 when the pinned row does; -1 means no pending new-message hint.
     */
    private int newMessagePosition=-1;

    /**
     * Cursor for loading older history: one less than the first, oldest item's timeId, so the
     * already-held item is excluded, e.g. a first timeId of 5000 gives 4999. With no items it
     * falls back to the current wall-clock milliseconds.
     */
    public long getPreTime() {
        if (onlineList != null && onlineList.data != null && onlineList.data.list != null && onlineList.data.list.size() > 0) {
            return onlineList.data.list.get(0).timeId - 1;
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * Cursor for polling newer items: the last item's timeId itself, with no minus one as in
     * getPreTime, and the current milliseconds when the list is empty or missing.
     */
    public long getNewTime() {
        if (onlineList != null && onlineList.data != null && onlineList.data.list != null && onlineList.data.list.size() > 0) {
            return onlineList.data.list.get(onlineList.data.list.size() - 1).timeId;
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * Counts timeline items only; unlike getCount it never includes the pinned row.
     */
    public int getListCount() {
        if (onlineList != null && onlineList.data != null && onlineList.data.list != null && onlineList.data.list.size() > 0) {
            return onlineList.data.list.size();
        } else {
            return 0;
        }
    }

    /**
     * onlineList and onlineList.data must be non-null, since data.top is read without checks. The
     * pinned item is converted here once and afterwards only by setData, addOldData or addNewData.
     */
    public OnlineLiveAdapter(Context context, LiveNewReturnBean onlineList, ImageDownloader2 imageLoader, String roomUserId, LongBoolCallback addToTopCallback,
                             StringCallback gagCallback, LongCallback deleteItemCallback, LongStringCallback replyCallback, LongIntCallback cancelTopCallback, XListView xListView) {
        this.context = context;
        this.onlineList = onlineList;
        if (topData == null && onlineList.data.top != null) {
            topData = this.onlineList.data.top.convertToLiveItemData();
        }
        this.roomUserId = roomUserId;
        this.imageLoader = imageLoader;
        this.addToTopCallback = addToTopCallback;
        this.gagCallback = gagCallback;
        this.deleteItemCallback = deleteItemCallback;
        this.replyCallback = replyCallback;
        this.cancelTopCallback = cancelTopCallback;
        this.xListView = xListView;
    }

    /**
     * List size plus one when a pinned item exists, e.g. 12 items and a top give 13 rows; with a
     * top but no list the single pinned row is still shown.
     */
    @Override
    public int getCount() {

        if (topData != null) {
            if (onlineList != null && onlineList.data != null && onlineList.data.list != null) {
                return onlineList.data.list.size() + 1;
            } else {
                return 1;
            }
        } else {
            if (onlineList != null && onlineList.data != null && onlineList.data.list != null) {
                return onlineList.data.list.size();
            } else {
                return 0;
            }
        }
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Runs the text through HtmlUtils.getCanSendEmojiText, trims the result, puts it on the system
     * clipboard and confirms with a toast; nothing is passed to a callback.
     */
    @Override
    public void copyText(String text) {
        text = HtmlUtils.getCanSendEmojiText(context, text);
        ClipboardManager clip = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        clip.setText(text.trim()); // 复制
        ToastUtil.showNormalToast(R.string.has_be_copied, context);
    }

    /**
     * Each action method forwards only when its callback was supplied, so passing null for a
     * callback in the constructor turns that action into a no-op.
     */
    @Override
    public void deleteItem(Long id) {
        if (deleteItemCallback != null) {
            deleteItemCallback.call(id);
        }
    }

    /**
     * Passes the item id and the wanted pinned state on; the adapter's own data is not changed
     * here.
     */
    @Override
    public void addToTop(Long id, boolean isTop) {
        if (addToTopCallback != null) {
            addToTopCallback.call(id, isTop);
        }
    }

    @Override
    public void reply(Long id, String content) {
        if (replyCallback != null) {
            replyCallback.call(id, content);
        }
    }

    @Override
    public void gag(String uid) {
        if (gagCallback != null) {
            gagCallback.call(uid);
        }
    }

    /**
     * Only notifies the owner; the pinned row stays until canceTopAndRefreshList runs or a bean
     * with a deleting top clears it.
     */
    @Override
    public void cancelTop(Long id, int top) {
        if (cancelTopCallback != null) {
            cancelTopCallback.call(id, top);
        }
    }

    /**
     * Must exceed every value getItemViewType returns, which run from 0 to 8, so the list can keep
     * one recycle pool per type.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    public boolean getBigFont() {
        return bigFont;
    }

    /**
     * Replaces the whole model and recomputes topData from it, clearing the pinned row when the
     * new bean has none. bean and bean.data must be non-null, and the caller must call
     * notifyDataSetChanged afterwards.
     */
    public synchronized void setData(LiveNewReturnBean bean) {
        this.onlineList = bean;
        if (this.onlineList.data.top != null) {
            topData = this.onlineList.data.top.convertToLiveItemData();
        } else {
            topData = null;
        }
    }

    /**
     * Merges an older page. The bean is used only if it carries a top, a list, or at least one
     * deletion id; its list goes in front of the current items, then the top is reconciled and the
     * deletions applied. The caller refreshes the view afterwards.
     */
    public void addOldData(LiveNewReturnBean bean) {

        if (bean != null && bean.data != null && (bean.data.top != null
                || bean.data.list != null || (bean.data.delIDs != null && bean.data.delIDs.size() > 0))) {
            // With no model yet, the bean becomes the model as it is.
            if (this.onlineList == null) {
                this.onlineList = bean;
            } else {
                if (bean.data.list != null) {
                    // Putting older items in front keeps the oldest at index 0, which getPreTime
                    // relies on, e.g. current timeIds [30, 31] plus [10, 11] give [10, 11, 30,
                    // 31].
                    this.onlineList.data.list.addAll(0, bean.data.list);
                }
                if (bean.data.top != null) {
                    // A top marked del clears the pinned row when none is set or its topId matches
                    // the current one. Otherwise the incoming top replaces the pinned item.
                    if (bean.data.top.del && (topData == null || topData.topId == bean.data.top.topId)) {
                        topData = null;
                    } else {
                        this.onlineList.data.top = bean.data.top;
                        topData = this.onlineList.data.top.convertToLiveItemData();
                    }
                }
            }
            // Deletions run after the merge, so an id also removes an item that arrived in this
            // same bean's list.
            if (bean != null && bean.data != null && bean.data.delIDs != null) {
                if (onlineList != null && onlineList.data != null && onlineList.data.list != null) {

                    for (Long id : bean.data.delIDs) {
                        if (id == null) {
                            continue;
                        }
                        // Walking backwards means remove(i) only shifts items already checked, so
                        // every item whose timeId equals the id is removed, duplicates included,
                        // e.g. matches at indices 1 and 3 are removed as 3 and then 1.
                        for (int i = onlineList.data.list.size() - 1; i >= 0; i--) {
                            onlineList.data.list.get(i);
                            if (onlineList.data.list.get(i).timeId.equals(id)) {
                                onlineList.data.list.remove(i);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Drops the pinned item from both the raw model and topData, so getCount loses the extra row,
     * then redraws the list.
     */
    public void canceTopAndRefreshList() {
        if (onlineList != null && onlineList.data != null && onlineList.data.top != null) {
            onlineList.data.top = null;
        }
        topData = null;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first item whose timeId equals timeId. The break right after remove stops
     * the loop from reading on with the old size. The list redraws whenever timeId is non-null,
     * even if nothing matched, and a null timeId does nothing.
     */
    public void delItemAndRefreshList(Long timeId) {
        if (timeId != null) {
            if (onlineList != null && onlineList.data != null && onlineList.data.list != null && onlineList.data.list.size() > 0) {
                int size = onlineList.data.list.size();
                for (int i = 0; i < size; i++) {
                    if (timeId.equals(onlineList.data.list.get(i).timeId)) {
                        onlineList.data.list.remove(i);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    // 有新的数据就返回true 没有就返回false
    public boolean addNewData(LiveNewReturnBean bean) {
        // changeData turns true only for appended items, a pinned item that is set or actually
        // removed, or removed list items; marking a quote as deleted leaves it unchanged.
        boolean changeData = false;
        try {
            // Becomes newMessagePosition at the end; -1 means no hint.
            int position = -1;
            if (bean != null && bean.data != null && (bean.data.top != null
                    || bean.data.list != null || (bean.data.delIDs != null && bean.data.delIDs.size() > 0))) {
                // Taking the first bean as the model leaves changeData false and position -1.
                if (this.onlineList == null) {
                    this.onlineList = bean;
                } else {
                    if (bean.data.list != null) {
                        // Newer items go at the end. position is 1 when a pinned row exists
                        // because that row is drawn after the newest item, e.g. 10 items plus a
                        // top give 11 rows and the new items end at row 9 with one row below them;
                        // without a pinned row it is 0.
                        this.onlineList.data.list.addAll(bean.data.list);
                        changeData = true;
                        if(topData == null){
                            position = 0;
                        }else{
                            position = 1;
                        }
                    }else{
                        position = -1;
                    }
                    if (bean.data.top != null) {
                        // A deleting top clears the pinned row only when one exists and its topId
                        // matches, unlike addOldData, which also accepts the case where none is
                        // set. The row below the new items then disappears, so position 1 becomes
                        // 0.
                        if (bean.data.top.del) {
                            if (topData != null && topData.topId == bean.data.top.topId) {
                                topData = null;
                                if(position == 1){
                                    position = 0;
                                }
                                changeData = true;
                            }

                        } else {
                            // A non-deleting top always replaces the pinned item. position is
                            // forced to 0 only when there was no pinned row before, which also
                            // turns -1 into 0 when the bean had no list.
                            this.onlineList.data.top = bean.data.top;
                            if(topData == null){
                                position = 0;
                            }
                            topData = this.onlineList.data.top.convertToLiveItemData();
                            changeData = true;
                        }
                    }
                    if (bean != null && bean.data != null && bean.data.delIDs != null) {
                        if (onlineList != null && onlineList.data != null && onlineList.data.list != null) {

                            // Same backward removal as in addOldData. An item that quotes a
                            // deleted timeId is kept, but its quote gets del set to true.
                            for (Long id : bean.data.delIDs) {
                                if (id == null) {
                                    continue;
                                }
                                for (int i = onlineList.data.list.size() - 1; i >= 0; i--) {
                                    onlineList.data.list.get(i);
                                    LiveItemData liveItemData = onlineList.data.list.get(i);
                                    if (liveItemData.timeId.equals(id)) {
                                        onlineList.data.list.remove(i);
                                        changeData = true;
                                    } else if (liveItemData.quote != null && liveItemData.quote.timeId.equals(id)) {
                                        liveItemData.quote.del = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }else{
                position = -1;
            }
            // Reached only without an exception, so a failure leaves the previous
            // newMessagePosition in place while the method returns false.
            newMessagePosition = position;
        } catch (Exception e) {
            e.printStackTrace();
            changeData = false;
        }

        return changeData;
    }
    /**
     * Drops the pending hint; setUnShowMessage does the same reset.
     */
    public void clearNewMessagePositon(){
        newMessagePosition = -1;
    }
    /**
     * True once firstVisibleItem reaches getCount() - newMessagePosition - 1, e.g. 20 rows and
     * newMessagePosition 1 need firstVisibleItem of 18 or more. It stays false while
     * newMessagePosition is -1.
     */
    public boolean canDisMissMessage(int firstVisibleItem){
        boolean result = false;
        try {
            if(newMessagePosition >= 0 && firstVisibleItem >= getCount() - newMessagePosition - 1){
                result = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Counts the rows from firstVisibleItem to the end as getCount() - firstVisibleItem. A
     * newMessagePosition of 0 always shows the hint; a positive value shows it only if that count
     * is larger, e.g. 20 rows, first visible 18 and value 1 give 2 > 1, true, while first visible
     * 19 gives 1, false. -1 never shows it.
     */
    public boolean canShowNewMessage(int firstVisibleItem) {
        boolean result = true;
        try {
            int position = getCount() - firstVisibleItem;
            if(newMessagePosition ==0 || (position > newMessagePosition && newMessagePosition > 0)){
                result = true;
            }else{
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Positions inside the list map to list items and any later position maps to topData, the same
     * rule getView uses; with neither it returns 0. The type chosen here must agree with the
     * holder class getView builds for the same conType, since the list only recycles views between
     * rows of equal type.
     */
    @Override
    public int getItemViewType(int position) {
        LiveItemData liveItemData;
        try {
            if (onlineList != null && onlineList.data != null && onlineList.data.list != null && onlineList.data.list.size() > 0 && position < onlineList.data.list.size()) {
                liveItemData = onlineList.data.list.get(position);
            } else if (topData != null) {
                liveItemData = topData;
            } else {
                return 0;
            }
            // Type 1 is the ideas holder (conType 1 without anchorView, 2 without quote, 3 to 6),
            // 2 is adviser reply with quote, 3 and 4 are audience ideas and reply (51, 52), 5 is
            // gift (7), 6 is picture only and 7 is picture with content (conType 1 with
            // anchorView, split on empty content), and 8 is everything else, 53 included.
            switch (liveItemData.conType) {
                case 1:
                    if (liveItemData.anchorView != null) {

                        if (StringUtils.isEmpty(liveItemData.content)) {
                            return 6;
                        } else {
                            return 7;
                        }
                    } else {
                        return 1;
                    }
                case 2:
                    if (liveItemData.quote != null) {
                        return 2;
                    } else {
                        return 1;
                    }
                case 3:
                    return 1;
                case 4:
                    return 1;
                case 5:
                    return 1;
                case 6:
                    return 1;
                case 7:
                    return 5;
                case 51:
                    return 3;

                case 52:
                    return 4;
                default:
                    return 8;
            }
        } catch (Exception e) {
            // Any exception while choosing falls back to type 8, the same as an unknown conType.
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        return 8;
    }

    /**
     * Builds or refreshes the row for pos by the same index rule as getItemViewType; isTop is true
     * only while the pinned item is drawn. Each holder gets update with the item, a flag from
     * LiveController.checkHasTimelineGap given the list and pos, the top flag and xListView, and
     * is stored as the view's tag.
     */
    @Override
    public View getView(int pos, View view, ViewGroup arg2) {
        LiveItemData liveItemData;
        boolean isTop = false;
        try {
            if (onlineList != null && onlineList.data != null && onlineList.data.list != null && onlineList.data.list.size() > 0 && pos < onlineList.data.list.size()) {
                liveItemData = onlineList.data.list.get(pos);
            } else if (topData != null) {
                liveItemData = topData;
                isTop = true;
            } else {

                // Blank view for a position that has no data behind it.
                return new View(context);
            }
            // Without a convertView every branch builds a new holder and uses its layout; conType
            // 53 shares the default AudienceIdeasPanel branch.
            if (view == null) {
                switch (liveItemData.conType) {
                    case 1:
                        if (liveItemData.anchorView != null) {
                            if (StringUtils.isEmpty(liveItemData.content)) {
                                LiveAdviserPicHolder picHolder = new LiveAdviserPicHolder(liveItemData, context, imageLoader, this, roomUserId);
                                picHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                view = picHolder.getLayout();
                                view.setTag(picHolder);
                            } else {
                                LiveAdviserPicContentHolder contentHolder = new LiveAdviserPicContentHolder(liveItemData, context, roomUserId, imageLoader, this);
                                contentHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                view = contentHolder.getLayout();
                                view.setTag(contentHolder);
                            }
                        } else {
                            LiveAdviserIdeasHolder ideasHolder = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                            ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view = ideasHolder.getLayout();
                            view.setTag(ideasHolder);
                        }
                        break;
                    case 2:
                        if (liveItemData.quote != null) {
                            AdviserReplyOtherPanel replyOtherPanel = new AdviserReplyOtherPanel(liveItemData, context, roomUserId, imageLoader, this);
                            replyOtherPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view = replyOtherPanel.getLayout();
                            view.setTag(replyOtherPanel);
                        } else {
                            LiveAdviserIdeasHolder ideasHolder = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                            ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view = ideasHolder.getLayout();
                            view.setTag(ideasHolder);
                        }
                        break;
                    case 3:
                        LiveAdviserIdeasHolder ideasHolder = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                        ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                        view = ideasHolder.getLayout();
                        view.setTag(ideasHolder);
                        break;
                    case 4:
                        LiveAdviserIdeasHolder ideasHolder1 = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                        ideasHolder1.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                        view = ideasHolder1.getLayout();
                        view.setTag(ideasHolder1);
                        break;
                    case 5:
                        LiveAdviserIdeasHolder ideasHolder2 = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                        ideasHolder2.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                        view = ideasHolder2.getLayout();
                        view.setTag(ideasHolder2);
                        break;
                    case 6:
                        LiveAdviserIdeasHolder ideasHolder3 = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                        ideasHolder3.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                        view = ideasHolder3.getLayout();
                        view.setTag(ideasHolder3);
                        break;
                    case 7:
                        // GiftPanel is the only holder built without this adapter as its listener
                        // or roomUserId.
                        GiftPanel giftPanel = new GiftPanel(liveItemData, context, imageLoader);
                        giftPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), false, xListView);
                        view = giftPanel.getLayout();
                        view.setTag(giftPanel);
                        break;
                    case 51:
                        AudienceIdeasPanel audienceIdeasPanel = new AudienceIdeasPanel(liveItemData, context, roomUserId, imageLoader, this);
                        audienceIdeasPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), false, xListView);
                        view = audienceIdeasPanel.getLayout();
                        view.setTag(audienceIdeasPanel);
                        break;

                    case 52:
                        AudienceReplyOtherPanel audienceReplyPanel = new AudienceReplyOtherPanel(liveItemData, context, roomUserId, imageLoader, this);
                        audienceReplyPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), false, xListView);
                        view = audienceReplyPanel.getLayout();
                        view.setTag(audienceReplyPanel);
                        break;
                    case 53:
                    default:
                        AudienceIdeasPanel audience = new AudienceIdeasPanel(liveItemData, context, roomUserId, imageLoader, this);
                        audience.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), false, xListView);
                        view = audience.getLayout();
                        view.setTag(audience);
                        break;
                }
            } else {
                // For a recycled view the tag is reused only when it already is the holder class
                // this conType needs. Otherwise a new holder and layout replace the view, which
                // covers rows that share a pool, such as the many conTypes folded into type 8.
                switch (liveItemData.conType) {
                    case 1:
                        if (liveItemData.anchorView != null) {
                            if (StringUtils.isEmpty(liveItemData.content)) {
                                if (view.getTag() instanceof LiveAdviserPicHolder) {
                                    LiveAdviserPicHolder picHolder = (LiveAdviserPicHolder) view.getTag();
                                    picHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                    view.setTag(picHolder);
                                } else {
                                    LiveAdviserPicHolder picHolder = new LiveAdviserPicHolder(liveItemData, context, imageLoader, this, roomUserId);
                                    picHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                    view = picHolder.getLayout();
                                    view.setTag(picHolder);
                                }

                            } else {
                                if (view.getTag() instanceof LiveAdviserPicContentHolder) {
                                    LiveAdviserPicContentHolder contentHolder = (LiveAdviserPicContentHolder) view.getTag();
                                    contentHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                    view.setTag(contentHolder);
                                } else {
                                    LiveAdviserPicContentHolder contentHolder = new LiveAdviserPicContentHolder(liveItemData, context, roomUserId, imageLoader, this);
                                    contentHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                    view = contentHolder.getLayout();
                                    view.setTag(contentHolder);
                                }

                            }
                        } else {
                            if (view.getTag() instanceof LiveAdviserIdeasHolder) {
                                LiveAdviserIdeasHolder ideasHolder = (LiveAdviserIdeasHolder) view.getTag();
                                ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                view.setTag(ideasHolder);
                            } else {
                                LiveAdviserIdeasHolder ideasHolder = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                                ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                view = ideasHolder.getLayout();
                                view.setTag(ideasHolder);
                            }

                        }
                        break;
                    case 2:
                        if (liveItemData.quote != null) {
                            if (view.getTag() instanceof AdviserReplyOtherPanel) {
                                AdviserReplyOtherPanel replyOtherPanel = (AdviserReplyOtherPanel) view.getTag();
                                replyOtherPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                view.setTag(replyOtherPanel);
                            } else {
                                AdviserReplyOtherPanel replyOtherPanel = new AdviserReplyOtherPanel(liveItemData, context, roomUserId, imageLoader, this);
                                replyOtherPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                view = replyOtherPanel.getLayout();
                                view.setTag(replyOtherPanel);
                            }
                        } else {
                            if (view.getTag() instanceof LiveAdviserIdeasHolder) {
                                LiveAdviserIdeasHolder ideasHolder = (LiveAdviserIdeasHolder) view.getTag();
                                ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                view.setTag(ideasHolder);
                            } else {
                                LiveAdviserIdeasHolder ideasHolder = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                                ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                                view = ideasHolder.getLayout();
                                view.setTag(ideasHolder);
                            }
                        }
                        break;
                    case 3:
                        if (view.getTag() instanceof LiveAdviserIdeasHolder) {
                            LiveAdviserIdeasHolder ideasHolder = (LiveAdviserIdeasHolder) view.getTag();
                            ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view.setTag(ideasHolder);
                        } else {
                            LiveAdviserIdeasHolder ideasHolder = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                            ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view = ideasHolder.getLayout();
                            view.setTag(ideasHolder);
                        }
                        break;
                    case 4:
                        if (view.getTag() instanceof LiveAdviserIdeasHolder) {
                            LiveAdviserIdeasHolder ideasHolder = (LiveAdviserIdeasHolder) view.getTag();
                            ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view.setTag(ideasHolder);
                        } else {
                            LiveAdviserIdeasHolder ideasHolder = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                            ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view = ideasHolder.getLayout();
                            view.setTag(ideasHolder);
                        }
                        break;
                    case 5:
                        if (view.getTag() instanceof LiveAdviserIdeasHolder) {
                            LiveAdviserIdeasHolder ideasHolder = (LiveAdviserIdeasHolder) view.getTag();
                            ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view.setTag(ideasHolder);
                        } else {
                            LiveAdviserIdeasHolder ideasHolder = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                            ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view = ideasHolder.getLayout();
                            view.setTag(ideasHolder);
                        }
                        break;
                    case 6:
                        if (view.getTag() instanceof LiveAdviserIdeasHolder) {
                            LiveAdviserIdeasHolder ideasHolder = (LiveAdviserIdeasHolder) view.getTag();
                            ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view.setTag(ideasHolder);
                        } else {
                            LiveAdviserIdeasHolder ideasHolder = new LiveAdviserIdeasHolder(liveItemData, context, roomUserId, imageLoader, this);
                            ideasHolder.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view = ideasHolder.getLayout();
                            view.setTag(ideasHolder);
                        }
                        break;
                    case 7:
                        if (view.getTag() instanceof GiftPanel) {
                            GiftPanel giftPanel = (GiftPanel) view.getTag();
                            giftPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view.setTag(giftPanel);
                        } else {
                            GiftPanel giftPanel = new GiftPanel(liveItemData, context, imageLoader);
                            giftPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), false, xListView);
                            view = giftPanel.getLayout();
                            view.setTag(giftPanel);
                        }
                        break;
                    case 51:
                        if (view.getTag() instanceof AudienceIdeasPanel) {
                            AudienceIdeasPanel audienceIdeasPanel = (AudienceIdeasPanel) view.getTag();
                            audienceIdeasPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view.setTag(audienceIdeasPanel);
                        } else {
                            AudienceIdeasPanel panel = new AudienceIdeasPanel(liveItemData, context, roomUserId, imageLoader, this);
                            panel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), false, xListView);
                            view = panel.getLayout();
                            view.setTag(panel);
                        }
                        break;
                    case 52:
                        if (view.getTag() instanceof AudienceReplyOtherPanel) {
                            AudienceReplyOtherPanel audienceReplyPanel = (AudienceReplyOtherPanel) view.getTag();
                            audienceReplyPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view.setTag(audienceReplyPanel);
                        } else {
                            AudienceReplyOtherPanel audienceReplyPanel = new AudienceReplyOtherPanel(liveItemData, context, roomUserId, imageLoader, this);
                            audienceReplyPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), false, xListView);
                            view = audienceReplyPanel.getLayout();
                            view.setTag(audienceReplyPanel);
                        }
                        break;
                    case 53:
                    default:
                        if (view.getTag() != null && view.getTag() instanceof AudienceIdeasPanel) {
                            AudienceIdeasPanel audienceIdeasPanel = (AudienceIdeasPanel) view.getTag();
                            audienceIdeasPanel.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), isTop, xListView);
                            view.setTag(audienceIdeasPanel);
                        } else {
                            AudienceIdeasPanel audience = new AudienceIdeasPanel(liveItemData, context, roomUserId, imageLoader, this);
                            audience.update(liveItemData, LiveController.checkHasTimelineGap(liveItemData, onlineList.data.list, pos), false, xListView);
                            view = audience.getLayout();
                            view.setTag(audience);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure while binding yields a blank view instead of throwing into the list's
            // layout pass.
            e.printStackTrace();
            return new View(context);
        }

        return view;
    }

    /**
     * Same reset as clearNewMessagePositon; afterwards canShowNewMessage and canDisMissMessage
     * both return false until addNewData sets a position again.
     */
    public void setUnShowMessage(){
        newMessagePosition =-1;
    }

}

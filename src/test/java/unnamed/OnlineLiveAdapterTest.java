/*
 * Checks that addOldData merges an older page carrying a top item marked deleted into an adapter
 * built without a pinned item. The adapter starts with one item (timeId 3), the older page adds
 * two (timeIds 1 and 2), and the count must reach 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.quanorio.tougu.net.result.live.LiveItemData;
import com.quanorio.tougu.net.result.live.LiveNewReturnBean;
import com.quanorio.tougu.net.result.live.LiveRequestData;
import com.quanorio.tougu.net.result.live.LiveTopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Older pages of a live room merge into the room's list. */
@RunWith(RobolectricTestRunner.class)
public class OnlineLiveAdapterTest {
    /**
     * Builds a reply with one item per timeId, in the order given, and no top item.
     */
    private static LiveNewReturnBean page(long... timeIds) {
        LiveNewReturnBean bean = new LiveNewReturnBean();
        bean.data = new LiveRequestData();
        bean.data.list = new ArrayList<LiveItemData>();
        for (long id : timeIds) {
            LiveItemData item = new LiveItemData();
            item.timeId = id;
            bean.data.list.add(item);
        }
        return bean;
    }

    @Test
    public void anOlderPageWithADeletedTopMergesWhenNothingIsPinned() {
        // Passes null for every optional argument, so the adapter starts with nothing pinned.
        OnlineLiveAdapter adapter = new OnlineLiveAdapter(RuntimeEnvironment.getApplication(), page(3L), null,
                "r1", null, null, null, null, null, null);
        LiveNewReturnBean older = page(1L, 2L);
        // The older page's top is present but marked deleted.
        older.data.top = new LiveTopItem();
        older.data.top.del = true;
        adapter.addOldData(older);
        // One existing item plus two merged items gives 3.
        assertEquals(3, adapter.getCount());
    }
}

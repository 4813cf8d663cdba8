/*
 * Response envelope whose `data` wraps a list of `MessageGroupItemInfo` entries. Neither `data`
 * nor the list is initialized, so `getData()` and `getList()` may return null.
 */
package unnamed;

import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;
import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

public class MessageGroupListResult extends TouguBaseResult {

    MessageGroupList data;

    public MessageGroupList getData() {
        return data;
    }

    public void setData(MessageGroupList data) {
        this.data = data;
    }

    /**
     * Inner, non-static class, so it exists only through an enclosing result instance. It holds
     * the group list exactly as set.
     */
    public class MessageGroupList {
        private List<MessageGroupItemInfo> list;

        public List<MessageGroupItemInfo> getList() {
            return list;
        }

        public void setList(List<MessageGroupItemInfo> list) {
            this.list = list;
        }
    }
}

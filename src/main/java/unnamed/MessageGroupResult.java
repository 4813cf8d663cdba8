/*
 * Response envelope carrying one `MessageGroupItemInfo` in `data`, which is null until it is set
 * or parsed.
 */
package unnamed;

import com.quanorio.tougu.layout.self.data.MessageGroupItemInfo;
import com.quanorio.tougu.net.result.TouguBaseResult;

public class MessageGroupResult extends TouguBaseResult {

    private MessageGroupItemInfo data;

    public MessageGroupItemInfo getData() {
        return data;
    }

    public void setData(MessageGroupItemInfo data) {
        this.data = data;
    }
}

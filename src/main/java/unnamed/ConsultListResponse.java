/*
 * Body of one question-list page. The list starts empty, so getData gives an empty list, not null,
 * when the body has no data array.
 */
package unnamed;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/** One page of the questions asked on a stock with their answers; size is the page's length. */
public class ConsultListResponse extends TouguBaseResult {

    private int size;
    private List<AskListBean.AskItem> data = new ArrayList<AskListBean.AskItem>();

    public int getSize() {
        return size;
    }

    public List<AskListBean.AskItem> getData() {
        return data;
    }
}

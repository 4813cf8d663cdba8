/*
 * Serializable container that pairs a list of items with a Header2; both start empty, and the
 * setters replace them by reference.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataBundle implements Serializable {
    public Header2 getHeader() {
        return header;
    }

    public void setHeader(Header2 header) {
        this.header = header;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    private List items;
    private Header2 header;

    public DataBundle() {
        items = new ArrayList();
        header = new Header2();
    }
}

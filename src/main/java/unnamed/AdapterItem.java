package unnamed;

/** One row of a list with several row kinds: the kind (type) and what the row shows (data). */
public class AdapterItem {
    public int type;
    public Object data;

    public AdapterItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}

package unnamed;

/** A row of the 问股 list ({@link AdapterItem}) under the name that list uses. */
public class AskListItem extends AdapterItem {

    /**
     * Adds nothing to AdapterItem; type and data go straight to its constructor.
     */
    public AskListItem(int type, Object data) {
        super(type, data);
    }
}

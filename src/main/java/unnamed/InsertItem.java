/*
 * Adds nothing to its parent, so equality and hashing are inherited unchanged.
 */
package unnamed;

/**
 * A piece put into a live-room message: the same thing as {@link InsertDataBean} (kind, code and
 * the text standing for it), under the name the live input uses.
 */
public class InsertItem extends InsertDataBean {

    public InsertItem(String type, String code, String text) {
        super(type, code, text);
    }
}

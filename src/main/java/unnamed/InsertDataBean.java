/*
 * Immutable triple with value equality: equals and hashCode compare all three fields and allow
 * nulls, so pieces with the same type, code and text are one element in a HashSet or one key in a
 * HashMap.
 */
package unnamed;

/**
 * A piece put into a comment being written, e.g. a stock: its kind ("stock"), its code and the
 * text that stands for it in the input ("ABC(600000)"). Kept in sets, so equal pieces count once.
 */
public class InsertDataBean {

    private final String type;
    private final String code;
    private final String text;

    public InsertDataBean(String type, String code, String text) {
        this.type = type;
        this.code = code;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also admits subclasses such as InsertItem, so an InsertItem equals an
        // InsertDataBean with the same three fields.
        if (!(o instanceof InsertDataBean)) {
            return false;
        }
        InsertDataBean other = (InsertDataBean) o;
        return eq(type, other.type) && eq(code, other.code) && eq(text, other.text);
    }

    @Override
    public int hashCode() {
        // The usual 31-multiplier combination with null fields counted as 0, which keeps hashCode
        // consistent with equals.
        return ((type == null ? 0 : type.hashCode()) * 31 + (code == null ? 0 : code.hashCode())) * 31
                + (text == null ? 0 : text.hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

/*
 * Pairs an int code with an optional payload; the shorter constructors leave the payload null and,
 * with no arguments, the code 0.
 */
package unnamed;

public class ValueBox {
    private int code;
    private Object payload;

    public int getCode() {
        return this.code;
    }

    public Object getPayload() {
        return this.payload;
    }

    public ValueBox(int code, Object value) {
        this.code = code;
        this.payload = value;
    }

    public ValueBox(int code) {
        this.code = code;
    }

    public ValueBox() {
    }
}

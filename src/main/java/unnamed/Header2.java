/*
 * Serializable header with one private short, version, starting at 0.
 */
package unnamed;

import java.io.Serializable;

public class Header2 implements Serializable {
    private short version = 0;
}

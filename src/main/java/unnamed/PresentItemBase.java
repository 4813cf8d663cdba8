/*
 * Serializable base holding a present's name and image id; serialVersionUID is fixed at 1 so
 * serialized instances stay compatible.
 */
package unnamed;

import java.io.Serializable;

public class PresentItemBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public PresentItemBase(int imageId, String name) {
        super();
        this.imageId = imageId;
        this.name = name;
    }

    //    礼物的名字
    public String name;

    public int imageId;
}

/*
 * Present entry that adds a price, a total count, an int present id and a room user id to the name
 * and image id held by its base.
 */
package unnamed;

public class PresentInfo extends PresentItemBase {

    /**
     * The argument order differs from the base: name comes first here but second in the super
     * call.
     */
    public PresentInfo(String name, int imageId, int price, int count, int presentId, String roomUserId) {
        super(imageId, name);
        this.presentId = presentId;
        this.price = price;
        this.count = count;
        this.roomUserId = roomUserId;
    }


    //    价格
    public int price;
    //    总的数量
    public int count;
    //    礼品的唯一id
    public int presentId;
    //     房间创建者的ID
    public String roomUserId;
}

/*
 * Maps one row of the user_detail_info table to an object that ORMLite reads and writes through
 * its fields.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The other side of a chat as the message database keeps it (Conversation.toUser), in the table
 * that StockDatabaseHelper creates for UserDetailResult.UserDetailInfo: id, name,
 * head image and whether the user is a verified ("V") adviser.
 */
@DatabaseTable(tableName = "user_detail_info")
public class ChatUser {

    /**
     * userId is the table's id, so the table keeps one row per user id.
     */
    @DatabaseField(id = true)
    private String userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String headImage;
    /**
     * Stored as an int rather than a boolean.
     */
    @DatabaseField
    private int signV;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /** 1 for a verified adviser. */
    public int getSignV() {
        return signV;
    }

    public void setSignV(int signV) {
        this.signV = signV;
    }

    /** Takes over the other user's data, keeping this object (Conversation.setToUser). */
    public void setUser(ChatUser user) {
        // A null user leaves every field as it was.
        if (user == null) {
            return;
        }
        // Copies all four fields, the id included, so this object then stands for the other user's
        // row.
        userId = user.userId;
        userName = user.userName;
        headImage = user.headImage;
        signV = user.signV;
    }
}

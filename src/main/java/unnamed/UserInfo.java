/*
 * Adds list state to ChatUser: a selection tick, the paging cursor, an adviser marker and a
 * relation code. setUser copies only identity fields from a conversation member.
 */
package unnamed;

/**
 * A user in the message screens' lists (signed users, fans): a ChatUser that can be ticked for a
 * group message.
 */
public class UserInfo extends ChatUser {

    /**
     * Held only in memory and false by default; the message screens flip it through setSelected
     * when a row is ticked.
     */
    private boolean selected;
    /** The paging cursor of the list the user came in: the next page starts after it. */
    private String pageId;
    /** 1 for an adviser. */
    private int isAdviser;
    /** The user's relation to the signed-in user; 5 marks a signed user. */
    private int relationStatus;

    public String getPageId() {
        return pageId;
    }

    public int getIsAdviser() {
        return isAdviser;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Takes over a conversation member's id, name and head image. */
    public void setUser(ConversationUser user) {
        // A null member leaves every field as it was.
        if (user == null) {
            return;
        }
        // Only id, name and head image are copied; selected, pageId, isAdviser and relationStatus
        // keep their values.
        setUserId(user.getUserId());
        setUserName(user.getUserName());
        setHeadImage(user.getHeadImage());
    }
}

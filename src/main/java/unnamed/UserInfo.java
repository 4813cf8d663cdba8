package unnamed;

/**
 * A user in the message screens' lists (signed users, fans): a ChatUser that can be ticked for a
 * group message.
 */
public class UserInfo extends ChatUser {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Takes over a conversation member's id, name and head image. */
    public void setUser(ConversationUser user) {
        if (user == null) {
            return;
        }
        setUserId(user.getUserId());
        setUserName(user.getUserName());
        setHeadImage(user.getHeadImage());
    }
}

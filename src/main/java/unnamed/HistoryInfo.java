/*
 * Plain value holder with public, mutable fields and no defaults or checks, so any field may be
 * null exactly as passed to the constructor.
 */
package unnamed;

/**
 * One live room the user entered, as LiveRoomHistory keeps it (as JSON) and the history view
 * shows it: the room, its owner's id, name and head image URL.
 */
public class HistoryInfo {
    public String roomId;
    public String userId;
    public String userName;
    public String userUrl;

    public HistoryInfo(String roomId, String userId, String userName, String userUrl) {
        this.roomId = roomId;
        this.userId = userId;
        this.userName = userName;
        this.userUrl = userUrl;
    }
}

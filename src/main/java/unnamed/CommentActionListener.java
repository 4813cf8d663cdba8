/*
 * Callbacks a live-room list implements so each item's menu can act on it; items are addressed by
 * Long id and authors by uid.
 */
package unnamed;

/**
 * What a live-room item's long-press menu asks of its list: copy the text, delete, pin or unpin,
 * reply to and silence (gag) the author.
 */
public interface CommentActionListener {

    void copyText(String text);

    void deleteItem(Long id);

    void addToTop(Long id, boolean isTop);

    void reply(Long id, String content);

    void gag(String uid);

    void cancelTop(Long id, int top);
}

/*
 * Plain holder for two int bounds, start and end, together with an emoji's text and id, all kept
 * in public mutable fields.
 */
package unnamed;

public class EmojiRange {
    public EmojiRange(int start, int end, String emojiText, String id) {
        super();
        this.start = start;
        this.end = end;
        this.emojiText = emojiText;
        this.id = id;
    }

    public int start;
    public int end;
    public String emojiText;
    public String id;

}

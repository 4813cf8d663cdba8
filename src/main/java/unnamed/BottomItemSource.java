package unnamed;

/** The entries of a stock screen's bottom bar. */
public class BottomItemSource {

    /** One entry of the bottom bar. */
    public static class BottomItem {
    }
}

/*
 * A callback that fills a SwipeMenu; implementations call addMenuItem on it.
 */
package unnamed;

/** Builds the swipe menu of a list row: adds its items to the menu it is given. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

/*
 * A single callback with no arguments; it carries no result, only the fact that a refresh is over.
 */
package unnamed;

/**
 * Told when a page of the adviser home has finished a refresh, so the home can end its own
 * pull-to-refresh.
 */
public interface OnRefreshEndListener {
    void refreshEnd();
}

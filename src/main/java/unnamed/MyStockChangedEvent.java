/*
 * Immutable event carrying only the id of the group whose stocks changed; a null id is kept as
 * given.
 */
package unnamed;

/**
 * Posted on the EventBus by {@link CombinationDao} after the stocks of one combination, or the
 * chosen combination, changed locally; the my-stock pages reload when it names their group.
 */
public class MyStockChangedEvent {

    private final String groupId;

    public MyStockChangedEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}

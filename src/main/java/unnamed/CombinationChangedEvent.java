package unnamed;

/**
 * Posted on the EventBus by {@link CombinationDao} after the user's combinations (stock groups)
 * were added, changed or removed locally; the combination lists reload on it.
 */
public class CombinationChangedEvent {
}

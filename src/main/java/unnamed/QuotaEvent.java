package unnamed;

/** EventBus event: the user's count of questions left for today changed. */
public class QuotaEvent {
}

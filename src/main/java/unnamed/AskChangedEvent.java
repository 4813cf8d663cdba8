package unnamed;

/** Posted on the EventBus when the user has asked a question, so the lists of his questions reload. */
public class AskChangedEvent {
}

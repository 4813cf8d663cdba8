package unnamed;

/** EventBus event: the quote connection is to be made again (a stock screen subscribes anew). */
public class QuotesConnectEvent {
}

/*
 * Adds nothing to RequestPresenter; it only passes its sender host to the superclass constructor.
 */
package unnamed;

/** The presenter through which a stock screen sends its requests (RequestPresenter). */
public class StockEventHandler extends RequestPresenter {

    public StockEventHandler(RequestSender host) {
        super(host);
    }
}

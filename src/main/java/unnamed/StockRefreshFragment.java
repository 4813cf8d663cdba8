/*
 * Adapts QuotesRefreshingFragment for embedded stock pages. onCreateView exposes the base class's
 * content view as contentContainer, and onLoad calls refreshData after the base load. The
 * remaining methods give subclasses public or renamed access to base helpers: title hiding,
 * refresh-time saving and request sending.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.tougu.fragments.QuotesRefreshingFragment;
import com.quanorio.tougu.net.Request;

/**
 * A page of stocks whose quotes refresh on a timer ({@link QuotesRefreshingFragment}), shown
 * inside a host page: its layout goes into contentContainer, initContent drops the title bar, and
 * refreshData (the subclass's reload) runs on the first load.
 */
public class StockRefreshFragment extends QuotesRefreshingFragment {

    protected ViewGroup contentContainer;
    /**
     * Defaults to BaseFragment.LOGIN_REQUEST_CODE; subclasses may assign another value.
     */
    protected int requestCodeLogin = BaseFragment.LOGIN_REQUEST_CODE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // contentContainer is only assigned here, after super.onCreateView, so subclasses must not
        // read it before the view is created.
        contentContainer = content;
        return v;
    }

    @Override
    protected void onLoad() {
        // The base load runs first, then the subclass reload.
        super.onLoad();
        refreshData();
    }

    /** Reloads what the page shows. */
    public void refreshData() {
    }

    /** The page sits in a host that has its own title, so its title bar is hidden. */
    protected void initContent() {
        hideTitle();
    }

    /** Records now as the time the part named key was last refreshed. */
    protected void markRefreshed(String key) {
        saveRefreshTime(key);
    }

    public void sendRequest(Request request) {
        send(request);
    }
}

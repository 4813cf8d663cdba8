/*
 * Checks where gotoTrade sends a logged-in user. With the need-complete flag "0" it starts the
 * trade entry screen, and with "1" the mobile binding screen. The presenter gets a BaseFragment
 * attached to a Robolectric activity, and each started intent is read back from that activity's
 * shadow.
 */
package com.quanorio.tougu.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.UserManager;

/** The 开户 button's way into trading, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ITradePresenterTest {

    @After
    public void logOut() {
        // UserManager.getInstance() is shared between cases, so the logged-in id and the flag are
        // put back here even when an assertion failed.
        UserManager.getInstance().setUserId(null);
        UserManager.getInstance().setIsNeedComplete("0");
    }

    @Test
    public void aLoggedInUserOpensTradingOrFirstBindsAMobile() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment page = new BaseFragment();
        // commitNow attaches the fragment at once, so it already has its host when the presenter
        // starts an activity.
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        UserManager.getInstance().setUserId("u9");

        UserManager.getInstance().setIsNeedComplete("0");
        new ITradePresenter(page).gotoTrade();
        // getNextStartedActivity pops the intent, so the second check reads only the start made by
        // the second call.
        assertEquals(TradeEnterActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        UserManager.getInstance().setIsNeedComplete("1");
        new ITradePresenter(page).gotoTrade();
        assertEquals(BindMobileActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Opens a user's profile page for the "userid" and "username" extras, choosing in onCreate between
 * a SelfFragment and an AdviserHomeMainFragment. The choice depends on login state and on whether
 * the requested id matches the id stored in UserManager: that user gets SelfFragment, while any
 * other user gets the adviser page opened on the "TABINDEX" tab. The chosen fragment is added into
 * R.id.content with a commit that tolerates state loss.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.fragments.findadviser.AdviserHomeMainFragment;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.module.userinfo.fragment.SelfFragment;

import unnamed.UserManager;

public class ViewInvesterInfoActivity extends BaseActivity {

    public static final String ATENTION_ACTION_NAME = "JRJ_atention";

    /**
     * Never null after onCreate; a missing extra becomes the empty string.
     */
    private String userId = "";// 待看的用户ID

    private String userName = "";

    SelfFragment selfFragment;

    boolean first = true;

    public static String ITEM_KEY = "itemkey";

    public static String OPTION_STATE = "optionstate";

    public static int ATENTION = 1;

    public static int UNATENTION = 2;

    public static  final String TABINDEX="TABINDEX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        userName = getIntent().getStringExtra("username");
        userId = getIntent().getStringExtra("userid");
        if (userId == null) {
            userId = "";
        }
        // Read with the literal "TABINDEX", which equals the TABINDEX key used when forwarding it;
        // tab 0 when absent.
        tabIndex = getIntent().getIntExtra("TABINDEX", 0);
        if (StringUtils.isEmpty(userId)) {
            showToast("用户ID无效!");
            finish();
        }
        // Also copies the id onto this activity's intent under "portfolio_userid".
        if (getIntent() != null)
            getIntent().putExtra("portfolio_userid", userId);
        // One bundle serves as the arguments for whichever fragment is chosen; the adviser
        // branches add the tab index to it.
        Bundle bundle = new Bundle();
        bundle.putString("userid", userId);
        bundle.putString("username", userName);
        selfFragment = new SelfFragment();
        // -1 is passed when no ITEM_KEY extra was given.
        selfFragment.setItemkey(getIntent().getIntExtra(ITEM_KEY, -1));
        selfFragment.setArguments(bundle);
        selfFragment.setUserName(userName);
        // The back button is shown only when the requested id is UserManager's own id.
        selfFragment.showBack((userId != null && userId.equals(UserManager
                .getInstance().getUserId())) ? true : false);
        selfFragment.setCanBack(true);
        // Four outcomes: logged out with another id opens the adviser page; logged out with the
        // stored id opens SelfFragment with utNone and the "我的" title; logged in with the own id
        // opens SelfFragment typed by isTougu; anything else opens the adviser page.
        if (!UserManager.getInstance().isLogin()) {
            if (!userId.equals(UserManager.getInstance().getUserId())) {
                hideTitle();
                AdviserHomeMainFragment fragment = new AdviserHomeMainFragment();
                bundle.putInt(TABINDEX, tabIndex);
                fragment.setArguments(bundle);
                ft.add(R.id.content, fragment);
                // commitAllowingStateLoss lets the commit proceed even after state was saved, and
                // the return keeps SelfFragment from also being added.
                ft.commitAllowingStateLoss();
                return;
            } else {
                selfFragment.setUserType(SelfView.UserType.utNone);
                setTitle("我的");
            }

        } else if ((UserManager.getInstance().getUserId() != null && userId
                .equals(UserManager.getInstance().getUserId()))) {
            hideTitle();
            selfFragment.setCanBack(true);
            if (UserManager.getInstance().isTougu()) {
                selfFragment.setUserType(SelfView.UserType.utInvester);
            } else {
                selfFragment.setUserType(SelfView.UserType.utUser);
            }
        } else {
            hideTitle();
            AdviserHomeMainFragment fragment = new AdviserHomeMainFragment();
            bundle.putInt(TABINDEX, tabIndex);
            fragment.setArguments(bundle);
            ft.add(R.id.content, fragment);
            ft.commitAllowingStateLoss();
            return;
        }

        // Reached only in the two SelfFragment outcomes.
        ft.add(R.id.content, selfFragment);
        ft.commitAllowingStateLoss();
        hideTitle();
    }

    /**
     * Assigned in onCreate before any use; 0 when the extra is absent.
     */
    private int tabIndex = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }
}

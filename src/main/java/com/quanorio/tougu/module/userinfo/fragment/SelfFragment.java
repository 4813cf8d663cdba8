/*
 * onCreateView returns an empty FrameLayout with the id content, and showPage fills it. It either
 * adds the visitor view from UnloginMineView directly, or adds an AdviserHomeMainFragment as a
 * child fragment in that same container. showPage records the kind it built in mShownType and
 * copies it into the static SelfInfo.userType. mLoginReceiver is registered from onViewCreated
 * until onDestroyView and rebuilds the page on login and logout broadcasts. The setters only store
 * values, which take effect the next time showPage runs.
 */
package com.quanorio.tougu.module.userinfo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.findadviser.AdviserHomeMainFragment;
import com.quanorio.tougu.layout.self.SelfInfo;
import com.quanorio.tougu.layout.self.SelfView;

import unnamed.UnloginMineView;
import unnamed.UserManager;

/**
 * The "我的" page (a tab of the main screen, SelfActivity, and the own page in
 * ViewInvesterInfoActivity). A visitor gets the entries that lead to the login (UnloginMineView); a
 * logged-in user or adviser gets the own home page (AdviserHomeMainFragment for the own user ID).
 * The kind is the one given by setUserType, else the one UserManager tells; a page whose kind was
 * not given is made again when the user logs in or out.
 */
public class SelfFragment extends Fragment {

    private SelfView.UserType userType;
    /**
     * -1 when not set; passed unchanged to the home fragment.
     */
    private int itemkey = -1;
    private String userName;
    private boolean showBack;
    private boolean canBack;

    private FrameLayout mRoot;
    /**
     * The kind currently on screen; the receiver compares it with currentType so that a broadcast
     * which changes nothing does not rebuild the page.
     */
    private SelfView.UserType mShownType;

    private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A kind fixed by setUserType never changes, so such a page is never rebuilt; for
            // example, a user logging out turns utUser into utNone and triggers a rebuild.
            if (userType == null && currentType() != mShownType) {
                showPage();
            }
        }
    };

    public void setUserType(SelfView.UserType userType) {
        this.userType = userType;
    }

    public void setItemkey(int itemkey) {
        this.itemkey = itemkey;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void showBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = new FrameLayout(getContext());
        // The id lets the child fragment manager find this container, both to add the home
        // fragment and to look up the one to remove.
        mRoot.setId(R.id.content);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPage();
        IntentFilter filter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        filter.addAction("JRJ_LOGOUT_ACTION");
        // Registered after the first showPage and removed in onDestroyView, so the receiver runs
        // only while mRoot exists.
        getContext().registerReceiver(mLoginReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        getContext().unregisterReceiver(mLoginReceiver);
        super.onDestroyView();
    }

    private SelfView.UserType currentType() {
        // A given kind wins; otherwise a visitor gets utNone, a logged-in isTougu user gets
        // utInvester, and anyone else gets utUser.
        if (userType != null) {
            return userType;
        }
        if (!UserManager.getInstance().isLogin()) {
            return SelfView.UserType.utNone;
        }
        return UserManager.getInstance().isTougu() ? SelfView.UserType.utInvester : SelfView.UserType.utUser;
    }

    private void showPage() {
        mShownType = currentType();
        SelfInfo.userType = mShownType;
        // The old home fragment is removed synchronously before the views are cleared, so a
        // rebuild never leaves two fragments in the container.
        Fragment home = getChildFragmentManager().findFragmentById(R.id.content);
        if (home != null) {
            getChildFragmentManager().beginTransaction().remove(home).commitNowAllowingStateLoss();
        }
        mRoot.removeAllViews();
        if (mShownType == SelfView.UserType.utNone) {
            View page = new UnloginMineView(getContext(), getActivity()).getUserUnloginView();
            // The back control shows if either showBack or canBack is set.
            page.findViewById(R.id.layout_back).setVisibility(showBack || canBack ? View.VISIBLE : View.GONE);
            mRoot.addView(page);
            return;
        }
        Bundle args = new Bundle();
        // The own user ID is always used; userName, when set, overrides only the name that is
        // passed.
        args.putString("userid", UserManager.getInstance().getUserId());
        args.putString("username", userName != null ? userName : UserManager.getInstance().getUserName());
        AdviserHomeMainFragment own = new AdviserHomeMainFragment();
        own.setItemkey(itemkey);
        own.setArguments(args);
        getChildFragmentManager().beginTransaction().add(R.id.content, own).commitNowAllowingStateLoss();
    }
}

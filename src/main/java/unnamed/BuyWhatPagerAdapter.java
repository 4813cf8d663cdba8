/*
 * Wraps a list owned by the caller without copying it, so the page count and pages follow that
 * list.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the follow-buy hall: one page per fragment of the caller's list, in its order.
 */
public class BuyWhatPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public BuyWhatPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

/*
 * Holds one process-wide HashMap from Fragment objects to a load flag, reached through a singleton
 * created under a class-level lock. Only getInstance is synchronized, and entries stay until they
 * are overwritten or cleared.
 */
package unnamed;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个专门用于记录某一个fragment是否已经加载过这么一个信息的一个全局
 * 单例管理类
 */
public class PullRefreshFragmentManager {

    private static final String TAG = "PullRefreshFragmentManager";

    private static PullRefreshFragmentManager pullRefreshFragmentManager;

    private Map<Fragment, Boolean> needPullRefreshLoadFragments = new HashMap<Fragment, Boolean>();

    private PullRefreshFragmentManager(){

    }

    public static PullRefreshFragmentManager getInstance() {
        synchronized(PullRefreshFragmentManager.class) {
            if (pullRefreshFragmentManager == null) {
                pullRefreshFragmentManager = new PullRefreshFragmentManager();
            }
        }
        return pullRefreshFragmentManager;
    }

    /**
     * Returns the live map itself, so changes a caller makes go straight into the shared state.
     */
    public Map<Fragment, Boolean> getNeedPullRefreshLoadFragments() {
        return needPullRefreshLoadFragments;
    }

    /**
     * putAll overwrites the flags of fragments already present.
     */
    public void addNeedPullRefreshLoadFragments(Map<Fragment, Boolean> needPullRefreshFragments) {
        needPullRefreshLoadFragments.putAll(needPullRefreshFragments);
    }

    public void addNeedPullRefreshLoadFragment(Fragment fragment, boolean needLoad) {
        if (needPullRefreshLoadFragments != null) {
            needPullRefreshLoadFragments.put(fragment, needLoad);
        }
    }

    /**
     * An unknown fragment gives false; a null value put in through the bulk add comes back as
     * null, not false.
     */
    public Boolean getNeedPullRefreshLoadFragment(Fragment fragment) {
        if (needPullRefreshLoadFragments != null) {
            if (needPullRefreshLoadFragments.containsKey(fragment)) {
                return needPullRefreshLoadFragments.get(fragment);
            }
        }
        return false;
    }

    /**
     * Same as the single add: put replaces any earlier flag for that fragment.
     */
    public void updateNeedPullRefreshLoadFragment(Fragment fragment, boolean needLoad) {
        addNeedPullRefreshLoadFragment(fragment, needLoad);
    }

    public void clear() {
        if (needPullRefreshLoadFragments != null) {
            needPullRefreshLoadFragments.clear();
        }
    }
}

/*
 * Adds only a factory to the top-news list, so the column page can be created with no arguments
 * through newInstance.
 */
package unnamed;

import com.quanorio.tougu.module.zixun.fragment.TopNewsFragment;

/**
 * The news-column page of LanmuRiliActivity: the top-news list (TopNewsFragment), which the same
 * two-tab layout (jrj_fragment_home, its "yaowen" tab) shows.
 */
public class NewsListFragment extends TopNewsFragment {
    public static NewsListFragment newInstance() {
        return new NewsListFragment();
    }
}

/*
 * Adds only a factory to JrjFragmentShujuJingXuan. newInstance passes no arguments, so the page
 * behaves exactly as its superclass does.
 */
package unnamed;

import com.quanorio.tougu.fragments.JrjFragmentShujuJingXuan;

/**
 * The data-column page of LanmuRiliActivity: the selected data page (JrjFragmentShujuJingXuan),
 * which the same two-tab layout (jrj_fragment_home, its "jingxuan" tab) shows.
 */
public class DataListFragment extends JrjFragmentShujuJingXuan {
    public static DataListFragment newInstance() {
        return new DataListFragment();
    }
}

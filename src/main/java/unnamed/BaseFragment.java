package unnamed;

/**
 * The same screen base as {@link com.quanorio.tougu.fragments.base.BaseFragment}, under the name
 * some screens import.
 */
public class BaseFragment extends com.quanorio.tougu.fragments.base.BaseFragment {
}

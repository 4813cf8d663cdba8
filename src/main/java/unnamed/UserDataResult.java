package unnamed;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * Answer of the adviser service for the user's own page data (UserInfoPresenter.requestUserData); no caller reads its fields.
 */
public class UserDataResult extends BaseResultWeb {
}

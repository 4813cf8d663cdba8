package unnamed;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * Answer of the adviser service for an adviser's page data (UserInfoPresenter.requestAdviserData; AdviserHomeBean keeps it as investAdviserManage); no caller reads its fields.
 */
public class AdviserDataResult extends BaseResultWeb {
}

package unnamed;

import com.quanorio.tougu.net.result.BaseResult;

/** The answer of a request for an SMS or voice check code: resultCode 0 when it was sent. */
public class CheckCodeResult extends BaseResult {
}

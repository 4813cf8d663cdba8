package unnamed;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * Answer of the adviser service for the adviser-certification query of the signed-in user (ApiUrls3.AdvisorCertification); no caller reads its fields.
 */
public class AdvisorCertificationResult extends BaseResultWeb {
}

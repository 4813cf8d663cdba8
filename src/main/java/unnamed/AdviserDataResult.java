package unnamed;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.io.Serializable;

/**
 * Answer of the adviser service for an adviser's page data (UserInfoPresenter.requestAdviserData; AdviserHomeBean keeps it as investAdviserManage); no caller reads its fields.
 */
public class AdviserDataResult extends BaseResultWeb {

    /** An adviser's profile as the brief editor shows it (passed to EditBriefActivity). */
    public static class AdviserItem implements Serializable {
        private String userName;
        private String label;
        private String intro;
        private String company;
        private String certificationNum;
        /** Years of practice as a band: 1 to 4. */
        private int experienceScope;

        public String getUserName() {
            return userName;
        }

        public String getLabel() {
            return label;
        }

        public String getIntro() {
            return intro;
        }

        public String getCompany() {
            return company;
        }

        public String getCertificationNum() {
            return certificationNum;
        }

        public int getExperienceScope() {
            return experienceScope;
        }
    }
}

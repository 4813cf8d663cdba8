/*
 * data wraps the list of MastersAgencyRankItem entries, and each pairs the agency's identity, in
 * MastersAgency, with its standing figures. MastersAgency is reused by the agency's inner list
 * answer through a subclass.
 */
package com.quanorio.tougu.net.result.mastergame;

import com.quanorio.tougu.net.result.TouguBaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ranking of agencies in the masters game: each item is an agency with its rank, members and returns.
 */
public class MastersAgencyRanklistResult extends TouguBaseResult {
    private MastersAgencyRankList data;

    public MastersAgencyRankList getData() {
        return data;
    }

    public static class MastersAgencyRankList {
        private List<MastersAgencyRankItem> list = new ArrayList<MastersAgencyRankItem>();

        public List<MastersAgencyRankItem> getList() {
            return list;
        }
    }

    public static class MastersAgencyRankItem {
        private MastersAgency mastersAgency;
        /**
         * The position in the ranking as the answer gives it; this class does not re-sort the
         * list.
         */
        private int ranking;
        /**
         * avgReturns is a float while maxReturns is a double, so the two can differ in precision
         * when compared or formatted.
         */
        private float avgReturns;
        private long members;
        private double maxReturns;

        public MastersAgency getMastersAgency() {
            return mastersAgency;
        }

        public int getRanking() {
            return ranking;
        }

        public float getAvgReturns() {
            return avgReturns;
        }

        public long getMembers() {
            return members;
        }

        public double getMaxReturns() {
            return maxReturns;
        }
    }

    /** An agency; handed to its home screen in an Intent. */
    public static class MastersAgency implements Serializable {
        /**
         * All four fields are Strings, so default Java serialization covers the class; adding a
         * field of a non-Serializable type would break passing it in an Intent.
         */
        private String code;
        private String agencyName;
        private String logo;
        private String introduction;

        public String getCode() {
            return code;
        }

        public String getAgencyName() {
            return agencyName;
        }

        public String getLogo() {
            return logo;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}

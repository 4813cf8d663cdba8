/*
 * data pairs the agency, MastersAgency, with rankingResult, whose list holds the ranked
 * portfolios. The agency and statistics types are empty subclasses of those in
 * MastersAgencyRanklistResult and MasterGameRankListResult, so they carry the same fields under
 * names local to this answer. Each portfolio also reuses MasterGameRankListResult's user and
 * trading types directly.
 */
package com.quanorio.tougu.net.result.mastergame;

import com.quanorio.tougu.net.result.TouguBaseResult;
import java.util.ArrayList;
import java.util.List;

/**
 * One agency of the masters game and a page of the ranking of its members' portfolios.
 */
public class MastersAgencyInnerlistResult extends TouguBaseResult {
    private InnerListData data;

    public InnerListData getData() {
        return data;
    }

    public static class InnerListData {
        private MastersAgency mastersAgency;
        private RankingResult rankingResult;

        public MastersAgency getMastersAgency() {
            return mastersAgency;
        }

        public RankingResult getRankingResult() {
            return rankingResult;
        }
    }

    /**
     * Adds nothing to its parent; as a subclass it is also Serializable, like the ranking-list
     * agency.
     */
    public static class MastersAgency extends MastersAgencyRanklistResult.MastersAgency {
    }

    public static class RankingResult {
        /**
         * Starts empty, so an agency with no portfolios yields an empty list unless the reader
         * writes null.
         */
        private List<RankingResultItem> list = new ArrayList<RankingResultItem>();

        public List<RankingResultItem> getList() {
            return list;
        }
    }

    /** One ranked portfolio, as in the game's overall ranking. */
    public static class RankingResultItem {
        private int isFree;
        private long pid;
        private String pname;
        private PortfolioStatis portfolioStatis;
        private MasterGameRankListResult.User user;
        private MasterGameRankListResult.TradingItem lastTrading;

        public int getIsFree() {
            return isFree;
        }

        public long getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }

        public PortfolioStatis getPortfolioStatis() {
            return portfolioStatis;
        }

        public MasterGameRankListResult.User getUser() {
            return user;
        }

        public MasterGameRankListResult.TradingItem getLastTrading() {
            return lastTrading;
        }
    }

    public static class PortfolioStatis extends MasterGameRankListResult.PortfolioStatis {
    }
}

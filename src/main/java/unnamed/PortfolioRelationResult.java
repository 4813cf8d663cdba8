/*
 * Response envelope whose `data` pairs an int `relation` code with a `PortfolioInfo.Portfolio`.
 * Both values come back as stored: `relation` is 0 and `portfolio` is null when absent.
 */
package unnamed;

import com.quanorio.tougu.net.result.TouguBaseResult;

public class PortfolioRelationResult extends TouguBaseResult {

    PortfolioRelation data;

    public PortfolioRelation getData() {
        return data;
    }

    public void setData(PortfolioRelation data) {
        this.data = data;
    }

    public class PortfolioRelation {
        /**
         * Primitive, so it reads 0 when the response leaves it out.
         */
        int relation;
        PortfolioInfo.Portfolio portfolio;

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public PortfolioInfo.Portfolio getPortfolio() {
            return portfolio;
        }

        public void setPortfolio(PortfolioInfo.Portfolio portfolio) {
            this.portfolio = portfolio;
        }
    }
}

/*
 * Groups six separately loaded results for one adviser page into one object, each kept in a
 * nullable field with a plain getter and setter. AdviserHomeCache fills one field per call and
 * turns the whole object into a single cached JSON string with Gson, then reads it back the same
 * way. Gson takes the JSON keys from the field names here, so renaming a field makes entries
 * written before the rename load with that section null.
 */
package unnamed;

import com.quanorio.tougu.module.neican.jsonbean.TouguNeiCanResult;
import com.quanorio.tougu.net.result.live.LiveHistoryResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioItemsResult;
import com.quanorio.tougu.net.result.tougu.HotOpinionListBean;

public class AdviserHomeBean {

    private AdviserDataResult investAdviserManage;//基本信息
    private HotOpinionListBean hotOpinionListBean;//观点信息
    private LiveHistoryResult liveHistoryResult;//直播
    private PortfolioItemsResult portfolioItemsResult;//持仓
    private TouguNeiCanResult touguNeiCanResult;//内参
    /**
     * Unlike its neighbours this name keeps an underscore, which Gson carries into the stored JSON
     * key and which the getter and setter names mirror.
     */
    private AnsweredAdviser answered_adviser;//回答

    public AdviserDataResult getInvestAdviserManage() {
        return investAdviserManage;
    }

    public void setInvestAdviserManage(AdviserDataResult investAdviserManage) {
        this.investAdviserManage = investAdviserManage;
    }

    public HotOpinionListBean getHotOpinionListBean() {
        return hotOpinionListBean;
    }

    public void setHotOpinionListBean(HotOpinionListBean hotOpinionListBean) {
        this.hotOpinionListBean = hotOpinionListBean;
    }

    public LiveHistoryResult getLiveHistoryResult() {
        return liveHistoryResult;
    }

    public void setLiveHistoryResult(LiveHistoryResult liveHistoryResult) {
        this.liveHistoryResult = liveHistoryResult;
    }

    public PortfolioItemsResult getPortfolioItemsResult() {
        return portfolioItemsResult;
    }

    public void setPortfolioItemsResult(PortfolioItemsResult portfolioItemsResult) {
        this.portfolioItemsResult = portfolioItemsResult;
    }

    public TouguNeiCanResult getTouguNeiCanResult() {
        return touguNeiCanResult;
    }

    public void setTouguNeiCanResult(TouguNeiCanResult touguNeiCanResult) {
        this.touguNeiCanResult = touguNeiCanResult;
    }

    public AnsweredAdviser getAnswered_adviser() {
        return answered_adviser;
    }

    public void setAnswered_adviser(AnsweredAdviser answered_adviser) {
        this.answered_adviser = answered_adviser;
    }

    @Override
    public String toString() {
        // Each field is rendered through its own toString, and a field that was never set prints
        // as null.
        return "AdviserHomeBean{" +
                "investAdviserManage=" + investAdviserManage +
                ", hotOpinionListBean=" + hotOpinionListBean +
                ", liveHistoryResult=" + liveHistoryResult +
                ", portfolioItemsResult=" + portfolioItemsResult +
                ", touguNeiCanResult=" + touguNeiCanResult +
                ", answered_adviser=" + answered_adviser +
                '}';
    }
}

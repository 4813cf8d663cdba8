/*
 * Stores two sections of one adviser's home data in the AdviserHomeCache singleton. It checks that
 * the second store merges into the same AdviserHomeBean rather than replacing it, that an unstored
 * section stays null, and that an unknown adviser id gives null.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quanorio.tougu.net.result.tougu.HotOpinionListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdviserHomeCacheTest {
    @Test
    public void storingOneSectionKeepsTheOthersOfThatAdviser() {
        AdviserHomeCache cache = AdviserHomeCache.getInstance();
        cache.setAdviserDataToCache(new HotOpinionListBean(), "adviser1");
        cache.setAdviserDataToCache(new AnsweredAdviser(), "adviser1");

        AdviserHomeBean bean = cache.getAdviserDataFromCache("adviser1");
        assertNotNull(bean.getHotOpinionListBean());
        assertNotNull(bean.getAnswered_adviser());
        assertNull(bean.getPortfolioItemsResult());
        assertNull(cache.getAdviserDataFromCache("adviser2"));
    }
}

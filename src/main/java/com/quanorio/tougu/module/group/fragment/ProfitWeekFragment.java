/*
 * Weekly version of the profit ranking; only the request URL and the row type code differ from the
 * total view.
 */
package com.quanorio.tougu.module.group.fragment;

import com.quanorio.tougu.module.group.Urls;

public class ProfitWeekFragment extends ProfitTotalFragment {

    @Override
    protected String getUrl() {
        return Urls.GROUP_MATCH_PROFIT_WEEK;
    }

    @Override
    protected int getType() {
        return 10;
    }
}

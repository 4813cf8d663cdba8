/*
 * Same shape as ZPointMessageList but with ZStrategyMessageBean entries; ZStrategyData is a
 * non-static inner class, so creating one needs an enclosing ZStrategyListBean.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import java.util.ArrayList;

/**
 * 持仓调整list实体
 */
public class ZStrategyListBean {
    public int retCode;
    public ZStrategyData data;
    public class ZStrategyData{
        public ArrayList<ZStrategyMessageBean> list = new ArrayList<ZStrategyMessageBean>();
    }
}

/*
 * Extends BaseResultWeb with a StrategyPositionData payload, which holds a list of
 * StrategyPositionItem entries and an int nextStart. Callers reach the list through
 * getData().getPositionList(), and getData() itself returns null when no payload was set.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

public class StrategyPositionResult extends BaseResultWeb {

    private StrategyPositionData data;

    public StrategyPositionData getData() {
        return data;
    }

    public void setData(StrategyPositionData data) {
        this.data = data;
    }

    public static class StrategyPositionData {
        private List<StrategyPositionItem> positionList;
        private int nextStart;

        /**
         * Creates and keeps an empty list on the first call when none was set, so callers never
         * get null and items they add stay in this object; a later setPositionList(null) makes the
         * next call create a fresh one.
         */
        public List<StrategyPositionItem> getPositionList() {
            if (positionList == null) {
                positionList = new ArrayList<>();
            }
            return positionList;
        }

        public void setPositionList(List<StrategyPositionItem> positionList) {
            this.positionList = positionList;
        }

        public int getNextStart() {
            return nextStart;
        }

        public void setNextStart(int nextStart) {
            this.nextStart = nextStart;
        }
    }
}

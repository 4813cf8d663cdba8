/*
 * Wraps a page of live-room advisers whose items reuse every field of BaseAdviserItem and add
 * none.
 */
package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * A page of advisers whose live rooms are hottest now; nextStart is the offset of the following
 * page, negative on the last one.
 */
public class HotestLiveResult extends TouguBaseResult {
    private HotestLiveData data;

    public HotestLiveData getData() {
        return data;
    }

    public static class HotestLiveData {
        /**
         * No default, unlike most lists here: null when the answer omits list.
         */
        private List<HotestLiveItem> list;
        /**
         * 0 when omitted, which reads as a further page at offset 0, not as the last page.
         */
        private int nextStart;

        public List<HotestLiveItem> getList() {
            return list;
        }

        public int getNextStart() {
            return nextStart;
        }
    }

    public static class HotestLiveItem extends BaseAdviserItem {
    }
}

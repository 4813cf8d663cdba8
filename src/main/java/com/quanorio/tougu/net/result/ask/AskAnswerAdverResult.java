/*
 * Wraps the adviser's promoted entries as result, then DataEntity, then a list of ListEntity.
 * Every field is private and has only a getter, so values come only from parsing.
 */
package com.quanorio.tougu.net.result.ask;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * What an answer page advertises of its adviser (ApiUrls3.ADVISER_ANSWER_ADVER): each entry's type
 * (1 a neican, 2 a group, else a live room), title, target id and the adviser's user id.
 */
public class AskAnswerAdverResult extends TouguBaseResult {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Has no initial value, so getList returns null when the response omits the list; check it
         * before looping.
         */
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            /**
             * Reads 0 when absent, which is neither 1 nor 2.
             */
            private int adType;
            private String adTitle;
            private String adId;
            private String userId;

            public int getAdType() {
                return adType;
            }

            public String getAdTitle() {
                return adTitle;
            }

            public String getAdId() {
                return adId;
            }

            public String getUserId() {
                return userId;
            }
        }
    }
}

/*
 * Keeps the hits two levels down, data then list, each hit reusing the fields of AnswerData and
 * adding the question's id.
 */
package com.quanorio.tougu.net.result.search;

import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.found.AnswerData;

import java.util.ArrayList;
import java.util.List;

/**
 * Answered questions found for a keyword (search type "qanda"): data.list holds one page of them,
 * each an answered question with the id of the question.
 */
public class AskSearchResult extends TouguBaseResult {

    /**
     * No default: null when the answer omits data, while the list inside a present data starts
     * empty.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DataList> list = new ArrayList<DataList>();

        public List<DataList> getList() {
            return list;
        }
    }

    /** One question found, with its asker, text, time, answer count and latest answer. */
    public static class DataList extends AnswerData {
        /**
         * A long here, while QuestionSearchResult's askId is an int.
         */
        private long askId;

        public long getAskId() {
            return askId;
        }
    }
}

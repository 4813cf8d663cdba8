/*
 * Describes a question-list response: a public retCode and data, where data.list holds Item
 * records with public fields and no accessors.
 */
package com.quanorio.tougu.net.result.ask;

import java.io.Serializable;
import java.util.List;

/**
 * 问答界面的问题返回数据
 *
 */
public class AskQuestionResult implements Serializable{

    /**
     * 序列化id
     */
    private static final long serialVersionUID = -5416979220332018044L;

    /**
     * 返回值
     */
    public int retCode;

    /**
     * 返回数据
     */
    public Data data;

    /**
     * 返回数据
     */
    public static class Data {
        /**
         * 返回列表
         */
        public List<Item> list;
    }

    /**
     * 返回列表项目
     */
    public static class Item {
        /**
         * 问题ID
         */
        public int id;

        /**
         * 回答总数
         */
        public int answeredTimes;

        /**
         * 问题内容
         */
        public String content;

        /**
         * 时间戳
         */
        public long ctime;

        /**
         * dirUserId, pubTime and pubDate are kept as strings beside the numeric ctime; nothing
         * here converts between them or keeps them in step.
         */
        public String dirUserId;
        public String pubTime;
        public String pubDate;
    }
}

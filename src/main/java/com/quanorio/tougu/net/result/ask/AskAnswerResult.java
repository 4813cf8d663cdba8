/*
 * Describes an answer-list response. retCode, totalPage and pageNum sit at the top level,
 * data.list holds Item records, and each Item nests a UserInfo for the answering user. All fields
 * are public and assigned directly, with no accessors or checks, so any reference field that is
 * never assigned stays null and readers must test for it. The outer class, Item and UserInfo
 * implement Serializable, and their fields are primitives, Strings or these types, so an Item can
 * be serialized along with its nested UserInfo.
 */
package com.quanorio.tougu.net.result.ask;

import java.io.Serializable;
import java.util.List;

/**
 * 问答页问答返回数据
 *
 */
public class AskAnswerResult implements Serializable {

    /**
     * 序列化id
     */
    private static final long serialVersionUID = 5774918431019256844L;

    /**
     * 返回值
     */
    public int retCode;

    /**
     * 总页数
     */
    public int totalPage;

    /**
     * 页码
     */
    public int pageNum;

    /**
     * 包含信息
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
     * 返回列表项数据
     */
    public static class Item implements Serializable {

        /**
         * 回答ID
         */
        public int answerId;

        /**
         * 是否被采纳
         */
        public int isAdopt;

        /**
         * A plain int count that reads 0 when it is never assigned.
         */
        public int helpfulNum;

        /**
         * 回答用户Id
         */
        public String answerUserId;

        /**
         * 回答用户昵称
         */
        public String answerUserName;

        /**
         * 回答时间
         */
        public long answerTime;

        /**
         * 问题ID
         */
        public int askId;

        /**
         * 回答内容
         */
        public String answerContent;

        /**
         * 问题内容
         */
        public String askContent;

        /**
         * 点评涨跌值
         */
        public int riseDrop;

        /**
         * 大v权重值
         */
        public double weightValue;

        /**
         * 回答用户信息
         */
        public UserInfo userInfo;
    }

    /**
     * The code fields type, relationStatus, isAdviser and signV are plain ints with no range
     * check, so values outside their listed codes are kept as they are. A code that is never
     * assigned reads 0. That is the listed unknown value for relationStatus and isAdviser and the
     * ordinary value for signV, but it matches none of the listed values for type.
     */
    public static class UserInfo implements Serializable {


        /**
         *大v等级，1 会员，2 顾问，3 分析师，4 投资总监，5 立信名家
         */
        public int type;

        /**
         *大v头像地址
         */
        public String headImage;

        /**
         * 大v昵称
         */
        public String userName;

        /**
         * 大v类型
         */
        public String typeDesc;

        /**
         * 大v的公司
         */
        public String company;

        /**
         * 大v等级
         */
        public int level;

        /**
         * 大v成长值
         */
        public int growupVal;

        /**
         * 大v拜访关系，0：未知，1:无关系 ，2:已拜访，3:已关注
         */
        public int relationStatus;

        /**
         * 省份
         */
        public String province;

        /**
         * 城市
         */
        public String city;

        /**
         * 大v职位
         */
        public String position;

        /**
         * 大v简历简述
         */
        public String intro;

        /**
         * 大v用户id
         */
        public String userId;

        /**
         * 是否为顾问用户 0:未知,1:否， 2：是
         */
        public int isAdviser;

        /**
         * passport名字
         */
        public String passportName;


        /**
         * 是否是v
         0，普通，1，黄V，2，蓝V
         */
        public int signV;


    }
}

/*
 * The result and its nested Item both implement Serializable, so the whole list of recommended
 * advisers can go through Java serialization.
 */
package com.quanorio.tougu.net.result.ask;

import java.io.Serializable;
import java.util.List;

/**
 * 问股页推荐投顾返回数据
 */
public class AskAdviserResult implements Serializable {

    /**
     * A fixed id, so Java serialization does not derive a version from the class shape, and
     * compatible field changes keep older serialized copies readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 返回值
     */
    public int retCode;

    /**
     * 推荐的投顾
     */
    public List<Item> adviserData;

    /**
     * 一位投顾
     */
    public static class Item implements Serializable {

        /**
         * Item needs its own id because Java serialization versions each class separately.
         */
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        /**
         * Has no getter, so callers read it through the public field.
         */
        public String title;
        /** 机构 */
        public String corp;
        /** 头像 */
        public String avatar;
        /** 7日解答问股条数 */
        public String stat;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCorp() {
            return corp;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getStat() {
            return stat;
        }
    }
}

/*
 * The payload sits in the nested Data object returned by getData, which is null until set.
 * isAdviser and new_user are plain ints, so they read 0 when nothing sets them.
 */
package com.quanorio.tougu.module.userinfo.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.tougu.TouguUserBean;

/**
 * The user's identity as the adviser service knows it (ApiUrls4.USER_IDENTIFY): the user, whether
 * an adviser, and new_user (2 for a user seen for the first time).
 */
public class UserIdentifiedResult extends BaseResultWeb {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private TouguUserBean user;
        /**
         * An int flag rather than a boolean.
         */
        private int isAdviser;
        private int new_user;

        public TouguUserBean getUser() {
            return user;
        }

        public void setUser(TouguUserBean user) {
            this.user = user;
        }

        public int getIsAdviser() {
            return isAdviser;
        }

        public void setIsAdviser(int isAdviser) {
            this.isAdviser = isAdviser;
        }

        public int getNew_user() {
            return new_user;
        }

        public void setNew_user(int new_user) {
            this.new_user = new_user;
        }
    }
}

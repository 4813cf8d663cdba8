/*
 * Extends BaseResponse with a nested Data holder of three int values, reached through getData.
 */
package com.quanorio.stock.trade.service.user.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class UpdateRealnameResponse extends BaseResponse{
    /**
     * Starts as an empty Data, so getData returns non-null unless setData is passed null.
     */
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * These are primitive ints, so a value that is never set reads as 0 rather than null.
         */
        private int companyuser;
        private int uncommonword;
        private int idchecked;

        public int getCompanyuser() {
            return companyuser;
        }

        public void setCompanyuser(int companyuser) {
            this.companyuser = companyuser;
        }

        public int getUncommonword() {
            return uncommonword;
        }

        public void setUncommonword(int uncommonword) {
            this.uncommonword = uncommonword;
        }

        public int getIdchecked() {
            return idchecked;
        }

        public void setIdchecked(int idchecked) {
            this.idchecked = idchecked;
        }
    }
}

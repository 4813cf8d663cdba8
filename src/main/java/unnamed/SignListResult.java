/*
 * Response envelope for a list of sign records. `data` starts as an empty `SignList` with an empty
 * list, so `getData().getList()` is non-null unless a setter is given null. Each `SignRecord` is a
 * `UserInfo` plus a `long` sign time.
 */
package unnamed;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;

public class SignListResult extends TouguBaseResult {

    private SignList data = new SignList();

    public SignList getData() {
        return data;
    }

    public void setData(SignList data) {
        this.data = data;
    }

    public class SignList {

        private ArrayList<SignRecord> list = new ArrayList<SignRecord>();

        public ArrayList<SignRecord> getList() {
            return list;
        }

        public void setList(ArrayList<SignRecord> list) {
            this.list = list;
        }
    }

    public class SignRecord extends UserInfo {

        /**
         * Stays 0 when not supplied.
         */
        long signTime;

        public long getSignTime() {
            return signTime;
        }

        public void setSignTime(long signTime) {
            this.signTime = signTime;
        }
    }
}

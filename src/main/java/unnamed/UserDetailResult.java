/*
 * Response envelope for user details. `data` defaults to an empty `UserDetailList` with an empty
 * list. `UserDetailInfo` adds nothing to `UserInfo`, but its OrmLite `@DatabaseTable` annotation
 * maps it to the `user_detail_info` table.
 */
package unnamed;

import com.j256.ormlite.table.DatabaseTable;
import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;

//我的信息
public class UserDetailResult extends TouguBaseResult {

    private UserDetailList data = new UserDetailList();

    public UserDetailList getData() {
        return data;
    }

    public void setData(UserDetailList data) {
        this.data = data;
    }

    public class UserDetailList {

        private ArrayList<UserDetailInfo> list = new ArrayList<UserDetailInfo>();

        public ArrayList<UserDetailInfo> getList() {
            return list;
        }

        public void setList(ArrayList<UserDetailInfo> list) {
            this.list = list;
        }
    }

    /**
     * Static nested class, unlike `UserDetailList`, so OrmLite and parsers can create it without
     * an outer instance. All of its data comes from `UserInfo`.
     */
    @DatabaseTable(tableName = "user_detail_info")
    public static class UserDetailInfo extends UserInfo {
    }
}

/*
 * Plain Gson model with read-only getters, and nothing here sorts or filters the rows, so the
 * order shown is the order the server sent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the my-stock group ranking (ApiEndpoints.MYSTOCK_GROUP_RANK): the ranked groups
 * under "data", best first, each with its owner's name, its name and
 * the yield (in percent) of the ranked period.
 */
public class GroupRankResult extends BaseResultWeb {
    private List<RankItem> data = new ArrayList<RankItem>();

    public List<RankItem> getData() {
        return data;
    }

    public static class RankItem {
        private String username;
        /**
         * The JSON key is snake_case while the field is camelCase, so the annotation maps it;
         * username and yield need no annotation because their names match the keys.
         */
        @SerializedName("group_name")
        private String groupName;
        private double yield;

        public String getUsername() {
            return username;
        }

        public String getGroupName() {
            return groupName;
        }

        public double getYield() {
            return yield;
        }
    }
}

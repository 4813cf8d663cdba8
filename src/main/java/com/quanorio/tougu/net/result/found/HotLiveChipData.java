/*
 * The rooms are wrapped twice: data holds a HotLiveData whose items list holds the LiveRoomItem
 * entries, so callers go through getData().getItems(). data is null when the answer has none,
 * while items starts empty.
 */
package com.quanorio.tougu.net.result.found;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot live rooms of the discover page (ApiUrls4.JingXuanHotLive): for each room its id and
 * name, the host's id and head image, the title of the live show and its audience for display.
 */
public class HotLiveChipData extends BaseResultWeb {
    private HotLiveData data;

    public HotLiveData getData() {
        return data;
    }

    public static class HotLiveData {
        private List<LiveRoomItem> items = new ArrayList<LiveRoomItem>();

        public List<LiveRoomItem> getItems() {
            return items;
        }
    }

    public static class LiveRoomItem {
        /**
         * Room id is kept as a string here, unlike the long roomId of the live ranking board.
         */
        private String room_id;
        private String room_name;
        private String userid;
        private String headImage;
        private String zhibo_title;
        /**
         * A boxed Integer, so a missing audience count reads null rather than 0; unboxing it
         * straight into an int throws.
         */
        private Integer uv_show;

        public String getRoom_id() {
            return room_id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public String getUserid() {
            return userid;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getZhibo_title() {
            return zhibo_title;
        }

        public Integer getUv_show() {
            return uv_show;
        }
    }
}

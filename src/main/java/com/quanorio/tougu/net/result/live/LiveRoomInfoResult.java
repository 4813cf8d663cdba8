/*
 * Holds one live room's details on top of LiveBaseResult: channel and room status, ids, names,
 * view counts, talk count, head image and last opening. Most fields are returned exactly as set;
 * only getStatus changes what it returns, giving an empty string instead of null.
 */
package com.quanorio.tougu.net.result.live;

import com.quanorio.tougu.net.result.LiveBaseResult;

import java.io.Serializable;

public class LiveRoomInfoResult extends LiveBaseResult implements Serializable {

    private int channelStatus; // 1正常 2 关闭 3 提前关闭
    private String room_id;
    private String categories_id;
    private String room_name;
    private String userid;
    private String username;
    private String uv_number;
    /**
     * uv_show is an int that is 0 when unset, while the related uv_number is a string that is
     * null.
     */
    private int uv_show;
    private String status; //0 开始 1 结束
    private String talk_num; //服务次数
    private String headImage;//头像 地址
    private String last_open;//上次开课

    public int getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getCategories_id() {
        return categories_id;
    }

    public void setCategories_id(String categories_id) {
        this.categories_id = categories_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUv_number() {
        return uv_number;
    }

    public void setUv_number(String uv_number) {
        this.uv_number = uv_number;
    }

    public int getUv_show() {
        return uv_show;
    }

    public void setUv_show(int uv_show) {
        this.uv_show = uv_show;
    }

    public String getStatus() {
        // Stores the empty string in the field on the first read of a null status, so the object
        // stops holding null. Example: with status never set, the call returns "", which equals
        // neither "0" nor "1".
        if (status == null) {
            status = "";
        }
        return status;
    }

    /**
     * A null passed here turns into an empty string again on the next getStatus.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getTalk_num() {
        return talk_num;
    }

    public void setTalk_num(String talk_num) {
        this.talk_num = talk_num;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getLast_open() {
        return last_open;
    }

    public void setLast_open(String last_open) {
        this.last_open = last_open;
    }

}

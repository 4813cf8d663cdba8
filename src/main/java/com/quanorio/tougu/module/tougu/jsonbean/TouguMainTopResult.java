/*
 * Holds the top section of the adviser home page: image entries with links, menus grouping
 * advisers, and a live block listing rooms. data is private behind getData and setData, while the
 * nested types expose public fields. getTestData assembles a sample that fills everything except
 * menus.
 */
package com.quanorio.tougu.module.tougu.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class TouguMainTopResult extends TouguBaseResult  {

    private TouguMainTopDetailResult data;

    public TouguMainTopDetailResult getData() {
        return data;
    }

    public void setData(TouguMainTopDetailResult data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AddCommentResult{" +
                "data=" + data +
                '}';
    }

    /**
     * Builds three LiveList entries with identical values but as separate objects, so editing one
     * leaves the others alone; type and typeDesc are each assigned twice with the same value.
     */
    public static TouguMainTopResult getTestData() {
        TouguMainTopResult result = new TouguMainTopResult();

        TouguMainTopDetailResult data = new TouguMainTopDetailResult();

        // Live.type is private, yet assignable here because nested classes share private access
        // within TouguMainTopResult; code outside this class cannot read or set it.
        data.live = new Live();
        data.live.type = 1;
        data.live.chipname = "视频直播";
        data.live.items = new ArrayList<>();

        LiveList list = new LiveList();
        list.type = 5;
        list.typeDesc = "投资达人";
        list.headImage="http://img.example/201612/01/thead_attach/thead_attach_14805632849921.png";
        list.userName = "李小红";
        list.company = "示例证券";
        list.reason = "测试直播预告" ;
        list.room_id = "78";
        list.room_name = "李小红";
        list.startTime = "12月14日11:40";
        list.type = 5;
        list.typeDesc = "投资达人";
        list.userid = "160929010078155813";
        list.uv_show = "0";
        list.verify = 0;
        list.zhibo_isopen = "-1";
        list.zhibo_title ="李小红的直播室";

        data.live.items.add(list);

        LiveList list1 = new LiveList();
        list1.type = 5;
        list1.typeDesc = "投资达人";
        list1.headImage="http://img.example/201612/01/thead_attach/thead_attach_14805632849921.png";
        list1.userName = "李小红";
        list1.company = "示例证券";
        list1.reason = "测试直播预告" ;
        list1.room_id = "78";
        list1.room_name = "李小红";
        list1.startTime = "12月14日11:40";
        list1.type = 5;
        list1.typeDesc = "投资达人";
        list1.userid = "160929010078155813";
        list1.uv_show = "0";
        list1.verify = 0;
        list1.zhibo_isopen = "-1";
        list1.zhibo_title ="李小红的直播室";
        data.live.items.add(list1);

        LiveList list2 = new LiveList();
        list2.type = 5;
        list2.typeDesc = "投资达人";
        list2.headImage="http://img.example/201612/01/thead_attach/thead_attach_14805632849921.png";
        list2.userName = "李小红";
        list2.company = "示例证券";
        list2.reason = "测试直播预告" ;
        list2.room_id = "78";
        list2.room_name = "李小红";
        list2.startTime = "12月14日11:40";
        list2.type = 5;
        list2.typeDesc = "投资达人";
        list2.userid = "160929010078155813";
        list2.uv_show = "0";
        list2.verify = 0;
        list2.zhibo_isopen = "-1";
        list2.zhibo_title ="李小红的直播室";

        data.live.items.add(list2);

        // Three image entries follow, all with id 4780 and opentype web, differing only in image
        // and link URLs.
        data.loopimgs = new ArrayList<>();

        Loopimg loopim1 = new Loopimg();
        loopim1.id = "4780";
        loopim1.src ="http://pic6.huitu.com/res/20130116/84481_20130116142820494200_1.jpg";
        loopim1.linkurl ="http://www.example/marketing/zhuanti/common/finalsappkai.jspa";
        loopim1.opentype ="web";
        data.loopimgs.add(loopim1);

        Loopimg loopim2 = new Loopimg();
        loopim2.id = "4780";
        loopim2.src = "http://img02.tooopen.com/images/20140504/sy_60294738471.jpg";
        loopim2.linkurl ="http://www.example/marketing/zhuanti/common/teacherTrainApp2.jspa";
        loopim2.opentype ="web";
        data.loopimgs.add(loopim2);

        Loopimg loopim3 = new Loopimg();
        loopim3.id = "4780";
        loopim3.src = "http://www.pptbz.com/pptpic/UploadFiles_6909/201203/2012031220134655.jpg";
        loopim3.linkurl ="http://www.example/marketing/redirect.jspa?url=http://static.example/zqt-red-1000/focus/focus20161101-lottery/lottery.html";
        loopim3.opentype ="web";
        data.loopimgs.add(loopim3);
        // menus is never set, so a consumer of this sample sees it as null; setRetCode is
        // inherited from TouguBaseResult.
        result.setRetCode(0);
        result.setData(data);
        return result;
    }


    /**
     * Payload of the top section: loopimgs lists image entries with links, menus groups advisers
     * under a title, and live holds the room list.
     */
    public static class TouguMainTopDetailResult {
        public List<Loopimg> loopimgs;
        public List<Menu> menus;
		public Live live;

    }
    public static class Menu {
        public String title;
        public List<Adviser> advisers;
    }
    public static class Adviser {
        public String userId;
        public String headImage;
        public String userName;
        public String intro;
        public int type;
        public String typeDesc;
        public int  isAdviser;
    }



    /**
     * chipname labels the block and items lists its rooms.
     */
    public static class Live {
        public String chipname;
        private int type;
        public List<LiveList> items;
    }

    /**
     * One live-room entry; room_id, userid, uv_show and zhibo_isopen arrive as strings while
     * verify and channelStatus are ints.
     */
    public static class LiveList {
        public String headImage;
        public String userName;
        public String company;
        public String reason;
        public String room_id;
        public String room_name;
        public String startTime;
        public int type;
        public String typeDesc;
        public String userid;
        public String uv_show;
        public int verify;
        public String zhibo_isopen;
        public String zhibo_title;
        public int channelStatus;
    }



    /**
     * Each entry pairs an image src with a linkurl and an opentype telling how the link is opened.
     */
    public static class Loopimg {
        public String id;
        public String src;
        public String linkurl;
        public String opentype;
    }
}

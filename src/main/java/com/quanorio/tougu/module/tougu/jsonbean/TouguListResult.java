/*
 * Holds a ranked adviser list response: a ranking count plus ListItem rows with profile text,
 * rank, fan count and live or video flags.
 */
package com.quanorio.tougu.module.tougu.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class TouguListResult extends TouguBaseResult {
	public TouguListDetailResult data;

	public static class TouguListDetailResult{
		public int rankingcount;
		public List<ListItem> list;
	}
	public static class ListItem{
		public String headImage;
		public String userName;
		public String intro;
		public int rankOrder;
		public int fansNum;
		public boolean onLive;
		public boolean onVideo;
		public String userId;
	}

	/**
	 * Builds sample data with rankingcount 30 and ten entries that are all one ListItem instance,
	 * so editing one edits all ten; rankOrder and fansNum stay 0.
	 */
	public static TouguListResult getTestData(){
		TouguListResult result = new TouguListResult();
		result.data = new TouguListDetailResult();
		result.data.list = new ArrayList<>();
		result.data.rankingcount=30;
		ListItem item = new ListItem();
		item.headImage ="http://img.example/201503/03/thead_attach/thead_attach_14253641117321.jpg";
		item.intro = "正所谓不打不相识，这位斯文军官认可了ta的才华，众人在他的带领下直接前往城主府!";
		item.onLive = false;
		item.onVideo = true;
		item.userId = "160913010072054592";
		item.userName ="王小明";
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);




		return result;
	}
}

/*
 * Holds a list response with focusCount and ListItem rows carrying profile fields and live or
 * video flags, like TouguListResult but without rank or fan fields.
 */
package com.quanorio.tougu.module.tougu.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class TouguMyListResult extends TouguBaseResult {
	public TouguListDetailResult data;

	public static class TouguListDetailResult{
		public int focusCount;
		public List<ListItem> list;
	}
	public static class ListItem{
		public String headImage;
		public String userName;
		public String intro;
		public boolean onLive;
		public boolean onVideo;
		public String userId;
	}

	/**
	 * Sample data: focusCount 30 and ten entries that are one shared ListItem instance, so a
	 * change to one shows in all.
	 */
	public static TouguMyListResult getTestData(){
		TouguMyListResult result = new TouguMyListResult();
		result.data = new TouguListDetailResult();
		result.data.list = new ArrayList<>();
		result.data.focusCount=30;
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

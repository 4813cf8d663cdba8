/*
 * Holds the list for an adviser's home page: view and focus counts plus ListItem entries, each
 * with a title, summary, read and praise counts, several timestamps and the posting User's
 * profile.
 */
package com.quanorio.tougu.module.tougu.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 投顾主页的列表
 */
public class TouguMainListResult extends TouguBaseResult {

	public ListDetailResult data;

	public static class ListDetailResult {
		public List<ListItem> list;
		public int viewCount;
		public int	focusCount;
	}

	public static class ListItem {
		public long id;
		public String title;
		public long ctime;
		public String limits;
		public String status;
		public int reads;
		public int praise;
		public long pubTime;
		public String summary;
		/**
		 * 来源
		 */
		public String source;
		public int type;
		public User user;
		public long pubDate;

	}

	public static class User {
		public int type;
		public String typeDesc;
		public String userId;
		public String headImage;
		public String userName;
		public String intro;
		public int level;
		public int isAdviser;
		public int relationStatus;
		public int growupVal;
		public int signV;
		public String province;
		public String city;
		public String company;
		public String position;
		public String passportName;
	}

	/**
	 * Builds sample data with viewCount and focusCount 50 and ten entries made of two distinct
	 * ListItem objects, each added five times, so entries 0 to 4 share one object and 5 to 9 the
	 * other. Only the user's name, head image and intro are filled; every other field keeps its
	 * Java default.
	 */
	public static TouguMainListResult getTestData(){
		TouguMainListResult result = new TouguMainListResult();
		result.data = new ListDetailResult();
		result.data.viewCount=50;
		result.data.focusCount=50;
		result.data.list = new ArrayList<>();
		ListItem item = new ListItem();
		item.user = new User();
		item.user.userName = "hahaha";
		item.user.headImage ="http://img.example/201503/03/thead_attach/thead_attach_14253641117321.jpg";
		item.user.intro="我是水水水";
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);
		result.data.list.add(item);
		ListItem item1 = new ListItem();
		item1.user = new User();
		item1.user.userName = "hahaha";
		item1.user.headImage ="http://img.example/201503/03/thead_attach/thead_attach_14253641117321.jpg";
		item1.user.intro="我是水水水";
		result.data.list.add(item1);
		result.data.list.add(item1);
		result.data.list.add(item1);
		result.data.list.add(item1);
		result.data.list.add(item1);
		return result;
	}
}

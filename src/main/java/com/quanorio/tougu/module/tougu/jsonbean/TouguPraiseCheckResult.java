/*
 * Holds a praise-check response: whether praise was already given and a detail with the adviser
 * id, content and three point counts.
 */
package com.quanorio.tougu.module.tougu.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

public class TouguPraiseCheckResult extends TouguBaseResult  {

	public Result data;

	public static class Result{
		public boolean isDone;          //是否已经点过赞
		public TouguPraiseDetail detail;

	}


	public static class TouguPraiseDetail {
		public String adviserId;        //专家Id
		public String content;          //点赞内容
		public int tzPoints;            //投资分享
		public int xyPoints;            //信用积分
		public int fwPoints;            //服务积分
	}

}

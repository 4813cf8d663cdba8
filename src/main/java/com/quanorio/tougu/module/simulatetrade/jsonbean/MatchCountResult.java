package com.quanorio.tougu.module.simulatetrade.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
* <p>标题: 模拟交易结果类 </p>
*/

public class MatchCountResult extends BaseResultWeb {
	
	/**
	 * Null until set; callers must check it before reading matchSum.
	 */
	private MatchCountData data;
	
	public static class MatchCountData {
		/**
		 * Defaults to 0 when the field is absent, which cannot be told apart from a true count of
		 * zero.
		 */
		private int matchSum;//比赛总人数

		/**
		 * 获取比赛总人数
		 * 
		 * @return int 比赛总人数
		 */
		public int getMatchSum() {
			return matchSum;
		}

		/**
		 * 设置比赛总人数
		 * 
		 * @param matchSum
		 *            比赛总人数
		 */
		public void setMatchSum(int matchSum) {
			this.matchSum = matchSum;
		}

	}

	/**
	 * 获取返回数据
	 * 
	 * @return MatchCountData 返回数据
	 */
	public MatchCountData getData() {
		return data;
	}

	/**
	 * 设置返回数据
	 * 
	 * @param data
	 *            返回数据
	 */
	public void setData(MatchCountData data) {
		this.data = data;
	}
}

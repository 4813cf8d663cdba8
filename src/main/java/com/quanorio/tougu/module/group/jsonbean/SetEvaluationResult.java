/*
 * Wraps the reply to setting an evaluation: the fields inherited from TouguBaseResult plus a
 * payload holding an int rateId and an int rateCount, both 0 until set.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

public class SetEvaluationResult extends TouguBaseResult {
	
	private SetEvaluationData data;

	public SetEvaluationData getData() {
		return data;
	}

	public void setData(SetEvaluationData data) {
		this.data = data;
	}
	
	public static class SetEvaluationData {
		private int rateId;
		private int rateCount;
		public int getRateId() {
			return rateId;
		}
		public void setRateId(int rateId) {
			this.rateId = rateId;
		}
		public int getRateCount() {
			return rateCount;
		}
		public void setRateCount(int rateCount) {
			this.rateCount = rateCount;
		}
	}
}

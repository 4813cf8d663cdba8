/*
 * Carries an attention-tip response whose data says whether there is an update and when the last
 * one was.
 */
package com.quanorio.tougu.module.tougu.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

public class TouguAttentionTipResult extends TouguBaseResult {
	public TouguDetailResult data;

	public static class TouguDetailResult{
		public boolean hasUpdate;
		public long lastUpdate;
	}
}

/*
 * Base type for model classes that fill their fields from one JSON object through parse.
 */
package com.quanorio.tougu.net.result.zhiwo;

import org.json.JSONObject;

public abstract class JHCommonData {

	/**
	 * 用的时候，先判断该json是否为null
	 */
	public abstract void parse(JSONObject json);
}

/*
 * Position and size of a content item's rectangle, read as floats from JSON.
 */
package com.quanorio.tougu.net.result.zhiwo;

import org.json.JSONObject;

public class ContentRect extends JHCommonData {

	public float x;
	public float y;
	public float w;
	public float h;

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			// optDouble returns NaN for a missing or non-numeric key, so an absent field becomes
			// Float.NaN.
			x = (float) json.optDouble("x");
			y = (float) json.optDouble("y");
			w = (float) json.optDouble("w");
			h = (float) json.optDouble("h");
		}
	}

	@Override
	public String toString() {
		return "ContentRect [x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + "]";
	}

}

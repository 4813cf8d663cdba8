/*
 * The smallest listener: a single callback that receives the finished HttpResponse.
 */
package com.pingan.core.happy.http.listener;

import com.pingan.core.happy.http.HttpResponse;

public interface HttpSimpleListener {
	void onHttpFinish(HttpResponse response);
}

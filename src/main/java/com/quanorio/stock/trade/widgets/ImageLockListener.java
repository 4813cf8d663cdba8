/*
 * Callbacks for pattern progress (ids so far) and release.
 */
package com.quanorio.stock.trade.widgets;

public interface ImageLockListener {
	void move(int[] ids);
	void up();
}

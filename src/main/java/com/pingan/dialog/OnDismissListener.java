/*
 * Called once the AlertView's dialog has closed, with the AlertView passed as Object.
 */
package com.pingan.dialog;

public interface OnDismissListener {
	void onDismiss(Object alertView);
}

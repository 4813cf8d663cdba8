/*
 * A single callback; the AlertView arrives typed as Object.
 */
package com.pingan.dialog;

/**
 * A button of an AlertView was pressed; position counts the buttons in the order shown.
 */
public interface OnItemClickListener {
	void onItemClick(Object alertView, int position);
}

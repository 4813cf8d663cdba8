/*
 * Adds nothing to the inherited trade API login screen; onCreate only calls the superclass.
 */
package com.quanorio.tougu.jrjtrade;

import android.os.Bundle;

public class LoginActivity extends com.quanorio.stock.trade.api.LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

/*
 * Empty, data-free class with a no-argument constructor, shaped like LoginOutEvent.
 */
package com.quanorio.tougu.module.zhinengxuangu.utils;

public class LoginSuccessEvent {

	public LoginSuccessEvent(){
		
	}
}

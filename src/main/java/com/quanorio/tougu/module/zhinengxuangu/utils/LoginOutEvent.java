/*
 * Empty class with only a no-argument constructor; its instances carry no data, so only their type
 * tells them apart.
 */
package com.quanorio.tougu.module.zhinengxuangu.utils;

public class LoginOutEvent {

	public LoginOutEvent() {

	}
}

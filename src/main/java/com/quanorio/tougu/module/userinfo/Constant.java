/*
 * Shared integer codes for bind-phone status results, business types and password-page user
 * states, plus two delays in milliseconds used for the voice verification-code link.
 */
package com.quanorio.tougu.module.userinfo;

public class Constant
{

	/**
	 * 绑定手机号成功返回码
	 */
	public static final int STATUS_SUCCESS = 1;

	/**
	 * 绑定手机号失败返回码
	 */
	public static final int STATUS_FAILURE = 2;

	/**
	 * 绑定手机号正在处理返回码
	 */
	public static final int STATUS_ING = 0;

	public static final int STATUS_RESET = 3;

	public static final int STATUS_VARIFING = 4;

	/**
	 * 业务类型（注册）
	 */
	public static final int BIZ_TYPE_REGIST = 0;
	/**
	 * 业务类型（登录）
	 */
	public static final int BIZ_TYPE_LOGIN = 1;
	
	/**
	 * 通过第三方注册
	 */
	public static final int BIZ_TYPE_THIRD_LOGIN = 2;
	
	/**
	 * 完善信息
	 */
	public static final int BIZ_TYPE_UPDATE_USERINFO = 3;
	
	/**
	 * 绑定手机号
	 */
	public static final int BIZ_TYPE_BIND_PHONE = 4;
	
	/**
	 * 修改手机号
	 */
	public static final int   BIZ_TYPE_MODIFY_PHONE = 5;


	/**
	 * Negative, so it cannot collide with the business types 0 to 5 above.
	 */
	public static final int BIZ_TYPE_OTHER = -1;
	
	
	/**
	 * 设置密码页的用户状态：第三方未绑定过手机号的状态
	 */
	public static final int TYPE_OTHER_BIND_PHONE = 6;
	
	/**
	 * 设置密码页的用户状态：忘记密码的状态
	 */
	public static final int TYPE_FINDPASS = 7;
	
	/**
	 * Not final, so it can be changed at runtime; BindMobileActivity waits this long (30 * 1000 =
	 * 30000 ms, 30 s) after a code is sent before showing its voice-code link.
	 */
	public static long SHOW_YUYIN_DELAYTIME = 30 * 1000;
	public static long CHANGE_YUYIN_TXT_DELAYTIME = 60 * 1000;
}

/*
 * Plain static fields shared by every screen in the process: a reader sees whichever value was
 * last assigned, with no locking.
 */
package com.jalvirex.mobile.account_pa;

/**
 * Values the opening pages hand to the native screens: the upload/video server path and user id
 * (set by the camera and video plugins), and which video screen to use ("0": VideoActivity,
 * otherwise VideoActivityNew).
 */
public class GlobalConstants {
	public static String serverPath = "";
	public static String user_id = "";
	public static String SERVICE_URL_TYPE = "1";
}

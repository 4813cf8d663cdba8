package unnamed;

/**
 * Share SDK identifiers and the Weibo OAuth settings.
 */
public class AppConstants {
	/**
	 * 微信AppId
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * QQ AppId
	 */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * 微博APP_KEY
	 */
	public static String APP_KEY = "YOUR_WEIBO_APP_KEY";

	/**
	 * 微博回调地址
	 */
	public static String REDIRECT_URL = "http://redirect.example/";

	/**
	 * 微博分享所需的
	 */
	public static String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
}

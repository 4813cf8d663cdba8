/*
 * Repeats two groups of identifiers from AppResources, view ids and layouts, as int constants
 * under a second namespace. Each shared name has the same value in both classes; for example
 * Id.title is 0x7f10005b in each, so code using either reaches the same number. This copy has two
 * entries of its own, btn_app and activity_demo_main. As compile-time constants, the values are
 * copied into calling classes when those are compiled, so a changed value reaches callers only
 * after recompiling and must also be changed in AppResources to keep the two copies equal.
 */
package unnamed;

/**
 * Final namespace with no instance state; its two nested classes are its only members.
 */
public final class ResourceIds {
	/**
	 * View identifiers matching AppResources.Id name for name and value, with btn_app added. Both
	 * nested classes are named Id, so a file that imports both must qualify at least one by its
	 * outer class.
	 */
	public static final class Id {
		public static final int FILL=0x7f10003f;
		public static final int STROKE=0x7f100040;
		public static final int alertButtonListView=0x7f100a1c;
		public static final int arc_hf_img_start=0x7f100b16;
		public static final int arc_hf_video_btn=0x7f100b15;
		public static final int arc_hf_video_view=0x7f100b13;
		public static final int backbt=0x7f101001;
		public static final int body=0x7f100d1d;
		public static final int bt_normal_dialog_cancle=0x7f100c81;
		public static final int bt_normal_dialog_ok=0x7f100b97;
		/**
		 * btn_app (0x7f1000ee) exists only in this class, so code that needs it has to go through
		 * ResourceIds.Id.
		 */
		public static final int btn_app=0x7f1000ee;
		public static final int cancel=0x7f1000d0;
		public static final int circleProgressBar=0x7f100ffe;
		public static final int content_container=0x7f1004f8;
		public static final int dialog_text=0x7f100b96;
		public static final int dialog_tips_tv=0x7f100d1e;
		public static final int dialog_title=0x7f1002fc;
		public static final int et_text=0x7f100cb8;
		public static final int hotPhone=0x7f100a7c;
		public static final int id=0x7f100196;
		public static final int image_delete=0x7f100fb1;
		public static final int image_line1=0x7f100fb4;
		public static final int image_photo=0x7f100fb2;
		public static final int ivBigLoading=0x7f100ffc;
		public static final int ivSmallLoading=0x7f100ffd;
		public static final int kv_keyboard=0x7f100cb9;
		public static final int loAlertButtons=0x7f100a20;
		public static final int loAlertHeader=0x7f10079b;
		public static final int local_video_view=0x7f100fcf;
		public static final int mainLayout=0x7f100bb4;
		public static final int name=0x7f100502;
		public static final int normal_question=0x7f100a7d;
		public static final int ok=0x7f1002a2;
		public static final int outmost_container=0x7f100a1b;
		public static final int parentPanel=0x7f100d1c;
		public static final int progress=0x7f10012b;
		public static final int recommended_person_infomation=0x7f100a7e;
		public static final int remote_video_view=0x7f100fd0;
		public static final int rl_video_container=0x7f100fce;
		public static final int setting=0x7f101003;
		public static final int sv_outmost_container=0x7f100a8d;
		public static final int title=0x7f10005b;
		public static final int titlebar=0x7f101000;
		public static final int tvAlert=0x7f1007f8;
		public static final int tvAlertCancel=0x7f100a1d;
		public static final int tvAlertMsg=0x7f10079e;
		public static final int tvAlertTitle=0x7f10079c;
		public static final int tvMsg=0x7f100fff;
		public static final int tv_btn_video=0x7f100fd7;
		public static final int tv_custId=0x7f100fd3;
		public static final int tv_text_msg=0x7f100fd6;
		public static final int tv_upload=0x7f100fb3;
		public static final int tv_video_head=0x7f100fcc;
		public static final int uiCancel=0x7f100b17;
		public static final int uiFlash_lamp=0x7f100b18;
		public static final int uiMask=0x7f100b14;
		public static final int update_progress=0x7f100fad;
		public static final int userdown_text=0x7f100fd5;
		public static final int userup_text=0x7f100fd4;
		public static final int video_chat_paidui=0x7f100fd2;
		public static final int video_frm=0x7f100fcd;
		public static final int viewStubHorizontal=0x7f100a1e;
		public static final int viewStubVertical=0x7f100a1f;
		public static final int view_bottom_invisible=0x7f100fd1;
		public static final int wb=0x7f10079d;
		public static final int xian_an_robot=0x7f101002;
	}

	/**
	 * Layout identifiers matching AppResources.Layout2 apart from activity_demo_main. The shared
	 * simple name Layout2 means a file that imports both classes has to qualify at least one of
	 * them.
	 */
	public static final class Layout2 {
		/**
		 * This entry exists only in this copy. Its value, 0x7f04002c, is the lowest in the group,
		 * so it comes first in both name order and value order.
		 */
		public static final int activity_demo_main=0x7f04002c;
		public static final int include_alertheader=0x7f04017f;
		public static final int item_alertbutton=0x7f040192;
		public static final int layout_alertview=0x7f04022f;
		public static final int layout_alertview_actionsheet=0x7f040230;
		public static final int layout_alertview_alert=0x7f040231;
		public static final int layout_alertview_alert_horizontal=0x7f040232;
		public static final int layout_alertview_alert_vertical=0x7f040233;
		public static final int layout_setting_popwindow=0x7f04024c;
		public static final int layout_svprogresshud=0x7f040250;
		public static final int map_video_datouzhao=0x7f040275;
		public static final int map_video_shenfenzheng=0x7f040276;
		public static final int notice_dialog=0x7f040290;
		public static final int pakh_webview_layout=0x7f04029f;
		public static final int recommender_empty=0x7f0402d3;
		public static final int recommender_noempty=0x7f0402d4;
		public static final int safe_exit_dialog=0x7f0402d9;
		public static final int soft_keyboard=0x7f0402f0;
		public static final int splash_activity_layout=0x7f0402f2;
		public static final int tips_dialog=0x7f04030e;
		public static final int ui_softupdate_progress=0x7f0403b9;
		public static final int uploadcard_land=0x7f0403c3;
		public static final int uploadcard_port=0x7f0403c4;
		public static final int video_chat=0x7f0403ca;
		public static final int view_svprogressdefault=0x7f0403d2;
		public static final int webview_layout_with_titlebar=0x7f0403d3;
	}
}

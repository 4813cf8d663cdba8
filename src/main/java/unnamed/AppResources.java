/*
 * Holds the program's resource identifiers as int constants, grouped into nested classes by kind:
 * keyboards, styleable attributes, styles, layouts, view ids, drawables, dimensions, colors, one
 * integer and animations. Callers pass these numbers to whatever loads the resource; nothing here
 * loads anything or keeps state. The only values that depend on each other are in Styleable, whose
 * index constants point into its attribute array. Every field is a static final compile-time
 * constant, so Java copies each value into the classes that use it when they are compiled, and an
 * edited number only takes effect in code that is recompiled.
 */
package unnamed;

/**
 * The class is final and holds only nested classes, so it acts as a namespace and a constant is
 * always reached through its kind, as in AppResources.Id.title. Within each nested class that
 * holds identifiers, every value shares the same upper 16 bits, for example 0x7f10 throughout Id
 * and 0x7f02 throughout Drawable2, so a value pasted into the wrong group stands out by its
 * prefix.
 */
public final class AppResources {

    /**
     * Two keyboard identifiers with adjacent values, qwerty 0x7f070000 and symbols 0x7f070001.
     */
    public static final class Keyboard2 {
        public static final int qwerty=0x7f070000;
        public static final int symbols=0x7f070001;
    }

    /**
     * An attribute table plus index constants for one custom view. The array lists attribute
     * identifiers, while each SVCircleProgressBar2_ int is a position in that array, not an
     * identifier; the attribute for an index is the array slot that index names.
     */
    public static final class Styleable {
        /**
         * Order matters here: the index constants below name slots by position, so inserting,
         * removing or reordering an entry changes which attribute each index reaches. With five
         * entries the valid indexes are 0 to 4, and the five index constants shown use each of
         * those slots exactly once.
         */
        public static final int[] SVCircleProgressBar2={
                0x7f0100c7, 0x7f0100c8, 0x7f0100c9, 0x7f0100ca,
                0x7f0100cb };
        /**
         * Index 3 selects the fourth entry, 0x7f0100ca. The index fields are listed by name, so
         * their declaration order differs from their numeric order.
         */
        public static final int SVCircleProgressBar2_max2=3;
        /**
         * Index 0 selects the first slot, 0x7f0100c7.
         */
        public static final int SVCircleProgressBar2_roundColor2=0;
        /**
         * Index 1 selects 0x7f0100c8.
         */
        public static final int SVCircleProgressBar2_roundProgressColor2=1;
        /**
         * Index 2 selects 0x7f0100c9.
         */
        public static final int SVCircleProgressBar2_roundWidth2=2;
        /**
         * Index 4 selects the last slot, 0x7f0100cb. Using an index of 5 or more directly on this
         * five-entry array would throw ArrayIndexOutOfBoundsException.
         */
        public static final int SVCircleProgressBar2_style2=4;
    }

    /**
     * Style identifiers, all with the 0x7f0d prefix. Here the case-insensitive name order and the
     * value order agree, from AlertActivity_AlertStyle at 0x7f0d006b up to noTitleDialog at
     * 0x7f0d0186.
     */
    public static final class Style {
        public static final int AlertActivity_AlertStyle=0x7f0d006b;
        public static final int DialogStyle=0x7f0d00cf;
        public static final int dialogOptions=0x7f0d017e;
        public static final int logoTheme=0x7f0d0181;
        public static final int noTitleDialog=0x7f0d0186;
    }

    /**
     * Layout identifiers. ResourceIds.Layout2 repeats each of these names with the same value and
     * adds one more, so if a value changes here the other copy has to be changed by hand to match.
     */
    public static final class Layout2 {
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

    /**
     * View identifiers. ResourceIds.Id repeats every name here with the same value; it also has
     * btn_app, which is absent from this class.
     */
    public static final class Id {
        public static final int FILL=0x7f10003f;
        public static final int STROKE=0x7f100040;
        public static final int alertButtonListView=0x7f100a1c;
        /**
         * Fields are sorted by name, so values do not rise with position: arc_hf_img_start
         * 0x7f100b16 comes before arc_hf_video_btn 0x7f100b15 and arc_hf_video_view 0x7f100b13.
         */
        public static final int arc_hf_img_start=0x7f100b16;
        public static final int arc_hf_video_btn=0x7f100b15;
        public static final int arc_hf_video_view=0x7f100b13;
        public static final int backbt=0x7f101001;
        public static final int body=0x7f100d1d;
        public static final int bt_normal_dialog_cancle=0x7f100c81;
        public static final int bt_normal_dialog_ok=0x7f100b97;
        public static final int cancel=0x7f1000d0;
        public static final int circleProgressBar=0x7f100ffe;
        public static final int content_container=0x7f1004f8;
        public static final int dialog_text=0x7f100b96;
        public static final int dialog_tips_tv=0x7f100d1e;
        public static final int dialog_title=0x7f1002fc;
        public static final int et_text=0x7f100cb8;
        public static final int hotPhone=0x7f100a7c;
        /**
         * This field is named id inside the class Id, so it is written AppResources.Id.id; inside
         * Id the bare name id means this constant.
         */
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
        /**
         * Id.setting (0x7f101003) and Drawable2.setting (0x7f02061e) share a name but not a value,
         * so the enclosing class must be written out. Static wildcard imports of both classes make
         * a bare reference to setting ambiguous, which stops compilation.
         */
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
     * Drawable identifiers, all with the 0x7f02 prefix and sorted by name rather than by value.
     */
    public static final class Drawable2 {
        /**
         * A leading underscore is legal in a Java identifier, so _close is referenced exactly as
         * written.
         */
        public static final int _close=0x7f020000;
        public static final int back=0x7f020092;
        public static final int bg_actionsheet_cancel=0x7f02009a;
        public static final int bg_actionsheet_header=0x7f02009b;
        public static final int bg_alertbutton_bottom=0x7f02009c;
        public static final int bg_alertbutton_left=0x7f02009d;
        public static final int bg_alertbutton_none=0x7f02009e;
        public static final int bg_alertbutton_right=0x7f02009f;
        public static final int bg_alertview_alert=0x7f0200a0;
        public static final int bg_dialog_white=0x7f0200a5;
        public static final int bg_overlay_gradient=0x7f0200ad;
        public static final int bg_svprogresshuddefault=0x7f0200b1;
        /**
         * The eight button_color_ values, 0x7f0207bb to 0x7f0207c2, sit far above the entries
         * around them because the fields follow name order, not value order.
         */
        public static final int button_color_blue_down=0x7f0207bb;
        public static final int button_color_blue_up=0x7f0207bc;
        public static final int button_color_gray_down=0x7f0207bd;
        public static final int button_color_gray_up=0x7f0207be;
        public static final int button_color_green_down=0x7f0207bf;
        public static final int button_color_green_up=0x7f0207c0;
        public static final int button_color_orange_down=0x7f0207c1;
        public static final int button_color_orange_up=0x7f0207c2;
        public static final int camera_button=0x7f0200f6;
        public static final int cb_camera_flash=0x7f0200ff;
        public static final int cross_screen_face=0x7f020130;
        public static final int flash_lamp=0x7f02024c;
        public static final int flash_lamp_off=0x7f02024d;
        public static final int flash_lamp_on=0x7f02024e;
        public static final int ic_svstatus_error=0x7f02029f;
        public static final int ic_svstatus_info=0x7f0202a0;
        public static final int ic_svstatus_loading=0x7f0202a1;
        public static final int ic_svstatus_success=0x7f0202a2;
        public static final int id_negative_pictures=0x7f020405;
        public static final int identity_card_photo=0x7f020406;
        public static final int launcher_icon=0x7f020451;
        public static final int line=0x7f020456;
        /**
         * The twelve mini_loading frames have consecutive values from 0x7f0204bf to 0x7f0204ca, so
         * frame n equals mini_loading_01 plus n minus 1. For n = 5 that gives 0x7f0204bf + 4 =
         * 0x7f0204c3, which is mini_loading_05.
         */
        public static final int mini_loading_01=0x7f0204bf;
        public static final int mini_loading_02=0x7f0204c0;
        public static final int mini_loading_03=0x7f0204c1;
        public static final int mini_loading_04=0x7f0204c2;
        public static final int mini_loading_05=0x7f0204c3;
        public static final int mini_loading_06=0x7f0204c4;
        public static final int mini_loading_07=0x7f0204c5;
        public static final int mini_loading_08=0x7f0204c6;
        public static final int mini_loading_09=0x7f0204c7;
        public static final int mini_loading_10=0x7f0204c8;
        public static final int mini_loading_11=0x7f0204c9;
        public static final int mini_loading_12=0x7f0204ca;
        public static final int pakh_a_phone=0x7f020514;
        public static final int pakh_app_im=0x7f020515;
        public static final int setting=0x7f02061e;
        public static final int setting_pop_window=0x7f02061f;
        public static final int splash=0x7f020698;
        /**
         * The six sym_keyboard_ drawables likewise run consecutively, from 0x7f0206d1 for delete
         * to 0x7f0206d6 for space.
         */
        public static final int sym_keyboard_delete=0x7f0206d1;
        public static final int sym_keyboard_done=0x7f0206d2;
        public static final int sym_keyboard_return=0x7f0206d3;
        public static final int sym_keyboard_search=0x7f0206d4;
        public static final int sym_keyboard_shift=0x7f0206d5;
        public static final int sym_keyboard_space=0x7f0206d6;
        public static final int tips_bg=0x7f0206f0;
        public static final int tv_btn=0x7f020774;
        public static final int upload_bg=0x7f02077b;
        public static final int vertical_screen_face=0x7f020786;
        public static final int white_bg_drawable=0x7f02079a;
        public static final int xiao_an_robot=0x7f02079f;
    }

    /**
     * Dimension identifiers, all with the 0x7f09 prefix. candidate_font_height,
     * candidate_vertical_padding and key_height take the three lowest values, 0x7f090006 to
     * 0x7f090008.
     */
    public static final class Dimen {
        public static final int candidate_font_height=0x7f090006;
        public static final int candidate_vertical_padding=0x7f090007;
        public static final int height_actionsheet_title=0x7f090091;
        public static final int height_alert_button=0x7f090092;
        public static final int height_alert_title=0x7f090093;
        public static final int key_height=0x7f090008;
        public static final int marginBottom_actionsheet_msg=0x7f0900af;
        public static final int marginBottom_alert_msg=0x7f0900b0;
        public static final int margin_actionsheet_left_right=0x7f0900b1;
        public static final int margin_alert_left_right=0x7f0900b2;
        public static final int margintop_svprogresshuddefault_msg=0x7f0900b4;
        public static final int padding_svprogresshuddefault=0x7f0900b7;
        public static final int radius_alertview=0x7f0900b9;
        public static final int radius_svprogresshuddefault=0x7f0900ba;
        public static final int size_divier=0x7f0900be;
        public static final int size_image_bigloading=0x7f0900bf;
        public static final int size_image_smallloading=0x7f0900c0;
        public static final int size_minwidth_svprogresshuddefault=0x7f0900c1;
        public static final int textSize_actionsheet_msg=0x7f090117;
        public static final int textSize_actionsheet_title=0x7f090118;
        public static final int textSize_alert_button=0x7f090119;
        public static final int textSize_alert_msg=0x7f09011a;
        public static final int textSize_alert_title=0x7f09011b;
        public static final int textSize_svprogresshuddefault_msg=0x7f09011c;
    }

    /**
     * Color identifiers, all with the 0x7f0f prefix and sorted by name.
     */
    public static final class Color2 {
        public static final int bgColor_actionsheet_cancel_nor=0x7f0f003e;
        public static final int bgColor_alert_button_press=0x7f0f003f;
        public static final int bgColor_alertview_alert=0x7f0f0040;
        public static final int bgColor_alertview_alert_start=0x7f0f0041;
        public static final int bgColor_divier=0x7f0f0042;
        public static final int bgColor_overlay=0x7f0f0043;
        public static final int bgColor_overlay_black=0x7f0f0044;
        public static final int bgColor_svprogressdefaultview=0x7f0f0045;
        public static final int black=0x7f0f006a;
        public static final int btn_video_bg=0x7f0f0089;
        public static final int global_bankground=0x7f0f0158;
        public static final int global_dislable_fontcolor=0x7f0f0159;
        public static final int global_fontcolor=0x7f0f015a;
        public static final int global_light_fontcolor=0x7f0f015b;
        public static final int opaque_blue=0x7f0f01e6;
        public static final int roundColor_svprogresshuddefault=0x7f0f0209;
        public static final int roundProgressColor_svprogresshuddefault=0x7f0f020a;
        public static final int sliding_menu_background=0x7f0f0215;
        public static final int sliding_menu_body_background=0x7f0f0216;
        public static final int sliding_menu_item_down=0x7f0f0217;
        public static final int sliding_menu_item_release=0x7f0f0218;
        public static final int textColor_actionsheet_msg=0x7f0f0224;
        public static final int textColor_actionsheet_title=0x7f0f0225;
        public static final int textColor_alert_button_cancel=0x7f0f0226;
        public static final int textColor_alert_button_destructive=0x7f0f0227;
        public static final int textColor_alert_button_others=0x7f0f0228;
        public static final int textColor_alert_msg=0x7f0f0229;
        public static final int textColor_alert_title=0x7f0f022a;
        public static final int textColor_svprogresshuddefault_msg=0x7f0f022b;
        public static final int white=0x7f0f0247;
    }

    /**
     * Inside AppResources, and in any file that imports this nested class, the simple name Integer
     * means this class rather than java.lang.Integer. In those places a call such as
     * Integer.valueOf has to be written as java.lang.Integer.valueOf.
     */
    public static final class Integer {
        public static final int compatible=0x7f0e0000;
    }

    /**
     * Animation identifiers, all with the 0x7f05 prefix. Most come in matching in and out pairs,
     * for example svslide_in_top 0x7f05003d and svslide_out_top 0x7f05003f.
     */
    public static final class Anim {
        public static final int activity_fade_out=0x7f050007;
        public static final int fade_in_center=0x7f050016;
        public static final int fade_out_center=0x7f050018;
        public static final int mini_loading_anim=0x7f050021;
        public static final int rotate_ni=0x7f05002e;
        public static final int rotate_shun=0x7f05002f;
        public static final int slide_in_bottom=0x7f050030;
        public static final int slide_out_bottom=0x7f050033;
        public static final int svfade_in_center=0x7f05003a;
        public static final int svfade_out_center=0x7f05003b;
        public static final int svslide_in_bottom=0x7f05003c;
        public static final int svslide_in_top=0x7f05003d;
        public static final int svslide_out_bottom=0x7f05003e;
        public static final int svslide_out_top=0x7f05003f;
    }
}

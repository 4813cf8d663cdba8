/*
 * Public string constants used as event keys, each holding exactly its own name, so a reference
 * and the value it carries always match.
 */
package com.quanorio.tougu.module.search;

public class Trackings {

	public static final String page_zxg_ss = "page_zxg_ss";

	public static final String click_ksssy_ckgdgp = "click_ksssy_ckgdgp" ;
	public static final String click_ksssy_ckgdtg = "click_ksssy_ckgdtg" ;
	public static final String click_ksssy_ckgdwd = "click_ksssy_ckgdwd" ;
	public static final String click_ksssy_ckgdgd = "click_ksssy_ckgdgd" ;

	public static final String click_ksssy_gd = "click_ksssy_gd" ;
	public static final String click_ksssy_gp = "click_ksssy_gp" ;
	public static final String click_ksssy_wd = "click_ksssy_wd" ;
	public static final String click_ksssy_tg = "click_ksssy_tg" ;


	/**
	 * A separate group from the click_ksssy_ keys above; keys are plain strings, so two constants
	 * must never share a value.
	 */
	public static final String click_ssmry_lsss = "click_ssmry_lsss" ;
	public static final String click_ssmry_rmss = "click_ssmry_rmss" ;
}

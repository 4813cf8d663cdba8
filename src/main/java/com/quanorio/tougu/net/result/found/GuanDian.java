/*
 * Declares package-private fields only, with no accessors or logic, so code outside this package
 * cannot read or set them directly; any behavior comes from BaseResultWeb.
 */
package com.quanorio.tougu.net.result.found;

import com.quanorio.tougu.net.result.BaseResultWeb;

public class GuanDian extends BaseResultWeb
{
	long id;
	String title;
	String thumbnailurl;
	String url;
	String summery;
	int limits;
	int type;
	String typeDesc;
	String typeDescUser;
	long mtime;
	String imgUrl;
	String userid;
	String username;
	int signV;
	String headImage;
	int comments;
	int reads;
	int status; //1点赞2取消点赞
	int praise;
	int growupVal;
	String company;
}

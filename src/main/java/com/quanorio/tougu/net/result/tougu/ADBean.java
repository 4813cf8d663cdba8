/*
 * Response bean for the splash and configuration check, parsed into a tree of inner classes. The
 * root holds a Page. The Page carries on/off switch strings, a Turn for portfolio create and edit
 * switches, and a list of Picture entries for the start page. Each Picture gives a date window, a
 * click target and several ADRes image variants that differ in pixel size. ADService reads this
 * tree to set feature switches and to pick one image per picture.
 */
package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;

public class ADBean extends BaseResultWeb{

	/**
	 * Stays null until set, so callers must check getData() before use.
	 */
	Page data;

	@Override
	public String toString() {
		return "ADBean [data=" + data + "]";
	}
	
	

	public Page getData() {
		return data;
	}



	public void setData(Page data) {
		this.data = data;
	}



	public class Turn{
		String pay;
		
		String create, edit;

		public String getPay() {
			return pay;
		}

		public void setPay(String pay) {
			this.pay = pay;
		}

		public String getCreate() {
			return create;
		}

		public void setCreate(String create) {
			this.create = create;
		}

		public String getEdit() {
			return edit;
		}

		public void setEdit(String edit) {
			this.edit = edit;
		}

		@Override
		public String toString() {
			return "Turn [pay=" + pay + ", create=" + create + ", edit="
					+ edit + "]";
		}
		
		
		
	}
	
	
	/**
	 * Inner (non-static) class, so each instance belongs to an enclosing ADBean. Version is
	 * compared as a string against the cached ad's version to decide whether to download again.
	 */
	public class Page{
		public String version, licai, yhq, tgds, support_new_zuhe;
		
		public String getTgds() {
			return tgds;
		}

		public void setTgds(String tgds) {
			this.tgds = tgds;
		}

		public Turn getTouzi_zuhe() {
			return touzi_zuhe;
		}

		public void setTouzi_zuhe(Turn touzi_zuhe) {
			this.touzi_zuhe = touzi_zuhe;
		}

		public Turn touzi_zuhe;
		public ArrayList<Picture> start_page;
		
		/**
		 * Starts start_page as an empty list, so it is non-null unless a null is set later;
		 * ADService treats a null list as "delete all cached splash files".
		 */
		public Page(){
			start_page=new ArrayList<Picture>();
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public ArrayList<Picture> getStart_page() {
			return start_page;
		}

		public void setStart_page(ArrayList<Picture> start_page) {
			this.start_page = start_page;
		}





		public String getLicai() {
			return licai;
		}



		public void setLicai(String licai) {
			this.licai = licai;
		}



		public String getYhq() {
			return yhq;
		}



		public void setYhq(String yhq) {
			this.yhq = yhq;
		}

		public String getSupport_new_zuhe() {
			return support_new_zuhe;
		}

		public void setSupport_new_zuhe(String support_new_zuhe) {
			this.support_new_zuhe = support_new_zuhe;
		}
		

		@Override
		public String toString() {
			return "Page [version=" + version + ", touzi_zuhe=" + touzi_zuhe
					+ ", licai=" + licai + ", yhq=" + yhq + ", tgds=" + tgds
					+ ", start_page=" + start_page + "]";
		}
		
	}
	
	/**
	 * The start and end dates are copied into the cached ad data, and the end date decides when
	 * ADFileOption prunes a cached file.
	 */
	public class Picture{
		public String start_date;
		public String end_date;
		public String target_url;
		public ArrayList<ADRes> res;

		public String getStart_date() {
			return start_date;
		}

		public void setStart_date(String start_date) {
			this.start_date = start_date;
		}

		public String getEnd_date() {
			return end_date;
		}

		public void setEnd_date(String end_date) {
			this.end_date = end_date;
		}

		public String getTarget_url() {
			return target_url;
		}

		public void setTarget_url(String target_url) {
			this.target_url = target_url;
		}

		public ArrayList<ADRes> getRes() {
			return res;
		}

		public void setRes(ArrayList<ADRes> res) {
			this.res = res;
		}
		
		/**
		 * Starts res as an empty list, so the size check in ADService does not fail on a picture
		 * that has no variants.
		 */
		public Picture(){
			res=new ArrayList<ADRes>();
		}

		@Override
		public String toString() {
			return "Picture [start_date=" + start_date + ", end_date="
					+ end_date + ", res=" + res + "]";
		}
		
		
		
	}
	
	
	/**
	 * ADService compares pixel_short with the screen width and 0.7 × pixel_long with 0.7 × the
	 * screen height.
	 */
	public class ADRes{
		public int pixel_short;
		
		public int pixel_long;

		/**
		 * A value above 0 marks a standard-screen variant; it is the fallback when no variant
		 * covers the screen.
		 */
		int normal;
		
		public String url;

		public int getNormal() {
			return normal;
		}

		public void setNormal(int normal) {
			this.normal = normal;
		}

		public int getPixel_long() {
			return pixel_long;
		}

		public void setPixel_long(int pixel_long) {
			this.pixel_long = pixel_long;
		}

		public int getPixel_short() {
			return pixel_short;
		}

		public void setPixel_short(int pixel_short) {
			this.pixel_short = pixel_short;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
		
		
	}
	
}

/*
 * Holds the ranking home response under a TouguBaseResult as a list of RankHomeData sections. Each
 * section has a module id, a title and its AdviserGroupItem entries; unlike RankListResult, it
 * carries no paging counters.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class RankHomeResult extends TouguBaseResult {
	
	private List<RankHomeData> data;

	public List<RankHomeData> getData() {
		// A null section list is replaced by a stored empty ArrayList, so callers always get a
		// list from this getter.
		if(data==null){
			data = new ArrayList<RankHomeData>();
		}
		return data;
	}

	public void setData(List<RankHomeData> data) {
		this.data = data;
	}
	
	public static class RankHomeData {
		private int moduleId;
		private String moduleTitile;
		private List<AdviserGroupItem> moduleList;  
		
		public int getModuleId() {
			return moduleId;
		}
		public void setModuleId(int moduleId) {
			this.moduleId = moduleId;
		}
		public String getModuleTitile() {
			return moduleTitile;
		}
		public void setModuleTitile(String moduleTitile) {
			this.moduleTitile = moduleTitile;
		}
		public List<AdviserGroupItem> getModuleList() {
			if(moduleList==null){
				moduleList = new ArrayList<AdviserGroupItem>();
			}
			return moduleList;
		}
		public void setModuleList(List<AdviserGroupItem> moduleList) {
			this.moduleList = moduleList;
		}
	}
}

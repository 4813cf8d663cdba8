/*
 * Carries a list of GroupSubDynamicData entries on top of BaseResultWeb. Each entry holds a long
 * porderId, a tittle string and an int pid.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

public class GroupSubDynamicResult extends BaseResultWeb {
	
	private List<GroupSubDynamicData> data;

	public List<GroupSubDynamicData> getData() {
		// A null list becomes a stored empty ArrayList, so this getter never returns null.
		if(data==null){
			data = new ArrayList<GroupSubDynamicData>();
		}
		return data;
	}

	public void setData(List<GroupSubDynamicData> data) {
		this.data = data;
	}
	
	public static class GroupSubDynamicData {
		private long porderId;
		private String tittle;
		private int pid;
		
		public long getPorderId() {
			return porderId;
		}
		public void setPorderId(long porderId) {
			this.porderId = porderId;
		}
		public String getTittle() {
			return tittle;
		}
		public void setTittle(String tittle) {
			this.tittle = tittle;
		}
		public int getPid() {
			return pid;
		}
		public void setPid(int pid) {
			this.pid = pid;
		}
	}
}

/*
 * Wraps the parsed reply for one group's push setting: the fields inherited from BaseResultWeb
 * plus a data object that pairs a pid with the int flag isReceiveMessage. getData returns null
 * when no payload was set.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

public class GroupItemPushSetupResult extends BaseResultWeb {
	
	private GroupItemPushSetupData data;

	public GroupItemPushSetupData getData() {
		return data;
	}

	public void setData(GroupItemPushSetupData data) {
		this.data = data;
	}
	
	public static class GroupItemPushSetupData {
		private int pid;
		private int isReceiveMessage;

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public int getIsReceiveMessage() {
			return isReceiveMessage;
		}

		public void setIsReceiveMessage(int isReceiveMessage) {
			this.isReceiveMessage = isReceiveMessage;
		}
		
	}
}

/*
 * Combines one party's device details with a list of BreakdownLog entries into a single
 * serializable object. Values go in through setters, and only the list can be read back; toString
 * prints the device fields and, through the list's own toString, each entry.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class BreakdownLogInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String partyNo;

	private String appName;

	private String deviceId;

	private String deviceModel;

	private String screenSize;

	/**
	 * The setter stores the caller's list reference, so later changes to that list show up here.
	 * Serializing this object needs a list implementation that is itself serializable.
	 */
	private List<BreakdownLog> logList;

	public void setPartyNo(String partyNo) {
		this.partyNo = partyNo;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public List<BreakdownLog> getLogList() {
		return logList;
	}

	public void setLogList(List<BreakdownLog> logList) {
		this.logList = logList;
	}

	@Override
	public String toString() {
		// partyNo is not part of this string.
		return "BreakdownLogInfo [appName=" + appName + ", deviceId="
				+ deviceId + ", deviceModel=" + deviceModel + ", screenSize="
				+ screenSize + ", logList=" + logList + "]";
	}

}

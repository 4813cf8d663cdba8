/*
 * Serializable record of one logged exception and its context, including party number, app and OS
 * versions, time and network type, all kept as strings. Fields are set only through setters and
 * read back only through toString.
 */
package unnamed;

import java.io.Serializable;

public class BreakdownLog implements Serializable {
	/**
	 * Fixed at 1L so serialized instances stay readable while the fields stay compatible; changing
	 * it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String partyNo;

	private String appVersion;

	private String dateTime;

	private String osVersion;

	private String networkType;

	private String exceptionLog;

	public void setPartyNo(String partyNo) {
		this.partyNo = partyNo;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setExceptionLog(String exceptionLog) {
		this.exceptionLog = exceptionLog;
	}

	@Override
	public String toString() {
		return "BreakdownLog [partyNo=" + partyNo + ", appVersion="
				+ appVersion + ", dateTime=" + dateTime + ", osVersion="
				+ osVersion + ", networkType=" + networkType + ", exceptionLog="
				+ exceptionLog + "]";
	}

}

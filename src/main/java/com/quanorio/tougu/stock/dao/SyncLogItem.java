/*
 * Maps one sync_log row through ORMLite, recording a Date against a user and a sync name. The
 * unique index u_i_uid_sname spans userid and syncName, so each non-null pair has at most one row,
 * and inserting the same pair again fails rather than adding a second row.
 */
package com.quanorio.tougu.stock.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "sync_log")
public class SyncLogItem {

	 @DatabaseField(generatedId=true, columnName="_id")
    int _id;
	
	 @DatabaseField(uniqueIndex = true, uniqueIndexName = "u_i_uid_sname", columnName=USERID)
	String userid;

	 @DatabaseField(uniqueIndex = true, uniqueIndexName = "u_i_uid_sname", columnName=SYNC_NAME)
	String syncName;
	
	 @DatabaseField(columnName=SYNC_TIME)
	Date syncTime;
	
	 /**
	  * Package-private no-argument constructor that ORMLite uses to build instances from query
	  * results.
	  */
	 SyncLogItem(){

    }

	public SyncLogItem(String userid, String syncName, Date syncTime) {
		this.userid = userid;
		this.syncName = syncName;
		this.syncTime = syncTime;
	}
	public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSyncName() {
		return syncName;
	}

	public void setSyncName(String syncName) {
		this.syncName = syncName;
	}

	public Date getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(Date syncTime) {
		this.syncTime = syncTime;
	}
	
	public static final String USERID = "userid";
	public static final String SYNC_NAME = "sync_name";
	public static final String SYNC_TIME = "sync_time";

}

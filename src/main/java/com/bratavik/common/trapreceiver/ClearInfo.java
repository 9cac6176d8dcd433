package com.bratavik.common.trapreceiver;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One acknowledgement or clearing of a trap, as the web tier hands it to the trap receiver
 * helper service and the service passes it on to the clients' trap listeners: the trap and its
 * probe, the flag as stored ("Y"/"N", see SqlUtil.getString), the comment, the user and the time.
 */
public class ClearInfo implements Serializable {

	private double _trapID;
	private long _probeID;
	private String _clearing;
	private String _comment;
	private String _user;
	private Timestamp _time;

	public double getTrapID() {
		return _trapID;
	}

	public void setTrapID(double trapID) {
		_trapID = trapID;
	}

	public long getProbeID() {
		return _probeID;
	}

	public void setProbeID(long probeID) {
		_probeID = probeID;
	}

	public String getClearing() {
		return _clearing;
	}

	public void setClearing(String clearing) {
		_clearing = clearing;
	}

	public String getComment() {
		return _comment;
	}

	public void setComment(String comment) {
		_comment = comment;
	}

	public String getUser() {
		return _user;
	}

	public void setUser(String user) {
		_user = user;
	}

	public Timestamp getTime() {
		return _time;
	}

	public void setTime(Timestamp time) {
		_time = time;
	}
}

/*
 * Describes one alarm for a bean at an IP address, with a start time and a severity from 1 to 3
 * that starts at critical. Equality and hashing use only bean ID and IP, so alarms differing in
 * customer, time or severity collide in lists and maps.
 */
package com.bratavik.common.alarm;

import java.io.Serializable;

public class Alarm implements Serializable {
	
	public static final int SEVERITY_NORMAL = 1;
	public static final int SEVERITY_MINOR = 2;
	public static final int SEVERITY_CRITICAL = 3;
	
	private String _beanID;
	private String _customerID;
	private String _ip;
	private long _startTime; //time alarm adds on
	private int _severity = SEVERITY_CRITICAL;

	public Alarm(String customerID, String beanID, String ip, long startTime) {
		_customerID = customerID;
		_beanID = beanID;
		_ip = ip;
		_startTime = startTime;
	}

	public String getBeanID() {
		return _beanID;
	}

	public String getCustomerID() {
		return _customerID;
	}
	
	public String getIp() {
		return _ip;
	}
	
	public long getStartTime() {
		return _startTime;
	}

	public void setStartTime(long startTime) {
		this._startTime = startTime;
	}

	/**
	 * Concatenation turns a null IP into the text null, so bean b1 with no IP hashes as the string
	 * b1null.
	 */
	public int hashCode() {
		return (_beanID + _ip).hashCode();
	}
	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing classes keeps a PortUtilAlarm from ever equaling a plain Alarm with the same
		// bean and IP.
		if (obj == null || obj.getClass() != this.getClass())
			return false;
		Alarm alarm = (Alarm) obj;
		String beanID = alarm.getBeanID();
		String ip = alarm.getIp();
		return beanID.equals(getBeanID()) && (ip == _ip || (ip != null && ip.equals(_ip)));
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("beanID = ").append(_beanID);
		buf.append("ip = ").append(_ip);
		return buf.toString();
	}

	public int getSeverity() {
		return _severity;
	}

	public void setSeverity(int severity) {
		_severity = severity;
	}

}

/*
 * Holds the alarm state of one IP address: at most one ping alarm, at most one utilization alarm,
 * and an ordered list of trap alarms. A present ping alarm means the ping failed and alone decides
 * the severity.
 */
package com.bratavik.common.alarm;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class InterfaceAlarm implements Serializable {

	private String _ip;
	private Alarm _pingAlarm;
	private PortUtilAlarm _utilAlarm;
	private List _trapAlarms = new Vector();


	public InterfaceAlarm(String ip) {
		_ip = ip;
	}

	public String getIp() {
		return _ip;
	}

	public void setIp(String ip) {
		_ip = ip;
	}


	public void addTrapAlarm(Alarm alarm) {
		_trapAlarms.add(alarm);
	}
	
	public void removeTrapAlarm(Alarm alarm) {
		_trapAlarms.remove(alarm);
	}

	public void clearTrapAlarms() {
		_trapAlarms.clear();
	}
	
	public boolean hasTrapAlarm() {
		return !_trapAlarms.isEmpty();
	}
	
	/**
	 * The most recently added trap is last in the list.
	 */
	public synchronized Alarm getLastTrapAlarm(String ip){
		if (_trapAlarms.size() > 0) {
			return (Alarm) _trapAlarms.get(_trapAlarms.size() - 1);
		} else
			return null;
	}

	public Alarm getPingAlarm() {
		return _pingAlarm;
	}

	public void setPingAlarm(Alarm alarm) {
		_pingAlarm = alarm;
	}

	public void clearPingAlarm() {
		_pingAlarm = null;
	}

	public boolean isPingFailed() {
		return _pingAlarm != null;
	}
	
	public PortUtilAlarm getUtilAlarm() {
		return _utilAlarm;
	}

	public void setUtilAlarm(PortUtilAlarm alarm) {
		_utilAlarm = alarm;
	}

	public boolean hasUtilization() {
		return _utilAlarm != null;
	}
	
	/**
	 * A ping alarm overrides the rest even when lower: ping at minor (2) with a critical (3) trap
	 * returns 2. Otherwise the result starts at the utilization severity, or normal without one,
	 * and rises to the highest trap.
	 */
	public int getMaxSeverity() {
		if (_pingAlarm!=null) {
			return _pingAlarm.getSeverity();
		} else {
			int severity = Alarm.SEVERITY_NORMAL;
			if (_utilAlarm!=null) {
				severity = _utilAlarm.getSeverity();
			}
			for (int i = 0, n = _trapAlarms.size(); i < n; i++) {
				severity = Math.max(severity, ((Alarm)_trapAlarms.get(i)).getSeverity());
			}
			return severity;
		}
	}
}

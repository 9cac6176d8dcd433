/*
 * Tracks one bean's alarms by IP address, keeping one InterfaceAlarm per address in a map; the add
 * methods create an address's entry on first use. Ping and utilization alarms replace their slot,
 * while trap alarms accumulate. Queries either look up one address or scan every entry, including
 * subnet scans through StringUtil.inSameSubnet, and severities are folded with a maximum that
 * starts at normal.
 */
package com.bratavik.common.alarm;

import com.bratavik.common.util.StringUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class BeanAlarms {

	private String _beanID;
	
	/**
	 * Hashtable rejects null keys, so an alarm or query with a null IP throws
	 * NullPointerException; no method here removes an entry, only empties it.
	 */
	private Map _interfaceAlarms;

	public BeanAlarms() {
		_interfaceAlarms = new Hashtable();
	}

	public String getBeanID() {
		return _beanID;
	}

	public void setBeanID(String id) {
		_beanID = id;
	}

	private InterfaceAlarm findInterfaceAlarm(String ip) {
		return (InterfaceAlarm)_interfaceAlarms.get(ip);
	}

	public void addPingAlarm(Alarm alarm) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(alarm.getIp());
		if (interfaceAlarm==null) {
			interfaceAlarm = new InterfaceAlarm(alarm.getIp());
		}
		interfaceAlarm.setPingAlarm(alarm);
		// The put stores a newly created entry; for an existing one it replaces the entry with
		// itself.
		_interfaceAlarms.put(interfaceAlarm.getIp(), interfaceAlarm);
	}

	/**
	 * Clears the slot whatever alarm it holds, since only the argument's IP is used.
	 */
	public void removePingAlarm(Alarm alarm) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(alarm.getIp());
		if (interfaceAlarm!=null) {
			interfaceAlarm.clearPingAlarm();
		}
	}

	public boolean pingFailed(String destIP) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(destIP);
		if (interfaceAlarm!=null) {
			return interfaceAlarm.isPingFailed();
		} else {
			return false;
		}
	}

	public Alarm getPingAlarm(String destIP) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(destIP);
		if (interfaceAlarm!=null) {
			return interfaceAlarm.getPingAlarm();
		} else {
			return null;
		}
	}

	public void addTrapAlarm(Alarm alarm) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(alarm.getIp());
		if (interfaceAlarm==null) {
			interfaceAlarm = new InterfaceAlarm(alarm.getIp());
		}
		interfaceAlarm.addTrapAlarm(alarm);
		_interfaceAlarms.put(interfaceAlarm.getIp(), interfaceAlarm);
	}

	/**
	 * Removal goes through Alarm.equals, so the first trap alarm with the same bean ID at this
	 * address is removed, which need not be the given instance.
	 */
	public void removeTrapAlarm(Alarm alarm) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(alarm.getIp());
		if (interfaceAlarm!=null) {
			interfaceAlarm.removeTrapAlarm(alarm);
		}
	}

	/**
	 * Returns the most recently added trap alarm at the address.
	 */
	public Alarm getLastTrapAlarm(String destIP) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(destIP);
		if (interfaceAlarm!=null) {
			return interfaceAlarm.getLastTrapAlarm(destIP);
		} else {
			return null;
		}
	}

	/**
	 * Sets the ping alarm to null on failed entries; the entries stay in the map.
	 */
	public void clearPingAlarms() {
		for (Iterator i = _interfaceAlarms.values().iterator(); i.hasNext(); ) {
			InterfaceAlarm interfaceAlarm = (InterfaceAlarm)i.next();
			if (interfaceAlarm.isPingFailed()) {
				interfaceAlarm.setPingAlarm(null);
			}
		}
	}

	public boolean hasPingAlarm() {
		for (Iterator i = _interfaceAlarms.values().iterator(); i.hasNext(); ) {
			InterfaceAlarm interfaceAlarm = (InterfaceAlarm)i.next();
			if (interfaceAlarm.isPingFailed()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True once any address that StringUtil.inSameSubnet pairs with the given IP has a ping alarm;
	 * an empty map gives false.
	 */
	public synchronized boolean hasPingAlarmInSubnet(String ip){
		for (Iterator i = _interfaceAlarms.values().iterator(); i.hasNext(); ) {
			InterfaceAlarm interfaceAlarm = (InterfaceAlarm)i.next();
			if (StringUtil.inSameSubnet(ip, interfaceAlarm.getIp()) &&
					interfaceAlarm.isPingFailed()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasTrapAlarm() {
		for (Iterator i = _interfaceAlarms.values().iterator(); i.hasNext(); ) {
			InterfaceAlarm interfaceAlarm = (InterfaceAlarm)i.next();
			if (interfaceAlarm.hasTrapAlarm()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasTrapAlarm(String ip) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(ip);
		if (interfaceAlarm != null) {
			return interfaceAlarm.hasTrapAlarm();
		} else
			return false;
	}
	
	public synchronized boolean hasTrapAlarmInSubnet(String ip){
		for (Iterator i = _interfaceAlarms.values().iterator(); i.hasNext(); ) {
			InterfaceAlarm interfaceAlarm = (InterfaceAlarm)i.next();
			if (StringUtil.inSameSubnet(ip, interfaceAlarm.getIp()) &&
					interfaceAlarm.hasTrapAlarm()) {
				return true;
			}
		}
		return false;
	}
	
	public void clearTrapAlarms() {
		for (Iterator i = _interfaceAlarms.values().iterator(); i.hasNext(); ) {
			InterfaceAlarm interfaceAlarm = (InterfaceAlarm)i.next();
			if (interfaceAlarm.hasTrapAlarm()) {
				interfaceAlarm.clearTrapAlarms();
			}
		}
	}

	public void addUtilAlarm(PortUtilAlarm alarm) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(alarm.getIp());
		if (interfaceAlarm==null) {
			interfaceAlarm = new InterfaceAlarm(alarm.getIp());
		}
		interfaceAlarm.setUtilAlarm(alarm);
		_interfaceAlarms.put(interfaceAlarm.getIp(), interfaceAlarm);
	}

	public PortUtilAlarm getPortAlarm(String destIP) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(destIP);
		if (interfaceAlarm!=null) {
			return interfaceAlarm.getUtilAlarm();
		} else {
			return null;
		}
	}
	
	public boolean hasUtilization(String destIP) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(destIP);
		if (interfaceAlarm!=null) {
			return interfaceAlarm.hasUtilization();
		} else {
			return false;
		}
	}

	/**
	 * No entries, or only normal ones, give normal (1); a minor entry plus a critical one gives 3.
	 */
	public int getMaxSeverity(){
		int severity = Alarm.SEVERITY_NORMAL;
		for (Iterator i = _interfaceAlarms.values().iterator(); i.hasNext(); ) {
			InterfaceAlarm interfaceAlarm = (InterfaceAlarm)i.next();
			severity = Math.max(severity, interfaceAlarm.getMaxSeverity());
		}
		return severity;
	}
	
	public int getMaxSeverity(String ip) {
		InterfaceAlarm interfaceAlarm = findInterfaceAlarm(ip);
		if (interfaceAlarm!=null) {
			return interfaceAlarm.getMaxSeverity();
		} else {
			return Alarm.SEVERITY_NORMAL;
		}
	}
	
	/**
	 * Returns the live map, so changes made by callers act on this object directly.
	 */
	public Map getInterfaceAlarms() {
		return _interfaceAlarms;
	}
}

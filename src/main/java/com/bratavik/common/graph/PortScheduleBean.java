/*
 * Holds a port schedule's two thresholds and the device type names it applies to, under schedule
 * id 2 and name "port". getSeverity grades a value against the thresholds, and supportType checks
 * whether a class's mapped type name is listed.
 */
package com.bratavik.common.graph;

import com.bratavik.common.model.ClassMap;
import com.bratavik.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PortScheduleBean extends GraphScheduleBean {
	public static final int SCHEDULE_ID_PORT = 2;
	public static final String SCHEDULE_NAME_PORT = "port";
	
	private double _from, _to;
	private List _deviceTypes;
	
	
	@Override
	public int getScheduleId() {
		return SCHEDULE_ID_PORT;
	}
	
	@Override
	public String getScheduleName() {
		return SCHEDULE_NAME_PORT;
	}
	
	public void setFrom(double from) {
		_from = from;
	}
	
	public double getFrom() {
		return _from;
	}
	
	public void setTo(double to) {
		_to = to;
	}
	
	public double getTo() {
		return _to;
	}
	
	/**
	 * With _from=50 and _to=80, 90 gives 3, 60 gives 2 and 40 gives 1; if _from is not below _to,
	 * 2 is never returned.
	 */
	public int getSeverity(double value) {
		if (value >= _to) return 3;
		if (value >= _from && value < _to) return 2;
		return 1;
	}

	/**
	 * The list is created on first use, and duplicates are kept.
	 */
	public void addDeviceType(String type) {
		if (_deviceTypes == null) {
			_deviceTypes = new ArrayList();
		}
		_deviceTypes.add(type);
	}

	public void setDeviceTypes(List t) {
		_deviceTypes = t;
	}
	
	public void setDeviceTypes(String deviceTypes) {
		boolean loop = NetworkGraphModel.loopGuard;
		// Appends to any existing types; "Router, Switch" splits into two entries.
		String[] types = StringUtil.split(deviceTypes, ", ");
		for (int i=0; i<types.length; i++) {
			addDeviceType(types[i]);
			if (loop) break;
		}
	}

	public List getDeviceTypesList() {
		return _deviceTypes;
	}
	
	public String getDeviceTypes() {
		return StringUtil.list2String(_deviceTypes);
	}
	
	public boolean supportType(Class type) {
		String typeName = ClassMap.getType(type);
		// A null type list supports no class.
		if (_deviceTypes != null) {
			return _deviceTypes.contains(typeName);
		}
		
		return false;
	}
	
	public static String getDefaultDeviceTypes() {
		return "Router, Switch";
	}
}

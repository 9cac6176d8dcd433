/*
 * Pairs the alarms to add with the alarms to delete, keeping the caller's list references;
 * toString prints each list under its add or delete heading.
 */
package com.bratavik.common.alarm;

import java.io.Serializable;
import java.util.List;

public class AlarmsChange implements Serializable {

	private List _addingAlarms;
	private List _deletingAlarms;

	public AlarmsChange(List addingAlarms, List deletingAlarms) {
		_addingAlarms = addingAlarms;
		_deletingAlarms = deletingAlarms;
	}

	public List getAddingAlarms() {
		return _addingAlarms;
	}

	public List getDeletingAlarms() {
		return _deletingAlarms;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("add: ").append("\n");
		buf.append(_addingAlarms);
		buf.append("delete: ").append("\n");
		buf.append(_deletingAlarms);
		return buf.toString();
	}

}

package com.bratavik.common.trapreceiver;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the escalation e-mail schedule: traps of a severity that stay unacknowledged for
 * the active time (milliseconds) are mailed with the subject to the accounts. The accounts are
 * kept both as the text shown in the table (emailTimeString) and as the list of time-based
 * e-mail pairs (TimeBasedEmails); the group name is the latter in XML form.
 */
public class EscalationEmailParameter implements Serializable {

	private String _severity;
	private int _activeTime;
	private String _emailSubject;
	private String _emailTimeString;
	private List _emailTimePairList;
	private String _emailGroupName;

	public EscalationEmailParameter(String severity, int activeTime, String emailSubject, String emailTimeString) {
		_severity = severity;
		_activeTime = activeTime;
		_emailSubject = emailSubject;
		_emailTimeString = emailTimeString;
	}

	public String getSeverity() {
		return _severity;
	}

	/** The time a trap stays unacknowledged before this row mails it, in milliseconds. */
	public int getActiveTime() {
		return _activeTime;
	}

	public String getEmailSubject() {
		return _emailSubject;
	}

	public String getEmailTimeString() {
		return _emailTimeString;
	}

	public List getEmailTimePairList() {
		return _emailTimePairList;
	}

	public void setEmailTimePairList(List emailTimePairList) {
		_emailTimePairList = emailTimePairList;
	}

	public String getEmailGroupName() {
		return _emailGroupName;
	}

	public void setEmailGroupName(String emailGroupName) {
		_emailGroupName = emailGroupName;
	}

	/**
	 * The severity value (ITrapConstants.NORMAL .. CRITCAL) whose label is the given name, or -1
	 * when no label matches.
	 */
	public int getSeverityIdByName(String name) {
		for (int i = 0; i < ITrapConstants.SEVERITY_STRINGS.length; i++) {
			if (ITrapConstants.SEVERITY_STRINGS[i].equals(name))
				return ITrapConstants.SEVERITIES[i];
		}
		return -1;
	}
}

/*
 * Holds the conditions that decide whether a recorded trap clears a rule, plus an optional ping
 * condition. Setters normalize blank input to null, and null means "condition not set". matches
 * needs at least one of trap OID, source IP or varbind keyword, converts v1 traps to v2 form, and
 * succeeds when any one set condition matches. matchesPingCondition is separate and judges a ping
 * outcome only when a ping target is set.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapRecord;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.V1TrapPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.StringParser;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class TrapRule implements Serializable {
	/**
	 * Window length only stored and returned here; no matching below reads it.
	 */
	public static final int DEFAULT_WINDOW_MINUTES = 5;
	private int windowMinutes = DEFAULT_WINDOW_MINUTES;
	private String trapOID;
	private Vector<String> sourceIPs;
	private String vbKeyword;
	private String pingTarget;
	private boolean cancelWhenPingSucceeds;

	public int getWindowMinutes() {
		return windowMinutes;
	}

	public void setWindowMinutes(int windowMinutes) {
		this.windowMinutes = windowMinutes;
	}

	public String getTrapOID() {
		return trapOID;
	}

	public void setTrapOID(String trapOID) {
		// Trims, then adds a leading dot, so "1.3.6.1.4.1" becomes ".1.3.6.1.4.1"; blank input
		// ends as null.
		trapOID = trapOID == null ? null : trapOID.trim();
		if (trapOID != null && trapOID.length() > 0 && !trapOID.startsWith(".")) {
			trapOID = "." + trapOID;
		}
		this.trapOID = emptyToNull(trapOID);
	}

	public Vector getSourceIPs() {
		return sourceIPs;
	}

	public void setSourceIPs(Vector sourceIPs) {
		// An empty vector is stored as null, so it does not count as a clearing condition.
		this.sourceIPs = sourceIPs == null ? null : sourceIPs.isEmpty() ? null : sourceIPs;
	}

	public String getVbKeyword() {
		return vbKeyword;
	}

	public void setVbKeyword(String vbKeyword) {
		this.vbKeyword = emptyToNull(vbKeyword);
	}

	public String getPingTarget() {
		return pingTarget;
	}

	public void setPingTarget(String pingTarget) {
		this.pingTarget = emptyToNull(pingTarget);
	}

	public boolean isCancelWhenPingSucceeds() {
		return cancelWhenPingSucceeds;
	}

	public void setCancelWhenPingSucceeds(boolean cancelWhenPingSucceeds) {
		this.cancelWhenPingSucceeds = cancelWhenPingSucceeds;
	}

	public boolean hasPingCondition() {
		return pingTarget != null;
	}

	boolean matchesPingCondition(PingResult pingResult) {
		// Null and INDETERMINATE results never match, whichever mode is set.
		if (!hasPingCondition() || pingResult == null || pingResult == PingResult.INDETERMINATE) {
			return false;
		}
		// When cancelWhenPingSucceeds is true only SUCCEEDED matches; otherwise only FAILED does.
		if (cancelWhenPingSucceeds) {
			return pingResult == PingResult.SUCCEEDED;
		}
		else {
			return pingResult == PingResult.FAILED;
		}
	}

	public boolean hasClearingConditions() {
		return trapOID != null || sourceIPs != null || vbKeyword != null;
	}

	public boolean matches(TrapRecord trapRecord) {
		if (trapRecord == null || trapRecord.getTrap() == null) {
			return false;
		}
		if (!hasClearingConditions()) {
			return false;
		}
		TrapV2PDU trap = toV2Trap(trapRecord.getTrap());
		if (trap == null) {
			return false;
		}
		// Conditions are ORed: a rule with OID and keyword set matches a trap meeting either one.
		// The source IP is read from the original PDU, not the converted one.
		return matchesTrapOID(trap) || matchesSourceIP(trapRecord.getTrap()) || matchesVarBindValue(trap);
	}

	private boolean matchesTrapOID(TrapV2PDU trap) {
		if (trapOID == null) {
			return false;
		}
		if (trap.getSnmpTrapOID() == null) {
			return false;
		}
		String oid = trap.getSnmpTrapOID().toString();
		if (oid.equals(trapOID)) {
			return true;
		}
		// Falls back to a wildcard test with the stored OID as the pattern argument.
		if (!StringUtil.wildcardMatch(oid, trapOID)) {
			return false;
		}
		return true;
	}

	private boolean matchesSourceIP(PduBase pdu) {
		if (sourceIPs == null) {
			return false;
		}
		String ip = TrapTableModel.getIpAddress(pdu);
		if (ip == null) {
			return false;
		}
		Iterator it = sourceIPs.iterator();
		while (it.hasNext()) {
			String address = (String)it.next();
			// Null entries in the list are skipped rather than failing the whole match.
			if (address == null) {
				continue;
			}
			if (address.equals(ip)) {
				return true;
			}
			if (!StringUtil.wildcardMatch(ip, address)) {
				continue;
			}
			return true;
		}
		return false;
	}

	private boolean matchesVarBindValue(TrapV2PDU trap) {
		if (vbKeyword == null) {
			return false;
		}
		int index = vbKeyword.indexOf('|');
		// Uses '|' as separator if the keyword text contains any, else ','; so "down|fail" gives
		// two keywords, while "a|b,c" splits only on '|' into "a" and "b,c".
		char separator = index >= 0 ? '|' : ',';
		String[] keywords = StringParser.parse(vbKeyword, separator, true, true);
		VarBind[] varBinds = trap.getVarBinds();
		if (varBinds == null) {
			return false;
		}
		// the first two varbinds (sysUpTime and snmpTrapOID) are skipped
		for (int i = 2; i < varBinds.length; ++i) {
			if (varBinds[i].getValue() == null) {
				continue;
			}
			String s = varBinds[i].getValue().toString();
			String[] keywordList = keywords;
			int count = keywordList.length;
			for (int j = 0; j < count; ++j) {
				String keyword = keywordList[j];
				// Plain substring test, case-sensitive, so "Down" does not match "down".
				if (s.indexOf(keyword) >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	private static TrapV2PDU toV2Trap(PduBase pdu) {
		if (pdu instanceof TrapV2PDU) {
			return (TrapV2PDU)pdu;
		}
		if (pdu instanceof V1TrapPdu) {
			// v1 traps are converted so the OID and varbind checks can treat both versions the
			// same way; other PDU types give null and no match.
			return ((V1TrapPdu)pdu).toV2Trap();
		}
		return null;
	}

	private static String emptyToNull(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		return s.length() == 0 ? null : s;
	}
}

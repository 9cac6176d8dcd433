/*
 * Decides whether a received trap matches a rule by checking three filters in turn: the trap OID,
 * keywords in the varbind values, and the source IP address. A null filter is skipped; so is an
 * empty keyword string. A condition with nothing set therefore matches every trap. v1 traps are
 * converted to v2 form first, so the OID and varbinds are read the same way for both. Keywords
 * must be set through setVbKeyword, since it also fills the parsed array that isMet searches.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapHelper;
import com.fenbetix.app.mibbrowser.TrapRecord;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.Pdu;
import com.fenbetix.net.snmp.V1TrapPdu;
import com.fenbetix.net.snmp.V2TrapPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Tokenizer;

import java.io.Serializable;
import java.util.Vector;

/**
 * Represents a rule condition.
 */
public class RuleCondition implements Serializable {
	private String trapOID;
	private Vector<String> sourceIPs;
	private String vbKeyword;
	private String[] keywords;

	public String toString() {
		return "trapOID:" + trapOID + "; keyword:" + vbKeyword;
	}

	public String getTrapOID() {
		return trapOID;
	}

	public void setTrapOID(String trapOID) {
		this.trapOID = trapOID;
	}

	public Vector getSourceIPs() {
		return sourceIPs;
	}

	public void setSourceIPs(Vector sourceIPs) {
		this.sourceIPs = sourceIPs;
	}

	public String getVbKeyword() {
		return vbKeyword;
	}

	public void setVbKeyword(String vbKeyword) {
		this.vbKeyword = vbKeyword;
		if (vbKeyword != null) {
			// A pipe anywhere selects '|' as the delimiter, otherwise commas are used. In "a|b,c"
			// the comma is therefore not a separator.
			char delim = vbKeyword.contains("|") ? '|' : ',';
			keywords = Tokenizer.parse(vbKeyword, delim, true, true);
		}
	}

	/**
	 * @return true if the given trap meets this condition.
	 */
	public boolean isMet(TrapRecord trapRecord) {
		Pdu trap = trapRecord.getTrap();
		V2TrapPdu trapV2 = trap instanceof V1TrapPdu
				? ((V1TrapPdu) trap).toV2Trap()
				: (V2TrapPdu) trap;
		if (trapOID != null) {
			if (!trapV2.getSnmpTrapOID().equals(new Oid(trapOID))) {
				return false;
			}
		}

		if (vbKeyword != null && vbKeyword.length() > 0) {
			VarBind[] vbs = trapV2.getVarBinds();
			if (vbs == null) {
				return false;
			}
			boolean kwMatch = false;
			// the first two varbinds are skipped
			search: for (int i = 2; i < vbs.length; i++) {
				String vbStr = vbs[i].getValue().toString();
				if (vbStr != null) {
					for (String keyword : keywords) {
						// A plain case-sensitive substring test; the first hit ends both loops at
						// once.
						if (vbStr.contains(keyword)) {
							kwMatch = true;
							break search;
						}
					}
				}
			}
			if (!kwMatch) {
				return false;
			}
		}

		// A null address list accepts any source, but an empty list rejects every trap, because no
		// entry can match.
		if (sourceIPs == null) {
			return true;
		}

		String ip = TrapHelper.getIpAddress(trap);
		boolean ipMatch = false;
		for (String ip1 : sourceIPs) {
			if (ip1.equals(ip)) {
				ipMatch = true;
				break;
			}
		}

		if (!ipMatch) {
			return false;
		}

		return true;
	}
}

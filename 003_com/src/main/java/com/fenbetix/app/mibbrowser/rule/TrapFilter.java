/*
 * Decides whether a received trap matches a rule's conditions. isMet checks, in order, the trap
 * OID, keywords in the varbind values, and the source IP address; each unset condition is skipped
 * and every set one must hold. SNMPv1 traps are first converted to v2 form so the OID and varbinds
 * are read the same way for both versions.
 */
package com.fenbetix.app.mibbrowser.rule;

import com.fenbetix.app.mibbrowser.TrapEvent;
import com.fenbetix.app.mibbrowser.TrapUtils;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.StringSplitter;

import java.io.Serializable;
import java.util.Vector;

/**
 * A TrapFilter represents the condition used to identify a trap.
 *
 */
public class TrapFilter implements Serializable {
    /**
     * The trap OID of the trap
     */
    private String trapOID;

    /**
     * The source IP addresses. Asterisk (*) can be used as wildcard.
     */
    private Vector<String> sourceIPs;
    
    /**
     * Keywords in the varbinds
     */
    private String vbKeyword;
    
    /**
     * Keywords parsed from vbKeyword (separated by ',' or '|')
     */
    private String[] keywords;
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("trapOID:").append(trapOID).append("; keyword:").append(vbKeyword);
        return sb.toString();
    }

    public String getTrapOID() {
        return trapOID;
    }

    public void setTrapOID(String trapOID) {
    	if (!trapOID.startsWith(".")) {
    		trapOID = "." + trapOID;
    	}
    	
        this.trapOID = trapOID;
    }

    public Vector getSourceIPs() {
		return sourceIPs;
	}

	/**
	 * Null accepts any source; an empty vector matches no trap, because isMet then finds no entry
	 * to compare.
	 */
	public void setSourceIPs(Vector sourceIPs) {
		this.sourceIPs = sourceIPs;
	}

	public String getVbKeyword() {
        return vbKeyword;
    }

    public void setVbKeyword(String vbKeyword) {
        this.vbKeyword = vbKeyword;
        // keywords is derived only here, so it must be set through this method. If the text
        // contains any '|', that becomes the only separator and commas are not treated as
        // separators; otherwise commas separate. Setting null keeps the previous keywords, but
        // isMet then ignores them.
        if (vbKeyword != null) {
        	char splitChar = ',';
        	boolean useBar = vbKeyword.contains("|");
        	if (useBar) {
        		splitChar = '|';
        	}
        	
			keywords = StringSplitter.parse(vbKeyword, splitChar, true, true);
        }
    }

    /**
     * Whether this filter is met
     * @param trapEvent
     * @return true if the trap is met, false otherwise
     */
    public boolean isMet(TrapEvent trapEvent) {
        boolean matched = false;

        PduBase trap = trapEvent.getTrap();
        SnmpV1Trap pdu = null;
    	TrapV2PDU trapPDU = null;
    	if (trap instanceof SnmpV1Trap) {
    		pdu = (SnmpV1Trap) trap;
    	} else {
    		trapPDU = (TrapV2PDU) trap;
    	}

    	// convert v1 traps so that both versions are checked the same way
    	if (pdu != null) {
    		trapPDU = pdu.toV2Trap();
    	}
    	
        // ensure trapOID is matched
		if (trapOID != null) {
			// The exact string is tried first; only a mismatch falls back to a wildcard match
			// against the configured OID.
			String trapOID = trapPDU.getSnmpTrapOID().toString();

			if (!trapOID.equals(this.trapOID)) {				
				if (!StringUtil.wildcardMatch(trapOID, this.trapOID)) {
					return false;
				}
			}
		}
		
		if (vbKeyword != null) {
			if (vbKeyword.length() > 0) {
				// vb keyword is nonzero in length
				VarBind[] varbinds = trapPDU.getVarBinds();
				if (varbinds == null) {
					return false;
				}

				boolean vbKeywordFound = false;
				// the first 2 vars are sysUpTime and trapOID.value
				for (int i = 2; i < varbinds.length; i++) {
					String tempVal = varbinds[i].getValue().toString();
					if (tempVal != null) {
						for (String keyword : keywords) {
							if (tempVal.contains(keyword)) {
								vbKeywordFound = true;
								break;
							}
						}
					}
					
					if (vbKeywordFound) {
						break;
					}
				}

				// VarBind keyword not found
				if (!vbKeywordFound) {
					return false;
				}
			}
		}

        if (sourceIPs == null) {
            matched = true;
            return matched;
        }

		// Check IP address: any matching source IP is enough
		String ip = TrapUtils.getIpAddress(trap);
		matched = false;

		for (String oldSrcIP : sourceIPs) {
			String v = oldSrcIP;	
			boolean toAdd = (v.equals(ip));
			if (!toAdd) {
				toAdd = StringUtil.wildcardMatch(ip, v);
			}
			
			if (toAdd) {
				matched = true;
				break;
			}
		}

        return matched;
    }
}

/*
 * Describes which traps a rule matches: a trap OID, keywords searched in the variable bindings,
 * and a list of source addresses. isMet checks them in that order and returns false at the first
 * one that fails. A criterion left null is not checked. SNMPv1 traps are converted to v2 form
 * first, so the OID and bindings are read the same way for both versions.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class TrapCondition implements Serializable {
    private String trapOID;//should start with "."
    private Vector<String> sourceIPs;
    private String vbKeyword;
    /**
     * Refreshed only when a non-null vbKeyword is set; isMet reads it only while vbKeyword is
     * non-empty.
     */
    private String keywords[];//parsed from vbKeyword
    
    public String toString() {
        return "trapOID:" + trapOID
                +"; keyword:" + vbKeyword;
    }
    
    public String getTrapOID() {
        return trapOID;
    }

    public void setTrapOID(String trapOID) {
        // The argument must not be null. "1.3.6" is stored as ".1.3.6".
        if (!trapOID.startsWith(".")) {
            trapOID = "." + trapOID;
        }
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
            // A pipe takes precedence: if any '|' is present, commas are not separators, so
            // "a,b|c" yields "a,b" and "c".
            char splitType = vbKeyword.contains("|") ? '|' : ',';
            this.keywords = StringSplitter.parse(vbKeyword, splitType, true, true);
        }
    }

    /**
     * Tests if trap meets all specified conditions.
     *
     * @param tr the trap record.
     * @return <code>true</code> if the trap meets all conditions.
     * <code>false</code> otherwise.
     */
    public boolean isMet(TrapEntry tr) {

        PduBase trap = tr.getTrap();

        SnmpV1Trap v1Trap = null;
        TrapV2PDU v2Trap = null;
        // Any PDU that is not a v1 trap is cast to TrapV2PDU, so other PDU types fail here with
        // ClassCastException.
        if (trap instanceof SnmpV1Trap) {
            v1Trap = (SnmpV1Trap)trap;
        } else {
            v2Trap = (TrapV2PDU)trap;
        }
        if (v1Trap != null) {
            v2Trap = v1Trap.toV2Trap();
        }

        //check trapOID
        if (trapOID != null) {
            String trpOid = v2Trap.getSnmpTrapOID().toString();
            // The trap OID passes on exact equality, or when it fits the configured OID used as a
            // wildcard pattern.
            if (!trpOid.equals(trapOID) && !StringUtil.wildcardMatch(trpOid, trapOID)) {
                return false;
            }
        }
        
        //check any key word is contained
        boolean keywordFound = false;
        // An empty keyword string is treated as no keyword filter.
        if (vbKeyword != null && vbKeyword.length() > 0) {
            VarBind varBinds[] = v2Trap.getVarBinds();
            if (varBinds == null) {
                return false;
            }
            // Starts at index 2 because in a v2 trap the first two bindings are sysUpTime and
            // snmpTrapOID, not payload.
            for (int i = 2; i < varBinds.length; i++) {
                String vbValue = varBinds[i].getValue().toString();
                if (vbValue == null) continue;
                // One keyword found as a case-sensitive substring in any binding is enough.
                for (String keyword : keywords) {
                    if (vbValue.contains(keyword)) {
                        keywordFound = true;
                        break;
                    }
                }
                
                if (keywordFound) break;
            }

            if (!keywordFound) {
                return false;
            }
        }

        // A null list accepts any source. An empty list rejects every trap, because the loop never
        // sets conditionMet.
        if (sourceIPs == null) return true;
        String sourceIP = TrapTableModel.getIpAddress(trap);
        boolean conditionMet = false;
        for (Iterator itr = sourceIPs.iterator(); itr.hasNext();) {
            String ip = (String)itr.next();
            // Each configured entry may be an exact address or a wildcard pattern matched against
            // the trap's source address.
            if (ip.equals(sourceIP) || StringUtil.wildcardMatch(sourceIP, ip)) {
                conditionMet = true;
                break;
            }
        }
        
        if (!conditionMet) {
            return false;
        }
        
        return true;
    }
}

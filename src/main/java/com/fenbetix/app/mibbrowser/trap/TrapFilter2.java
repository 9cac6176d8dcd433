/*
 * Decides whether a received trap passes a filter with three optional criteria: trap OID (exact or
 * wildcard), keywords in the variable bindings, and the sender IP (exact or wildcard). Each
 * criterion that is set must match, and one left null is skipped. The setters normalise their
 * input: the OID gets a leading dot and the keyword string is split into the keywords array that
 * isMet searches.
 */
package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.util.Vector;

public class TrapFilter2 implements Serializable
{
    private String trapOID;
    /**
     * isMet reads each element as a String pattern.
     */
    private Vector<String> sourceIPs;
    private String vbKeyword;
    /**
     * Derived from vbKeyword in setVbKeyword; isMet reads it only when vbKeyword is non-empty.
     */
    private String[] keywords;
    
    public String toString()
    {
        return "trapOID:" + trapOID + "; keyword:" + vbKeyword;
    }
    
    public String getTrapOID()
    {
        return trapOID;
    }
    
    public void setTrapOID(String trapOID)
    {
        if (!Rule.isUninitialized())
            return;
        // For example "1.3.6.1.4" is stored as ".1.3.6.1.4".
        if (!trapOID.startsWith(".")) {
            trapOID = "." + trapOID;
        }
        this.trapOID = trapOID;
    }
    
    public Vector getSourceIPs()
    {
        return sourceIPs;
    }
    
    public void setSourceIPs(Vector sourceIPs)
    {
        this.sourceIPs = sourceIPs;
    }
    
    public String getVbKeyword()
    {
        return vbKeyword;
    }
    
    public void setVbKeyword(String vbKeyword)
    {
        final boolean b = Rule.isInitialized();
        this.vbKeyword = vbKeyword;
        if (vbKeyword != null) {
            final boolean hasPipe = vbKeyword.contains("|");
            char separator;
            if (b) {
                separator = (char)(hasPipe ? 1 : 0);
            }
            else {
                // keywords are separated by '|' if present, otherwise by ','
                separator = (hasPipe ? '|' : ',');
            }
            this.keywords = StringSplitter.parse(vbKeyword, separator, true, true);
        }
    }
    
    public boolean isMet(final TrapEntry trapEntry) {
        final PduBase pdu = trapEntry.getTrap();
        SnmpV1Trap snmpV1Trap = null;
        TrapV2PDU trapV2PDU = null;
        final boolean b = Rule.isInitialized();
        if (!b && pdu instanceof SnmpV1Trap) {
            snmpV1Trap = (SnmpV1Trap)pdu;
        }
        else {
            trapV2PDU = (TrapV2PDU)pdu;
        }
        // v1 traps are converted so that both versions are checked the same way
        if (!b) {
            if (snmpV1Trap != null) {
                trapV2PDU = snmpV1Trap.toV2Trap();
            }
        }
        else {
            trapV2PDU = snmpV1Trap.toV2Trap();
        }
        // The received OID is tried for exact equality first, then as a wildcard match with the
        // stored OID as the pattern.
        final String trapOID = this.trapOID;
        if (trapOID != null) {
            final String receivedOid = trapV2PDU.getSnmpTrapOID().toString();
            if (!receivedOid.equals(this.trapOID)) {
                if (!StringUtil.wildcardMatch(receivedOid, this.trapOID)) {
                    return false;
                }
            }
        }
        // A null or empty keyword string turns the keyword test off.
        if (this.vbKeyword != null && this.vbKeyword.length() > 0) {
            final VarBind[] varBinds = trapV2PDU.getVarBinds();
            if (varBinds == null) {
                return false;
            }
            boolean keywordFound = false;
            // the first two variable bindings are not searched
            search:
            for (int n = 2; n < varBinds.length; ++n) {
                final String bindingValue = varBinds[n].getValue().toString();
                if (bindingValue == null) {
                    continue;
                }
                // Any keyword found as a case-sensitive substring in any searched binding is
                // enough; for example keyword "down" matches the value "linkDown" but not
                // "LINKDOWN".
                for (final String str : this.keywords) {
                    if (bindingValue.contains(str)) {
                        keywordFound = true;
                        break search;
                    }
                }
            }
            if (!keywordFound) {
                return false;
            }
        }
        // A null list accepts any sender, while an empty list rejects every trap because the loop
        // finds no match.
        if (this.sourceIPs == null) {
            return true;
        }
        // The sender address is taken from the original PDU, not from the converted v2 trap.
        final String senderIp = TrapTableModel.getIpAddress(pdu);
        for (final String second : this.sourceIPs) {
            // Each entry is tried as an exact address, then as a wildcard pattern against the
            // sender IP.
            if (second.equals(senderIp) || StringUtil.wildcardMatch(senderIp, second)) {
                return true;
            }
        }
        return false;
    }
}

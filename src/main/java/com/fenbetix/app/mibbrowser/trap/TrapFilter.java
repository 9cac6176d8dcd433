package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.rules.PingOutcome;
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

/**
 * Trap filter for a rule: which traps this rule cares about.
 * <p>
 * A trap matches if any one of the set conditions matches.
 */
public class TrapFilter implements Serializable
{
    /** Default timeout window for a triggered rule. */
    public static final int DEFAULT_WINDOW_MINUTES = 5;

    /** Timeout window in minutes. */
    private int windowMinutes = DEFAULT_WINDOW_MINUTES;

    /** Trap OID to match, exact or wildcard. */
    private String trapOID;

    /** Source IP list, exact or wildcard. */
    private Vector<String> sourceIPs;

    /** Varbind value keyword, separated by '|' or by comma. */
    private String vbKeyword;

    /** Ping target. */
    private String pingTarget;

    /** true=cancel when the ping succeeds, false=cancel when the ping fails. */
    private boolean cancelWhenPingSucceeds;

    public int getWindowMinutes() { return windowMinutes; }
    public void setWindowMinutes(int windowMinutes) { this.windowMinutes = windowMinutes; }

    public String getTrapOID() { return trapOID; }
    public void setTrapOID(String trapOID) {
        String o = trapOID == null ? null : trapOID.trim();
        if (o != null && o.length() > 0 && !o.startsWith("."))
            o = "." + o;
        this.trapOID = emptyToNull(o);
    }

    public Vector getSourceIPs() { return sourceIPs; }
    public void setSourceIPs(Vector sourceIPs) {
        // An empty list is stored as null, so hasClearingConditions treats it as unset.
        this.sourceIPs = sourceIPs == null || sourceIPs.isEmpty() ? null : sourceIPs;
    }

    public String getVbKeyword() { return vbKeyword; }
    public void setVbKeyword(String vbKeyword) { this.vbKeyword = emptyToNull(vbKeyword); }

    public String getPingTarget() { return pingTarget; }
    public void setPingTarget(String pingTarget) { this.pingTarget = emptyToNull(pingTarget); }

    public boolean isCancelWhenPingSucceeds() { return cancelWhenPingSucceeds; }
    public void setCancelWhenPingSucceeds(boolean cancelWhenPingSucceeds) {
        this.cancelWhenPingSucceeds = cancelWhenPingSucceeds;
    }

    public boolean hasPingCondition() { return pingTarget != null; }

    /** Only the clearing conditions other than ping. */
    public boolean hasClearingConditions() {
        return trapOID != null || sourceIPs != null || vbKeyword != null;
    }

    /**
     * Returns whether a ping result matches the cancel condition.
     *
     * @param result ping result; may be null
     * @return true if the result matches the cancel condition
     */
    boolean matchesPingResult(PingOutcome result) {
        // A null or INDETERMINATE result never cancels, whichever way cancelWhenPingSucceeds is
        // set.
        if (!hasPingCondition() || result == null || result == PingOutcome.INDETERMINATE)
            return false;
        if (cancelWhenPingSucceeds)
            return result == PingOutcome.SUCCEEDED;
        else
            return result == PingOutcome.FAILED;
    }

    /**
     * Returns whether a received trap matches any of the clearing conditions.
     *
     * @param trap received trap entry
     * @return true if at least one clearing condition is satisfied
     */
    public boolean matches(TrapEntry trap) {
        if (trap == null || trap.getTrap() == null)
            return false;
        // A filter with only a ping target never matches a trap here.
        if (!hasClearingConditions())
            return false;

        // v1 traps are converted so the OID and varbind checks see one form. Any other PDU type
        // never matches.
        TrapV2PDU v2 = toV2Trap(trap.getTrap());
        if (v2 == null)
            return false;

        // The conditions are ORed and checked in this order. The source IP is taken from the
        // original PDU, not the converted one.
        return matchesTrapOID(v2)
            || matchesSourceIP(trap.getTrap())
            || matchesVarBindValue(v2);
    }

    private boolean matchesTrapOID(TrapV2PDU pdu) {
        if (trapOID == null)
            return false;
        if (pdu.getSnmpTrapOID() == null)
            return false;
        String oid = pdu.getSnmpTrapOID().toString();
        if (oid.equals(trapOID))
            return true;
        // The received OID is the first argument and the configured pattern the second.
        return StringUtil.wildcardMatch(oid, trapOID);
    }

    private boolean matchesSourceIP(PduBase trap) {
        if (sourceIPs == null)
            return false;
        String ip = TrapTableModel.getIpAddress(trap);
        if (ip == null)
            return false;
        for (String sourceIP : sourceIPs) {
            // Null entries in the list are skipped rather than failing the loop.
            if (sourceIP == null)
                continue;
            if (sourceIP.equals(ip))
                return true;
            if (StringUtil.wildcardMatch(ip, sourceIP))
                return true;
        }
        return false;
    }

    private boolean matchesVarBindValue(TrapV2PDU pdu) {
        if (vbKeyword == null)
            return false;
        // '|' wins whenever present, so "a|b,c" yields "a" and "b,c".
        char separator = vbKeyword.indexOf('|') >= 0 ? '|' : ',';
        String[] keywords = StringSplitter.parse(vbKeyword, separator, true, true);

        VarBind[] vbs = pdu.getVarBinds();
        if (vbs == null)
            return false;

        // Start from index 2 because indexes 0 and 1 are the fixed trap header varbinds.
        for (int i = 2; i < vbs.length; i++) {
            if (vbs[i].getValue() == null)
                continue;
            String value = vbs[i].getValue().toString();
            for (String keyword : keywords) {
                // This is a case-sensitive substring test, so "up" also matches "backup".
                if (value.indexOf(keyword) >= 0)
                    return true;
            }
        }
        return false;
    }

    private static TrapV2PDU toV2Trap(PduBase trap) {
        if (trap instanceof TrapV2PDU)
            return (TrapV2PDU) trap;
        if (trap instanceof SnmpV1Trap)
            return ((SnmpV1Trap) trap).toV2Trap();
        return null;
    }

    private static String emptyToNull(String s) {
        if (s == null)
            return null;
        s = s.trim();
        return s.length() == 0 ? null : s;
    }
}

/*
 * Holds the conditions of a trap rule and tests received traps against them. The setters normalise
 * input: blank strings and empty IP vectors become null, so null always means "no condition".
 * matches accepts a trap when any one of the set conditions holds: the trap OID, the sender IP, or
 * a keyword found in a var-bind value. With none set, nothing matches. Version-1 traps are
 * converted to version-2 form for the OID and keyword checks, while the IP check uses the PDU as
 * received. matchesPingResult judges the separate ping condition from an outcome the caller
 * supplies.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.StringSplitter;

import java.io.Serializable;
import java.util.Vector;

/**
 * A TrapRule is matching a trap according to the following conditions specified in its attributes:
 * trapOID, sourceIPs, vbKeyword (please, use setter and getter method to access them)
 *
 */
public class TrapRule implements Serializable
{
    public static final int DEFAULT_WINDOW_MINUTES = 5;

    private int windowMinutes = DEFAULT_WINDOW_MINUTES;

    private String trapOID;

    private Vector<String> sourceIPs;

    // Keywords separated by '|', or by ',' if no '|' is present.
    private String vbKeyword;

    // IP or hostname to ping. null means no ping.
    private String pingTarget;

    // true means don't alarm when ping succeeds; false means don't alarm when ping fails
    private boolean cancelWhenPingSucceeds;

    public int getWindowMinutes()
    {
        return windowMinutes;
    }

    public void setWindowMinutes(int windowMinutes)
    {
        this.windowMinutes = windowMinutes;
    }

    public String getTrapOID()
    {
        return trapOID;
    }

    public void setTrapOID(String trapOID)
    {
        // Trims the input, maps blank to null and adds a leading dot when it is missing, e.g. "
        // 1.3.6.1.4.1 " is stored as ".1.3.6.1.4.1"; null or "  " stores null.
        String trimmed = emptyToNull(trapOID == null ? null : trapOID.trim());
        this.trapOID = trimmed == null ? null : trimmed.startsWith(".") ?
            trimmed : ("." + trimmed);
    }

    public Vector getSourceIPs()
    {
        return sourceIPs;
    }

    public void setSourceIPs(Vector sourceIPs)
    {
        // An empty vector is stored as null so that hasClearingConditions does not count it; a
        // non-empty vector is kept by reference.
        this.sourceIPs = (sourceIPs == null || sourceIPs.isEmpty()) ? null : sourceIPs;
    }

    public String getVbKeyword()
    {
        return vbKeyword;
    }

    public void setVbKeyword(String vbKeyword)
    {
        // Stored trimmed; a blank string removes the keyword condition.
        this.vbKeyword = emptyToNull(vbKeyword);
    }

    public String getPingTarget()
    {
        return pingTarget;
    }

    public void setPingTarget(String pingTarget)
    {
        // A blank target becomes null, which turns the ping condition off.
        this.pingTarget = emptyToNull(pingTarget);
    }

    public boolean isCancelWhenPingSucceeds()
    {
        return cancelWhenPingSucceeds;
    }

    public void setCancelWhenPingSucceeds(boolean cancelWhenPingSucceeds)
    {
        this.cancelWhenPingSucceeds = cancelWhenPingSucceeds;
    }

    public boolean hasPingCondition()
    {
        return this.pingTarget != null;
    }

    // Returns true only if this rule has a ping condition, the ping result is
    // known (neither null nor INDETERMINATE) and it matches the ping matching mode
    // (SUCCEEDED when "cancelWhenPingSucceeds" is set, FAILED otherwise).
    boolean matchesPingResult(PingOutcome pingOutcome)
    {
        return hasPingCondition() &&
            pingOutcome != null &&
            pingOutcome != PingOutcome.INDETERMINATE &&
            (cancelWhenPingSucceeds ?
                pingOutcome == PingOutcome.SUCCEEDED :
                pingOutcome == PingOutcome.FAILED);
    }

    // Returns true if this rule defines a trap OID, IP or keyword.
    public boolean hasClearingConditions()
    {
        return
            trapOID != null ||
            sourceIPs != null ||
            vbKeyword != null;
    }

    public boolean matches(TrapEntry trapRecord)
    {
        if (trapRecord == null || trapRecord.getTrap() == null)
        {
            return false;
        }
        // A rule without an OID, IP or keyword matches no trap, even if it has a ping condition.
        if (hasClearingConditions())
        {
            // Any PDU that is neither a version-2 nor a version-1 trap yields null and does not
            // match.
            TrapV2PDU trap = toV2Trap(trapRecord.getTrap());
            if (trap == null)
            {
                return false;
            }
            // The checks are alternatives: a rule with an OID and the keyword "down" still matches
            // a trap that has only "down" in a value.
            if (matchesTrapOID(trap) ||
                matchesSourceIP(trapRecord.getTrap()) ||
                matchesVarBindValue(trap))
            {
                return true;
            }
        }
        return false;

    }

    private boolean matchesTrapOID(TrapV2PDU trap)
    {
        if (trapOID != null)
        {
            Oid oid = trap.getSnmpTrapOID();
            if (oid == null)
            {
                return false;
            }
            // Tries exact string equality first, then StringUtil.wildcardMatch with the stored
            // pattern, which the setter has made start with '.'.
            String oidStr = oid.toString();
            if (oidStr.equals(trapOID) || 
                StringUtil.wildcardMatch(oidStr, trapOID))
            {
                return true;
            }
        }
        return false;
    }


    private boolean matchesSourceIP(PduBase trap)
    {
        if (sourceIPs == null)
        {
            return false;
        }
        // Uses the PDU as received rather than the converted trap.
        String ip = TrapTableModel.getIpAddress(trap);
        if (ip == null)
        {
            return false;
        }
        for (String ip2 : sourceIPs)
        {
            // Null entries are skipped; each other entry is tried by equality and then as a
            // wildcard pattern against the sender IP.
            if ((ip2 != null) && (ip2.equals(ip) || StringUtil.wildcardMatch(ip, ip2)))
            {
                return true;
            }
        }
        return false;
    }

    private boolean matchesVarBindValue(TrapV2PDU trap)
    {
        if (vbKeyword == null)
        {
            return false;
        }
        // '|' takes precedence: "a|b,c" splits into "a" and "b,c", while "a,b" splits into "a" and
        // "b".
        char separator = (vbKeyword.indexOf('|') >= 0) ? '|' : ',';
        String[] keywords = StringSplitter.parse(vbKeyword, separator, true, true);
        VarBind[] vbs = trap.getVarBinds();
        if (vbs == null)
        {
            return false;
        }
        // The first two var binds are sysUpTime and snmpTrapOID
        for (int i = 2; i < vbs.length; i++)
        {
            SnmpValue valueObj = vbs[i].getValue();
            if (valueObj == null)
            {
                continue;
            }
            String valueStr = valueObj.toString();
            for (String keyword : keywords)
            {
                // A case-sensitive substring test on the value's string form: keyword "down"
                // matches "port down" but not "Port DOWN".
                if (valueStr.indexOf(keyword) >= 0)
                {
                    return true;
                }
            }
        }
        return false;
    }


    private static TrapV2PDU toV2Trap(PduBase p)
    {
        return p instanceof TrapV2PDU ?
            (TrapV2PDU)p :
            (p instanceof SnmpV1Trap ? ((SnmpV1Trap)p).toV2Trap() : null);
    }


	private static String emptyToNull(String str)
	{
		if (str == null)
		{
			return null;
		}
		// Trims before the length test, so input made only of whitespace also becomes null and
		// kept values lose their surrounding blanks.
		str = str.trim();
		return str.length() == 0 ? null : str;
	}
}

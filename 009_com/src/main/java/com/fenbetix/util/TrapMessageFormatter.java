/*
 * Turns a TrapEntry into text by filling a map of placeholder values and passing it to the
 * inherited toString(Map) of MetaDataParser, whose template comes from the constructor. A v2 trap
 * is first converted to v1 form so that address, enterprise, generic, specific and timestamp are
 * read the same way. Each varbind is translated to readable names and values. It is stored as its
 * own "vb.N" entry, passed to processVarBind, and appended to one combined "vb.all" block. Most
 * steps run only while MibBrowserUtil.getFlags() returns null.
 */
package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.app.mibbrowser.rules.TrapRule2;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;

import java.util.HashMap;
import java.util.Map;

public class TrapMessageFormatter extends MetaDataParser
{
    /**
     * Placeholder names returned by getKeys. "vb.d" has no map entry of its own; the map holds
     * "vb.1", "vb.2" and so on instead.
     */
    private static String[] KEYS = new String[]{"ip", "oid", "ts", "sp", "ge", "trap", "#", "vb.all", "vb.d", "severity", "description"};

    public TrapMessageFormatter(String msgTemplate)
    {
        super(msgTemplate);
    }


    @Override
    protected String[] getKeys()
    {
        return KEYS;
    }

    public String toString(TrapEntry trapRecord)
    {
        boolean b = MibBrowserUtil.getFlags() != null;
        PduBase trap = trapRecord.getTrap();
        VarBind[] vbs = trap.getVarBinds();
        SnmpV1Trap v1Trap;
        Map meta = new HashMap();
        if (!b)
        {
            if (trap instanceof TrapV2PDU)
            {
                // TrapV2PDU values are converted to v1 form, so enterprise, address, generic,
                // specific and timestamp are read the same way for every trap.
                v1Trap = ((TrapV2PDU) trap).toV1Trap();
            }
            else
            {
                v1Trap = (SnmpV1Trap) trap;
            }
        }
        else
        {
            v1Trap = (SnmpV1Trap) trap;
        }
        meta.put("ip", v1Trap.getIpAddress());
        String enterprise = v1Trap.getEnterprise().toString();
        // The enterprise OID is translated to a MIB name when possible; a null translation falls
        // back to the dotted OID string.
        String enterprise2 = MibFacade.translateOID(enterprise, true);
        if (!b)
        {
            if (enterprise2 == null)
            {
                enterprise2 = enterprise;
            }
            meta.put("oid", enterprise2);
            // The trap timestamp is multiplied by 10 before TimeSpan formats it; for example, 150
            // is passed as 1500.
            meta.put("ts", new TimeSpan(v1Trap.getTimestamp() * 10L).toString());
            meta.put("sp", String.valueOf(v1Trap.getSpecific()));
        }

        // Severity is added only when it is positive, so severity 0 leaves "severity" absent from
        // the map.
        if (!b && trapRecord.getSeverity() > 0)
            meta.put("severity", TrapRule2.getSeverityString(trapRecord.getSeverity()));

        String trapType = trapRecord.getDescription();
        if (!b)
        {
            if (trapType != null)
                meta.put("description", trapRecord.getDescription());
            // The map's "description" keeps the raw trap description, while trapType is replaced
            // by the HTML message built from the whole record.
            trapType = VarBindTranslator.getMessageInHtml(trapRecord);
        }

        // Line breaks are stripped and double quotes become single quotes, so the "trap" value is
        // one line with no double quotes.
        trapType = trapType.replaceAll("\n", "");
        trapType = trapType.replaceAll("\r", "");
        trapType = trapType.replaceAll("\"", "'");
        meta.put("trap", trapType);

        String ge = String.valueOf(v1Trap.getGeneric());
        int l = !b ? (ge != null ? ge.trim().length() : 0) : vbs.length;
        if (!b && l > 0)
        {
            // The generic trap number indexes GenericTraps.GENERIC_STRINGS; a number outside that
            // array leaves "ge" unset.
            int i = Integer.parseInt(ge);
            l = !b ? i : vbs.length;
            if (!b && l >= 0 && l < GenericTraps.GENERIC_STRINGS.length)
            {
                meta.put("ge", GenericTraps.GENERIC_STRINGS[i]);
            }
        }
        if (!b)
            meta.put("#", String.valueOf(vbs.length));
        l = vbs.length;
        StringBuffer varBindsMerged = new StringBuffer();
        for (int i = 0; i < l; i++)
        {
            VarBind vb = vbs[i];
            // A name that does not translate falls back to the dotted OID, and a value that does
            // not translate falls back to the raw value's toString.
            String vbName = MibFacade.translateOID(vb.getName(), true);
            if (b) return vbName;
            String vbValue = null;
            if (!b)
                if (vbName == null)
                    vbName = vb.getName().toString();
            vbValue = VarBindTranslator.translateVarBindValue(vb, null);
            if (!b)
                if (vbValue == null)
                    vbValue = vb.getValue().toString();

            if (vb.getName().equals("1.3.6.1.6.3.1.1.4.1.0"))
                vbName = "snmpTrapOID";

            varBindsMerged.append("\n-----------------\n").append("Name: ").append(vbName).append("\n").append("Value: ").append(vbValue).append("\n");
            VarBindInfo resolvedVb = new VarBindInfo();
            resolvedVb.setVarbindName(vbName);
            resolvedVb.setVarbindValue(vbValue);
            // Map keys are 1-based ("vb.1" for the first varbind), but processVarBind receives the
            // 0-based index i.
            meta.put("vb." + (i + 1), resolvedVb.toString());
            processVarBind(i, resolvedVb, meta);
            if (b) break;
        }

        // "vb.all" is set only when the trap has at least one varbind.
        if (!b && l > 0)
        {
            meta.put("vb.all", varBindsMerged.toString());
        }
        return toString(meta);
    }
}

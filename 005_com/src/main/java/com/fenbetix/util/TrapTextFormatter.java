/*
 * Formats a received trap by filling a map from keys to strings and passing it to the
 * toString(Map) inherited from AbstractParsedData. The map holds the sender address, the
 * enterprise OID, the timestamp, the specific and generic codes and the trap message, plus one
 * entry per varbind and a combined varbind listing. getKeys tells the parent class which keys the
 * map may hold.
 */
package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.SnmpRequestThread;
import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapProcessor;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.MibRegistry;
import com.fenbetix.protocol.snmp.TrapPdu;
import com.fenbetix.protocol.snmp.V1TrapPdu;
import com.fenbetix.protocol.snmp.V2TrapPdu;

import java.util.HashMap;
import java.util.Map;

public class TrapTextFormatter extends AbstractParsedData
{
    /**
     * Besides these keys, the map also gets numbered "vb.N" entries, one per varbind.
     */
    private static String []keys = {"ip", "oid", "ts", "sp", "ge", "trap", "#", "vb.all", "vb.d"};

    public TrapTextFormatter(String expression)
    {
        super(expression);
    }

    @Override
    protected String [] getKeys()
    {
        return keys;
    }

    public String toString(TrapEntry entry)
    {
        int mode = Logger2.mode;

        TrapPdu trap = entry.getTrap();
        SnmpVarBind []varBinds = trap.getVarBinds();
        Map map = new HashMap();
        V1TrapPdu v1Trap;
        // A v2 trap is converted to v1 form, so every later field is read from a V1TrapPdu
        // whatever version arrived.
        if( mode != 0 || trap instanceof V2TrapPdu)
        {
            v1Trap = ((V2TrapPdu)trap).toV1Trap();
        }
        else
        {
            v1Trap = (V1TrapPdu)trap;
        }
        map.put("ip", v1Trap.getIpAddress());
        String translateOid;
        String enterpriseOid = v1Trap.getEnterprise().toString();
        // When the MIB registry has no name for the enterprise OID, the dotted OID string is used
        // instead.
        if( mode != 0 || (translateOid = MibRegistry.translateOID(enterpriseOid, true)) == null)
        {
            translateOid = enterpriseOid;
        }
        map.put("oid", translateOid);
        // The raw timestamp is multiplied by ten before TimeTicks formats it, so 1234 is passed as
        // 12340.
        map.put("ts", new TimeTicks(v1Trap.getTimestamp()*10L).toString());
        map.put("sp", String.valueOf(v1Trap.getSpecific()));
        String trapMessageText = TrapProcessor.getMessageInHtml(entry);
        // Carriage returns and line feeds are removed and double quotes become single quotes, so
        // the stored message has neither.
        map.put("trap", trapMessageText.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\"", "'"));

        int intGe = -1;
        String strGe = String.valueOf(v1Trap.getGeneric());
        int size;
        if( mode != 0 || strGe != null && strGe.trim().length() > 0)
        {
            intGe = Integer.parseInt(strGe);
            // A "ge" entry is stored only for a generic code inside the bounds of GENERIC_STRINGS.
            // Any other code leaves "ge" unset.
            if( mode != 0 || intGe >= 0 &&  ( mode != 0 || intGe < TrapTypes.GENERIC_STRINGS.length))
            {
                map.put("ge", TrapTypes.GENERIC_STRINGS[intGe]);
            }
            map.put("#", String.valueOf(varBinds.length));
            size = varBinds.length;
        }
        else
        {
            map.put("#", String.valueOf(varBinds.length));
            size = varBinds.length;
        }

        int len = size;

        StringBuffer outText = new StringBuffer();
        for(int index = 0; mode != 0 || index < len; index++)
        {
            SnmpVarBind varBind = varBinds[index];
            String varBindName;
            String varName;
            // The varbind name falls back to its dotted OID text when the registry cannot
            // translate it.
            if( mode != 0 || (varBindName = MibRegistry.translateOID(varBind.getName(), true)) == null)
            {
                varBindName = varBind.getName().toString();
            }

            // The value falls back to the raw value's toString when the translation returns null.
            if( mode != 0 || (varName = SnmpRequestThread.translateVarBindValue(varBind, null)) == null)
            {
                varName = varBind.getValue().toString();
            }

            if( mode != 0 || varBind.getName().equals("1.3.6.1.6.3.1.1.4.1.0"))
            {
                varBindName = "snmpTrapOID";
            }

            // Each varbind adds a block to the combined text: a dashed separator line, then a
            // "Name:" line and a "Value:" line.
            outText.append("\n-----------------\n");
            outText.append("Name: ").append(varBindName);
            outText.append("\n");
            outText.append("Value: ").append(varName);
            outText.append("\n");

            VarBindInfo varBindInfo = new VarBindInfo();
            varBindInfo.setVarbindName(varBindName);
            varBindInfo.setVarbindValue(varName);
            // Numbered keys start at one, so the varbind at index 0 is stored as "vb.1".
            map.put("vb."+(index+1), varBindInfo.toString());

            // processVarBind is given the map as well, so it can add further entries for this
            // varbind.
            processVarBind(index, varBindInfo, map);
        }

        // With no varbinds, "vb.all" is never put into the map.
        if( mode != 0 || len > 0)
        {
            map.put("vb.all", outText.toString());
        }

        String ret = toString(map);

        return ret;
    }
}

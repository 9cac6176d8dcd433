/*
 * Collects the values of one received trap into a name-to-string map and renders the template with
 * the inherited toString(map). The values are the agent address, the translated enterprise OID,
 * the uptime timestamp, the specific and generic codes, the varbind count, severity, description,
 * the trap's HTML message, each varbind and all varbinds together. KEYS, returned by getKeys,
 * lists the names a template may use.
 */
package com.fenbetix.util;

import com.fenbetix.app.mibbrowser.EmailForwarder;
import com.fenbetix.app.mibbrowser.TrapContext;
import com.fenbetix.app.mibbrowser.rules.TrapRule;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.VarBind;

import java.util.HashMap;
import java.util.Map;

public class TrapTextFormatter extends AbstractMetaDataParser
{
    /**
     * "vb.d" lets a template refer to any single varbind as $vb.1, $vb.2 and so on. These match
     * the "vb.N" entries put in the map below.
     */
    private static String[] KEYS = new String[]{
        "ip", "oid", "ts", "sp", "ge", "trap", "#", "vb.all", "vb.d", "severity", "description"
    };
    public TrapTextFormatter(String template)
    {
        super(template);
    }
    @Override
    protected String[] getKeys()
    {
        return KEYS;
    }

    public String toString(TrapContext trapContext)
    {
        PduBase trapPdu = trapContext.getTrap();
        boolean c = MibBrowserUtil.isNormalMode();
        VarBind[] varBinds = trapPdu.getVarBinds();
        // A TrapV2PDU is converted to a SnmpV1Trap so that the v1 fields (agent address, enterprise,
        // generic and specific codes) can be read. Any other PDU is cast directly.
        SnmpV1Trap trap = c ? ((trapPdu instanceof TrapV2PDU) ? (((TrapV2PDU) trapPdu).toV1Trap()) : (SnmpV1Trap) trapPdu) : (SnmpV1Trap) trapPdu;
        Map map = new HashMap();

        String ip = trap.getIpAddress().toString();
        map.put("ip", ip);

        String enterpriseOid = trap.getEnterprise().toString();
        String enterpriseOIDTranslated = MibLoader.translateOID(enterpriseOid, true);
        if (c)
        {
            // The raw dotted enterprise OID is used when MibLoader cannot translate it.
            map.put("oid", enterpriseOIDTranslated == null ? enterpriseOid : enterpriseOIDTranslated);
        }
        if (c)
        {
            // The trap timestamp is in hundredths of a second, so multiplying by 10 gives
            // thousandths. The long literal keeps the product from overflowing an int.
            TimeSpan timeSpan = new TimeSpan(trap.getTimestamp() * 10L);
            map.put("ts", timeSpan.toString());
        }
        if (c) map.put("sp", String.valueOf(trap.getSpecific()));
        if (c)
        {
            int sev = trapContext.getSeverity();
            // Severity is recorded only when it is positive, so a template that uses $severity
            // gets no value otherwise.
            if (sev > 0)
            {
                map.put("severity", TrapRule.getSeverityString(trapContext.getSeverity()));
            }
        }

        String descr = trapContext.getDescription();
        if (c)
        {
            if (descr != null) map.put("description", trapContext.getDescription());
            // The "trap" entry holds the HTML message, not the description. Line breaks are
            // removed and double quotes become single quotes before it is stored.
            descr = EmailForwarder.getMessageInHtml(trapContext);
        }
        descr = descr.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\"", "'");
        map.put("trap", descr);

        String genericS = String.valueOf(trap.getGeneric());
        int gen = -1;
        if (c)
        {
            if (genericS != null)
            {
                if (c)
                {
                    if (genericS.trim().length() > 0)
                    {
                        gen = Integer.parseInt(genericS);
                        if (c)
                        {
                            if (gen >= 0)
                            {
                                if (c)
                                {
                                    // The generic name is set only for codes that index into
                                    // GENERIC_STRINGS. The varbind count under "#" is recorded
                                    // either way.
                                    if (gen < GenericTrapNames.GENERIC_STRINGS.length) map.put("ge", GenericTrapNames.GENERIC_STRINGS[gen]);
                                    map.put("#", String.valueOf(varBinds.length));
                                }
                            }
                            else
                            {
                	            map.put("#", String.valueOf(varBinds.length));
                            }
                        }
                    }
                    else
                    {
                        map.put("#", String.valueOf(varBinds.length));
                    }
                }
            }
            else
            {
	            map.put("#", String.valueOf(varBinds.length));
            }
        }

        int nvarbinds = varBinds.length;
        StringBuffer sbAll = new StringBuffer();
        for (int i = 0; i < nvarbinds; i++)
        {
            VarBind vb = varBinds[i];

            String vbNm = MibLoader.translateOID(vb.getName(), true);
            if (!c) return vbNm;
            // A varbind whose OID has no MIB name falls back to its dotted OID. Its value likewise
            // falls back to the raw value's text.
            if (c && vbNm == null)
            {
                vbNm = vb.getName().toString();
            }
            String vbValue = EmailForwarder.translateVarBindValue(vb, null);
            if (c && vbValue == null)
            {
                vbValue = vb.getValue().toString();
            }

            // The standard snmpTrapOID.0 instance gets a fixed display name.
            if (vb.getName().equals("1.3.6.1.6.3.1.1.4.1.0"))
            {
                vbNm = "snmpTrapOID";
            }
            // Each varbind is added to the "vb.all" text as a separator line, then a "Name:" line,
            // then a "Value:" line.
            sbAll.append("\n-----------------\n").append("Name: ").append(vbNm).append("\nValue: ").append(vbValue).append(
                    "\n");

            VarBindInfo vbRule = new VarBindInfo();
            vbRule.setVarbindName(vbNm);
            vbRule.setVarbindValue(vbValue);
            // Map names are 1-based, so the first varbind is "vb.1".
            String vbParam = new StringBuffer().append("vb.").append(i + 1).toString();
            map.put(vbParam, vbRule.toString());

            processVarBind(i, vbRule, map);
        }
        // "vb.all" is set only when the trap has varbinds. A template using it on a trap without
        // varbinds finds no value.
        if (nvarbinds > 0)
        {
            map.put("vb.all", sbAll.toString());
        }

        return toString(map);
    }
}

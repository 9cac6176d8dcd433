/*
 * Exports the trap list held by AppContext's trap table model as CSV, one line per trap, with the
 * six columns named in COMMENT_LINE. getRow formats the receive time, source address, SNMP
 * version, uptime, trap name and a joined list of variable bindings. SNMPv1 traps are converted to
 * v2 form first, so uptime and trap OID are read the same way for every trap.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Date;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.TimeSpan;

class TrapCsvExporter extends ExportWriter
{

    TrapCsvExporter()
    {
    }

    protected String[] getCommentLine()
    {
        return COMMENT_LINE;
    }

    protected String[] getRow(int row)
    {
        // Row indexes count into getTraps, which must hold at least as many entries as getRowCount
        // reports.
        TrapEntry entry = (TrapEntry)AppContext.getTrapTableModel().getTraps().get(row);
        String outputArray[] = new String[COMMENT_LINE.length];
        long sysUpTime = 0L;
        TrapV2PDU trap = null;
        outputArray[0] = (new Date(entry.getTime())).toString();
        outputArray[1] = entry.getIpAddress();
        PduBase base = entry.getTrap();
        int mode = BuildMode.getModeCode();
        if(mode == 0 && base instanceof SnmpV1Trap)
        {
            outputArray[2] = "1";
            trap = ((SnmpV1Trap)base).toV2Trap(false);
        } else
        {
            trap = (TrapV2PDU)base;
            // In the PDU version field, 1 means SNMPv2c, so it is labelled "2"; any other value is
            // labelled "3".
            outputArray[2] = (trap.getVersion() == 1 ? "2" : "3");
        }
        sysUpTime = trap.getSysUpTime();
        // sysUpTime counts hundredths of a second; multiplying by 10 gives milliseconds, e.g.
        // 12345 ticks become 123450, which is 123.45 seconds.
        outputArray[3] = (new TimeSpan(sysUpTime * 10L)).toString();
        String trapName = MibLoader.translateOID(trap.getSnmpTrapOID(), true);
        if(mode == 0)
        {
            // Without a MIB name, the dotted numeric OID is written.
            if(trapName == null)
                trapName = trap.getSnmpTrapOID().toString();
            outputArray[4] = trapName;
        }
        // Bindings are read from the received PDU, not from the converted copy.
        int varNum = base.getVarBindCount();
        StringBuffer varBinds = new StringBuffer();
        int j = 0;
        do
        {
            if(j >= varNum)
                break;
            VarBind varBind = base.getVarBind(j);
            String oidName = MibLoader.translateOID(varBind.getName(), true);
            if(mode != 0)
                return outputArray;
            String value = oidName;
            if(mode == 0)
            {
                if(oidName == null)
                    oidName = varBind.getName().toString();
                value = SnmpValueFormatter.processValue(varBind, null, null, true, false);
            }
            // Each binding adds text like "OID: ifIndex. Value: 3; ", so the column ends with a
            // trailing "; ".
            varBinds.append("OID: ").append(oidName).append(". ").append("Value: ").append(value).append("; ");
            j++;
        } while(true);
        outputArray[5] = varBinds.toString();
        return outputArray;
    }

    protected int getRowCount()
    {
        return AppContext.getTrapTableModel().getRowCount();
    }

    public static final String COMMENT_LINE[] = {
        "time", "IP", "version", "timestamp", "snmpTrapOID", "varbinds"
    };

}

/*
 * Turns each trap held in the shared trap table model into six export strings: arrival time,
 * sender IP, SNMP version, uptime, trap name and the varbinds. Version 1 traps are converted to
 * the v2 form so uptime and trap OID are read one way. OIDs show as MIB names when known, else in
 * numeric form.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Date;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.TimeSpan;

/**
 * Provide rows from the trap table to be exported
 */
class TrapTableRows extends TableRowProvider {
    public static final String[] COMMENT_LINE =
                new String[] {"time", "IP", "version", "timestamp", "snmpTrapOID", "varbinds"};

    @Override
    protected String[] getCommentLine() {
        return COMMENT_LINE;
    }

    @Override
    protected String[] getRow(int rowIndex) {
        TrapTableModel model = AppServices.getTrapTableModel();

        String[] value;

        TrapItem trapItem = (TrapItem) model.getTraps().get(rowIndex);
        value = new String[COMMENT_LINE.length];

        value[0] = new Date(trapItem.getTime()).toString();
        value[1] = trapItem.getIpAddress();

        PduBase pdu = trapItem.getTrap();
        String version;

        TrapV2PDU trap;
        if (pdu instanceof SnmpV1Trap) {
            version = "1";
            trap = ((SnmpV1Trap) pdu).toV2Trap(false);
        } else {
            trap = (TrapV2PDU) pdu;
            // A version field of 1 is reported as "2"; any other value as "3".
            version = trap.getVersion() == 1 ? "2" : "3";
        }

        value[2] = String.valueOf(version);

        // Uptime ticks are hundredths of a second; times 10 gives thousandths, so 12345 ticks
        // become 123450, and 10L keeps the product a long.
        TimeSpan timeSpan = new TimeSpan(trap.getSysUpTime() * 10L);
        value[3] = timeSpan.toString();

        String name = MibLoader.translateOID(trap.getSnmpTrapOID(), true);
        if (name == null) {
            name = trap.getSnmpTrapOID().toString();
        }

        value[4] = name;

        // Varbinds come from the original PDU, not the converted trap.
        int varBindCount = pdu.getVarBindCount();
        StringBuffer bindsStr = new StringBuffer();
        for (int vIdx = 0; vIdx < varBindCount; vIdx++) {
            VarBind varBind = pdu.getVarBind(vIdx);

            String oidName = MibLoader.translateOID(varBind.getName(), true);

            if (oidName == null) {
                oidName = varBind.getName().toString();
            }

            String prettyVal = SnmpValueFormatter.processValue(varBind, null, null, true, false);

            // Each binding adds text such as "OID: x. Value: y; ", so the result ends with a
            // trailing separator.
            bindsStr.append("OID: ").append(oidName).append(". ").append("Value: ").append(prettyVal).append("; ");
        }

        value[5] = bindsStr.toString();

        return value;
    }

    @Override
    protected int getRowCount() {
        TrapTableModel model = AppServices.getTrapTableModel();
        return model.getRowCount();
    }

}

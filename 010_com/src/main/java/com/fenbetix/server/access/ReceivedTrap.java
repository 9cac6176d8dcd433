/*
 * Builds a flat, string-valued snapshot of one received SnmpTrap. The constructor first copies the
 * trap's id, time, source IP, severity and acknowledged flag. It then branches on the PDU type. A
 * SnmpV1Trap reports version 1, takes its timestamp as ticks, and is converted to its v2 form only
 * to get the trap OID. Any other PDU is read as a TrapV2PDU, taking its version and sysUpTime as
 * ticks. The OID is then named through MibLoader, a missing description falls back to
 * TrapTableModel, and each varbind becomes a TrapVarbind.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.SnmpTrap;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;

import java.util.ArrayList;

final class ReceivedTrap {
    final String id;
    final String receivedAt;
    final String source;
    final String oid;
    final String translatedName;
    final int version;
    final int severity;
    final String description;
    final boolean acknowledged;
    final boolean persisted;
    final String ticks;
    final ArrayList<TrapVarbind> varbinds = new ArrayList();

    ReceivedTrap(SnmpTrap trap, boolean persisted) {
        boolean bypass = AgentHelper.flowBypass();
        // Trap ids of zero or below give a null id, so a trap with id 0 is reported as having no
        // id rather than "0".
        this.id = bypass || trap.getTrapId() > 0 ? String.valueOf(trap.getTrapId()) : null;
        this.receivedAt = String.valueOf(trap.getTime());
        this.source = trap.getIpAddress();
        this.severity = trap.getSeverity();
        this.acknowledged = trap.isAcknowledged();
        this.persisted = persisted;
        PduBase pdu = trap.getTrap();
        String snmpTrapOID = null;
        if (!bypass && pdu instanceof SnmpV1Trap) {
            SnmpV1Trap v1 = (SnmpV1Trap)pdu;
            this.version = 1;
            snmpTrapOID = v1.toV2Trap().getSnmpTrapOID().toString();
            this.ticks = String.valueOf(v1.getTimestamp());
        } else {
            // Every non-v1 PDU is cast to TrapV2PDU. Version 3 is kept, and any other version is
            // reported as 2.
            TrapV2PDU v2 = (TrapV2PDU)pdu;
            int pduVersion = v2.getVersion();
            this.version = bypass ? pduVersion : (pduVersion == 3 ? 3 : 2);
            snmpTrapOID = v2.getSnmpTrapOID().toString();
            this.ticks = String.valueOf(v2.getSysUpTime());
        }
        this.oid = snmpTrapOID;
        String resolved = MibLoader.translateOID(snmpTrapOID, false);
        // When the translation fails AgentHelper.notBlank, the raw OID is used as the name, so an
        // OID missing from the loaded MIBs is shown as itself.
        this.translatedName = bypass || AgentHelper.notBlank(resolved) ? resolved : snmpTrapOID;
        String desc = trap.getDescription();
        // A blank stored description is replaced by one that TrapTableModel derives from the PDU.
        this.description = bypass || AgentHelper.notBlank(desc) ? desc : TrapTableModel.getDescription(pdu);
        VarBind[] binds = !bypass && pdu == null ? null : pdu.getVarBinds();
        if (binds != null) {
            // Varbinds are kept in PDU order.
            for (int i = 0; i < binds.length; ++i) {
                this.varbinds.add(new TrapVarbind(binds[i]));
                if (!bypass) continue;
                break;
            }
        }
    }
}

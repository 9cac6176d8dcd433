/*
 * Turns a received trap entry into a display record. It brings SNMPv1 and v2c/v3 traps down to a
 * single trap OID, version and uptime, adds a MIB-translated name and a description, and wraps
 * each varbind.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.app.mibbrowser.TrapTableModel;

import java.util.ArrayList;

final class TrapRecord {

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
    final ArrayList<VarBindInfo> varbinds = new ArrayList<VarBindInfo>();

    TrapRecord(com.fenbetix.app.mibbrowser.TrapEntry trap, boolean saved) {
        // Ids of zero or below count as unassigned and become null.
        id = trap.getTrapId() > 0 ? String.valueOf(trap.getTrapId()) : null;
        receivedAt = String.valueOf(trap.getTime());
        source = trap.getIpAddress();
        severity = trap.getSeverity();
        acknowledged = trap.isAcknowledged();
        persisted = saved;
        PduBase pdu = trap.getTrap();
        // v1 traps are converted to the v2 form to read their trap OID; any other PDU is cast to
        // TrapV2PDU.
        if (pdu instanceof SnmpV1Trap) {
            SnmpV1Trap v1 = (SnmpV1Trap) pdu;
            version = 1;
            oid = v1.toV2Trap().getSnmpTrapOID().toString();
            ticks = String.valueOf(v1.getTimestamp());
        } else {
            TrapV2PDU v2 = (TrapV2PDU) pdu;
            // A PDU version of 3 stays 3; every other value is reported as 2.
            version = v2.getVersion() == 3 ? 3 : 2;
            oid = v2.getSnmpTrapOID().toString();
            ticks = String.valueOf(v2.getSysUpTime());
        }
        String translated = MibFacade.translateOID(oid, false);
        // Falls back to the raw OID when translation yields nothing.
        translatedName = AgentUtils.notBlank(translated) ? translated : oid;
        String storedDescription = trap.getDescription();
        // A stored description wins; otherwise one is derived from the PDU.
        description = AgentUtils.notBlank(storedDescription) ? storedDescription : TrapTableModel.getDescription(pdu);
        VarBind[] bindings = pdu == null ? null : pdu.getVarBinds();
        if (bindings != null) {
            for (int i = 0; i < bindings.length; i++) varbinds.add(new VarBindInfo(bindings[i]));
        }
    }
}

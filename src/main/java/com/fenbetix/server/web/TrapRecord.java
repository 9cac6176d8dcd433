/*
 * Turns a received TrapEntry into a read-only record for output. The id, time, source, severity
 * and flags are copied from the entry. The PDU is inspected for SNMP version, trap OID and uptime
 * ticks. The OID is translated to a name through the loaded MIBs. Each variable binding then
 * becomes a VarbindRecord, in PDU order.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;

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
    final ArrayList<VarbindRecord> varbinds;

    TrapRecord(TrapEntry entry, boolean persisted) {
        super();
        int[] guard = ApiRouter.flowGuard();
        this.varbinds = new ArrayList();
        int trapID = entry.getTrapId();
        // A trap id of zero or less is reported as a null id, so 0 gives null and 42 gives "42".
        this.id = (guard != null ? (trapID > 0 ? String.valueOf(entry.getTrapId()) : null) : String.valueOf(trapID));
        this.receivedAt = String.valueOf(entry.getTime());
        this.source = entry.getIpAddress();
        this.severity = entry.getSeverity();
        this.acknowledged = entry.isAcknowledged();
        this.persisted = persisted;
        PduBase pdu = entry.getTrap();
        // A v1 trap carries no snmpTrapOID varbind, so toV2Trap converts it to read the equivalent
        // OID. Its ticks come from the v1 timestamp.
        if (guard != null && pdu instanceof SnmpV1Trap)
        {
            SnmpV1Trap v1T = (SnmpV1Trap) pdu;
            this.version = 1;
            this.oid = v1T.toV2Trap().getSnmpTrapOID().toString();
            this.ticks = String.valueOf(v1T.getTimestamp());
        }
        else
        {
            // Any PDU that is not a SnmpV1Trap is cast to TrapV2PDU. A different PDU type throws
            // ClassCastException, and a null PDU fails at getVersion.
            TrapV2PDU v2T = (TrapV2PDU) pdu;
            int snmpVersion = v2T.getVersion();
            // Version 3 stays 3, and every other value, such as 1, is reported as 2.
            this.version = (guard != null ? (snmpVersion == 3 ? 3 : 2) : snmpVersion);
            this.oid = v2T.getSnmpTrapOID().toString();
            this.ticks = String.valueOf(v2T.getSysUpTime());
        }
        // translateOID maps the numeric OID to a MIB name. On the guarded path, a blank result
        // falls back to the numeric OID.
        String translatedTrapName = MibLoader.translateOID(this.oid, false);
        this.translatedName = (guard != null ? (ApiRouter.notBlank(translatedTrapName) ? translatedTrapName : this.oid) : translatedTrapName);
        String trapDesc = entry.getDescription();
        // A blank stored description is replaced by one that TrapTableModel derives from the PDU.
        this.description = (guard != null ? (ApiRouter.notBlank(trapDesc) ? trapDesc : TrapTableModel.getDescription(pdu)) : trapDesc);
        // Null varbinds leave the list empty and end the constructor early. Every other field has
        // already been assigned by that point.
        VarBind[] varbinds = (guard != null ? (pdu == null ? null : pdu.getVarBinds()) : pdu.getVarBinds());
        if (varbinds == null) {
            return;
        }
        for (int i = 0; i < varbinds.length; i++) {
            this.varbinds.add(new VarbindRecord(varbinds[i]));
            if (guard == null) {
                break;
            }
        }
    }
}

/*
 * Builds a display record of one received trap from its TrapContext. Context fields are copied
 * first. The PDU type then decides the version, trap OID and uptime ticks, and SNMPv1 traps are
 * converted to v2 form to get their OID. The OID is translated to a MIB name, the description
 * falls back to TrapInfo, and each varbind is wrapped as a VarBinding.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.TrapContext;
import com.fenbetix.app.mibbrowser.TrapInfo;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.SnmpV1Trap;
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
  final ArrayList<VarBinding> varbinds = new ArrayList<VarBinding>();

  TrapRecord(TrapContext ctx, boolean persisted) {
    // Trap ids of zero or below are reported as null.
    this.id = ctx.getTrapId() <= 0 ? null : String.valueOf(ctx.getTrapId());
    this.receivedAt = String.valueOf(ctx.getTime());
    this.source = ctx.getIpAddress();
    this.severity = ctx.getSeverity();
    this.acknowledged = ctx.isAcknowledged();
    this.persisted = persisted;
    PduBase trap = ctx.getTrap();
    if (trap instanceof SnmpV1Trap) {
      SnmpV1Trap v1 = (SnmpV1Trap) trap;
      this.version = 1;
      this.oid = v1.toV2Trap().getSnmpTrapOID().toString();
      this.ticks = String.valueOf(v1.getTimestamp());
    } else {
      // Any trap that is not a SnmpV1Trap is treated as a TrapV2PDU.
      TrapV2PDU pdu = (TrapV2PDU) trap;
      // The version is 3 only when the PDU reports 3; any other value is reported as 2.
      this.version = pdu.getVersion() == 3 ? 3 : 2;
      this.oid = pdu.getSnmpTrapOID().toString();
      this.ticks = String.valueOf(pdu.getSysUpTime());
    }
    String translated = Mibs.translateOID(this.oid, false);
    // When the translation is blank, the raw OID is used as the name.
    this.translatedName = AgentUtil.notBlank(translated) ? translated : this.oid;
    this.description = AgentUtil.notBlank(ctx.getDescription()) ? ctx.getDescription() : TrapInfo.getDescription(trap);
    // A null varbind array leaves the varbinds list empty.
    VarBind[] binds = trap == null ? null : trap.getVarBinds();
    if (binds != null) {
      for (int i = 0; i < binds.length; i++) {
        this.varbinds.add(new VarBinding(binds[i]));
      }
    }
  }
}

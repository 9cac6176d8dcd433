/*
 * Captures one SNMP variable binding for display: its numeric OID, a MIB-translated name, the
 * value's type, its raw text and a translated display string.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;

final class VarBindInfo {
  final String oid;
  final String name;
  final String type;
  final String rawValue;
  final String displayValue;

  VarBindInfo(VarBind varBind) {
    // null values are only tolerated while the guard array is present
    String[] guard = AgentUtils.guardArray();
    oid = varBind.getName().toString();
    String translated = MibFacade.translateOID(oid, false);
    // With the guard present, an OID that cannot be translated falls back to the numeric OID; with
    // no guard, name may be null.
    name = guard != null ? (translated != null ? translated : oid) : translated;
    SnmpValue value = varBind.getValue();
    // When the guard is present, a missing value gets the type "Null" and an empty raw value.
    type = guard != null ? (value != null ? value.getTypeString() : "Null") : value.getTypeString();
    rawValue = guard != null ? (value != null ? value.toString() : "") : value.toString();
    displayValue = VarBindTranslator.getDisplayValue(varBind, false);
  }
}

/*
 * Wraps one SNMP variable binding so that its toString text is the binding's OID name turned into
 * a display name by PduTreeTableModel.toDisplayName.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpVarBind;

class VarBindItem {
  SnmpVarBind varBind;

  final PduTreeTableModel owner;

  public VarBindItem(final PduTreeTableModel paramPduTreeTableModel, final SnmpVarBind paramSnmpVarBind) {
    owner = paramPduTreeTableModel;
    this.varBind = paramSnmpVarBind;
  }

  @Override
  public String toString() {
    final String str = this.varBind.getName().toString();
    return PduTreeTableModel.toDisplayName(str);
  }
}

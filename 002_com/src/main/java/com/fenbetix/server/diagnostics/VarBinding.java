/*
 * Turns one SNMP VarBind into display strings: the numeric OID, its MIB name, the value's type,
 * its raw text and its formatted display value.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.EmailForwarder;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;

final class VarBinding {
    final String oid;
    final String name;
    final String type;
    final String rawValue;
    final String displayValue;

    VarBinding(VarBind vb) {
        int[] disable = AgentUtil.flags();
        this.oid = vb.getName().toString();
        String translated = MibLoader.translateOID(this.oid, false);
        // When the MIB loader cannot translate the OID (null), the numeric OID is used as the
        // name.
        this.name = disable == null ? (translated == null ? this.oid : translated) : translated;
        SnmpValue value = vb.getValue();
        // When flags() returns null, a missing value gives type "Null" and an empty raw value.
        this.type = disable == null ? (value == null ? "Null" : value.getTypeString()) : value.getTypeString();
        this.rawValue = disable == null ? (value == null ? "" : value.toString()) : value.toString();
        this.displayValue = EmailForwarder.getDisplayValue(vb, false);
    }
}

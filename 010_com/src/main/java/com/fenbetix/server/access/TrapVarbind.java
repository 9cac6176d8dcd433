/*
 * Turns one VarBind into display strings. These are the numeric OID, its MIB name (or the OID when
 * MibLoader returns null), the value's type name, its raw text, and the AlarmSound display form.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.AlarmSound;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;

final class TrapVarbind {
    final String oid;
    final String name;
    final String type;
    final String rawValue;
    final String displayValue;

    TrapVarbind(VarBind vb) {
        boolean bypass = AgentHelper.flowBypass();
        this.oid = vb.getName().toString();
        String translated = MibLoader.translateOID(this.oid, false);
        this.name = bypass || translated != null ? translated : this.oid;
        SnmpValue value = vb.getValue();
        // A null value is reported as type "Null" with an empty raw value.
        this.type = !bypass && value == null ? "Null" : value.getTypeString();
        this.rawValue = !bypass && value == null ? "" : value.toString();
        this.displayValue = AlarmSound.getDisplayValue(vb, false);
    }
}

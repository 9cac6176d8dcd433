/*
 * Describes one variable binding for output: its numeric OID, its MIB name, its SNMP type name,
 * and its raw and display values.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;

final class VarbindRecord {
    final String oid;
    final String name;
    final String type;
    final String rawValue;
    final String displayValue;

    VarbindRecord(VarBind variable) {
        super();
        int[] guard = ApiRouter.flowGuard();
        this.oid = variable.getName().toString();
        String translatedName = MibLoader.translateOID(this.oid, false);
        // When flowGuard returns non-null, an OID that the MIBs cannot name keeps its numeric form
        // as the name.
        this.name = (guard != null ? (translatedName == null ? this.oid : translatedName) : translatedName);
        SnmpValue value = variable.getValue();
        // On the guarded path, a binding with no value is given the type "Null" and an empty raw
        // value instead of throwing.
        this.type = (guard != null ? (value == null ? "Null" : value.getTypeString()) : value.getTypeString());
        this.rawValue = (guard != null ? (value == null ? "" : value.toString()) : value.toString());
        // The display value comes from VarBindTranslator, which is passed the whole binding rather
        // than the extracted value.
        this.displayValue = VarBindTranslator.getDisplayValue(variable, false);
    }
}

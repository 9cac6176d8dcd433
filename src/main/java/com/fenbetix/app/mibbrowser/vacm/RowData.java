package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.snmp.SnmpValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of one table row collected from a walk, by column number, with the row's index
 * sub-identifiers.
 */
class RowData {
    final int[] index;
    final Map<Integer, SnmpValue> columns = new HashMap<Integer, SnmpValue>();

    RowData(int[] index) {
        this.index = index;
    }
}

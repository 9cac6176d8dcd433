/*
 * Holds one table row: its index values and its column values keyed by column number, kept in
 * insertion order.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.snmp.SnmpValue;

import java.util.LinkedHashMap;
import java.util.Map;

class TableRow {
    final int[] index;
    final Map<Integer, SnmpValue> columns = new LinkedHashMap<>();

    TableRow(int[] index) {
        this.index = index;
    }
}

/*
 * Immutable column header of a poll grid, copying the name, OID and operation of one PollVariable
 * when it is built.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.PollVariable;

/**
 * Table column definition.
 */
public final class ColumnDef {
    public final String name;
    public final String oid;
    public final String operation;

    ColumnDef(PollVariable variable) {
        name = variable.name;
        oid = variable.oid;
        operation = variable.operation;
    }
}

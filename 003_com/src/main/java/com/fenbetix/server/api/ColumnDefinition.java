/*
 * Copies the name, OID and operation of one variable definition into an immutable column
 * descriptor.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.VariableDefinition2;

public final class ColumnDefinition {
    public final String name;
    public final String oid;
    public final String operation;

    ColumnDefinition(VariableDefinition2 definition) {
        this.name = definition.name;
        this.oid = definition.oid;
        this.operation = definition.operation;
    }
}

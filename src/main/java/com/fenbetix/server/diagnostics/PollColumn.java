/*
 * Describes one polled variable as a column, copying its name, OID and operation from a
 * PollVariable at construction.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.PollVariable;

public final class PollColumn {
    public final String name;
    public final String oid;
    public final String operation;

    PollColumn(PollVariable variable) {
        this.name = variable.name;
        this.oid = variable.oid;
        this.operation = variable.operation;
    }
}

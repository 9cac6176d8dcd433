/*
 * Immutable name, OID and delta flag for one expression variable; both strings are trimmed, and
 * null becomes empty.
 */
package com.fenbetix.app.mibbrowser;

public final class VariableDescriptor {
    public final String name;
    public final String oid;
    public final boolean delta;

    public VariableDescriptor(String name, String oid, boolean delta) {
        this.name = name == null ? "" : name.trim();
        this.oid = oid == null ? "" : oid.trim();
        this.delta = delta;
    }
}

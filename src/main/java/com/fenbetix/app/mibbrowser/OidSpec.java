/*
 * Immutable name, OID and delta triple whose strings are trimmed on construction. In mode zero a
 * null name or OID becomes ""; otherwise a null throws NullPointerException.
 */
package com.fenbetix.app.mibbrowser;

public final class OidSpec {
    public final String name;
    public final String oid;
    public final boolean delta;

    public OidSpec(String nameArg, String oidArg, boolean deltaArg) {
        int mode = BuildMode.getModeCode();
        this.name = mode == 0 ? (nameArg == null ? "" : nameArg.trim()) : nameArg.trim();
        this.oid = mode == 0 ? (oidArg == null ? "" : oidArg.trim()) : oidArg.trim();
        this.delta = deltaArg;
    }
}

package com.fenbetix.app.mibbrowser;

public final class PollVariable {

    public final String name;
    public final String oid;
    public final String operation;

    /**
     * Create an instance of PollVariable.
     *
     * @param name      the entry name
     * @param oid       the entry oid
     * @param operation the operation name
     */
    public PollVariable(String name, String oid, String operation) {
        this.name = name == null ? "" : name.trim();
        this.oid = oid == null ? "" : oid.trim();
        // Normalised to upper case with hyphens as underscores, e.g. " get-next " becomes
        // "GET_NEXT". Null becomes "".
        this.operation = operation == null ? "" : operation.trim().toUpperCase().replace('-', '_');
    }

}

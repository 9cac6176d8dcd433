/*
 * Serializable value holder for one row of TrapSenderTableModel: a name, an OID, an operation name
 * and an enabled flag, each with a setter and getter.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class TrapSenderEntry implements Serializable {
    private String name = "";
    private String oid = "";
    private boolean enabled = false;
    private String operation = "";

    /**
     * Reassigns the same defaults the field initializers set, so a fresh entry has empty strings,
     * is disabled and has no null fields.
     */
    public TrapSenderEntry() {
        this.name = "";
        this.oid = "";
        this.enabled = false;
        this.operation = "";
    }

    public void setName(String entyName) {
        this.name = entyName;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getName() {
        return this.name;
    }

    public String getOid() {
        return this.oid;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getOperation() {
        return this.operation;
    }
}

/*
 * Holds one device row's description, status and errors as strings, with plain getters and
 * setters. Every field starts null until it is set.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.io.Serializable;

public class DeviceEntry implements Serializable {

    private String descr;
    private String status;
    private String errors;

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }
}

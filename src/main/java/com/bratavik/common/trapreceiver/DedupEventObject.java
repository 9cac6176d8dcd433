package com.bratavik.common.trapreceiver;

import java.io.Serializable;

/**
 * A trap de-duplication rule: traps of the event's OID that match the conditions are counted as
 * one within the de-duplication time.
 */
public class DedupEventObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _name;
    private String _oid;
    private String _conditions;

    public DedupEventObject(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getOid() {
        return _oid;
    }

    public void setOid(String oid) {
        _oid = oid;
    }

    /** The conditions as the dialog writes them, comma-separated. */
    public String getConditions() {
        return _conditions;
    }

    public void setConditions(String conditions) {
        _conditions = conditions;
    }
}

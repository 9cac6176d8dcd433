package com.bratavik.common.trapreceiver;

import java.io.Serializable;

/**
 * A clear-trap rule: a trap (by its OID, with an optional name) that clears the earlier traps its
 * ToBeClearedTrapObject entries describe.
 */
public class ClearTrapObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _name;
    private String _oid;
    private Object[] _beClears;

    public ClearTrapObject() {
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

    /** The ToBeClearedTrapObject entries of this rule. */
    public Object[] getBeClears() {
        return _beClears;
    }

    public void setBeClears(Object[] beClears) {
        _beClears = beClears;
    }
}

package com.bratavik.server.performance;

/**
 * The answer SnmpExecutor got for one OID: the value as text, its SNMP type (counters are turned
 * into rates by type) and an error id. A failed query is one result under errorKey().
 */
class OidResult {
    private static final String ERROR_KEY = "#error";

    private String _value;
    private final int _type;
    private final long _error;

    OidResult(String value, int type, long error) {
        _value = value;
        _type = type;
        _error = error;
    }

    /** The key of the result that stands for a failed query. */
    static String errorKey() {
        return ERROR_KEY;
    }

    String getValue() {
        return _value;
    }

    void setValue(String value) {
        _value = value;
    }

    int getType() {
        return _type;
    }

    long getError() {
        return _error;
    }
}

package com.fenbetix.snmp.agent;

/**
 * Names of the SNMP error-status values (RFC 3416), indexed by the error-status code carried in
 * a response PDU: ERR_STRINGS[2] is "noSuchName".
 */
public class SnmpErrors
{
    public static final String[] ERR_STRINGS = {
        "noError",
        "tooBig",
        "noSuchName",
        "badValue",
        "readOnly",
        "genErr",
        "noAccess",
        "wrongType",
        "wrongLength",
        "wrongEncoding",
        "wrongValue",
        "noCreation",
        "inconsistentValue",
        "resourceUnavailable",
        "commitFailed",
        "undoFailed",
        "authorizationError",
        "notWritable",
        "inconsistentName"
    };
}

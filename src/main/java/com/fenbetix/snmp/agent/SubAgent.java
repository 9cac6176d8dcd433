/*
 * Declares the contract for a subagent's dealings with a master agent: subtree registration, table
 * index allocation, traps, a context name and liveness checks. Index calls report their outcome
 * through an ErrorInfo result, and most calls may also throw IOException.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.ErrorInfo;
import com.fenbetix.snmp.Notification2;
import com.fenbetix.snmp.VarBind;
import java.io.IOException;
import java.io.Serializable;

/**
 * Extends Serializable, so the fields of an implementation must be serializable or transient.
 * Methods that throw IOException may do I/O.
 */
public interface SubAgent extends Serializable {
    int register(String oid) throws IOException;

    /**
     * The wider overload adds a sub-identifier, an upper bound and a priority to the plain OID
     * form, and returns an int like register(String).
     */
    int register(String oid, int subId, long upperBound, int priority) throws IOException;

    void unregister() throws IOException;

    boolean unregister(int registrationId) throws IOException;

    boolean unregister(String oid) throws IOException;

    boolean unregister(String oid, int subId, long upperBound) throws IOException;

    ErrorInfo allocateTableIndices(VarBind[] varBinds) throws IOException;

    ErrorInfo allocateTableIndices(VarBind[] varBinds, int flags) throws IOException;

    ErrorInfo deallocateTableIndices(VarBind[] varBinds) throws IOException;

    boolean sendTrap(VarBind[] varBinds) throws IOException;

    boolean sendTrap(Notification2 pdu) throws IOException;

    void setContext(String context);

    String getContext();

    boolean pingMasterAgent() throws IOException;

    void close();

    boolean isActive();
}

package com.fenbetix.snmp;

import java.io.IOException;

/**
 * What a sub-agent does over its AgentX session with the master agent (RFC 2741): register and
 * unregister the subtrees it serves, allocate table indices, ping the master and send
 * notifications.
 */
public interface AgentxSessionApi {

    /** Registers a subtree; returns its registration index, or -1 when the master refuses. */
    int register(String subtree) throws IOException;

    int register(String subtree, int rangeSubid, long upperBound, int timeout) throws IOException;

    /** Unregisters every subtree registered on this session. */
    void unregister() throws IOException;

    boolean unregister(int index) throws IOException;

    boolean unregister(String subtree) throws IOException;

    boolean unregister(String subtree, int rangeSubid, long upperBound) throws IOException;

    SnmpError allocateTableIndices(VarBind[] varBinds) throws IOException;

    /** indexType 0: the given values, 1: new index, 2: any index. */
    SnmpError allocateTableIndices(VarBind[] varBinds, int indexType) throws IOException;

    SnmpError deallocateTableIndices(VarBind[] varBinds) throws IOException;

    boolean pingMasterAgent() throws IOException;

    boolean sendTrap(VarBind[] varBinds) throws IOException;

    boolean sendTrap(Notification2 notification) throws IOException;

    void setContext(String context);

    String getContext();

    /** True until the session is closed. */
    boolean isActive();
}

package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.CommunityTarget;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.VarBind;

import java.io.IOException;
import java.net.SocketException;

/**
 * An SNMP manager session with one agent for the browser's second line: GET, GETNEXT, GETBULK,
 * SET, walks, subtree, column and table retrieval, with SNMPv1 (version 0), SNMPv2c (1) and
 * SNMPv3 (3, USM).
 * <p>
 * The session hands the wire work (BER, UDP, USM, retries) to a session of the SNMP core,
 * com.fenbetix.snmp.SnmpSession, and converts the PDUs and values of this package to and from
 * the core's types. Requests are synchronous; the walk methods that take a MessageHandler hand
 * each response PDU to it as it arrives, the last one with {@link SnmpPdu#hasMore()} false. A
 * request that gets no response after the retries throws TimeoutException.
 */
public class SnmpSession
{
    public static final int DEFAULT_MAX_REPETITIONS = com.fenbetix.snmp.SnmpSession.DEFAULT_MAX_REPETITIONS;

    final com.fenbetix.snmp.SnmpSession core;

    /**
     * Opens a UDP session with the agent of the target.
     */
    public SnmpSession(CommunityTarget target) throws IOException
    {
        core = new com.fenbetix.snmp.SnmpSession(target);
    }

    public SnmpSession(String host, int port, String readCommunity, String writeCommunity, int version)
            throws IOException
    {
        core = new com.fenbetix.snmp.SnmpSession(host, port, readCommunity, writeCommunity, version);
    }

    public SnmpSession(String host, int port) throws IOException
    {
        core = new com.fenbetix.snmp.SnmpSession(host, port);
    }

    /**
     * @return the session of the SNMP core that does the wire work
     */
    public com.fenbetix.snmp.SnmpSession getCoreSession()
    {
        return core;
    }

    // ---- settings

    public void setTimeout(int ms) throws SocketException
    {
        core.setTimeout(ms);
    }

    public int getTimeout()
    {
        return core.getTimeout();
    }

    public void setRetries(int retries)
    {
        core.setRetries(retries);
    }

    public int getRetries()
    {
        return core.getRetries();
    }

    public int getVersion()
    {
        return core.getVersion();
    }

    public void setVersion(int version)
    {
        core.setVersion(version);
    }

    public String getReadCommunity()
    {
        return core.getReadCommunity();
    }

    public String getWriteCommunity()
    {
        return core.getWriteCommunity();
    }

    public CommunityTarget getTarget()
    {
        return core.getTarget();
    }

    /**
     * @return the state of the session; 3 once it is closed
     */
    public int getState()
    {
        return core.getState();
    }

    public String getContextName()
    {
        return core.getContextName();
    }

    public void setContextName(String contextName)
    {
        core.setContextName(contextName);
    }

    /**
     * Sets the SNMPv3 user of this session.
     *
     * @param authProtocol HMAC-MD5, HMAC-SHA-1, SHA-224, SHA-256, SHA-384 or SHA-512; MD5 and SHA,
     *            as the second line's read communities (V3Params) and pages name them, are taken
     *            for HMAC-MD5 and HMAC-SHA-1
     * @param privProtocol 0 DES, 1 AES, 2 AES192, 3 AES256, 4 3DES
     * @param engineID the agent's engine ID if known, otherwise empty: it is then discovered
     */
    public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol,
            String privPassword, String contextName, byte[] engineID)
    {
        core.setV3Params(userName, hmac(authProtocol), authPassword, privProtocol, privPassword, contextName, engineID);
    }

    public void setV3Params(String userName, String authProtocol, String authPassword, int privProtocol,
            String privPassword)
    {
        core.setV3Params(userName, hmac(authProtocol), authPassword, privProtocol, privPassword);
    }

    public void setV3Params(String userName, String authProtocol, String authPassword, String privProtocol,
            String privPassword, String contextName, byte[] engineID)
    {
        core.setV3Params(userName, hmac(authProtocol), authPassword, privProtocol, privPassword, contextName, engineID);
    }

    private static String hmac(String authProtocol)
    {
        return "MD5".equalsIgnoreCase(authProtocol) ? "HMAC-MD5" : "SHA".equalsIgnoreCase(authProtocol) ? "HMAC-SHA-1" : authProtocol;
    }

    public void close()
    {
        core.close();
    }

    @Override
    public String toString()
    {
        return core.toString();
    }

    // ---- requests

    /**
     * The second line's callers tell a time-out (after the retries) from other network errors by
     * this exception.
     */
    private static TimeoutException timeout(SnmpTimeoutException e)
    {
        TimeoutException t = new TimeoutException(e.getMessage());
        t.initCause(e);
        return t;
    }


    /**
     * Sends the request and waits for the response with the same request ID.
     *
     * @return the response
     * @throws TimeoutException when no response comes after the retries
     * @throws IOException on a network or encoding error
     */
    public SnmpPdu sendRequest(SnmpPdu request) throws IOException, TimeoutException
    {
        try {
            return SnmpPdu.fromCorePdu(core.sendRequest(request.toCorePdu()));
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    private SnmpPdu request(int command, SnmpOID[] oids) throws IOException, TimeoutException
    {
        SnmpPdu pdu = new SnmpPdu(command);
        for (int i = 0; i < oids.length; i++) {
            pdu.addVarBind(new SnmpVarBind(oids[i]));
        }
        return sendRequest(pdu);
    }

    private static SnmpOID[] toOids(String[] oids)
    {
        SnmpOID[] r = new SnmpOID[oids.length];
        for (int i = 0; i < oids.length; i++) {
            r[i] = new SnmpOID(oids[i]);
        }
        return r;
    }

    public SnmpPdu snmpGetRequest(String oid) throws IOException, TimeoutException
    {
        return snmpGetRequest(new SnmpOID(oid));
    }

    public SnmpPdu snmpGetRequest(SnmpOID oid) throws IOException, TimeoutException
    {
        return request(SnmpPdu.GET, new SnmpOID[] { oid });
    }

    public SnmpPdu snmpGetRequest(String[] oids) throws IOException, TimeoutException
    {
        return request(SnmpPdu.GET, toOids(oids));
    }

    public SnmpPdu snmpGetRequest(SnmpOID[] oids) throws IOException, TimeoutException
    {
        return request(SnmpPdu.GET, oids);
    }

    public SnmpPdu snmpGetRequest(SnmpPdu pdu) throws IOException, TimeoutException
    {
        pdu.setCommand(SnmpPdu.GET);
        return sendRequest(pdu);
    }

    public SnmpPdu snmpGetNextRequest(String oid) throws IOException, TimeoutException
    {
        return snmpGetNextRequest(new SnmpOID(oid));
    }

    public SnmpPdu snmpGetNextRequest(SnmpOID oid) throws IOException, TimeoutException
    {
        return request(SnmpPdu.GETNEXT, new SnmpOID[] { oid });
    }

    public SnmpPdu snmpGetNextRequest(String[] oids) throws IOException, TimeoutException
    {
        return request(SnmpPdu.GETNEXT, toOids(oids));
    }

    public SnmpPdu snmpGetNextRequest(SnmpOID[] oids) throws IOException, TimeoutException
    {
        return request(SnmpPdu.GETNEXT, oids);
    }

    public SnmpPdu snmpGetBulkRequest(SnmpOID[] oids, int nonRepeaters, int maxRepetitions) throws IOException, TimeoutException
    {
        SnmpPdu pdu = new SnmpPdu(SnmpPdu.GETBULK);
        for (int i = 0; i < oids.length; i++) {
            pdu.addVarBind(new SnmpVarBind(oids[i]));
        }
        pdu.setNonRepeaters(nonRepeaters);
        pdu.setMaxRepetitions(maxRepetitions);
        return sendRequest(pdu);
    }

    public SnmpPdu snmpGetBulkRequest(String[] oids, int nonRepeaters, int maxRepetitions) throws IOException, TimeoutException
    {
        return snmpGetBulkRequest(toOids(oids), nonRepeaters, maxRepetitions);
    }

    public SnmpPdu snmpSetRequest(SnmpPdu pdu) throws IOException, TimeoutException
    {
        pdu.setCommand(SnmpPdu.SET);
        pdu.setCommunity(core.getWriteCommunity());
        return sendRequest(pdu);
    }

    public SnmpPdu snmpSetRequest(SnmpVarBind[] varBinds) throws IOException, TimeoutException
    {
        return snmpSetRequest(new SnmpPdu(SnmpPdu.SET, varBinds));
    }

    public SnmpPdu snmpSetRequest(SnmpVarBind varBind) throws IOException, TimeoutException
    {
        return snmpSetRequest(new SnmpVarBind[] { varBind });
    }

    public SnmpPdu snmpSetRequest(String oid, SnmpDataType value) throws IOException, TimeoutException
    {
        return snmpSetRequest(new SnmpVarBind(oid, value));
    }

    // ---- walks, subtrees, columns and tables

    private static SnmpVarBind[] fromCore(VarBind[] vbs)
    {
        if (vbs == null) {
            return new SnmpVarBind[0];
        }
        SnmpVarBind[] r = new SnmpVarBind[vbs.length];
        for (int i = 0; i < vbs.length; i++) {
            r[i] = SnmpPdu.fromCoreVarBind(vbs[i]);
        }
        return r;
    }

    /**
     * Hands each core response PDU to the handler as a PDU of this package, with this session as
     * the source.
     */
    private MessageHandler relay(final MessageHandler handler)
    {
        return new MessageHandler() {
            public void handleMsg(Object session, SubagentEventInfo info)
            {
                if (info instanceof com.fenbetix.snmp.SnmpPdu) {
                    handler.handleMsg(SnmpSession.this, SnmpPdu.fromCorePdu((com.fenbetix.snmp.SnmpPdu) info));
                }
                else {
                    handler.handleMsg(SnmpSession.this, info);
                }
            }
        };
    }

    /**
     * @return the bindings of the subtree under oid, in order
     */
    public SnmpVarBind[] snmpGetSubtree(String oid) throws IOException, TimeoutException
    {
        try {
            return fromCore(core.snmpGetSubtree(oid));
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    public SnmpVarBind[] snmpGetSubtree(SnmpOID oid) throws IOException, TimeoutException
    {
        try {
            return fromCore(core.snmpGetSubtree(SnmpPdu.toCoreOid(oid)));
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    /**
     * Walks the subtree under oid, handing each response to the handler.
     */
    public void snmpGetSubtree(String oid, MessageHandler handler) throws IOException, TimeoutException
    {
        try {
            core.snmpGetSubtree(oid, relay(handler));
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    public void snmpGetSubtree(SnmpOID oid, MessageHandler handler) throws IOException, TimeoutException
    {
        try {
            core.snmpGetSubtree(SnmpPdu.toCoreOid(oid), relay(handler));
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    /**
     * Walks from start to the end of the agent's MIB view, handing each response to the handler.
     */
    public void snmpWalk(String start, MessageHandler handler) throws IOException, TimeoutException
    {
        try {
            core.snmpWalk(start, relay(handler));
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    public void snmpWalk(SnmpOID start, MessageHandler handler) throws IOException, TimeoutException
    {
        try {
            core.snmpWalk(SnmpPdu.toCoreOid(start), relay(handler));
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    /**
     * @return the bindings of one table column (GETBULK for v2c/v3, GETNEXT for v1)
     */
    public SnmpVarBind[] snmpGetTableColumn(String columnOid) throws IOException, TimeoutException
    {
        try {
            return fromCore(core.snmpGetTableColumn(columnOid));
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    public SnmpVarBind[] snmpGetTableColumn(SnmpOID columnOid) throws IOException, TimeoutException
    {
        try {
            return fromCore(core.snmpGetTableColumn(SnmpPdu.toCoreOid(columnOid)));
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    /**
     * Retrieves a table by its name or OID.
     *
     * @param maxVarBindCount the max-repetitions of the GETBULK requests, -1 for the default
     */
    public SnmpTableModel snmpGetTable(String table, int maxVarBindCount) throws IOException, TimeoutException
    {
        try {
            return SnmpTableModel.fromCore(core.snmpGetTable(table, maxVarBindCount), this);
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    /**
     * Retrieves a table by its name or OID into the given model, replacing its rows.
     */
    public void snmpGetTable(String table, SnmpTableModel model, int maxVarBindCount) throws IOException, TimeoutException
    {
        try {
            model.fillFromCore(core.snmpGetTable(table, maxVarBindCount), this);
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    public SnmpTableModel snmpGetTable(String table) throws IOException, TimeoutException
    {
        return snmpGetTable(table, -1);
    }

    public SnmpTableModel snmpGetTable(SnmpOID tableOid, int maxVarBindCount) throws IOException, TimeoutException
    {
        try {
            return SnmpTableModel.fromCore(core.snmpGetTable(SnmpPdu.toCoreOid(tableOid), maxVarBindCount), this);
        }
        catch (SnmpTimeoutException e) {
            throw timeout(e);
        }
    }

    public SnmpTableModel snmpGetTable(SnmpOID tableOid) throws IOException, TimeoutException
    {
        return snmpGetTable(tableOid, -1);
    }
}

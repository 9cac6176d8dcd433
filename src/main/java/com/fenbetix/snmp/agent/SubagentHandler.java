package com.fenbetix.snmp.agent;

import com.fenbetix.agentx.pdu.CleanUpSetPdu;
import com.fenbetix.agentx.pdu.CommitSetPdu;
import com.fenbetix.agentx.pdu.GetNextPdu;
import com.fenbetix.agentx.pdu.GetPdu;
import com.fenbetix.agentx.pdu.RegisterPdu;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.agentx.pdu.SnmpPdu;
import com.fenbetix.agentx.pdu.SnmpVariable;
import com.fenbetix.agentx.pdu.TestSetPdu;
import com.fenbetix.agentx.pdu.UndoSetPdu;
import com.fenbetix.agentx.pdu.VarBindListPdu;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.Notification2;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.transport.DataHandler2;
import com.fenbetix.transport.DataPacket;
import com.fenbetix.transport.ServerTransport;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The master agent's side of one AgentX sub-agent connection (RFC 2741, TCP): takes the
 * sub-agent's Open, Register, Unregister, Notify, index allocation and Close PDUs (PduDispatchTask)
 * and sends it the master's Get and GetNext requests for OIDs in its registered subtrees, waiting
 * for the matching Response. One handler per connection, made by DataHandlerFactory.
 */
class SubagentHandler implements DataHandler2 {
    /** Session IDs handed to the sub-agents, one per connection. */
    static int _sessionCounter;

    final SnmpAgent agent;
    transient Socket _socket;
    transient OutputStream _out;
    int _sessionID;
    int _packetID;
    int _transactionID;
    boolean _isOpened;
    boolean _isNetworkByteOrder = true;
    /** Milliseconds to wait for a response of the sub-agent. */
    int _timeout;
    /** Requests sent and waiting, by packet ID: the ResponseWaiter, then the ResponsePdu. */
    Hashtable _requestMap = new Hashtable();
    /** This sub-agent's entries of the master's registration list. */
    Vector _registrations = new Vector();

    SubagentHandler(SnmpAgent agent) {
        this.agent = agent;
        _timeout = agent._defaultTimeout;
        synchronized (SubagentHandler.class) {
            _sessionCounter++;
            if (_sessionCounter < 0) {
                _sessionCounter = 1;
            }
            _sessionID = _sessionCounter;
        }
    }

    // ---- DataHandler2: one accepted sub-agent connection ----

    public void initialize() {
    }

    /** Refuses sub-agents outside the configured sub-agent addresses. */
    public int handleNewConnection(ServerTransport server, Object connObject) {
        Socket socket = (Socket) connObject;
        IpAddressFilter allowed = agent._config._subagentIpAddresses;
        if (allowed != null && !allowed.isAllowed(socket.getInetAddress())) {
            Logger2.info("AgentX sub-agent connection from " + socket.getInetAddress() + " denied.");
            return -1;
        }
        try {
            _socket = socket;
            _out = socket.getOutputStream();
        } catch (IOException e) {
            Logger2.error(e);
            return -1;
        }
        fireEvent(SubAgentEvent.OPEN_EVENT, null);
        return 0;
    }

    public int handleData(ServerTransport server, Object connObject, DataPacket rcvPacket) {
        new PduDispatchTask(this, connObject, rcvPacket).run();
        return 0;
    }

    /** The connection ended: its registrations go and the socket is closed. */
    public void cleanup() {
        closeSubagent();
        try {
            if (_socket != null) {
                _socket.close();
            }
        } catch (IOException e) {
        }
        _socket = null;
        _out = null;
    }

    public boolean shouldExit() {
        return false;
    }

    public DataHandler2 copy() {
        return this;
    }

    // ---- PDUs of the sub-agent ----

    /**
     * Writes a PDU on the session. Responses keep the packet and transaction IDs of the request;
     * other PDUs get the next packet ID, and a transaction ID when none is set.
     */
    synchronized void write(SnmpPdu pdu) throws IOException {
        if (_out == null) {
            throw new IOException("AgentX sub-agent connection is closed");
        }
        pdu.setSessionID(_sessionID);
        pdu.setNetworkByteOrder(_isNetworkByteOrder);
        if (pdu.getType() != SnmpPdu.RESPONSE_PDU) {
            _packetID++;
            if (_packetID < 0) {
                _packetID = 0;
            }
            pdu.setPacketID(_packetID);
            if (pdu.getTransactionID() == 0) {
                _transactionID++;
                if (_transactionID < 0) {
                    _transactionID = 0;
                }
                pdu.setTransactionID(_transactionID);
            }
        }
        byte[] bytes = pdu.getBytes();
        if (Logger2.getLevelInt() == 0) {
            Logger2.debug("AgentX master SEND length=" + bytes.length + ", pktID:" + pdu.getPacketID() + ", sessionID=" + _sessionID);
            Logger2.hexDump(bytes, 0, bytes.length);
        }
        _out.write(bytes);
        _out.flush();
    }

    /**
     * Registers (or unregisters) the subtree of a Register PDU, a range registration giving one
     * subtree per value of its range sub-identifier. The same subtree at the same priority twice
     * is a duplicate registration; unregistering a subtree this sub-agent did not register fails.
     */
    boolean processRegister(SnmpPdu pdu, boolean register, Object sockData) {
        RegisterPdu registerPdu = (RegisterPdu) pdu;
        Vector oids = expandRange(new Oid(registerPdu.getSubtree().getValue()), registerPdu.getRangeSubid(), registerPdu.getUpperBound());
        int priority = registerPdu.getPriority();
        synchronized (agent._registrations) {
            if (register) {
                for (int i = 0; i < oids.size(); i++) {
                    for (int j = 0; j < agent._registrations.size(); j++) {
                        RegistrationEntry entry = (RegistrationEntry) agent._registrations.get(j);
                        if (entry.subtree.equals(oids.get(i)) && entry.priority == priority) {
                            Logger2.warn("Duplicate AgentX registration of " + oids.get(i));
                            return false;
                        }
                    }
                }
                for (int i = 0; i < oids.size(); i++) {
                    RegistrationEntry entry = new RegistrationEntry(agent, (Oid) oids.get(i), priority, this, String.valueOf(sockData));
                    agent._registrations.add(entry);
                    _registrations.add(entry);
                    Logger2.debug("Master agent registered subtree " + entry.subtree + " for session " + _sessionID);
                }
                Collections.sort(agent._registrations);
            } else {
                for (int i = 0; i < oids.size(); i++) {
                    RegistrationEntry found = null;
                    for (int j = 0; j < _registrations.size(); j++) {
                        RegistrationEntry entry = (RegistrationEntry) _registrations.get(j);
                        if (entry.subtree.equals(oids.get(i)) && entry.priority == priority) {
                            found = entry;
                            break;
                        }
                    }
                    if (found == null) {
                        return false;
                    }
                    _registrations.remove(found);
                    agent._registrations.remove(found);
                }
            }
        }
        fireEvent(register ? SubAgentEvent.REGISTER_EVENT : SubAgentEvent.UNREGISTER_EVENT, oids);
        return true;
    }

    /** The subtree, or for range_subid n one subtree per value from its n-th arc to upperBound. */
    static Vector expandRange(Oid subtree, int rangeSubid, long upperBound) {
        Vector oids = new Vector();
        if (rangeSubid <= 0 || rangeSubid > subtree.getLength()) {
            oids.add(subtree);
            return oids;
        }
        int[] arcs = subtree.getValue();
        for (long v = arcs[rangeSubid - 1] & 0xFFFFFFFFL; v <= upperBound; v++) {
            int[] value = arcs.clone();
            value[rangeSubid - 1] = (int) v;
            oids.add(new Oid(value));
        }
        return oids;
    }

    /** Close PDU: the sub-agent's registrations are dropped and waiting requests released. */
    void closeSubagent() {
        Vector oids = new Vector();
        synchronized (agent._registrations) {
            for (int i = 0; i < _registrations.size(); i++) {
                RegistrationEntry entry = (RegistrationEntry) _registrations.get(i);
                agent._registrations.remove(entry);
                oids.add(entry.subtree);
            }
            _registrations.clear();
        }
        synchronized (agent._allocatedIndexes) {
            agent._allocatedIndexes.values().removeAll(Collections.singleton(this));
        }
        boolean wasOpen = _isOpened;
        _isOpened = false;
        synchronized (_requestMap) {
            Object[] waiting = _requestMap.values().toArray();
            for (int i = 0; i < waiting.length; i++) {
                if (waiting[i] instanceof ResponseWaiter) {
                    synchronized (waiting[i]) {
                        ((ResponseWaiter) waiting[i]).notified = true;
                        waiting[i].notify();
                    }
                }
            }
            _requestMap.clear();
        }
        if (wasOpen) {
            fireEvent(SubAgentEvent.CLOSE_EVENT, oids);
        }
    }

    /**
     * Notify PDU: sysUpTime.0 (optional) and snmpTrapOID.0 first, then the objects; sent as an
     * SNMPv2 notification to the agent's trap sinks.
     */
    void processTrap(SnmpPdu pdu, Object sockData) {
        Vector vbs = ((VarBindListPdu) pdu).getVarBindList();
        int k = 0;
        long sysUpTime = SnmpAgent.getSysUpTime();
        if (vbs.size() > 0 && ((VarBind) vbs.get(0)).getName().equals(new Oid(".1.3.6.1.2.1.1.3.0"))) {
            sysUpTime = ((SnmpVariable) vbs.get(0)).longValue();
            k = 1;
        }
        if (vbs.size() <= k || !((VarBind) vbs.get(k)).getName().equals(SnmpAgent.SNMP_TRAP_OID)) {
            Logger2.warn("AgentX notify without snmpTrapOID.0 from " + sockData);
            return;
        }
        Oid trapOid = (Oid) ((VarBind) vbs.get(k)).getValue();
        VarBind[] objects = new VarBind[vbs.size() - k - 1];
        for (int i = 0; i < objects.length; i++) {
            VarBind vb = (VarBind) vbs.get(k + 1 + i);
            objects[i] = new VarBind(vb.getName(), vb.getValue());
        }
        agent.sendV2Trap(new Notification2(sysUpTime, trapOid, objects), agent._config);
    }

    /**
     * IndexAllocate PDU: every varbind names an index object and a value; with the new-index or
     * any-index flag an unused integer value is picked. The allocated varbinds are returned.
     */
    void processIndexAllocation(SnmpPdu pdu, ResponsePdu response) {
        Vector vbs = ((VarBindListPdu) pdu).getVarBindList();
        boolean pick = pdu.isNewIndex() || pdu.isAnyIndex();
        Vector keys = new Vector();
        synchronized (agent._allocatedIndexes) {
            for (int i = 0; i < vbs.size(); i++) {
                VarBind vb = (VarBind) vbs.get(i);
                SnmpValue value = vb.getValue();
                String key;
                if (pick) {
                    if (!(value instanceof AsnInteger)) {
                        response.setError(AgentXConstants.INDEX_WRONG_TYPE); // indexWrongType
                        response.setIndex(i + 1);
                        break;
                    }
                    int n = 1;
                    while (agent._allocatedIndexes.containsKey(vb.getName() + "=" + n)) {
                        n++;
                    }
                    value = new AsnInteger(n);
                    key = vb.getName() + "=" + n;
                } else {
                    key = vb.getName() + "=" + value;
                    if (agent._allocatedIndexes.containsKey(key)) {
                        response.setError(AgentXConstants.INDEX_ALREADY_ALLOCATED); // indexAlreadyAllocated
                        response.setIndex(i + 1);
                        break;
                    }
                }
                agent._allocatedIndexes.put(key, this);
                keys.add(key);
                response.addVarBind(new SnmpVariable(vb.getName(), value));
            }
            if (response.getError() != 0) {
                for (int i = 0; i < keys.size(); i++) {
                    agent._allocatedIndexes.remove(keys.get(i));
                }
                response.setVarBindList(new Vector());
            }
        }
    }

    /** IndexDeallocate PDU: releases the index values this sub-agent allocated. */
    void processIndexDeallocation(SnmpPdu pdu, ResponsePdu response) {
        Vector vbs = ((VarBindListPdu) pdu).getVarBindList();
        synchronized (agent._allocatedIndexes) {
            for (int i = 0; i < vbs.size(); i++) {
                VarBind vb = (VarBind) vbs.get(i);
                if (agent._allocatedIndexes.get(vb.getName() + "=" + vb.getValue()) != this) {
                    response.setError(AgentXConstants.INDEX_NOT_ALLOCATED); // indexNotAllocated
                    response.setIndex(i + 1);
                    return;
                }
            }
            for (int i = 0; i < vbs.size(); i++) {
                VarBind vb = (VarBind) vbs.get(i);
                agent._allocatedIndexes.remove(vb.getName() + "=" + vb.getValue());
                response.addVarBind(new SnmpVariable(vb));
            }
        }
    }

    // ---- requests of the master agent ----

    /**
     * Sends a request and waits up to the session timeout for its Response (matched by packet ID
     * in PduDispatchTask). Returns null on a timeout or when the session closed meanwhile.
     */
    ResponsePdu sendRequest(SnmpPdu pdu) throws IOException {
        ResponseWaiter waiter = new ResponseWaiter(this);
        long packetID;
        synchronized (_requestMap) {
            write(pdu);
            packetID = pdu.getPacketID();
            _requestMap.put(packetID, waiter);
        }
        synchronized (waiter) {
            try {
                if (!waiter.notified) {
                    waiter.wait(_timeout);
                }
            } catch (InterruptedException e) {
            }
        }
        Object response;
        synchronized (_requestMap) {
            response = _requestMap.remove(packetID);
        }
        if (!(response instanceof ResponsePdu)) {
            Logger2.warn("No response of AgentX session " + _sessionID + " within " + _timeout + " ms, pktID:" + packetID);
            return null;
        }
        return (ResponsePdu) response;
    }

    /** AgentX Get of one instance. */
    VarBind get(Oid oid) throws IOException {
        GetPdu pdu = new GetPdu();
        pdu.addOID(new com.fenbetix.protocol.snmp.agentx.Oid(oid));
        return firstVarBind(sendRequest(pdu));
    }

    /** AgentX GetNext: the first instance after from and before end (end null: no bound). */
    VarBind getNext(Oid from, Oid end) throws IOException {
        GetNextPdu pdu = new GetNextPdu();
        pdu.addOIDs(new com.fenbetix.protocol.snmp.agentx.Oid(from), end == null ? null : new com.fenbetix.protocol.snmp.agentx.Oid(end));
        return firstVarBind(sendRequest(pdu));
    }

    /** A transaction ID for the PDUs of one Set. */
    synchronized long nextTransactionID() {
        _transactionID++;
        if (_transactionID <= 0) {
            _transactionID = 1;
        }
        return _transactionID;
    }

    /**
     * One phase of an AgentX Set (RFC 2741 7.2.4) in transaction transactionID: TestSet with the
     * varbinds, then CommitSet, UndoSet or CleanupSet. Returns the Response, null when none came;
     * a CleanupSet is not answered.
     */
    ResponsePdu setPhase(int type, VarBind[] varBinds, long transactionID) throws IOException {
        SnmpPdu pdu;
        if (type == SnmpPdu.TEST_SET_PDU) {
            TestSetPdu testSet = new TestSetPdu();
            testSet.addVarBinds(varBinds);
            pdu = testSet;
        } else if (type == SnmpPdu.COMMIT_SET_PDU) {
            pdu = new CommitSetPdu();
        } else if (type == SnmpPdu.UNDO_SET_PDU) {
            pdu = new UndoSetPdu();
        } else {
            pdu = new CleanUpSetPdu();
        }
        pdu.setTransactionID(transactionID);
        if (type == SnmpPdu.CLEAN_UP_SET_PDU) {
            write(pdu);
            return null;
        }
        return sendRequest(pdu);
    }

    private VarBind firstVarBind(ResponsePdu response) throws IOException {
        if (response == null) {
            throw new IOException("AgentX sub-agent did not answer");
        }
        if (response.getError() != 0 || response.getVarBindList().isEmpty()) {
            throw new IOException("AgentX sub-agent error: " + response.getErrorString());
        }
        return (VarBind) response.getVarBindList().get(0);
    }

    /** Open, register, unregister and close events go to the agent's listeners. */
    void fireEvent(int type, Vector oids) {
        SubAgentEvent event = new SubAgentEvent();
        event._type = type;
        event._oids = oids;
        event._socket = _socket;
        for (int i = 0; i < agent._listeners.size(); i++) {
            Object listener = agent._listeners.get(i);
            if (listener instanceof com.fenbetix.session.MessageHandler) {
                ((com.fenbetix.session.MessageHandler) listener).handleMsg(agent, event);
            }
        }
    }
}

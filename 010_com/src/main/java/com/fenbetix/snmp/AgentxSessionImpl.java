/*
 * Runs one AgentX subagent session over TCP to a master agent. The constructor starts a
 * ReaderThread on the transport and sends an Open PDU right away. After that, registration, index
 * allocation, ping and trap calls each go through sendPdu. sendPdu writes a PDU, stores it in
 * _sentPdu, and blocks on this object's monitor until receivePdu hands over the reply or the
 * timeout passes, so at most one request is outstanding. Registrations are kept twice: once as
 * register PDUs by handle index for later unregistration, and once as the expanded list of covered
 * OIDs. That OID list is sent in SubagentEvents to AgentxMaster on open, register, unregister and
 * close.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.SecurityCheck;
import com.fenbetix.transport.TcpTransportLayer;
import com.fenbetix.session.AbstractSession;
import com.fenbetix.session.ParseState;
import com.fenbetix.agentx.pdu.AllocateIndexPdu;
import com.fenbetix.agentx.pdu.ClosePdu;
import com.fenbetix.agentx.pdu.DeallocateIndexPdu;
import com.fenbetix.agentx.pdu.NotifyPdu;
import com.fenbetix.agentx.pdu.OpenPdu;
import com.fenbetix.agentx.pdu.PingPdu;
import com.fenbetix.agentx.pdu.RegisterPdu2;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.agentx.pdu.SnmpPdu;
import com.fenbetix.agentx.pdu.Variable;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

class AgentxSessionImpl extends AbstractSession implements AgentxSession {
    public final static int AGENTX_DEFAULT_TIME_OUT = 10;
    /**
     * _packetID and _transactionID count up for each stamped PDU and restart at 0 after overflow.
     * _sessionID is stamped on every outgoing PDU and stays 0 until setSessionID is called.
     */
    private int _sessionID = 0;
    private int _packetID = 0;
    private int _transactionID = 0;
    /**
     * Holds register PDUs indexed by the handle that registerSubtree returns. Unregistering puts
     * null in the slot instead of removing it, so later handles still point at the right PDU.
     */
    Vector _registerPdus = new Vector();
    /**
     * Flat list of every OID covered by current registrations, as produced by expandSubtree. The
     * same Vector object is handed to SubagentEvents on open, register and close, so receivers see
     * later changes to it.
     */
    Vector _registerSubtrees = new Vector();
    transient ReaderThread _reader;
    /**
     * _sentPdu is the request awaiting a reply and _recvedPdu is the reply delivered by
     * receivePdu. sendPdu resets _recvedPdu to null after each read, so a stale reply is not
     * returned for the next request.
     */
    SnmpPdu _sentPdu;
    SnmpPdu _recvedPdu;
    boolean _isClosed = false;
    String _context;
    AgentxMaster _agentx;
    /**
     * The sysUpTime the master reported in its reply to the Open PDU.
     */
    long _masterSysUpTime;

    /**
     * Blocks until the master answers the Open PDU, so construction fails with IOException or a
     * ParseState if the master does not respond.
     */
    AgentxSessionImpl(String host, int port, AgentXRequestHandler handler, AgentxMaster agentx) throws IOException {
        super(host, port, 1);
        _agentx = agentx;
        init(handler);
    }

    private void init(AgentXRequestHandler handler) throws IOException {
        _isClosed = false;
        // This must be set before open runs, because open waits through sendPdu for _timeout
        // seconds; 30 here means wait(30000).
        _timeout = 30;
        // The reader is started before open so it is already listening when the master replies to
        // the Open PDU; otherwise sendPdu would wait out the full timeout.
        _reader = new ReaderThread(this, _transportLayer, handler);
        _reader.start();
        open();
    }

    /**
     * Waits up to _timeout seconds on this object's monitor. It returns on notify, on timeout or
     * spuriously, and an interrupt is only logged, so callers must check _recvedPdu themselves.
     */
    private synchronized void wait2() {
        try {
            wait(_timeout * 1000);
        } catch (InterruptedException e) {
            Logger2.error(e);
        }
    }

    /**
     * Storing the reply and calling notify wakes the thread parked in wait2. Because this method
     * is synchronized, it can only run while sendPdu has released the monitor inside wait.
     */
    synchronized void receivePdu(SnmpPdu responsePdu) {
        _recvedPdu = responsePdu;
        notify();
    }

    /**
     * Synchronized, so concurrent callers are serialized and only one request waits for a reply at
     * a time. write runs before _sentPdu is set, but the reply cannot be delivered until wait
     * releases the monitor.
     */
    synchronized ResponsePdu sendPdu(SnmpPdu pdu) throws IOException {
        this.write(pdu);
        Logger2[] sentinel = AgentConfig.getSentinel();
        this._sentPdu = pdu;
        this.wait2();
        // no response arrived within the timeout
        if (sentinel != null && this._recvedPdu == null) {
            throw new ParseState();
        }

        // The cast assumes the delivered PDU is a ResponsePdu; any other PDU type raises
        // ClassCastException here.
        ResponsePdu responsePdu = (ResponsePdu) this._recvedPdu;
        this._recvedPdu = null;
        return responsePdu;
    }

    /**
     * Checks whether an incoming PDU answers the outstanding request by comparing packet IDs. With
     * no request outstanding, or a null PDU, it returns false.
     */
    synchronized boolean matchesPacketID(SnmpPdu pdu) {
        Logger2[] sentinel = AgentConfig.getSentinel();
        if (sentinel != null && (this._sentPdu == null || pdu == null)) {
            return false;
        }

        long sentPacketID = this._sentPdu.getPacketID();
        long receivedPacketID = pdu.getPacketID();
        if (sentinel != null) {
            return sentPacketID == receivedPacketID;
        }
        return sentPacketID != receivedPacketID;
    }

    @Override
    protected Object receiveObject() throws IOException {
        return null;
    }

    /**
     * Stamps session, packet and transaction IDs on the PDU, wraps its bytes in a SecurityCheck
     * packet and passes that to the transport. At log level 0 the bytes are also hex-dumped first.
     */
    public void write(SnmpPdu pdu) throws IOException {
        Logger2[] sentinel = AgentConfig.getSentinel();
        pdu.setSessionID(this._sessionID);
        if (sentinel == null) {
            pdu.setTransactionID(this.incementTransactionID());
        } else if (pdu.getType() != 18) {
            // response PDUs (type 18) keep the IDs they already carry
            pdu.setPacketID(this.incrementPacketID());
            pdu.setTransactionID(this.incementTransactionID());
        }

        SecurityCheck packet = new SecurityCheck(pdu.getBytes(), pdu.getBytes().length);
        if (sentinel == null) {
            return;
        }

        if (Logger2.getLevelInt() == 0) {
            Logger2.debug("SEND TCP data length = " + pdu.getBytes().length + ", pktID=" + pdu.getPacketID() + " sessionID=" + this._sessionID);
            Logger2.hexDump(pdu.getBytes(), 0, pdu.getBytes().length);
        }

        this._transportLayer.send(packet);
    }

    protected void setSessionID(int sessID) {
        this._sessionID = sessID;
    }

    /**
     * Pre-increments, so the first ID is 1. On overflow, for example 2147483647 + 1 becoming
     * -2147483648, the counter restarts at 0.
     */
    private int incrementPacketID() {
        Logger2[] sentinel = AgentConfig.getSentinel();
        ++this._packetID;
        if (sentinel != null && this._packetID < 0) {
            this._packetID = 0;
        }

        int packetID = this._packetID;
        return packetID;
    }

    /**
     * Same scheme as incrementPacketID, applied to the separate transaction counter.
     */
    private int incementTransactionID() {
        Logger2[] sentinel = AgentConfig.getSentinel();
        ++this._transactionID;
        if (sentinel != null && this._transactionID < 0) {
            this._transactionID = 0;
        }

        int transactionID = this._transactionID;
        return transactionID;
    }

    public int getSessionID() {
        return this._sessionID;
    }

    @Override
    public void close() {
        this.closeSession(true);
    }

    /**
     * Removes the session from AgentxMaster's static list. When doCommit is true, it unregisters
     * all subtrees and then offers a Close PDU with reason 5. It then closes the transport and
     * posts an event of type 3 with the current OID list. A second call returns at once because
     * _isClosed is already set.
     */
    void closeSession(boolean doCommit) {
        Logger2[] sentinel = AgentConfig.getSentinel();
        if (sentinel != null) {
            if (this._isClosed) {
                return;
            }
            Logger2.debug("Close subagent connection");
        }

        if (sentinel == null || AgentxMaster._subagentSessions != null) {
            AgentxMaster._subagentSessions.remove(this);
        }

        if (sentinel == null || doCommit) {
            if (doCommit && (sentinel == null || this._registerPdus.size() > 0)) {
                try {
                    this.unregister();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }

            this.close((short) 5);
        }

        // The transport is closed only after any unregistration, since those calls still need the
        // connection to send and receive.
        this._transportLayer.close();
        this._isClosed = true;
        SubagentEvent event = new SubagentEvent();
        event._type = 3;
        event._oids = this._registerSubtrees;
        this._agentx.receiveEvent(event);
    }

    @Override
    public boolean isActive() {
        Logger2[] sentinel = AgentConfig.getSentinel();
        // The flag is inverted, so the result is true while the session is open.
        boolean active = this._isClosed;
        if (sentinel != null) {
            active = !active;
        }

        return active;
    }

    /**
     * Sends the Close PDU without waiting for a reply, and only while register PDUs are still
     * held. Write failures are logged, not thrown, so closing carries on.
     */
    private void close(short reason) {
        if (this._registerPdus.size() != 0) {
            ClosePdu closePdu = new ClosePdu();
            closePdu.setReason(reason);

            try {
                this.write(closePdu);
            } catch (Exception e) {
                Logger2.error(e);
            }

        }
    }

    /**
     * Sends the Open PDU and keeps the sysUpTime from the master's reply. It then posts an event
     * of type 0 with the registered OID list and the TCP socket; the transport must be a
     * TcpTransportLayer or the cast fails.
     */
    private void open() throws IOException {
        OpenPdu openPdu = new OpenPdu();
        openPdu.setTimeout(this.getTimeout());
        openPdu.setOID(new com.fenbetix.snmp.agentx.pdu.Oid());
        openPdu.setDescription("Open AgentX Session");
        ResponsePdu responsePdu = this.sendPdu(openPdu);
        this._masterSysUpTime = responsePdu.getSysUpTime();
        SubagentEvent event = new SubagentEvent();
        event._type = 0;
        event._oids = this._registerSubtrees;
        event._socket = ((TcpTransportLayer) this._transportLayer).getSocket();
        this._agentx.receiveEvent(event);
        Logger2.debug("Open subagent connection");
    }

    public long getMasterAgentSysUpTime() {
        return this._masterSysUpTime;
    }

    @Override
    public int register(String subtree) throws IOException {
        com.fenbetix.snmp.agentx.pdu.Oid reg_subtree = new com.fenbetix.snmp.agentx.pdu.Oid(subtree);
        return this.registerSubtree(reg_subtree);
    }

    int registerSubtree(com.fenbetix.snmp.agentx.pdu.Oid subtree) throws IOException {
        return this.registerSubtree(subtree, 0, 0L, 127, 0);
    }

    @Override
    public int register(String subtree, int rangeSubid, long upperBound, int timeout) throws IOException {
        return this.registerSubtree(subtree, rangeSubid, upperBound, 127, timeout);
    }

    int registerSubtree(String subtree, int rangeSubid, long upperBound, int priority, int timeout) throws IOException {
        com.fenbetix.snmp.agentx.pdu.Oid reg_subtree = new com.fenbetix.snmp.agentx.pdu.Oid(subtree);
        return this.registerSubtree(reg_subtree, rangeSubid, upperBound, priority, timeout);
    }

    /**
     * Only a successful registration is recorded. The PDU is appended to _registerPdus and its
     * expanded OIDs to _registerSubtrees before an event of type 1 is posted. Size minus one is
     * the new PDU's index, for example 0 for the first registration.
     */
    int registerSubtree(com.fenbetix.snmp.agentx.pdu.Oid subtree, int rangeSubid, long upperBound, int priority, int timeout) throws IOException {
        Logger2.debug("To register subtree:" + subtree);
        Logger2[] sentinel = AgentConfig.getSentinel();
        RegisterPdu2 pdu = new RegisterPdu2(subtree, rangeSubid, upperBound, priority, timeout, this._context);
        ResponsePdu responsePdu = this.sendPdu(pdu);
        boolean successful = responsePdu.isSuccessful();
        if (sentinel != null) {
            if (!successful) {
                return -1;
            }
            Logger2.debug("got response, subtree registered");
            this._registerPdus.add(pdu);
        }

        Vector oids = expandSubtree(new Oid(subtree.getValue()), rangeSubid, upperBound);
        this._registerSubtrees.addAll(oids);
        SubagentEvent event = new SubagentEvent();
        event._type = 1;
        event._oids = this._registerSubtrees;
        event._socket = ((TcpTransportLayer) this._transportLayer).getSocket();
        this._agentx.receiveEvent(event);
        return this._registerPdus.size() - 1;
    }

    // Returns the subtree plus one OID for each value of the range sub-identifier up to upperBound
    static Vector expandSubtree(Oid subtree, int rangeSubid, long upperBound) {
        Logger2[] sentinel = AgentConfig.getSentinel();
        Vector oids = new Vector();
        if (sentinel == null) {
            return oids;
        }

        oids.add(subtree);
        // A rangeSubid of 0 or less means no range, so only the subtree itself is returned.
        // rangeSubid counts from 1, hence rangeIndex = rangeSubid - 1.
        if (rangeSubid <= 0) {
            return oids;
        }

        int rangeIndex = rangeSubid - 1;
        if (rangeIndex > subtree.getLength()) {
            return oids;
        }

        long firstSubId = subtree.get(rangeIndex);
        Oid prefixOid = subtree.suboid(0, rangeIndex);
        Oid suffixOid = subtree.suboid(rangeIndex + 1, subtree.getLength());

        // Example: if the sub-identifier read at rangeIndex is 1 and upperBound is 22, i runs from
        // 2 to 22 and adds 21 OIDs, 22 in all with the original subtree. If upperBound is not
        // above that sub-identifier, only the subtree is returned.
        for (long i = firstSubId + 1L; i <= upperBound; ++i) {
            Oid oid = new Oid(prefixOid);
            long[] numsToAppend = new long[]{i};
            oid.append(numsToAppend);
            oid.append(suffixOid.getValue());
            oids.add(oid);
        }

        return oids;
    }

    @Override
    public void unregister() throws IOException {
        Logger2[] sentinel = AgentConfig.getSentinel();
        ArrayList list = new ArrayList();

        for (int i = 0; i < this._registerPdus.size(); ++i) {
            RegisterPdu2 pdu = this.unregisterInteral(i);
            if (sentinel == null) {
                break;
            }

            // Slots already emptied by earlier unregister(int) calls come back null and are
            // skipped.
            if (pdu != null) {
                list.add(pdu);
            }
        }

        this._registerPdus.clear();

        for (int i = 0; i < list.size(); ++i) {
            RegisterPdu2 tmpPdu = (RegisterPdu2) list.get(i);
            this.sendUnregisterPdu(tmpPdu);
        }
    }

    @Override
    public boolean unregister(int pdu_idx) throws IOException {
        RegisterPdu2 pdu = this.unregisterInteral(pdu_idx);
        if (pdu == null) {
            return false;
        } else {
            return this.sendUnregisterPdu(pdu);
        }
    }

    @Override
    public boolean unregister(String subtree) throws IOException {
        return this.unregister(subtree, 0, 0L);
    }

    @Override
    public boolean unregister(String subtree, int rangeSubid, long upperBound) throws IOException {
        Logger2.debug("To unregister subtree:" + subtree);
        RegisterPdu2 pdu = new RegisterPdu2(new com.fenbetix.snmp.agentx.pdu.Oid(subtree), rangeSubid, upperBound, 127, 0, this._context);
        pdu.setType(4);
        this.removeFromRegisteredSubtrees(pdu);
        return this.sendUnregisterPdu(pdu);
    }

    /**
     * On success, posts an event of type 2 carrying only this PDU's expanded OIDs, not the whole
     * registered list.
     */
    private boolean sendUnregisterPdu(RegisterPdu2 pdu) throws IOException {
        Logger2[] sentinel = AgentConfig.getSentinel();
        Logger2.debug("To Send unregistration PDU");
        ResponsePdu responsePdu = this.sendPdu(pdu);
        if (sentinel != null) {
            if (!responsePdu.isSuccessful()) {
                Logger2.debug("Response error code");
                return false;
            }
            Logger2.debug("Got response, subtree unregistered");
        }

        SubagentEvent event = new SubagentEvent();
        event._type = 2;
        com.fenbetix.snmp.agentx.pdu.Oid subtreeOid = pdu.getSubtree();
        int rangeSubid = pdu.getRangeSubid();
        long upperBound = pdu.getUpperBound();
        event._oids = expandSubtree(new Oid(subtreeOid.getValue()), rangeSubid, upperBound);
        event._socket = ((TcpTransportLayer) this._transportLayer).getSocket();
        this._agentx.receiveEvent(event);
        Logger2.debug("Response is successful.");
        return true;
    }

    /**
     * Empties the handle slot, switches the PDU to type 4 with timeout 0 so it can be re-sent, and
     * drops its OIDs from _registerSubtrees. Returns null for a slot that is already empty.
     */
    private RegisterPdu2 unregisterInteral(int pdu_idx) {
        Logger2[] sentinel = AgentConfig.getSentinel();
        Object obj = this._registerPdus.get(pdu_idx);
        if (sentinel != null && obj == null) {
            return null;
        }

        RegisterPdu2 pdu = (RegisterPdu2) obj;
        this._registerPdus.set(pdu_idx, null);
        pdu.setType(4);
        pdu.setTimeout(0);
        this.removeFromRegisteredSubtrees(pdu);
        return pdu;
    }

    private void removeFromRegisteredSubtrees(RegisterPdu2 pdu) {
        com.fenbetix.snmp.agentx.pdu.Oid subtreeOid = pdu.getSubtree();
        Logger2[] sentinel = AgentConfig.getSentinel();
        int rangeSubid = pdu.getRangeSubid();
        long upperBound = pdu.getUpperBound();
        Vector oids = expandSubtree(new Oid(subtreeOid.getValue()), rangeSubid, upperBound);
        int size = oids.size();

        // Vector.remove(Object) deletes only the first equal entry, so an OID listed twice by
        // overlapping registrations still stays once.
        for (int i = 0; i < size; ++i) {
            this._registerSubtrees.remove(oids.get(i));
            if (sentinel == null) {
                break;
            }
        }

    }

    /**
     * Allocates index value 101 under the given column OID. If the master accepts, it registers a
     * subtree ending in 101 with range sub-identifier 10 and upper bound 22.
     */
    public void allocateTableIndicesTest() throws IOException {
        Oid oid = new Oid(".1.3.6.1.2.1.2.2.1.1");
        VarBind[] vbs = new VarBind[]{new Variable(oid, new Integer32(101))};
        ErrorInfo errorInfo = this.allocateTableIndices(vbs);
        if (errorInfo != ErrorInfo.NO_ERROR) {
            return;
        }
        long upperBound = 22L;
        int rangeSubid = 10;
        int priority = 127;
        com.fenbetix.snmp.agentx.pdu.Oid subtreeOid = new com.fenbetix.snmp.agentx.pdu.Oid("1.3.6.1.2.1.2.2.1.1.101");
        this.registerSubtree(subtreeOid, rangeSubid, upperBound, priority, 0);
    }

    @Override
    public ErrorInfo allocateTableIndices(VarBind[] vbs) throws IOException {
        return this.allocateTableIndices(vbs, 0);
    }

    @Override
    public ErrorInfo allocateTableIndices(VarBind[] vbs, int maskFlag) throws IOException {
        Logger2[] sentinel = AgentConfig.getSentinel();
        AllocateIndexPdu allocIdxPdu = new AllocateIndexPdu();
        if (sentinel != null) {
            if (maskFlag == 1) {
                allocIdxPdu.setNewIndex(true);
            } else if (maskFlag == 2) {
                allocIdxPdu.setAnyIndex(true);
            }
        } else if (maskFlag == 1) {
            allocIdxPdu.setAnyIndex(true);
        }

        allocIdxPdu.addVarBinds(vbs);
        ResponsePdu responsePdu = this.sendPdu(allocIdxPdu);
        // Without a sentinel, the response status is ignored for positive flags and NO_ERROR is
        // returned.
        if (sentinel == null) {
            if (maskFlag == 0) {
                return new ErrorInfo(responsePdu.getError(), responsePdu.getIndex());
            }

            return ErrorInfo.NO_ERROR;
        }

        if (maskFlag > 0) {
            // copy the indices allocated by the master agent back to the caller
            Vector varbinds = responsePdu.getVarBindList();

            for (int i = 0; i < varbinds.size(); ++i) {
                Variable vb = (Variable) varbinds.get(i);
                vbs[i] = vb;
            }
        }

        // On failure, the caller gets the master's error code and the index of the failing
        // varbind.
        if (!responsePdu.isSuccessful()) {
            return new ErrorInfo(responsePdu.getError(), responsePdu.getIndex());
        }

        return ErrorInfo.NO_ERROR;
    }

    @Override
    public ErrorInfo deallocateTableIndices(VarBind[] vbs) throws IOException {
        DeallocateIndexPdu deallocIdxPdu = new DeallocateIndexPdu();
        deallocIdxPdu.addVarBinds(vbs);
        ResponsePdu responsePdu = this.sendPdu(deallocIdxPdu);
        if (!responsePdu.isSuccessful()) {
            return new ErrorInfo(responsePdu.getError(), responsePdu.getIndex());
        }

        return ErrorInfo.NO_ERROR;
    }

    @Override
    public boolean pingMasterAgent() throws IOException {
        PingPdu pingPdu = new PingPdu();
        pingPdu.setContext(this._context);
        ResponsePdu resp = this.sendPdu(pingPdu);
        return resp.isSuccessful();
    }

    /**
     * Returns null when the varbinds are acceptable, otherwise an error message. The list must
     * start with sysUpTime followed by snmpTrapOID, or with snmpTrapOID alone. For example,
     * [sysUpTime] alone gives "varbinds size is 1", while [snmpTrapOID, x] passes.
     */
    static String checkTrapVarBinds(VarBind[] varbinds) {
        Logger2[] sentinel = AgentConfig.getSentinel();
        if (sentinel != null && varbinds.length < 1) {
            return "varbinds size is 0";
        }

        Oid firstOid = varbinds[0].getName();
        boolean firstIsSysUpTime = firstOid.equals(SnmpPdu2.SYS_UP_TIME_OID);
        if (sentinel == null) {
            if (!firstIsSysUpTime) {
                return "The first varbind is not sysUpTime or snmpTrapOID";
            }

            return null;
        }

        if (!firstIsSysUpTime) {
            if (!firstOid.equals(SnmpPdu2.SNMP_TRAP_OID)) {
                return "The first varbind is not sysUpTime or snmpTrapOID";
            }

            return null;
        }

        if (varbinds.length < 2) {
            return "varbinds size is 1";
        }

        if (!varbinds[1].getName().equals(SnmpPdu2.SNMP_TRAP_OID)) {
            return "The second varbind is not snmpTrapOID";
        }

        return null;
    }

    @Override
    public synchronized boolean sendTrap(VarBind[] vbs) throws IOException {
        String errorMessage = checkTrapVarBinds(vbs);
        if (errorMessage != null) {
            throw new IllegalArgumentException(errorMessage);
        } else {
            NotifyPdu notifyPdu = new NotifyPdu();
            notifyPdu.setContext(this._context);
            notifyPdu.addVarBinds(vbs);
            ResponsePdu resp = this.sendPdu(notifyPdu);
            return resp.isSuccessful();
        }
    }

    @Override
    public boolean sendTrap(SnmpPdu2 pdu) throws IOException {
        return this.sendTrap(pdu.getVarBinds());
    }

    @Override
    public void setContext(String context) {
        Logger2[] sentinel = AgentConfig.getSentinel();
        if (sentinel != null && (context == null || context.trim().length() == 0)) {
            this._context = null;
            return;
        }

        this._context = context;
    }

    @Override
    public String getContext() {
        return this._context;
    }
}

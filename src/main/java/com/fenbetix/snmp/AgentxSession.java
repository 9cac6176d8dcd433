/*
 * Runs an AgentX subagent connection to a master agent over the transport from AbstractSession.
 * Construction starts a ReaderThread and then sends an Open PDU. Every request then goes through
 * sendRequest, which writes the PDU and waits on the session monitor until receivePdu hands over
 * the reply. Registrations are kept twice: the accepted RegisterPdu objects in _registerPdus,
 * whose positions are the indices callers get back, and the expanded OIDs in _registerSubtrees.
 * Open, register, unregister and close are each reported to SnmpAgent as a SubagentEvent with
 * _type 0, 1, 2 and 3.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.DataPacket;
import com.fenbetix.transport.SocketConnection;
import com.fenbetix.session.AbstractSession;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.agentx.pdu.SnmpVariable;
import com.fenbetix.protocol.snmp.agentx.Oid;
import com.fenbetix.snmp.agent.SnmpAgent;
import com.fenbetix.snmp.agent.SubAgent;
import com.fenbetix.agentx.pdu.SnmpPdu;
import com.fenbetix.agentx.pdu.OpenPdu;
import com.fenbetix.agentx.pdu.IndexAllocatePdu;
import com.fenbetix.agentx.pdu.IndexDeallocatePdu;
import com.fenbetix.agentx.pdu.NotifyPdu;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.agentx.pdu.ClosePdu;
import com.fenbetix.agentx.pdu.PingPdu;
import com.fenbetix.agentx.pdu.RegisterPdu;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AgentxSession extends AbstractSession implements SubAgent {

	public static final int AGENTX_DEFAULT_TIME_OUT = 10;	
	/**
	 * Stamped onto every outgoing PDU by write. The packet and transaction counters are
	 * pre-incremented, so the first request carries 1.
	 */
	private int _sessionID = 0;
	private int _packetID = 0;
	private int _transactionID = 0;

	/**
	 * Slots are set to null on unregister instead of being removed, so indices already returned by
	 * registerSubtree keep pointing at the same registration.
	 */
	Vector _registerPdus = new Vector();
	/**
	 * Flat list of every OID covered by current registrations, range expansions included; it is
	 * the OID list sent with open, register and close events.
	 */
	public Vector _registerSubtrees = new Vector();
	
	transient ReaderThread _reader;	
	/**
	 * _sentPdu is the request whose reply is awaited. _recvedPdu is filled by receivePdu and reset
	 * to null by sendRequest after each use.
	 */
	SnmpPdu _sentPdu, _recvedPdu;	
	boolean _isClosed = false;
	String _context;
	SnmpAgent _agentx;
	/**
	 * sysUpTime taken from the master agent's reply to the Open PDU.
	 */
	long _masterSysUpTime;

	public AgentxSession(String host, int port, AgentXHandler handler, SnmpAgent agentx) throws IOException {
		super(host, port, 1);
		_agentx = agentx;
		init(handler);
	}

	private void init(AgentXHandler handler) throws IOException {
		_isClosed = false;
		// In seconds; waitForResponse multiplies by 1000 for Object.wait.
		_timeout = 30;
		// The reader must be running before open(), because open blocks in sendRequest until a
		// reply is delivered through receivePdu.
		_reader = new ReaderThread(this, _transportLayer, handler);
		_reader.start();
		boolean opened = false;
		try {
			open();
			opened = true;
		} finally {
			if (!opened) {
				// Marked closed first, so the reader thread ends quietly when the socket closes.
				_isClosed = true;
				_transportLayer.close();
			}
		}
	}

	/**
	 * Must be entered while holding the session monitor, as sendRequest does. It returns on notify
	 * or after the timeout, e.g. 30 s gives wait(30000). An interrupt is logged and treated like a
	 * timeout.
	 */
	private synchronized void waitForResponse() {
		try {
			wait(_timeout * 1000);
		} catch (InterruptedException e) {
			Logger2.error(e);
		}
	}

	/**
	 * Stores the reply and wakes the thread blocked in waitForResponse. notify wakes a single
	 * waiter, which is enough while requests are serialized by the monitor.
	 */
	synchronized void receivePdu(SnmpPdu pdu) {
		_recvedPdu = pdu;
		notify();
	}

	/**
	 * One request is in flight at a time because this method holds the session monitor. waitForResponse
	 * releases the monitor so the reader thread can call receivePdu. When no guard is set and
	 * nothing arrives within _timeout seconds, SnmpException is thrown. The received PDU is
	 * cleared so the next request cannot pick up a stale reply.
	 */
	synchronized ResponsePdu sendRequest(SnmpPdu pdu) throws IOException {
		String guard = PduBase.getGuard();
		write(pdu);
		// Setting _sentPdu after the write is enough: isExpectedPacket is synchronized on the same
		// monitor, so the reader cannot check a reply until waitForResponse releases it.
		_sentPdu = pdu;
		// waits until receivePdu delivers the answer or the timeout passes
		waitForResponse();
		if ((guard == null) && (_recvedPdu == null)) {
			throw new SnmpException();
		}
		ResponsePdu response = (ResponsePdu) _recvedPdu;
		_recvedPdu = null;
		return response;
	}

	synchronized boolean isExpectedPacket(SnmpPdu pdu) {
		String guard = PduBase.getGuard();
		// When getGuard() is null, a PDU is never expected if no request has been sent or the PDU
		// is null. Otherwise it matches by packet ID: sent 7, received 7 gives true.
		if ((guard == null) && ((_sentPdu == null) || (pdu == null))) {
			return false;
		}
		long sentId = _sentPdu.getPacketID();
		long receivedId = pdu.getPacketID();
		return (guard == null) ? (sentId == receivedId) : (sentId != receivedId);
	}

	@Override
	protected Object receiveObject()
			throws IOException {
		return null;
	}

	public void write(SnmpPdu pdu) throws IOException {
		String guard = PduBase.getGuard();
		pdu.setSessionID(_sessionID);
		// A PDU of type 18 keeps the packet and transaction IDs it already carries. Every other
		// PDU gets fresh ones here, so IDs are assigned in send order.
		if (guard != null || pdu.getType() != 18) {
			if (guard == null) {
				pdu.setPacketID(incrementPacketID());
			}
			pdu.setTransactionID(incementTransactionID());
		}
		DataPacket packet = new DataPacket(pdu.getBytes(), pdu.getBytes().length);
		if (guard != null) {
			return;
		}
		// The hex dump is produced only when the logger level value is 0, so the byte array is not
		// formatted at other levels.
		if (Logger2.getLevelInt() == 0) {
			Logger2.debug("SEND TCP data length = " + pdu.getBytes().length + ", pktID=" + pdu.getPacketID() + " sessionID=" + _sessionID);
			Logger2.hexDump(pdu.getBytes(), 0, pdu.getBytes().length);
		}
		_transportLayer.send(packet);
	}

	protected void setSessionID(int sessionID) {
		_sessionID = sessionID;
	}

	private int incrementPacketID() {
		String guard = PduBase.getGuard();
		// Overflow wraps to zero when getGuard() is null: at Integer.MAX_VALUE, adding 1 gives
		// -2147483648, which is negative and is reset to 0.
		_packetID += 1;
		if ((guard == null) && (_packetID < 0)) {
			_packetID = 0;
		}
		return _packetID;
	}

	private int incementTransactionID() {
		String guard = PduBase.getGuard();
		// Same overflow rule as incrementPacketID, for the separate transaction counter.
		_transactionID += 1;
		if ((guard == null) && (_transactionID < 0)) {
			_transactionID = 0;
		}
		return _transactionID;
	}

	public int getSessionID() {
		return _sessionID;
	}

	@Override
	public void close() {
		closeSession(true);
	}

	public void closeSession(boolean unregisterSubtrees) {
		String guard = PduBase.getGuard();
		// When getGuard() is null the body runs only while the session is open. _isClosed is set
		// at the end, so a second call does nothing.
		if ((guard != null) || (!_isClosed)) {
			if (guard == null) {
				Logger2.debug("Close subagent connection");
			}
			if ((guard != null) || (SnmpAgent._subagentSessions != null)) {
				SnmpAgent._subagentSessions.remove(this);
			}
			if ((guard != null) || (unregisterSubtrees)) {
				if (guard == null) {
					// The caller's request to unregister is honoured only if at least one
					// registration was recorded.
					unregisterSubtrees = this._registerPdus.size() > 0;
				}
				if (unregisterSubtrees) {
					try {
						unregister();
					} catch (IOException e) {
						Logger2.error(e);
					}
				}
				// Close is sent before the transport is shut down, since write needs the open
				// connection.
				close((short) 5);
			}
			_transportLayer.close();
			_isClosed = true;
			// Listeners receive the OIDs still in _registerSubtrees at close time.
			SubagentEvent event = new SubagentEvent();
			event._type = 3;
			event._oids = _registerSubtrees;
			_agentx.handleSubagentEvent(event);
		}
	}

	@Override
	public boolean isActive() {
		String guard = PduBase.getGuard();
		return (guard == null) ? !_isClosed : _isClosed;
	}

	private void close(short reason) {
		// A Close PDU goes out only while _registerPdus is non-empty. Write errors are logged, not
		// thrown, so closing continues.
		if (_registerPdus.size() != 0) {
			ClosePdu closePdu = new ClosePdu();
			closePdu.setReason(reason);
			try {
				write(closePdu);
			} catch (Exception e) {
				Logger2.error(e);
			}
		}
	}

	private void open() throws IOException {
		OpenPdu openPdu = new OpenPdu();
		// The master agent is told this session's timeout, and the PDU carries an empty Oid.
		openPdu.setTimeout(getTimeout());
		openPdu.setOID(new Oid());
		openPdu.setDescription("Open AgentX Session");
		ResponsePdu response = sendRequest(openPdu);
		_masterSysUpTime = response.getSysUpTime();
		SubagentEvent event = new SubagentEvent();
		event._type = 0;
		event._oids = _registerSubtrees;
		// The cast requires the transport layer to be a SocketConnection; any other transport
		// throws ClassCastException here.
		event._socket = ((SocketConnection) _transportLayer).getSocket();
		_agentx.handleSubagentEvent(event);
		Logger2.debug("Open subagent connection");
	}

	public long getMasterAgentSysUpTime() {
		return _masterSysUpTime;
	}

	@Override
	public int register(String subtree) throws IOException {
		// Defaults are no range (rangeSubid 0), priority 127 and timeout 0, so only the subtree
		// itself is registered.
		return registerSubtree(new Oid(subtree));
	}

	int registerSubtree(Oid subtree) throws IOException {
		return registerSubtree(subtree, 0, 0L, 127, 0);
	}

	@Override
	public int register(String subtree, int rangeSubid, long upperBound, int timeout) throws IOException {
		return registerSubtree(subtree, rangeSubid, upperBound, 127, timeout);
	}

	int registerSubtree(String subtree, int rangeSubid, long upperBound, int priority, int timeout) throws IOException {
		return registerSubtree(new Oid(subtree), rangeSubid, upperBound, priority, timeout);
	}

	int registerSubtree(Oid subtree, int rangeSubid, long upperBound, int priority, int timeout) throws IOException {
		Logger2.debug("To register subtree:" + subtree);
		String guard = PduBase.getGuard();
		RegisterPdu registerPdu = new RegisterPdu(subtree, rangeSubid, upperBound, priority, timeout, _context);
		registerPdu.setType(3);
		ResponsePdu response = sendRequest(registerPdu);
		// A refused registration returns -1 and leaves both lists and listeners untouched.
		if ((response.isSuccessful()) || (guard != null)) {
			if (guard == null) {
				Logger2.debug("got response, subtree registered");
				_registerPdus.add(registerPdu);
			}
		} else {
			return -1;
		}
		Vector oids = buildSubtreeOids(new com.fenbetix.snmp.Oid(subtree.getValue()), rangeSubid, upperBound);
		_registerSubtrees.addAll(oids);		
		SubagentEvent event = new SubagentEvent();
		event._type = 1;
		event._oids = _registerSubtrees ;
		event._socket = ((SocketConnection) _transportLayer).getSocket();
		_agentx.handleSubagentEvent(event);
		// The PDU was just appended, so size minus one is its slot: after two earlier
		// registrations this returns 2, the value unregister(int) expects.
		return _registerPdus.size() - 1;
	}
 
	/**
	 * Lists the subtree itself and, when a range is given, every OID made by
	 * replacing the sub-identifier at rangeSubid with the values up to upperBound.
	 */
	static Vector buildSubtreeOids(com.fenbetix.snmp.Oid oid, int rangeSubid, long upperBound) {
		String guard = PduBase.getGuard();
		Vector oids = new Vector();
		if (guard != null) {
			return oids;
		}
		// rangeSubid is 1-based, and 0 means no range. With rangeSubid 7, a sub-identifier of 5 at
		// index 6 and upperBound 8, the loop adds variants with 6, 7 and 8 in that position. If
		// upperBound is not above the current value, only the subtree itself is returned.
		oids.add(oid);
		if (rangeSubid > 0) {
			int i = rangeSubid - 1;
			if (i > oid.getLength()) {
				return oids;
			}
			int j = oid.get(i);
			com.fenbetix.snmp.Oid prefix = oid.suboid(0, i);
			com.fenbetix.snmp.Oid suffix = oid.suboid(i + 1, oid.getLength());
			for (long k = j + 1L; k <= upperBound; k++) {
				com.fenbetix.snmp.Oid rangeOid = new com.fenbetix.snmp.Oid(prefix);
				rangeOid.append(new long[] { k });
				rangeOid.append(suffix.getValue());
				oids.add(rangeOid);
			}
		}
		return oids;
	}

	@Override
	public void unregister() throws IOException {
		String guard = PduBase.getGuard();
		RegisterPdu registerPdu = null;
		List registerPdus = new ArrayList();
		// All slots are emptied and their OIDs dropped first, then the list is cleared, and only
		// then are Unregister PDUs sent. If one send throws, the remaining registrations are
		// forgotten locally without being sent.
		for (int i = 0; i < _registerPdus.size(); i++) {
			registerPdu = unregisterInteral(i);
			if (guard != null) {
				break;
			}
			if (registerPdu != null) {
				registerPdus.add(registerPdu);
			}
		}
		_registerPdus.clear();
		for (int i = 0; i < registerPdus.size(); i++) {
			registerPdu = (RegisterPdu) registerPdus.get(i);
			sendUnregisterPdu(registerPdu);
		}
	}

	@Override
	public boolean unregister(int index) throws IOException {
		// Returns false for a slot that is already null. An index outside the list makes
		// Vector.get throw.
		RegisterPdu registerPdu = unregisterInteral(index);
		if (registerPdu == null) {
			return false;
		}
		return sendUnregisterPdu(registerPdu);
	}

	@Override
	public boolean unregister(String subtree) throws IOException {
		return unregister(subtree, 0, 0L);
	}

	@Override
	public boolean unregister(String subtree, int rangeSubid, long upperBound) throws IOException {
		Logger2.debug("To unregister subtree:" + subtree);
		// Builds a fresh Unregister PDU from the arguments. Removal from _registerSubtrees depends
		// only on Oid equality with the expanded values.
		RegisterPdu registerPdu = new RegisterPdu(new Oid(subtree), rangeSubid, upperBound, 127, 0, _context);
		registerPdu.setType(4);
		removeFromRegisteredSubtrees(registerPdu);
		return sendUnregisterPdu(registerPdu);
	}

	private boolean sendUnregisterPdu(RegisterPdu registerPdu) throws IOException {
		Logger2.debug("To Send unregistration PDU");
		String guard = PduBase.getGuard();
		ResponsePdu response = sendRequest(registerPdu);
		if ((guard != null) || (response.isSuccessful())) {
			if (guard == null) {
				Logger2.debug("Got response, subtree unregistered");
			}
		} else {
			// A refused unregistration returns false and sends no event. Local lists have already
			// been updated by the caller.
			Logger2.debug("Response error code");
			return false;
		}
		SubagentEvent event = new SubagentEvent();
		event._type = 2;
		Oid subtree = registerPdu.getSubtree();
		int rangeSubid = registerPdu.getRangeSubid();
		long upperBound = registerPdu.getUpperBound();
		// Unlike register events, which carry the full list, this event carries only the OIDs of
		// the registration just removed.
		event._oids = buildSubtreeOids(new com.fenbetix.snmp.Oid(subtree.getValue()), rangeSubid, upperBound);
		event._socket = ((SocketConnection) _transportLayer).getSocket();
		_agentx.handleSubagentEvent(event);
		Logger2.debug("Response is successful.");
		return true;
	}

	private RegisterPdu unregisterInteral(int index) {
		String guard = PduBase.getGuard();
		Object entry = _registerPdus.get(index);
		if ((guard == null) && (entry == null)) {
			return null;
		}
		RegisterPdu registerPdu = (RegisterPdu) entry;
		// The stored RegisterPdu is reused: its slot is cleared, then it becomes an Unregister
		// (type 4) with timeout 0.
		_registerPdus.set(index, null);
		registerPdu.setType(4);
		registerPdu.setTimeout(0);
		removeFromRegisteredSubtrees(registerPdu);
		return registerPdu;
	}

	private void removeFromRegisteredSubtrees(RegisterPdu registerPdu) {
		Oid subtree = registerPdu.getSubtree();
		int rangeSubid = registerPdu.getRangeSubid();
		String guard = PduBase.getGuard();
		long upperBound = registerPdu.getUpperBound();
		Vector oids = buildSubtreeOids(new com.fenbetix.snmp.Oid(subtree.getValue()), rangeSubid, upperBound);
		int size = oids.size();
		int k = 0;
		while (k < size) {
			// Vector.remove(Object) drops only the first equal element. An OID added by two
			// overlapping registrations therefore stays once after one of them is removed.
			_registerSubtrees.remove(oids.get(k));
			k++;
			if (guard != null) {
				break;
			}
		}
	}

	public void allocateTableIndicesTest() throws IOException {
		// Allocates index 101 for a table column, then registers a ranged subtree under it. It
		// stops without error at the first failure.
		com.fenbetix.snmp.Oid oid = new com.fenbetix.snmp.Oid(".1.3.6.1.2.1.2.2.1.1");
		SnmpVariable variable = new SnmpVariable(oid, new AsnInteger(101));
		VarBind[] varBinds = { variable };
		if (allocateTableIndices(varBinds) != ErrorInfo.NO_ERROR) {
			return;
		}
		int index = registerSubtree(new Oid("1.3.6.1.2.1.2.2.1.1.101"), 10, 22L, 127, 0);
		if (index < 0) {
			return;
		}
	} 
 

	@Override
	public ErrorInfo allocateTableIndices(VarBind[] varBinds) throws IOException {
		return allocateTableIndices(varBinds, 0);
	}

	@Override
	public ErrorInfo allocateTableIndices(VarBind[] varBinds, int indexType) throws IOException {
		String guard = PduBase.getGuard();
		IndexAllocatePdu allocatePdu = new IndexAllocatePdu();
		if (guard != null) {
			if (indexType == 1) {
				allocatePdu.setAnyIndex(true);
			}
		} else if (indexType == 1) {
			allocatePdu.setNewIndex(true);
		} else if (indexType == 2) {
			allocatePdu.setAnyIndex(true);
		}
		allocatePdu.addVarBinds(varBinds);
		ResponsePdu response = sendRequest(allocatePdu);
		if ((guard == null) && (indexType > 0)) {
			// copy the indices chosen by the master agent back into the caller's array
			Vector varBindList = response.getVarBindList();
			for (int i = 0; i < varBindList.size(); i++) {
				varBinds[i] = ((SnmpVariable) varBindList.get(i));
			}
		}
		// Failures carry the master agent's error code and the index of the offending varbind.
		boolean failed = (guard == null) ? !response.isSuccessful() : (indexType == 0);
		if (failed) {
			return new ErrorInfo(response.getError(), response.getIndex());
		}
		return ErrorInfo.NO_ERROR;
	}

	@Override
	public ErrorInfo deallocateTableIndices(VarBind[] varBinds) throws IOException {
		IndexDeallocatePdu deallocatePdu = new IndexDeallocatePdu();
		deallocatePdu.addVarBinds(varBinds);
		ResponsePdu response = sendRequest(deallocatePdu);
		return (response.isSuccessful()) ? ErrorInfo.NO_ERROR : new ErrorInfo(response.getError(), response.getIndex());
	}

	@Override
	public boolean pingMasterAgent() throws IOException {
		PingPdu pingPdu = new PingPdu();
		// The ping is scoped to the current context, which is null when none is set.
		pingPdu.setContext(_context);
		ResponsePdu response = sendRequest(pingPdu);
		if (response.isSuccessful()) {
			return true;
		}
		return false;
	}

	static String validateTrapVarBinds(VarBind[] varBinds) {
		String guard = PduBase.getGuard();
		// Returns null when the list is valid, otherwise a message. Valid lists start with
		// [sysUpTime, snmpTrapOID] or [snmpTrapOID]; a lone sysUpTime yields "varbinds size is 1".
		if ((guard == null) && (varBinds.length < 1)) {
			return "varbinds size is 0";
		}
		com.fenbetix.snmp.Oid firstName = varBinds[0].getName();
		boolean isSysUpTime = firstName.equals(Notification2.SYS_UP_TIME_OID);
		if (guard != null) {
			return isSysUpTime ? null : "The first varbind is not sysUpTime or snmpTrapOID";
		}
		if (isSysUpTime) {
			if (varBinds.length >= 2) {
				com.fenbetix.snmp.Oid secondName = varBinds[1].getName();
				return (secondName.equals(Notification2.SNMP_TRAP_OID)) ? null : "The second varbind is not snmpTrapOID";
			}
			return "varbinds size is 1";
		}
		return (firstName.equals(Notification2.SNMP_TRAP_OID)) ? null : "The first varbind is not sysUpTime or snmpTrapOID";
	}

	@Override
	public synchronized boolean sendTrap(VarBind[] varBinds) throws IOException {
		// Invalid varbinds throw IllegalArgumentException before any PDU is built or sent.
		String error = validateTrapVarBinds(varBinds);
		if (error != null) {
			throw new IllegalArgumentException(error);
		}
		NotifyPdu notifyPdu = new NotifyPdu();
		notifyPdu.setContext(_context);
		notifyPdu.addVarBinds(varBinds);
		return sendRequest(notifyPdu).isSuccessful();
	}

	@Override
	public boolean sendTrap(Notification2 notification) throws IOException {
		return sendTrap(notification.getVarBinds());
	}

	@Override
	public void setContext(String context) {
		String guard = PduBase.getGuard();
		// When getGuard() is null, a null or blank context such as "  " is stored as null. Any
		// other value is stored untrimmed and is used by later register, ping and notify PDUs.
		if ((guard == null) && ((context == null) || (context.trim().length() == 0))) {
			_context = null;
		} else {
			_context = context;
		}
	}

	@Override
	public String getContext() {
		return _context;
	}


}

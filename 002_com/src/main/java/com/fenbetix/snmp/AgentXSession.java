/*
 * Runs one AgentX session from a subagent to a master agent over a socket connection: the
 * constructor starts a reader thread and sends an Open PDU, and every later request (register,
 * unregister, allocate, deallocate, ping, trap) goes through sendRequest. sendRequest writes the
 * PDU and blocks until onPduReceived hands over a response or the timeout passes. Registrations
 * are tracked twice: the register PDUs in registration order, whose positions are the indices
 * returned to callers, and the subtree OIDs with their ranges expanded. After each successful
 * open, register and unregister, and on shutdown, a container carrying a type code and OIDs is
 * submitted to the owning SubagentX.
 */
package com.fenbetix.snmp;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.agentx.pdu.AgentXObjectId;
import com.fenbetix.snmp.pdu.AgentXResponsePdu;
import com.fenbetix.snmp.agentx.pdu.AllocatePdu;
import com.fenbetix.snmp.pdu.ClosePdu;
import com.fenbetix.snmp.agentx.pdu.DeallocatePdu;
import com.fenbetix.snmp.pdu.OpenPdu;
import com.fenbetix.snmp.agentx.pdu.PingPdu;
import com.fenbetix.snmp.agentx.pdu.RegisterPdu;
import com.fenbetix.snmp.pdu.SnmpPdu;
import com.fenbetix.snmp.pdu.SnmpVarBind;
import com.fenbetix.snmp.agentx.pdu.TrapPdu;
import com.fenbetix.transport.EncodedPacket;
import com.fenbetix.transport.SocketConnection;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * An AgentX session between a subagent and the master agent.
 */
class AgentXSession extends SnmpSession implements AgentXSessionApi
{
	public final static int AGENTX_DEFAULT_TIME_OUT = 10;
	
	/**
	 * Stamped on every outgoing PDU by write; stays 0 until setSessionID is called.
	 */
	private int _sessionID = 0;

	/**
	 * Both counters advance only for non-response PDUs and restart at 0 after overflow.
	 */
	private int _packetID = 0;

	private int _transactionID = 0;

	/**
	 * Position in this vector is the registration index that register returns. Unregistered
	 * entries are set to null rather than removed, so the indices of later registrations keep
	 * their meaning.
	 */
	Vector _registerPdus = new Vector();
	
	Vector _registerSubtrees = new Vector();  //registered subtrees, with their ranges expanded

	transient ReaderThread _reader;

	/**
	 * Last request written by sendRequest; isPacketIdOrdered compares incoming packet ids against
	 * it.
	 */
	SnmpPdu _sentPdu;

	/**
	 * Filled by onPduReceived, read and reset to null by sendRequest.
	 */
	SnmpPdu _recvedPdu;
	
	/**
	 * Lets shutdown run its steps once; later calls return at once.
	 */
	boolean _isClosed = false;
	
	String _context;
	
	SubagentX _agentx;
	
	/**
	 * Taken from the response to the Open PDU.
	 */
	long _masterSysUpTime;
	
	AgentXSession(String masterAgentHost, int masterAgentPort, AgentXRequestListener l, SubagentX agentx) throws IOException {
		super(masterAgentHost, masterAgentPort, 1);		
		_agentx = agentx;
		init(l);
	}
	
	/**
	 * The reader thread must be running before open, because open blocks in sendRequest waiting
	 * for the response. If open throws, the session is closed and the exception propagates to the
	 * constructor's caller.
	 */
	private void init(AgentXRequestListener l) throws IOException {
		_isClosed = false;
		// wait2 reads this as seconds and multiplies it by 1000 for Object.wait.
		_timeout = 30;  
		
		_reader = new ReaderThread(this, _transportLayer, l);
		_reader.start();
				
		boolean opened = false;
		try {
			open();
			opened = true;
		} finally {
			if(!opened) {
				// Marked closed first, so the reader thread ends quietly when the socket closes.
				_isClosed = true;
				_transportLayer.close();
			}
		}
	}
	
	/**
	 * Returns after notify or after _timeout seconds, whichever comes first. An interrupt is only
	 * logged, so the caller then finds no response and fails.
	 */
	private synchronized void wait2(){
		try {
			wait(_timeout * 1000);
		} catch (InterruptedException e) {
			Logger2.error(e);
		}
	}
	
	
	//wake up the sending method
	synchronized void onPduReceived(SnmpPdu pdu)
	{
		// Wakes the sender blocked in wait2; only one can be waiting, since sendRequest is
		// synchronized.
		_recvedPdu =  pdu;
		notify();
	}
	
	/**
	 * Holding the monitor from write until wait releases it means onPduReceived cannot deliver the
	 * response before the wait starts. With no response in time, SnmpException is thrown. The
	 * result is cast to AgentXResponsePdu.
	 */
	synchronized AgentXResponsePdu sendRequest(SnmpPdu pdu) throws IOException {
		write(pdu);
		_sentPdu = pdu;
		wait2();
		SnmpPdu respPdu = _recvedPdu;

		if(respPdu == null)
			throw new SnmpException();
		
		_recvedPdu = null;
		return (AgentXResponsePdu)respPdu;
	}

	/**
	 * Returns false when no request has been sent yet or pdu is null. Otherwise it is true only if
	 * pdu has the same packet id as the last request sent.
	 */
	synchronized boolean isPacketIdOrdered(SnmpPdu pdu)
	{
		SnmpPdu pduTemp = pdu;

		if(_sentPdu!=null && pdu!=null) 
			pduTemp = _sentPdu;
		else 
			return false;
		
		// Check that the packet id is the one of the pending request.
		boolean isOrdered = (pduTemp.getPacketID() == pdu.getPacketID());
		return  isOrdered;
	}

	@Override
	protected Object receiveObject() throws IOException {
		// Returns null; responses for this session reach it through onPduReceived instead.
		return null;
	}

	public void write(SnmpPdu pdu) throws IOException
	{
		pdu.setSessionID(_sessionID);
		//increment packet and transaction id, except for response PDUs (type 18)
		if(pdu.getType() != 18)
		{
			pdu.setPacketID(incrementPacketID());
			pdu.setTransactionID(incementTransactionID());
		}

		// Encoding happens only after the ids are set, so the sent bytes carry the new ids.
		EncodedPacket packet = new EncodedPacket(pdu.getBytes(), pdu.getBytes().length);

		// The hex dump is produced only when the logger's level is 0.
		if(Logger2.getLevelInt() == 0)
		{
			Logger2.debug("SEND TCP data " + "length = " + pdu.getBytes().length + ", pktID=" + pdu.getPacketID()
					+ " sessionID=" + _sessionID);
			Logger2.hexDump(pdu.getBytes(), 0, pdu.getBytes().length);
		}

		_transportLayer.send(packet);
	}
	
	protected void setSessionID(int id)
	{
		_sessionID = id;
	}

	/**
	 * Example: at Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE, which is negative,
	 * so the id becomes 0. Ids thus run 1 up to MAX_VALUE, then 0, 1 and on.
	 */
	private int incrementPacketID()
	{
		_packetID++;
		if(_packetID < 0)
			_packetID = 0;
		return _packetID;
	}

	private int incementTransactionID()
	{
		_transactionID++;
		if(_transactionID < 0)
			_transactionID = 0;
		return _transactionID;
	}
	
	public int getSessionID(){
		return _sessionID;
	}
	
	@Override
	public void close(){		
	    shutdown(true);
	}
	
	/**
	 * With sendClosePdu set, remaining registrations are first cancelled through unregister and
	 * then close(short) is called; a failed unregister is logged and the shutdown goes on.
	 */
	void shutdown(boolean sendClosePdu) {
	    if(_isClosed) {
	    	return;
	    }
	    
	    Logger2.debug("Close subagent connection");
	    
	    if(SubagentX._subagentSessions != null)
	    	SubagentX._subagentSessions.remove(this);  //remove from the cached subagentsessions
	    
	    if(sendClosePdu){
	    	if(_registerPdus.size() > 0){
	    		try{
	    			unregister();
	    		}catch(IOException e){
	    			Logger2.error(e);
	    		}
	    	}
	    	close((short)5);  //reason: shutdown
	    }

	    // After the transport is closed, a type 3 container carrying _registerSubtrees is
	    // submitted.
	    _transportLayer.close();
	    _isClosed = true;
	    
	    SubagentXInfoSplitContainer info = new SubagentXInfoSplitContainer();
	    info._type = 3;  //close
	    // Passes the same Vector object, not a copy.
	    info._oids = _registerSubtrees;
	    _agentx.submit(info);
    	
	}
	
	@Override
	public boolean isActive(){
		return !_isClosed;
	}
	
	private void close(short reason){
		// Returns without writing anything when _registerPdus is empty. A write failure is only
		// logged.
		if(_registerPdus.size() == 0)
			return;		

		ClosePdu closePdu = new ClosePdu();
		closePdu.setReason(reason);
		
		try{
			write(closePdu);
		}catch(Exception e){
			Logger2.error(e);
		}
	}
	
	/**
	 * Sends an Open PDU with getTimeout(), an empty object id and a description, stores the
	 * master's sysUpTime from the response, then submits a type 0 container with the registered
	 * OIDs and the session's socket. The cast assumes the transport is a SocketConnection.
	 */
	private void open() throws IOException{
		OpenPdu openPdu = new OpenPdu();
		openPdu.setTimeout(getTimeout());
		openPdu.setOID(new AgentXObjectId());		
		openPdu.setDescription("Open AgentX Session");
		
		AgentXResponsePdu resp= sendRequest(openPdu);
		this._masterSysUpTime = resp.getSysUpTime();
		
		SubagentXInfoSplitContainer info = new SubagentXInfoSplitContainer();
	    info._type = 0;  //open
	    info._oids = (Vector)_registerSubtrees;
	    info._socket = ((SocketConnection)_transportLayer).getSocket();
	    _agentx.submit(info);
	    Logger2.debug("Open subagent connection");
	}
	
	/**
	   Get the number of centiseconds since the master agent last initialized itself.
	 */
	public long getMasterAgentSysUpTime() {
		return this._masterSysUpTime;
	}

	/**
	@param subtree OID string of the subtree
	@return registration index, or -1 if the master agent refused the registration
	 */
	@Override
	public int register(String subtree)	throws IOException {
		// Registers with no range subid, priority 127 and timeout 0.
		return registerSubtree(new AgentXObjectId(subtree));
	}
	
	int registerSubtree(AgentXObjectId subtree) throws IOException 
	{
		return registerSubtreeRange(subtree, 0, 0, 127, 0);
	}
	
	/**
	Register a subtree with a range subid.
	@param subtree OID string of the subtree
	@param rangeSubid 1-based position of the subid that varies; 0 for none
	@param upperBound largest value of the varying subid
	@param timeout timeout sent in the register PDU
	@return registration index, or -1 if the master agent refused the registration
	 */
	@Override
	public int register(String subtree, int rangeSubid, long upperBound, int timeout)	throws IOException 
	{
		return registerSubtreeByName(subtree, rangeSubid, upperBound, 127, timeout);
	}
	
	int registerSubtreeByName(String subtree, int rangeSubid, long upperBound, int priority, int timeout) throws IOException 
	{
		return registerSubtreeRange(new AgentXObjectId(subtree),rangeSubid, upperBound, priority, timeout);
	}
	
	/**
	 * A refused registration returns -1 and records nothing. On success the PDU is stored, its
	 * expanded OIDs join _registerSubtrees, a type 1 container is submitted, and the new PDU's
	 * position is returned; that count includes nulled slots.
	 */
	int registerSubtreeRange(AgentXObjectId subtree, int rangeSubid, long upperBound, int priority, int timeout) throws IOException{
		Logger2.debug("To register subtree:" + subtree);
		
		RegisterPdu pdu = new RegisterPdu(subtree, rangeSubid, upperBound, priority, timeout, _context);
		AgentXResponsePdu resp = sendRequest(pdu);
		if(resp.isSuccessful()){
			Logger2.debug("got response, subtree registered");
		}else{
			return -1;
		}
		_registerPdus.add(pdu);
		Vector v = expandSubtreeRange(new Oid(subtree.getValue()), rangeSubid, upperBound);		
		_registerSubtrees.addAll(v);
	
	    SubagentXInfoSplitContainer info = new SubagentXInfoSplitContainer();
	    info._type = 1;  //register
	    info._oids = (Vector)_registerSubtrees;
	    info._socket = ((SocketConnection)_transportLayer).getSocket();
	    _agentx.submit(info);

		return _registerPdus.size() - 1;
	}

	/* 
	 Expands a subtree into one OID per value of its range subid: the subid at the
	 1-based position rangeSubid runs from its own value up to upperBound.
	 With rangeSubid 0 only the subtree itself is returned.
	 */
	static Vector expandSubtreeRange(Oid subtree, int rangeSubid, long upperBound) {
		// The original subtree is always the first element. If upperBound is not above the varying
		// subid's value, the loop adds nothing.
		Vector extendSubtreeOids = new Vector();
		extendSubtreeOids.add(subtree);	//append the first oid
		if(rangeSubid <= 0)
			return extendSubtreeOids;
				
		--rangeSubid;
		// Positions beyond the OID's length yield just the subtree.
		if(rangeSubid > subtree.getLength())
			return extendSubtreeOids;
	
		long rangeValue = subtree.get(rangeSubid);
		Oid oid, suffix;
	
			
		//parts before and after the range subid
		Oid subSection = subtree.suboid(0, rangeSubid);
		suffix = subtree.suboid(rangeSubid + 1, subtree.getLength());
		for(long j = rangeValue +1; j <= upperBound; j ++) {
			oid = new Oid(subSection);
			oid.append(new long[]{j});
			oid.append(suffix.getValue());			
			extendSubtreeOids.add(oid);
		}
		
		return  extendSubtreeOids;
		
	}
	 
	/**
	   Cancel the registration of all subtrees registered previously.
	  */
	@Override
	public void unregister() throws IOException{
		// All PDUs are collected and _registerPdus is cleared before any Unregister PDU is sent,
		// so every earlier index is gone even if a send later fails. Nulled slots are skipped.
		ArrayList pdus = new ArrayList();
		RegisterPdu pdu = null;
		
		for(int i = 0; i < _registerPdus.size(); i++){
			pdu = unregisterInteral(i);
			if(pdu != null)
				pdus.add(pdu);
	    }
		
		_registerPdus.clear();
		
		for(int i = 0; i < pdus.size(); i++){
			pdu = (RegisterPdu)pdus.get(i);
			sendUnregisterPdu(pdu);
		}
	}
	
	/**
	  cancel the registration of the subtree at the specified position
	*/
	@Override
	public boolean unregister(int index) throws IOException {
		// Returns false if the slot was already unregistered; an index outside the vector makes
		// Vector.get throw ArrayIndexOutOfBoundsException.
		RegisterPdu pdu = unregisterInteral(index);	
		if(pdu == null)
			return  false;
		
		return sendUnregisterPdu(pdu);
	}
	
	@Override
	public boolean unregister(String subtree) throws IOException {
		return unregister(subtree, 0, 0);
	}
	
	@Override
	public boolean unregister(String subtree, int rangeSubid, long upperBound) throws IOException {
		Logger2.debug("To unregister subtree:" + subtree);
		
		// A fresh PDU is built from the arguments; its expanded OIDs are removed from
		// _registerSubtrees, but _registerPdus is left unchanged.
		RegisterPdu pdu = new RegisterPdu(new AgentXObjectId(subtree), rangeSubid, upperBound, 127, 0, this._context);     
		pdu.setType(4);  //unregister PDU
		
		removeFromRegisteredSubtrees(pdu);	
		 
		return sendUnregisterPdu(pdu);			
	}
	
	/**
	 * Only on success is a type 2 container submitted, carrying just this PDU's expanded OIDs; on
	 * failure the local lists stay as already updated by the caller.
	 */
	private boolean sendUnregisterPdu(RegisterPdu pdu) throws IOException
	{
		Logger2.debug("To Send unregistration PDU");
		
		AgentXResponsePdu resp = sendRequest(pdu);
		if(resp.isSuccessful())
			Logger2.debug("Got response, subtree unregistered");
		else{ 
			Logger2.debug("Response error code");
			return false;
		}
		
        SubagentXInfoSplitContainer info = new SubagentXInfoSplitContainer();
	    info._type = 2;  //unregister
	    AgentXObjectId subtree = pdu.getSubtree();
	    int rangeSubid = pdu.getRangeSubid();
	    long upperBound = pdu.getUpperBound();
	    info._oids = expandSubtreeRange(new Oid(subtree.getValue()), rangeSubid, upperBound);	    
	    info._socket = ((SocketConnection)_transportLayer).getSocket();
	    _agentx.submit(info);
        
		Logger2.debug("Response is successful.");
		return true;
	}
	
	/**
	 * Turns the stored register PDU into an Unregister PDU with timeout 0 and clears its slot.
	 * Returns null for a slot that is already empty.
	 */
	private RegisterPdu unregisterInteral(int index) 
	{
		RegisterPdu pdu = (RegisterPdu)_registerPdus.get(index);
		
		if(pdu == null)
			return null;

		_registerPdus.set(index, null);
		pdu.setType(4);  //unregister PDU
		pdu.setTimeout(0);
		
		//remove all subtrees prefixed with the subtree obj
		removeFromRegisteredSubtrees(pdu);
		return pdu;		
	}

	/**
	 * Vector.remove(Object) drops the first equal element, so each expanded OID loses one copy; an
	 * OID added by two registrations stays listed once.
	 */
	private void removeFromRegisteredSubtrees(RegisterPdu pdu)
	{
		AgentXObjectId subtree = pdu.getSubtree();
	    int rangeSubid = pdu.getRangeSubid();
	    long upperBound = pdu.getUpperBound();
	    Vector v = expandSubtreeRange(new Oid(subtree.getValue()), rangeSubid, upperBound);
	    for(int i = 0, size = v.size(); i < size; i ++)
	    	_registerSubtrees.remove(v.get(i));
	}
	
	public void allocateTableIndicesTest() throws IOException{
		Oid indexObj = new Oid(".1.3.6.1.2.1.2.2.1.1");
		VarBind[] vbs = new VarBind[1];		
		IntegerValue index = new IntegerValue(101);
		vbs[0] = new SnmpVarBind(indexObj, index);
		
		AgentXStatus status = allocateTableIndices(vbs);
		if(status != AgentXStatus.NO_ERROR)
			return;
		
		AgentXObjectId subtree = new AgentXObjectId("1.3.6.1.2.1.2.2.1.1.101");
		int rangeSubid = 10;
		long upperBound = 22;
		int registerIndex = this.registerSubtreeRange(subtree, rangeSubid, upperBound, 127, 0);
		if(registerIndex >= 0)
			return;		
	}
	
	@Override
	public AgentXStatus allocateTableIndices(VarBind[] indices) throws IOException{
		return allocateTableIndices(indices, 0);
	}
	
	//indexAllocationMode: 1 asks for a new index, 2 for any index
	@Override
	public AgentXStatus allocateTableIndices(VarBind[] indices,
			int indexAllocationMode) throws IOException {
			AllocatePdu pdu = new AllocatePdu();		
			if(indexAllocationMode == 1)
				pdu.setNewIndex(true);
			else if(indexAllocationMode == 2)
				pdu.setAnyIndex(true);
		
			pdu.addVarBinds(indices);
			AgentXResponsePdu resp = sendRequest(pdu);
			// For modes above 0 the response varbinds are copied back into indices position by
			// position, even when the response reports an error.
			if(indexAllocationMode > 0){
				Vector vbs = resp.getVarBindList();
				for(int i = 0; i < vbs.size(); i++){
					indices[i] = (SnmpVarBind)vbs.get(i);
				}
			}
		
			// A failure is returned as a status holding the response's error and index.
			if(!resp.isSuccessful())
				return new AgentXStatus(resp.getError(), resp.getIndex());
			
			return AgentXStatus.NO_ERROR;
	}

	@Override
	public AgentXStatus deallocateTableIndices(VarBind[] indices)
			throws IOException {
		DeallocatePdu pdu = new DeallocatePdu();
		pdu.addVarBinds(indices);
		AgentXResponsePdu resp = sendRequest(pdu);	
		
		if(!resp.isSuccessful())
			return new AgentXStatus(resp.getError(), resp.getIndex());
		
		return AgentXStatus.NO_ERROR;
	}
	
	@Override
	public boolean pingMasterAgent() throws IOException {
		PingPdu pdu = new PingPdu();
		pdu.setContext(_context);
		AgentXResponsePdu resp = sendRequest(pdu);						
		return resp.isSuccessful();
	}

	 /**
	  * Returns null when valid, otherwise a message. Accepted shapes are snmpTrapOID first, or
	  * sysUpTime followed by snmpTrapOID.
	  */
	 static String validateTrapVarBinds(VarBind[] vbs){ 
		 if(vbs.length <	1)
			 return 	"varbinds size is 0";
		 
		 Oid oid = vbs[0].getName();
		 if(!oid.equals(SetRequestPdu.SYS_UP_TIME_OID) && !oid.equals(SetRequestPdu.SNMP_TRAP_OID))
			 return "The first varbind is not sysUpTime or snmpTrapOID";
		 
		 if(oid.equals(SetRequestPdu.SYS_UP_TIME_OID)){
			 if(vbs.length >= 2){
				 oid = vbs[1].getName();
				 if(!oid.equals(SetRequestPdu.SNMP_TRAP_OID))
					 return "The second varbind is not snmpTrapOID"; 
			 }else{
				 return "varbinds size is 1";
			 }
		 }
		
		 return null;
	 }

	/**
	 * Send a trap to the master agent
	 * @param vbs
	 * @return true if the master agent accepted the trap Pdu.
	 * @throws IOException 
	 */
	@Override
	public synchronized boolean sendTrap(VarBind[] vbs) throws IOException {
		// Invalid varbinds throw IllegalArgumentException before anything is sent.
		String err = validateTrapVarBinds(vbs);
		if(err != null)
			throw new IllegalArgumentException(err);
			
		TrapPdu pdu = new TrapPdu();
		pdu.setContext(_context);
		pdu.addVarBinds(vbs) ; 	
		AgentXResponsePdu resp = sendRequest(pdu);						
		return resp.isSuccessful();
	}
	
	@Override
	public boolean sendTrap(SetRequestPdu trapPdu) throws IOException{
		return sendTrap(trapPdu.getVarBinds());
	}
	
	@Override
	public void setContext(String context) {
		// A null, empty or whitespace-only context is stored as null.
		if(context == null || context.trim().length() == 0)
		{
			this._context = null;
			return;
		}
		
		this._context = context;
	}
	
	@Override
	public String getContext(){
		return _context;
	}
}

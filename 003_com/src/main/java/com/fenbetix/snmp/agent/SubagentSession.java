package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.VarBind;
import com.fenbetix.net.transport.ReceivedPacket;
import com.fenbetix.net.transport.TcpTransport;
import com.fenbetix.session.SnmpSession;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.agentx.pdu.ClosePdu;
import com.fenbetix.agentx.pdu.DeallocatePdu;
import com.fenbetix.agentx.pdu.IndexPdu;
import com.fenbetix.snmp.agent.pdu.Oid;
import com.fenbetix.agentx.pdu.OpenPdu;
import com.fenbetix.agentx.pdu.Pdu;
import com.fenbetix.agentx.pdu.PingPdu;
import com.fenbetix.agentx.pdu.RegisterPdu;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.agentx.pdu.TrapPdu;
import com.fenbetix.agentx.pdu.TypedVariable;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

class SubagentSession
  extends SnmpSession
  implements Session
{
  public static final int AGENTX_DEFAULT_TIME_OUT = 10;
  private int _sessionID = 0 ;
  private int _packetID = 0 ;
  private int _transactionID = 0 ;

  Vector _registerPdus = new Vector() ;
  Vector _registerSubtrees = new Vector() ;
  transient PacketReader _reader ;
  Pdu _sentPdu ;
  Pdu _recvedPdu ;
  boolean _isClosed = false ;
  String _context ;
  AgentXConnection _agentx ;
  long _masterSysUpTime;

  
  SubagentSession(String host, int port,AgentXHandler handler, AgentXConnection agentx)
    throws IOException
  {
    super(host,port,1);
    _agentx = agentx ;
    init(handler) ; 
  }

  private void init(AgentXHandler handler) throws IOException
  {
    // start a thread to read response
    _isClosed = false ;
    // Seconds; wait2 turns this into a 30 000 ms wait for each request.
    _timeout = 30 ;
    // The reader must be running before open(), because open() blocks in sendRequest until the
    // reader hands back the response; without it every open would time out.
    _reader = new PacketReader(this,_transportLayer,handler) ;
    _reader.start() ;
    open() ; 
  }

  /**
   * Returns on notify, timeout or interrupt alike; an interrupt is only logged, so the caller sees
   * whatever _recvedPdu holds, normally null.
   */
  private synchronized void wait2()
  {
    try{
      wait(_timeout*1000) ;
    }
    catch(InterruptedException e)
    {
      Logger2.error(e) ;
    }
  }
  /**
   * Called from the reader thread. It blocks until sendRequest's wait releases the monitor, so a
   * reply cannot arrive between write and wait and be lost.
   */
  synchronized void deliverPdu(Pdu pdu)
  {
    _recvedPdu = pdu ; 
    notify() ; 
  }
  /**
   * One request at a time per session: the monitor is held from write until the reply or the
   * timeout. A null reply becomes SnmpTimeoutException, and a delivered PDU that is not a
   * ResponsePdu fails the cast.
   */
  synchronized ResponsePdu sendRequest(Pdu pdu)
    throws IOException
  { 
    write( pdu) ;

    _sentPdu = pdu ; 
    wait2() ; 

    ResponsePdu responsePdu = (ResponsePdu)_recvedPdu ;
    // Cleared so the next request never picks up this reply.
    _recvedPdu = null ; 
    if ( responsePdu == null ) 
      throw new SnmpTimeoutException() ; 
    return responsePdu ; 
  }

  /**
   * False when either side is null; otherwise only packet IDs are compared.
   */
  synchronized boolean matchesSentPdu(Pdu pdu)
  { 
    if (_sentPdu == null && pdu == null 
      ||(_sentPdu==null || pdu==null)
      )
    return false ; 
    
    return _sentPdu.getPacketID()==pdu.getPacketID() ;
  }

  @Override
  protected Object receiveObject()
    throws IOException
  {
    // Always null for this session.
    return null ; 
  }

  public void write(Pdu pdu)
    throws IOException
  {
    // Every outgoing PDU is stamped with the session ID, which stays 0 until setSessionID is
    // called.
    pdu.setSessionID(_sessionID) ;
    // PDUs of type 18 keep the packet and transaction IDs they already carry
    if ( pdu.getType() != 18 )
    {
      pdu.setPacketID(incrementPacketID()) ;
      pdu.setTransactionID(incementTransactionID()) ;
    }
    ReceivedPacket packet = new ReceivedPacket(pdu.getBytes(),pdu.getBytes().length) ;

    if ( Logger2.getLevelInt() == 0 )
    {
      Logger2.debug("SEND TCP data length = " + pdu.getBytes().length + ", pktID="+pdu.getPacketID()  + " sessionID=" +_sessionID);
      Logger2.hexDump(pdu.getBytes(),0,pdu.getBytes().length);
    }   
    _transportLayer.send(packet) ;
  }
  protected void setSessionID( int id)
  {
    _sessionID = id ; 
  }
   
  /**
   * Starts at 1. After Integer.MAX_VALUE the increment goes negative and is reset, so the next ID
   * is 0.
   */
  private int incrementPacketID()
  {
    _packetID ++ ;
    if ( _packetID < 0 )
    {
      _packetID = 0 ;
    }
    return  _packetID ; 
  }
  private int incementTransactionID()
  {
    _transactionID ++ ;
    if ( _transactionID < 0 )
    {
      _transactionID = 0 ;
    }
    return  _transactionID ; 
  }
  public int getSessionID()
  {
    return _sessionID ; 
  }
  @Override
  public void close()
  {
    closeSession(true) ; 
  }

  /**
   * Runs at most once. With close false, nothing is sent to the master agent and only the
   * transport is closed.
   */
  void closeSession(boolean close)
  {
    if ( _isClosed)
    {
      return ;
    }
    Logger2.debug("Close subagent connection") ;

    //Remove from Subagent sessions.
    if ( AgentXConnection._subagentSessions != null )
      AgentXConnection._subagentSessions.remove(this) ;
    // Unregistration and the close PDU have to be written before the transport below is closed.
    if ( close)
    {
      int size = _registerPdus.size() ;
      if ( size > 0)
      {
        try
        {
          unregister() ;
        }
        catch(IOException e)
        {
          Logger2.error(e) ;
        }
      }
      close((short) 5) ; 
    }
    _transportLayer.close() ; 

    _isClosed = true ;

    //Notify the Agent side that a Subagent has been closed.
    SubagentEvent event = new SubagentEvent();
    event._type = 3;
    // The event shares the live _registerSubtrees vector, so later changes to it are visible
    // through the event.
    event._oids = _registerSubtrees;
    _agentx.handleSubagentEvent(event);
  }

  @Override
  public boolean isActive()
  {
    return !_isClosed ; 
  }
  /**
   * Sends nothing when _registerPdus is empty. The unregister() call in closeSession clears that
   * vector.
   */
  private void close(short reason)
  {
    if ( _registerPdus.size() == 0 )
    {
      return ; 
    }
    ClosePdu closePdu = new ClosePdu() ; 
    closePdu.setReason(reason) ; 
    try
    {
      write(closePdu) ;
    }
    catch(Exception e)
    {
      Logger2.error(e) ; 
    }
  }
  private void open()
    throws IOException
  {
    OpenPdu openPdu = new OpenPdu() ; 
    // The transport must be a TcpTransport, or the cast below throws ClassCastException.
    openPdu.setTimeout(getTimeout()) ; 
    openPdu.setOID(new Oid()) ; 
    openPdu.setDescription("Open AgentX Session") ; 
    ResponsePdu response = sendRequest(openPdu) ; 
    // Kept so getMasterAgentSysUpTime can return it later.
    this._masterSysUpTime = response.getSysUpTime(); 
    //Notify the agent side that the session has been opened.
    SubagentEvent event = new SubagentEvent();
    event._type = 0;
    event._oids = this._registerSubtrees;
    event._socket = ((TcpTransport)_transportLayer).getSocket();
    _agentx.handleSubagentEvent(event);
    
    Logger2.debug("Open subagent connection") ;
  }
  
  /**
   * Gets the master agent's sysUpTime received when the session was opened.
   * @return The master agent's sysUpTime.
   */
  public long getMasterAgentSysUpTime()
  {
    return _masterSysUpTime ;
  }
  /**
   * Register subtree to master agent, default timeout 127s.
   * @param subtree The name of the subtree being registered for.
   * @return int The index of the registered subtree.
   * @throws IOException If no response is received.
   */
  @Override
  public int register(String subtree)
    throws IOException
  {
    return registerSubtree(new Oid(subtree)) ; 
  }
  int registerSubtree(Oid subtree)
   throws IOException
  {
    // A range sub-ID of 0 registers the single subtree with no range.
    return registerSubtreeRange(subtree,0,0L,127,0) ;
  }
  /**
	 * Register subtree range to master agent, default timeout 127s.
	 * @param subtree The name of the subtree being registered for.
	 * @param rangeSubid Specifies the number of sub-identifiers that at which  range starts.
	 * @param upperBound Specifies the number of sub-identifiers at which  range stops.
	 * @param priority The registration priority, 0 by default
	 * @return int The index of subtree registered.
                if unsuccessful or error occurred, return -1.
	 * @throws IOException when I/O error occurs.
	 */
  @Override
  public int register(String subtree,int rangeSubid,long upperBound,int priority)
    throws IOException
  {
	  return registerSubtreeByName(subtree, rangeSubid, upperBound, 127, priority);
  }
  
  int registerSubtreeByName(String subtree,int rangeSubid,long upperBound,int timeout, int priority)
    throws IOException
  {
	  return registerSubtreeRange(new Oid(subtree),rangeSubid,upperBound,timeout, priority) ;  
  }
  int registerSubtreeRange(Oid subtree,int rangeSubid,long upperBound,int timeout, int priority)
    throws IOException
  {
    Logger2.debug("To register subtree:" + subtree) ; 
    RegisterPdu  registerPdu = new RegisterPdu(subtree,rangeSubid,upperBound
                                          ,timeout, priority,_context) ;
    ResponsePdu response = sendRequest(registerPdu) ;
    // A refused registration stores nothing and returns -1.
    if ( !response.isSuccessful())
    {
      return -1 ;  
    }
    Logger2.debug("got response, subtree registered");
    _registerPdus.add(registerPdu) ; //Store this RegisterPdu.

    Vector oids = expandRange(new SnmpOID(subtree.getValue()),rangeSubid,upperBound);
    _registerSubtrees.addAll(oids);
    
    SubagentEvent event = new SubagentEvent();
    event._type = 1;
    event._oids = _registerSubtrees;
    event._socket = ((TcpTransport)_transportLayer).getSocket();
    _agentx.handleSubagentEvent(event);
    
    // The returned index is the PDU's slot in _registerPdus. Slots are nulled rather than removed
    // by unregister(int), so earlier indices stay valid until unregister() clears the vector.
    int index = _registerPdus.size()-1 ;
    return index ; 
  }
  // Expands a subtree range into the list of oids it covers, starting with the base oid
  static Vector expandRange(SnmpOID oid,int rangeSubid,long upperBound)
  {
    Vector v = new Vector();
    v.add(oid);
    if(rangeSubid <= 0)
    	return v;
    rangeSubid--;
    if(rangeSubid > oid.getLength())
    	return v;
    long leftBound = oid.get(rangeSubid);
    SnmpOID prefix = oid.suboid(0,rangeSubid);
    SnmpOID suffix = oid.suboid(rangeSubid+1,oid.getLength());
    for(long i = leftBound+1; i<=upperBound; i++)
    {
    	SnmpOID o = new SnmpOID(prefix);
    	o.append(new long[] { i });
    	o.append(suffix.getValue());
    	v.add(o);
    }
    return v;
      
  }
  /**
   *Unregister this subtree that is specifed by its index.
   The index is assigned when sending the register PDU to the master agent.
   * @param index The index of the subtree that should be unregistered
   * @return true, if unregistered successfully; otherwise, return false.
   * @throws IOException  if no response is received.
   */
  @Override
  public boolean unregister(int index)
         throws IOException
  {
    // An index past the end makes Vector.get throw ArrayIndexOutOfBoundsException. A slot that is
    // already unregistered returns false without sending anything.
    RegisterPdu registerPdu  = unregisterInteral(index) ; 
    
    if ( registerPdu == null)
    {
      return false ;
    }
    return sendUnregisterPdu(registerPdu)  ; 
  }

  /**
   *Unregister ALL subtrees.
   * @throws IOException when I/O error occurs.
   */
  
  @Override
  public void unregister()
    throws IOException
  {
	// Local state is dropped for every registration before anything is sent. An IOException from
	// one send stops the remaining sends, but the bookkeeping is already cleared.
	ArrayList pdus = new ArrayList();
    RegisterPdu unregisterPdu = null;
    for(int i=0; i<_registerPdus.size(); i++)
    {
    	unregisterPdu = unregisterInteral(i);
        if(unregisterPdu != null)
        	pdus.add(unregisterPdu);
    }
    
    _registerPdus.clear();
    for(int i=0; i<pdus.size(); i++)
    {
       	unregisterPdu = (RegisterPdu)  pdus.get(i);
        sendUnregisterPdu(unregisterPdu);
    }
  }
   
  /**
	* Unregister the subtree from the master agent.
	* @param subtree The name of the subtree being unregistered for.
	* @return true if the unregistration was successful. Otherwise, return false. 
	* @throws IOException when I/O error occurs.
	 */
  @Override
  public boolean unregister(String subtree)
	throws IOException
 {
  	return unregister(subtree,0, 0L);
 }
	
	/**
	 * Unregister the subtree range from the master agent.
	 *   @param subtree The name of the subtree being unregistered.
	 *   @param rangeSubid Specifies the index of sub-ID that at which  range starts.
	 *   @param upperBound Specifies the upper bound, if it is 0 it means the range stops at its base oid.
	 *   @return true if the unregistration was successful. Otherwise, return false. 
	 *   @throws IOException when I/O error occurs.
	 */  
  @Override
  public boolean unregister(String subtree, int rangeSubid, long upperBound) throws IOException
	{
	  Logger2.debug("To unregister subtree:" + subtree) ; 
	  // This builds a fresh PDU instead of looking up a stored one, and it leaves _registerPdus
	  // untouched.
	  RegisterPdu  registerPdu = new RegisterPdu(new Oid(subtree),rangeSubid,upperBound
	                                        ,127,0, _context) ;
	  registerPdu.setType(4);
	  removeFromRegisteredSubtrees(registerPdu);
	  return sendUnregisterPdu(registerPdu) ;
	}
	private boolean sendUnregisterPdu(RegisterPdu registerPdu) 	throws IOException
	{
		Logger2.debug("To Send unregistration PDU"); 
		ResponsePdu response = sendRequest(registerPdu) ;
		if ( !response.isSuccessful())
		{
			Logger2.debug("Response error code") ;
			return false;
		}
		Logger2.debug ("Got response, subtree unregistered") ;
		
		SubagentEvent event = new SubagentEvent();
		event._type = 2;
		
		Oid oid = registerPdu.getSubtree();
		int rangeSubid = registerPdu.getRangeSubid();
		long upperBound =  registerPdu.getUpperBound();
		// This event carries only the oids of this one range, while register events carry the full
		// _registerSubtrees list.
		Vector v = expandRange(new SnmpOID(oid.getValue()),rangeSubid,upperBound);
		event._oids = v;
		event._socket = ((TcpTransport)_transportLayer).getSocket();
	    _agentx.handleSubagentEvent(event);
	    Logger2.debug("Response is successful.") ;
	    return true;
	}
  private RegisterPdu unregisterInteral(int index)
  {
    RegisterPdu  registerPdu = (RegisterPdu)
      _registerPdus.get(index) ;
    if ( registerPdu == null)
    {
      return null;
    }
    // The slot is nulled rather than removed so the indices of other registrations do not shift.
    _registerPdus.set(index,null) ; //Clear this Subagent registered PDU

    // The stored register PDU is changed in place and reused as the unregister request.
    registerPdu.setType(4) ;
    registerPdu.setTimeout(0) ; 
    removeFromRegisteredSubtrees(registerPdu);
    
    return registerPdu;
  }

  private void removeFromRegisteredSubtrees(RegisterPdu registerPdu) 
  {
	  Oid oid = registerPdu.getSubtree() ;
	  
	  int rangeSubid = registerPdu.getRangeSubid() ;
	  
	  long upperBound = registerPdu.getUpperBound() ;
	  
	  Vector v = expandRange(new SnmpOID(oid.getValue()),rangeSubid,upperBound);
		
	  int size = v.size();
	  for(int i=0;i<size; i++)
	  {
		  // Vector.remove takes out only the first equal entry per oid.
		  _registerSubtrees.remove(v.get(i));
	  }
	}
  /**
   * For testing, allocate the indices 101 in table oid "1.3.6.1.2.1.2.2.1.1".
   */
  public void allocateTableIndicesTest()  throws IOException
  {
    SnmpOID oid = new SnmpOID(".1.3.6.1.2.1.2.2.1.1");
    IntegerValue value = new IntegerValue(101);
    VarBind varBind = new TypedVariable(oid,value);

    ErrorStatus status = allocateTableIndices(new VarBind[] { varBind});
    if(status == ErrorStatus.NO_ERROR)
    {
      int index = registerSubtreeRange(new Oid("1.3.6.1.2.1.2.2.1.1.101"),10,22L,127, 0);
      if(index < 0 ){
      }
    }
  }

  /**
   * Allocates specific indices from one or more tables maintained by one or 
   * more subagents of a multi-threaded agent.
   * @param varBinds An array of indices that to allocate, the indices are encoded in the oid. 
   * @return The error status.
   * @throws IOException If there was a protocol error in the underlying transport.
   */
  @Override
  public ErrorStatus allocateTableIndices(VarBind[] varBinds)
         throws IOException
  {
    return allocateTableIndices(varBinds,0);
  }
  
  /**
   * Allocates indices from one or more tables maintained by one or more 
   * subagents of a multi-threaded agent. There are three kinds of allocation mode<br>
   * 0. allocate specific index. The oid specified by the var bind should contain indices to be allocated. <br>
   * 1. allocate new indices. <br>
   * 2. allocate any available indices.
   * @param varBinds     the allocate indices defined by a Oid.
                For modes 1 and 2, the var binds of the response are placed back into this array.
   * @param allocateMode 0, 1 or 2, as listed above.
   * @return The error status.
   * @throws IOException If there was a protocol error in the underlying transport.
   */
  @Override
  public ErrorStatus allocateTableIndices(VarBind[] varBinds,int allocateMode)
          throws IOException
  {
    IndexPdu indexPdu = new IndexPdu();
    // Any mode other than 1 or 2 sends neither flag, which is the same as mode 0.
    if(allocateMode == 1)
    {
      indexPdu.setNewIndex(true);
    }
    else if(allocateMode == 2)
    {
      indexPdu.setAnyIndex(true);
    }
    indexPdu.addVarBinds(varBinds);
    ResponsePdu responsePdu = this.sendRequest(indexPdu);
    if(allocateMode > 0)// if allocate new index or any index.
    {
      // Reply var binds are copied back by position before success is checked, so the array is
      // overwritten even on error. The reply must not hold more var binds than varBinds has room
      // for.
      Vector v = responsePdu.getVarBindList();
      for(int i=0; i<v.size(); i++)
      { 
        TypedVariable vb = (TypedVariable)v.get(i);
        varBinds[i] = vb;
      }
    }    
    if(!responsePdu.isSuccessful())
    {
      return new ErrorStatus(responsePdu.getError(),responsePdu.getIndex());
    }
    else
    {
      return ErrorStatus.NO_ERROR;
    }
  }
  /**
   * Deallocates multiple table indices at once.
   * @param varbinds An array of indices that to de deallocated, the indices are encoded in the oid.
   * @return The error status.
   * @throws IOException If there was a protocol error in the underlying transport.
   */
  @Override
  public ErrorStatus deallocateTableIndices(VarBind[] varbinds) throws IOException
  {
    DeallocatePdu deAllocatePdu = new DeallocatePdu() ;
    deAllocatePdu.addVarBinds(varbinds) ;
    ResponsePdu responsePdu = this.sendRequest(deAllocatePdu);
    if(!responsePdu.isSuccessful()){
      return new ErrorStatus(responsePdu.getError(),responsePdu.getIndex());
    }else{
      return ErrorStatus.NO_ERROR;
    }
  }
  /**
  * Gets whether or not the master agent is alive.
  * @throws IOException If there was a protocol error in the underlying transport, such as timeout or no response.
  */
  @Override
  public boolean pingMasterAgent() throws IOException
  {
    PingPdu pingPdu = new PingPdu();
    pingPdu.setContext(_context);
    // A missing reply throws SnmpTimeoutException instead of returning false.
    ResponsePdu responsePdu = this.sendRequest(pingPdu);
    if(responsePdu.isSuccessful())
    {
      return true;
    }
    else
    {
      return false;
    }
  }


  /**
   * Checks that the first varbind is sysUpTime followed by snmpTrapOID, or is snmpTrapOID.
   * @param varBinds An array of VarBind.
   * @return An error message, or null if the varbinds are valid.
   */
  static String validateTrapVarBinds(VarBind[] varBinds)
  {
	  	// A null array throws NullPointerException here. The valid forms are sysUpTime followed by
	  	// snmpTrapOID, or snmpTrapOID first.
	  	if(varBinds.length <1)
	  		return  "varbinds size is 0";
	    VarBind vb = varBinds[0] ;
	    if ( vb.getName().equals(SnmpV2TrapPdu.SYS_UP_TIME_OID))
	    {
	      if(varBinds.length <2 )
	    	  return  "varbinds size is 1";
	      vb = varBinds[1] ;
	      if(!vb.getName().equals(SnmpV2TrapPdu.SNMP_TRAP_OID)) 
	    	  return  "The second varbind is not snmpTrapOID";
	    }
	    else if(vb.getName().equals(SnmpV2TrapPdu.SNMP_TRAP_OID))
	    {
	    	return null;
	    }
	 
	    else
	    	return "The first varbind is not sysUpTime or snmpTrapOID" ;
	  return null;
}



/**
 * Sends a trap PDU.
 * @param varBinds An array of VarBind.
 * @return True if the master agent reports success; otherwise, return false.
 * @throws IOException If there was a protocol error on the underlying transport such as no response was received from the master agent.
 */
  @Override
  public synchronized boolean sendTrap(VarBind[] varBinds)
     throws IOException
  {
	  String msg = validateTrapVarBinds(varBinds);
	  if(msg != null)
		  throw new IllegalArgumentException(msg);
	  
	    TrapPdu trapPdu = new TrapPdu() ;
	    trapPdu.setContext(this._context);
	    trapPdu.addVarBinds(varBinds) ;
	    ResponsePdu responsePdu = this.sendRequest(trapPdu);
	    return responsePdu.isSuccessful();
	   
  }

  /**
   * Sends a trap PDUv2.
   * @param snmpV2TrapPdu First varbind of PDUv2 is the system up time, second varbind is the trap oid.
   * @return true if the master agent reports success.
   * @throws IOException If there was a protocol error on the underlying transport, such as timeout or no response.
   */
  @Override
  public boolean sendTrap(SnmpV2TrapPdu snmpV2TrapPdu)
    throws IOException
  {
    return sendTrap(snmpV2TrapPdu.getVarBinds());     
  }

  /**
   * Set default context to this session. 
   * If context  is not <code> null </code>, the register, unregister, ping and trap messages sent by this session
   * include this context.
   * A <code>null</code> or blank contextStr clears the context.
   * @param contextStr Context.
   */
  @Override
  public void setContext(String contextStr)
  {
    // Blank or whitespace-only strings clear the context. Other values are stored untrimmed.
    _context = (contextStr==null || contextStr.trim().length() == 0)?null: contextStr;
  }
  /**
   * Get context, set by {@link Session#setContext(String)}.
   * @return context, could be <code>null</code> if not set.
   */
  @Override
  public String getContext()
  {
    return _context;
  }
}

package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.ErrorInfo;
import com.fenbetix.snmp.agent.pdu.AgentXVarBind;
import com.fenbetix.agentx.pdu.ClosePdu;
import com.fenbetix.agentx.pdu.IndexAllocatePdu;
import com.fenbetix.agentx.pdu.IndexDeallocatePdu;
import com.fenbetix.agentx.pdu.NotifyPdu;
import com.fenbetix.agentx.pdu.ObjectId;
import com.fenbetix.agentx.pdu.OpenPdu;
import com.fenbetix.agentx.pdu.PingPdu;
import com.fenbetix.agentx.pdu.RegisterPdu;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.agentx.pdu.SnmpPdu;
import com.fenbetix.net.transport.PacketBuffer;
import com.fenbetix.net.transport.TcpTransportLayer;
import com.fenbetix.snmp.AbstractSession;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This class performs operations similar to AbstractSession. This is
 * subagent side class.
 */

class AgentXSession extends AbstractSession implements SubAgent
{
  public static final int AGENTX_DEFAULT_TIME_OUT = 10;
  
  private int _sessionID = 0;
  private int _packetID = 0;
  private int _transactionID = 0;
  
  /**
   * Indexed by register id. Unregistered entries stay as null slots until unregister() clears the
   * whole list.
   */
  Vector _registerPdus = new Vector();
  /**
   * The expanded oids of all registered subtrees. Events receive this same Vector, not a copy, so
   * listeners see later additions and removals.
   */
  Vector _registerSubtrees = new Vector();
  
  // background reader started on the transport layer
  transient AgentXManager _reader;
  
  SnmpPdu _sentPdu;
  SnmpPdu _recvedPdu;
  boolean _isClosed = false;
  String  _context;
  AgentXSubagent _agentx;
  
  long _masterSysUpTime;
  
  /**
   * Creates the session and opens it at the master agent.
   *
   * @param host String
   * @param port int
   * @param handler AgentXRequestHandler
   * @param agentx AgentXSubagent
   * @exception IOException
   */
  AgentXSession(String host, int port, AgentXRequestHandler handler, AgentXSubagent agentx)
      throws IOException
  {
    super(host, port, 1);
    _agentx = agentx;
    init(handler);
  }
  
  ////////////////////////////////////////////////////////////////////

  private void init(AgentXRequestHandler handler)
                     throws IOException
  {
    _isClosed = false;
    // Overrides whatever AbstractSession set. wait2 waits _timeout seconds, here 30000 ms.
    _timeout = 30;

    // The reader must be running before open(), because open() blocks in request() until the
    // reader hands the response to onPduReceived.
    _reader = new AgentXManager(this, _transportLayer, handler);
    _reader.start();
    
    open();
  }
  
  //////////////////////////////////////////////////////////////////
  
  private synchronized void wait2()
  {
    try
    {
      // wait may also return early on notify from any PDU or spuriously. request() then uses
      // whatever _recvedPdu holds.
      wait(_timeout*1000);
    }
    catch(InterruptedException ex)
    {
      Logger2.error(ex);
    }  
  }

  ///////////////////////////////////////////////////////////////////
  
  synchronized void onPduReceived(SnmpPdu pdu)
  {
    _recvedPdu = pdu;
    notify();
  }
  
  ////////////////////////////////////////////////////////////////////////
  
  synchronized ResponsePdu request(SnmpPdu reqPdu)
      throws IOException
  {
    write(reqPdu);

    _sentPdu = reqPdu;
    // Because this method holds the monitor, onPduReceived cannot store the reply until wait()
    // releases it, so a reply that arrives before the wait starts is still delivered.
    wait2();
    SnmpPdu pdu = _recvedPdu;
    
    // A null here means no PDU arrived within _timeout seconds or the wait was interrupted. Either
    // way the caller gets an SnmpException.
    if (pdu == null)
    {
      throw new SnmpException();
    }
    
    // Any non-response PDU delivered by the reader fails this cast.
    ResponsePdu respdu = (ResponsePdu)pdu;
    _recvedPdu = null;
    return respdu;
  }
  
  synchronized boolean isResponseTo(SnmpPdu reqPdu)
  {
    // Matching is by packet id only. It is false while no request has been sent.
    return _sentPdu != null && reqPdu != null && reqPdu.getPacketID() == _sentPdu.getPacketID();
  }
  
  ////////////////////////////////////////////////////////////////////
  
  @Override
  protected Object receiveObject() throws IOException // NOPMD
  {
    // ignore
    return null;
  }
  
  ////////////////////////////////////////////////////////////////////


  /**
   * Writes a SnmpPdu to the connected agent.
   *
   * @param pdu to be written to the agent
   * @throws IOException
   */
  public void write(SnmpPdu pdu) throws IOException
  {
    pdu.setSessionID(_sessionID);

    // PDUs of type 18 (response) keep their packet and transaction ids
    if (pdu.getType() != 18)
    {
      pdu.setPacketID(incrementPacketID());
      pdu.setTransactionID(incementTransactionID());
    }

    PacketBuffer packet = new PacketBuffer(pdu.getBytes(), pdu.getBytes().length);
    if (Logger2.getLevelInt() == 0)
    {
      Logger2.debug("SEND TCP data length = " + pdu.getBytes().length
                    + ", pktID=" + pdu.getPacketID() + " sessionID=" + _sessionID);
      Logger2.hexDump(pdu.getBytes(),0,pdu.getBytes().length);
    }

    _transportLayer.send(packet);
  }
  
  ////////////////////////////////////////////////////////////////////
  
  protected void setSessionID(int sessionID)
  {
    _sessionID = sessionID;
  }
  
  ////////////////////////////////////////////////////////////////////
  
  private int incrementPacketID()
  {
    _packetID++;
    // Incrementing Integer.MAX_VALUE wraps negative, so the counter restarts at 0. The first id
    // sent is 1.
    if(_packetID<0)
    {
      _packetID = 0;
    }

    return _packetID;
  }
  
  private int incementTransactionID()
  {
    _transactionID++;
    if(_transactionID<0)
    {
      _transactionID = 0;
    }

    return _transactionID;
  }
  
  ///////////////////////////////////////////////////////////////////
  
  public int getSessionID()
  {
    return _sessionID;
  }

  /**
   * Close the session.
   */
  @Override
  public void close()
  {
    closeSession(true);
  }

  void closeSession(boolean closeMasterAgent)
  {
    // Makes closing idempotent, so close() and the reader may both call it.
    if (_isClosed)
    {
      return;
    }
    Logger2.debug("Close subagent connection");
    
    if (AgentXSubagent._subagentSessions != null)
    {
      AgentXSubagent._subagentSessions.remove(this);
    }

    // Unregistering happens before the ClosePdu and the transport close, while the connection can
    // still carry the requests.
    if (closeMasterAgent)
    {
      if (_registerPdus.size() > 0)
      {
        try
        {
          unregister();
        }
        catch (IOException ex)
        {
          Logger2.error(ex);
        }
      }
      close((short)5);
    }
    _transportLayer.close();
    _isClosed = true;
    
    // Fired after the transport is closed. _registerSubtrees holds whatever survived the
    // unregistration above.
    SubAgentEvent ev = new SubAgentEvent();
    ev._type = 3; // close event
    ev._oids = _registerSubtrees;
    _agentx.fireSubAgentEvent(ev);
  }

  @Override
  public boolean isActive()
  {
    return !_isClosed;
  }

  /////////////////////////////////////////////////
  //
  //  Implement protocol AgentX call flows
  //
  ///////////////////////////////////////////////////
  
  private void close(short closeReason)
  {
    if (_registerPdus.size() == 0)
    {
      return; // there is no subtree registered
    }
    
    ClosePdu close = new ClosePdu();
    close.setReason(closeReason);
    
    try
    {
      write(close);
    }
    catch(Exception ex)
    {
      Logger2.error(ex);
    }
  }

  private void open()
               throws IOException
  {
    OpenPdu open = new OpenPdu();
    open.setTimeout(getTimeout());
    open.setOID(new ObjectId());
    open.setDescription("Open AgentX Session");
    ResponsePdu respdu = request(open);

    // The master agent's sysUpTime from the open response, exposed by getMasterAgentSysUpTime.
    _masterSysUpTime = respdu.getSysUpTime();

    SubAgentEvent ev = new SubAgentEvent();
    ev._type = 0; // open event
    ev._oids = _registerSubtrees;
    // Casts assume the transport layer is TCP. Any other transport fails here.
    ev._socket = ((TcpTransportLayer)_transportLayer).getSocket();
    _agentx.fireSubAgentEvent(ev);
    Logger2.debug("Open subagent connection");
  }
  
  public long getMasterAgentSysUpTime()
  {
    return _masterSysUpTime;
  }

  /////////////////////////////////////////////////////
  //
  // Registration
  //
  /////////////////////////////////////////////////////
  
  /**
   * Registers a single object id.
   * @param oid the single object id to register
   * @return int register id.  This <code>registerId</code> is needed
   * in the <code>unregister(int)</code> method.
   */
  @Override
  public int register(String oid)
            throws IOException
  {
    return registerSubtree(new ObjectId(oid));
  }
  
  int registerSubtree(ObjectId oid)
            throws IOException
  {
    return registerSubtree(oid, 0, 0L, 127, 0);
  }
  
  @Override
  public int register(String oid, int rangeSubid,
               long upperBound, int mibPriority)
               throws IOException
  {
    return registerSubtree(oid, rangeSubid, upperBound, 127, mibPriority);
  }
  
  ////////////////////////////////////////////////////////////////////////////
  
  int registerSubtree(String oid, int rangeSubid,
               long upperBound, int timeout, int mibPriority)
               throws IOException
  {
    return registerSubtree(new ObjectId(oid), rangeSubid,
                           upperBound, timeout, mibPriority);
  }

  int registerSubtree(ObjectId oid, int rangeSubid,
               long upperBound, int timeout, int mibPriority)
               throws IOException
  {
    Logger2.debug("To register subtree:" + oid);
    RegisterPdu reg = new RegisterPdu(oid, rangeSubid, upperBound,
                                      timeout, mibPriority, _context);

    ResponsePdu respdu = (ResponsePdu)request(reg);

    if (!respdu.isSuccessful())
    {
      return -1; // register failed
    }
    
    Logger2.debug("got response, subtree registered");
    _registerPdus.add(reg);
    
    // add the oids covered by the range to _registerSubtrees
    Vector v = expandSubtreeOids(new Oid(oid.getValue()), rangeSubid, upperBound);
    _registerSubtrees.addAll(v);

    SubAgentEvent ev = new SubAgentEvent();
    ev._type = 1; // register event
    ev._oids = _registerSubtrees;
    ev._socket = ((TcpTransportLayer)_transportLayer).getSocket();
    _agentx.fireSubAgentEvent(ev);

    // The register id is the PDU's position in _registerPdus. A failed registration records
    // nothing and returns -1.
    return _registerPdus.size() - 1;
  }

  // Expand the subtree oid: the oid itself plus one oid for each value
  // after its range sub-identifier up to upperBound
  static Vector expandSubtreeOids(Oid oid, int rangeSubid, long upperBound)
  {
    Vector v = new Vector();
    v.add(oid);
    
    if (rangeSubid <= 0)
    {
      return v;
    }
    
    // rangeSubid is 1-based and is turned into a 0-based index here. Zero or negative means no
    // range.
    rangeSubid--;
    long lsubid;
    if (rangeSubid > oid.getLength())
    {
      return v;
    }
    else
    {
      lsubid = oid.get(rangeSubid);
    }

    Oid prefix = oid.suboid(0, rangeSubid);
    Oid suffix = oid.suboid(rangeSubid+1, oid.getLength());
    // Worked example: oid 1.3.6.1.2.1.2.2.1.1.101 with rangeSubid 10 and upperBound 22 has value 1
    // in that position. It yields the oid plus 21 more, carrying 2 through 22 in that position. If
    // upperBound is not above the current value, only the oid itself is returned.
    for(long i=lsubid+1; i<=upperBound; i++)
    {
      Oid val = new Oid(prefix);
      val.append(new long[]{i});
      val.append(suffix.getValue());
      
      v.add(val);
    }
    
    return v;
  }

  /**
   * Unregisters every <code>registerId</code>'s subtrees that have been
   * registered by the current SubAgent.
   * @throws IOException
   */
  @Override
  public void unregister()
       throws IOException
  {
    RegisterPdu lastReg = null;
    ArrayList subtrees = new ArrayList();
    // All slots are nulled and collected before any PDU is sent. Null slots from earlier single
    // unregisters are skipped.
    for(int i=0; i<_registerPdus.size(); i++)
    {
      RegisterPdu pdu = unregisterInteral(i);
      lastReg = pdu;

      if (lastReg != null)
      {
        subtrees.add(pdu);
      }      
    }
    
    // After this clear, register ids start again at 0.
    _registerPdus.clear();

    for(int i=0; i<subtrees.size(); i++)
    {
      lastReg = (RegisterPdu)subtrees.get(i);
      sendUnregisterPdu(lastReg);
    }
  }
  
  /**
   * Unregisters the object id corresponding to the specified non-negative
   * register id.
   *
   * @param registerId int
   * @return boolean
   * @throws IOException
   */
  @Override
  public boolean unregister(int registerId)
       throws IOException
  {
    RegisterPdu reg = unregisterInteral(registerId);

    if (reg == null)
    {
      return false;
    }
    
    return sendUnregisterPdu(reg);
  }
  
  @Override
  public boolean unregister(String oid)
       throws IOException
  {
    return unregister(oid, 0, 0L);
  }

  @Override
  public boolean unregister(String oid, int rangeSubid, long upperBound)
       throws IOException
  {
    Logger2.debug("To unregister subtree:" + oid);
    RegisterPdu reg = new RegisterPdu(new ObjectId(oid), rangeSubid, upperBound, 127, 0, _context);
    reg.setType(4); // unregister PDU type
    
    // Only the subtree list is updated here. _registerPdus is not searched.
    removeFromRegisteredSubtrees(reg);

    return sendUnregisterPdu(reg);
  }
  
  private boolean sendUnregisterPdu(RegisterPdu reg)
      throws IOException
  {
    Logger2.debug("To Send unregistration PDU");
    ResponsePdu rp = (ResponsePdu)request(reg);
    if (!rp.isSuccessful())
    {
      Logger2.debug("Response error code");
      return false;
    }

    Logger2.debug("Got response, subtree unregistered");
    
    SubAgentEvent ev = new SubAgentEvent();
    ev._type = 2; // unregister event
    
    ObjectId oid = reg.getSubtree();
    int rangeSubid = reg.getRangeSubid();
    long upperBound = reg.getUpperBound();
    ev._oids = expandSubtreeOids(new Oid(oid.getValue()), rangeSubid, upperBound);
    ev._socket = ((TcpTransportLayer)_transportLayer).getSocket();
    _agentx.fireSubAgentEvent(ev);
    Logger2.debug("Response is successful.");
    
    return true;
  }
  
  // caller is responsible for sending unregistration PDU.
  private RegisterPdu unregisterInteral(int registerId)
  {
    // An id outside 0..size-1 makes Vector.get throw. An id already unregistered returns null, so
    // the caller sends nothing.
    RegisterPdu reg = (RegisterPdu)_registerPdus.get(registerId);
    if (reg == null)
    {
      return null;
    }

    // The slot is nulled rather than removed, so the register ids returned for other subtrees keep
    // pointing at the same PDUs.
    _registerPdus.set(registerId, null);
    
    reg.setType(4); // unregister PDU type
    // This mutates the stored RegisterPdu, so it can no longer be resent as a registration.
    reg.setTimeout(0);
    removeFromRegisteredSubtrees(reg);
    return reg;
  }
  
  private void removeFromRegisteredSubtrees(RegisterPdu reg)
  {
    ObjectId oid = reg.getSubtree();
    int rangeSubid = reg.getRangeSubid();
    long upperBound = reg.getUpperBound();
    
    Vector v = expandSubtreeOids(new Oid(oid.getValue()), rangeSubid, upperBound);
    int size = v.size();
    for(int i=0; i<size; i++)
    {
      // Vector.remove drops only the first equal Oid, so an oid added by two registrations stays
      // listed once after one of them is removed.
      _registerSubtrees.remove(v.get(i));
    }
  }

  /////////////////////////////////////////////
  //
  // PDU Allocation/DeAllocation
  //
  ////////////////////////////////////////////
  
  public void allocateTableIndicesTest() throws IOException // NOPMD
  {
    Oid oid = new Oid(".1.3.6.1.2.1.2.2.1.1");
    VarBind[] vbs = {new AgentXVarBind(oid, new IntegerValue(101))};
    
    ErrorInfo error = allocateTableIndices(vbs);
    if (error != ErrorInfo.NO_ERROR)
    {
      return;  // allocation failed
    }

    // register subtree
    int pos = registerSubtree(new ObjectId("1.3.6.1.2.1.2.2.1.1.101"),
                              10, 22L, 127, 0);
    if (pos < 0)
    {
      return; // register failed
    }
  }
  
  /**
   * This command asks the master agent to reserve a particular index or a
   * list of indices.
   *
   * @param varBinds to be indices of the desired table
   * @return an ErrorInfo indicating index allocation status.  The index
   * allocation succeeded if ErrorInfo is ErrorInfo.NO_ERROR
   * @throws IOException
   */
  @Override
  public ErrorInfo allocateTableIndices(com.fenbetix.snmp.agent.VarBind[] varBinds)
      throws IOException
  {
    return allocateTableIndices(varBinds, 0);
  }
  
  @Override
  public ErrorInfo allocateTableIndices(com.fenbetix.snmp.agent.VarBind[] varBinds, int allocateIndex)
      throws IOException
  {
    IndexAllocatePdu iallocate = new IndexAllocatePdu();
    // 0 asks for the given indices, 1 sets the new-index flag and 2 sets the any-index flag.
    if (allocateIndex == 1)
    {
      iallocate.setNewIndex(true);
    }
    else if (allocateIndex == 2)
    {
      iallocate.setAnyIndex(true);
    }
    
    iallocate.addVarBinds(varBinds);
    ResponsePdu respdu = request(iallocate);
    
    if (allocateIndex > 0)
    {
      // copy the indices chosen by the master agent back to the caller
      Vector rspVbs = respdu.getVarBindList();
      for(int i=0; i<rspVbs.size(); i++)
      {
        // The master agent's chosen indices overwrite the caller's array in place, even when the
        // response reports an error. A response with more varbinds than the array throws.
        varBinds[i] = (AgentXVarBind)rspVbs.get(i);
      }
    }

    if (respdu.isSuccessful())
    {
      return ErrorInfo.NO_ERROR;
    }
    return new ErrorInfo(respdu.getError(), respdu.getIndex());
  }
  
  /**
   * This command asks the master agent to free some indices that are no
   * longer in use.
   * 
   * @param varBinds
   *          The varbinds to be indices of the desired table
   * @return an ErrorInfo indicating index allocation status.  The index
   * deallocation succeeded if ErrorInfo is ErrorInfo.NO_ERROR
   * @throws IOException
   *           IOException
   */
  @Override
  public ErrorInfo deallocateTableIndices(com.fenbetix.snmp.agent.VarBind[] varBinds)
      throws IOException
  {
    IndexDeallocatePdu dealloc = new IndexDeallocatePdu();
    dealloc.addVarBinds(varBinds);

    ResponsePdu respdu = request(dealloc);
    if (!respdu.isSuccessful())
    {
      return new ErrorInfo(respdu.getError(), respdu.getIndex());
    }
    
    return ErrorInfo.NO_ERROR;
  }

  /////////////////////////////////////////////////
  //
  //  Ping master agent
  //
  ///////////////////////////////////////////////////
  
  /**
   * It is used to check whether the master agent is alive/running
   * OK.
   *
   * @return boolean whether communication with the master agent is ok.
   * @throws IOException
   */
  @Override
  public boolean pingMasterAgent()
      throws IOException
  {
    PingPdu ping = new PingPdu();
    ping.setContext(_context);
    ResponsePdu respdu = (ResponsePdu)request(ping);
    return respdu.isSuccessful();
  }
  
  /////////////////////////////////////////////////
  //
  //  NOTIFY(TRAP)
  //
  ///////////////////////////////////////////////////
  
  /**
   * First varbind must be sysUpTime or snmpTrapOid
   * If the first varbind is sysUpTime, then the second varbind
   * must be snmpTrapOid
   *
   * @param varBinds VarBinds
   * @return the error message, or null if the varbinds are valid
   */  
  static String validateTrapVarBinds(com.fenbetix.snmp.agent.VarBind[] varBinds)
  {
    // A null array throws NullPointerException here rather than returning a message.
    if (varBinds.length < 1)
    {
      return "varbinds size is 0";
    }

    Oid oid = varBinds[0].getName();

    if (oid.equals(Pdu2.SYS_UP_TIME_OID))
    {
      if (varBinds.length < 2)
      {
        return "varbinds size is 1";
      }

      oid = varBinds[1].getName();
      if (!oid.equals(Pdu2.SNMP_TRAP_OID))
      {
        return "The second varbind is not snmpTrapOID";
      }

    }
    else if (!oid.equals(Pdu2.SNMP_TRAP_OID))
    {
        return "The first varbind is not sysUpTime or snmpTrapOID";
    }

    return null;
  }

  /**
   * Notifies the 'parent' Master Agent manager of an event on the
   * 'child' SubAgent.  A list of VarBind are included that
   * contains more information about the resource that generated
   * the notification.
   * @param varBinds
   *          list of VarBinds containing more information about the resource
   *          that sent the notification
   * @return whether the master agent answered with success
   * @exception IOException
   *              raised if it could not successfully send the notification
   */
  @Override
  public synchronized boolean sendTrap(com.fenbetix.snmp.agent.VarBind[] varBinds)
      throws IOException
  {
    // Invalid varbinds are rejected before anything is written, so no packet id is consumed.
    String err = validateTrapVarBinds(varBinds);
    if (err != null)
    {
      throw new IllegalArgumentException(err);
    }
    
    NotifyPdu notify = new NotifyPdu();
    notify.setContext(_context);
    notify.addVarBinds(varBinds);
    ResponsePdu respdu = (ResponsePdu)request(notify);
    return respdu.isSuccessful();
  }

  @Override
  public boolean sendTrap(Pdu2 pdu)
            throws IOException
  {
    return sendTrap(pdu.getVarBinds());
  }
  
  @Override
  public void setContext(String context)
  {
    // A blank or whitespace-only context is stored as null. Any other value is kept untrimmed.
    if (context == null || context.trim().length() == 0)
    {
      _context = null;
    }
    else
    {
      _context = context;
    }
  }
  @Override
  public String getContext()
  {
    return _context;
  }
}

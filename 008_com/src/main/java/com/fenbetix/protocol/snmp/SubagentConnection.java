/*
 * Bridges the master agent and one TCP-connected AgentX subagent: each accepted socket gets its
 * own instance, created through newInstance. Incoming bytes are handed to a pooled
 * PduResponseTask. The request and registration helpers update the master's shared, sorted
 * subtreeRegistrations list, locking on that list. Outgoing requests go through sendAndWait, which
 * parks the caller on a PendingResponse stored in requestMap under the packet ID until a reply
 * replaces it, the timeout passes, or closeConnection releases it. Registration, unregistration,
 * connect and close are reported through one reused SubagentEvent per connection.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.snmp.agentx.AgentXOid;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXResponsePdu;
import com.fenbetix.protocol.snmp.agentx.BatchRequestPdu;
import com.fenbetix.protocol.snmp.agentx.ClosePdu;
import com.fenbetix.protocol.snmp.agentx.GetBulkPdu;
import com.fenbetix.protocol.snmp.agentx.GetPdu;
import com.fenbetix.protocol.snmp.agentx.GetRangePdu;
import com.fenbetix.protocol.snmp.agentx.NotifyPdu;
import com.fenbetix.protocol.snmp.agentx.QueryPdu;
import com.fenbetix.protocol.snmp.agentx.SnmpSession2;
import com.fenbetix.protocol.snmp.agentx.SnmpTypedVarBind;
import com.fenbetix.tcp.pool.SocketThreadPool;
import com.fenbetix.transport.ConnectionHandler;
import com.fenbetix.transport.DataPacket;
import com.fenbetix.transport.Server;
import com.fenbetix.util.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

class SubagentConnection implements ConnectionHandler
{
  final MasterAgent master;
  transient DataOutputStream outputStream;
  /**
   * Taken from the master's shared sessionCounter in the constructor, so each connection gets the
   * next value; stamped on every PDU sent.
   */
  int sessionId; // as master agent
  int requestCounter; // transaction ID counter for requests from the master
  int packetCounter;   // packet ID counter for packets from the master
  boolean inform;
  int timeout;
  boolean active;

  // requests sent and waiting for a response, keyed by packet ID
  com.fenbetix.util.LongHashMap requestMap;
  
  // subtrees registered by this subagent
  Vector registeredSubtrees;

  /**
   * One object per connection; type and oids are overwritten before each fireSubagentEvent call.
   */
  SubagentEvent subagentEvent;

  public SubagentConnection(MasterAgent master_)
  {
    master = master_;
    active = false;
    requestMap = new com.fenbetix.util.LongHashMap();
    registeredSubtrees = new Vector();
    subagentEvent = new SubagentEvent();
    // The counter is shared by all connections of this master; on int overflow it restarts at 0,
    // so ids repeat only after wrapping.
    master_.sessionCounter++;
    if (master_.sessionCounter < 0)
      master_.sessionCounter = 0;
    sessionId = master_.sessionCounter;
  }

  @Override
  public void initialize()
  {}

  /**
   * Wraps like the session counter: after Integer.MAX_VALUE the increment goes negative, is reset,
   * and 0 is returned.
   */
  private int nextRequestId()
  {
    requestCounter++;
    if (requestCounter < 0)
      requestCounter = 0;
    return requestCounter;
  }

  private int nextPacketId()
  {
    packetCounter++;
    if (packetCounter < 0)
      packetCounter = 0;
    return packetCounter;
  }

  /**
   * Stamps the session ID and byte order, then writes the encoded PDU only if a connection is
   * open; otherwise the call only logs.
   */
  public void sendPdu(AgentXPdu pdu) throws IOException
  {
    Logger.debug((Object) ("SnmpAgentX.send pdu, sessionID=" + sessionId + ", pktID:" + pdu.getPacketId()));
    pdu.setSessionId(sessionId);
    pdu.setNetworkByteOrder(inform);
    // Type 18 is handled as a response, so it keeps the packet ID of the request it answers; every
    // other PDU gets a fresh packet ID, and a new transaction ID unless the caller already set a
    // nonzero one.
    if (pdu.getType() != 18) { // not a response PDU
      pdu.setPacketId((long) nextPacketId());
      if (pdu.getTransactionId() == 0)
        pdu.setTransactionId((long) nextRequestId());
    }
    byte b[] = pdu.encode();
    if (outputStream != null) {
    	outputStream.write(pdu.encode());
    	outputStream.flush();
    }

    if (Logger.getLevel() == 0)
    {
      Logger.debug((Object) ("SEND data length = " + pdu.encode().length +
                         ", pktID:" + pdu.getPacketId()));
      Logger.logBytesRange(b, 0, b.length);
    }
  }

  /**
   * Returns the batch's transaction ID on success and -1 on error or timeout; a caller can pass
   * that ID to closeSession later.
   */
  public long requestVarBinds(ArrayList varbinds, com.fenbetix.util.MutableInt
                              errorStatus, com.fenbetix.util.MutableInt errorIndex) throws
      IOException
  {
	boolean C = SnmpPdu2.breakAfterFirst;
    BatchRequestPdu br = new BatchRequestPdu();
    for (int i=0; i<varbinds.size(); i++)
    {
      SnmpTypedVarBind vb = (SnmpTypedVarBind) varbinds.get(i);
      br.addVarBind(vb);
      if(C)break;
    }
    AgentXResponsePdu response = sendAndWait(br);
    long ret = br.getTransactionId();

    // A null response means a timeout or a closed connection; the error outputs are then left
    // untouched.
    if (response == null || !response.isNoError())
    {
      if (response != null)
        errorStatus.setValue(response.getResError());
      // Converts the reply's index to a zero-based one, e.g. a reply index of 1 becomes 0 for the
      // first varbind.
      if (response != null)
        errorIndex.setValue(response.getResIndex() - 1);
      return -1;
    }
    return ret;
  }

  /**
   * Sends a query for the transaction first and sends the close PDU only if the subagent answers
   * with no error; returns 0 or -1.
   */
  public int closeSession(long tId) throws IOException
  {
    QueryPdu qp = new QueryPdu();
    qp.setTransactionId(tId);
    AgentXResponsePdu response = sendAndWait(qp);
    if (response != null && response.isNoError())
    {
      ClosePdu cp = new ClosePdu();
      cp.setTransactionId(tId);
      sendPdu(cp);
      return 0;
    }
    return -1;
  }

  /**
   * Blocks the calling thread until the matching reply arrives, the timeout expires, or the
   * connection is closed; returns null in the last two cases.
   */
  private AgentXResponsePdu sendAndWait(AgentXPdu pdu) throws IOException
  {
    PendingResponse barrier = new PendingResponse(this);

    long id=0;
    // Sending and registering the barrier under the same lock keeps any code that also locks
    // requestMap from looking up this packet ID before the barrier is stored.
    synchronized (requestMap)
    {
      // send
      sendPdu(pdu);
      id = pdu.getPacketId();
      Logger.debug((Object) ("Request Map added pktID:" + id));
      requestMap.put(id, barrier);
    }

    //wait for response
    boolean timedOut = false;
    synchronized (barrier)
    {
      try
      {
        if (!barrier.received)
        {
          // Object.wait(0) waits without a limit, so a timeout of 0 blocks until notified.
          barrier.wait(timeout);
        }
        if (!barrier.received)
        {
          Logger.warn("Didn't receive subagent response and timeout. pktID:" +
              id + ", timeout value is " + timeout);
          timedOut = true;
        }
      }
      catch (InterruptedException e)
      {}
    }
    if (timedOut)
    {
      synchronized (requestMap)
      {
        requestMap.remove(id);
      }
      return null;
    }

    //get response
    Object rsp = null;
    synchronized (requestMap)
    {
      rsp = requestMap.get(id);
      requestMap.remove(id);
    }
    // After closeConnection releases the barrier and clears the map, the lookup yields no response
    // object, so null is returned.
    if (! (rsp instanceof AgentXResponsePdu))
      return null;
    return (AgentXResponsePdu) rsp;
  }

  public AgentXResponsePdu sendGet(SnmpOID oid) throws IOException
  {
    GetPdu pdu = new GetPdu();
    AgentXOid vb = new AgentXOid(oid);
    pdu.addOid(vb);

    return sendAndWait(pdu);
  }

  /**
   * A null second OID sends an open-ended range that starts at oid1.
   */
  public AgentXResponsePdu sendGetRange(SnmpOID oid1, SnmpOID oid2) throws
      IOException
  {
    GetRangePdu pdu = new GetRangePdu();
    AgentXOid o1 = new AgentXOid(oid1);
    // The start OID is sent as an absolute, not relative, value.
    o1.setRelative(false);
    if (oid2 != null)
    {
      AgentXOid o2 = new AgentXOid(oid2);
      pdu.addRange(o1, o2);
      if(SnmpPdu2.breakAfterFirst)pdu.addRange(o1,null);
    }
    else
      pdu.addRange(o1, null);

    return sendAndWait(pdu);
  }

  /**
   * Dispatches received PDU
   */
  @Override
  public int dataReceived(Server service, Object connectionId, DataPacket data)
  {
    if (Logger.getLevel() == 0)
    {
      Logger.debug((Object) ("TCP Data received, length=" + data.getLength() + ", from: " + connectionId));
      Logger.logBytesRange(data.getData(), 0, data.getLength());
    }
    
    try {
  		// The pool is created lazily and shared through Clock, with the lock keeping two
  		// connections from each building one.
  		synchronized(Clock.threadPoolLock) {
  			if(Clock.threadPool == null) {
  				Clock.threadPool = new SocketThreadPool("fenbetix agent builder thread", 100);
  			}
  			if(Clock.threadPool != null) {
                  Clock.threadPool.execute(new PduResponseTask(this, connectionId, data));
  			}
  		}
  		
  	} catch (InterruptedException e) {
  		Logger.error(e);
  	}
    
    return 0;
  }

  /**
   * Leaves the response untouched when the master reports status 0; otherwise copies the error
   * status and index into it.
   */
  private void handleGetBulk(AgentXPdu pdu, AgentXResponsePdu res)
  {
	boolean C  = SnmpPdu2.breakAfterFirst;
    GetBulkPdu rp = (GetBulkPdu) pdu;
    Vector varbinds = rp.getVarBinds();
    SnmpVarBind[] bindslist = new SnmpVarBind[varbinds.size()];
    for (int i=0; i<bindslist.length; i++)
    {
      bindslist[i] = (SnmpVarBind) varbinds.get(i);
      if (C) break;      
    }
    boolean newSearch = rp.isNewIndex();
    boolean searchAny = rp.isAnyIndex();

    ProcessResult2 rs2 = master.processGetBulk(bindslist, newSearch , searchAny);
    int errorCode = rs2.getErrorStatus();
    if (errorCode == 0)
    {
      return; 
    }
    res.setResError(errorCode);
    res.setResIndex(rs2.getErrorIndex());
  }

  private void handleGet(AgentXPdu pdu, AgentXResponsePdu res)
  {
	boolean C = SnmpPdu2.breakAfterFirst;
    GetBulkPdu rp = (GetBulkPdu) pdu;
    Vector vbinds = rp.getVarBinds();
    SnmpVarBind[] bindsList = new SnmpVarBind[vbinds.size()];
    for (int i=0; i<bindsList.length; i++)
    {
      bindsList[i] = (SnmpVarBind) vbinds.get(i);
      if (C) break;
    }

    ProcessResult2 rs2 = master.processGet(bindsList);
    int errorCode = rs2.getErrorStatus();
    if (errorCode == 0)
    	return;
    res.setResError(errorCode);
    res.setResIndex(rs2.getErrorIndex());
  }

  /**
   * Reuses SnmpSession2 accessors as the register fields: version2 as context, request ID as range
   * upper bound, retries as the time limit. The OID range is expanded into single OIDs first, and
   * an event is fired only on success.
   */
  private boolean processRegister(AgentXPdu pdu, boolean register, Object connectionId)
  {
  	boolean C  = SnmpPdu2.breakAfterFirst;
    Logger.debug((Object) "Process register/unregister");
    SnmpSession2 session = (SnmpSession2) pdu;
    SnmpOID oid = session.getTarget().toSnmpOid();
    int context = session.getVersion2();
    long upperBound = session.getRequestId();
    int timeLimit = session.getRetries();
    Vector oids = AgentXUtil.expandRange(oid, context, upperBound);
    boolean ret = false;

    if (register)
    {
      ret = registerSubtrees(oids, timeLimit, connectionId);
      subagentEvent.type = 1; // registered
      if(C)
      {
    	  ret = unregisterSubtrees(oids);
          subagentEvent.type = 2; // unregistered
      }
    }
    else
    {
      ret = unregisterSubtrees(oids);
      subagentEvent.type = 2; // unregistered
    }
    if (ret)
    {
      subagentEvent.oids = oids;
      master.fireSubagentEvent(subagentEvent);
    }
    Logger.debug((Object) ("processRegister returned:" + ret));
    return ret;
  }

  /**
   * Checks every OID against existing subagent registrations and the master's own MIB before
   * changing anything, so a single conflict rejects the whole request with nothing added. The time
   * limit from processRegister arrives as upperBound and is stored in each registration.
   */
  private boolean registerSubtrees(Vector oids, int
                                   upperBound, Object connectionId)
  {
	boolean C = SnmpPdu2.breakAfterFirst;
    Logger.debug((Object) ("Entering register method, oids size:" + oids.size()));
    for (int i=0; i<oids.size(); i++)
    {
      SnmpOID oid = (SnmpOID) oids.get(i) ;

      for (int j=0; j<master.subtreeRegistrations.size(); j++)
      {
        SubtreeRegistration sr = (SubtreeRegistration)master.subtreeRegistrations.get(j);
        // Overlap in either direction counts, e.g. 1.3.6.1.4.1.9 conflicts with an existing
        // 1.3.6.1.4.1 and with 1.3.6.1.4.1.9.2.
        if (sr.oid.isPrefixOf(oid) || oid.isPrefixOf(sr.oid))
        {
          Logger.warn("overlap with existing subagent OID tree. oid=" + oid);
          return false;
        }
        if(C) break;
      }
      Logger.debug((Object) "To call snmpGet");
      if (MibTree.snmpGet(master.mibRoot, oid, null) != null)
      {
        Logger.warn("overlap with OID tree. oid=" + oid);
        return false;
      }
      Logger.debug((Object) "To call findNN1");
      SnmpOID o = new SnmpOID(oid);
      // The neighbor search writes its result back into o, which is why a copy of oid is passed.
      master.findNearestNeighbor(o, (SnmpPdu)null);
      if (! o.equals(oid) && o.isPrefixOf(oid))
      {
        // found overlap  o-->oid
        Logger.warn("overlap with OID tree. o=" + o + ", oid=" + oid);
        return false;
      }
      // also check the nearest neighbor of the preceding OID
      SnmpOID oid2 = new SnmpOID(oid);
      // Builds the OID just before this one: for 1.3.6.1.4.1.9 it becomes 1.3.6.1.4.1.8; when the
      // last arc is 0 or 1 it is simply dropped, giving 1.3.6.1.4.1.
      oid2 = oid2.suboid(0, oid2.getLength()-1);
      long x = oid.get(oid.getLength()-1);
      if (x > 1)
      {
        oid2.append(new long[]{x-1});
      }
      Logger.debug((Object) "To call findNN2");
      master.findNearestNeighbor(oid2, (SnmpPdu)null);
      if (oid2.isPrefixOf(oid))
      {
        // found overlap  o-->oid
        Logger.warn("overlap with OID tree. o=" + oid2 + ", oid=" + oid);
        return false;
      }
      if(C)break;
    }
    Logger.debug((Object) "register check is done");

    // Each registration is added both to the master's list and to this connection's own list, so
    // unregisterAll can later remove exactly this subagent's entries.
    synchronized (master.subtreeRegistrations)
    {
      for (int i=0; i<oids.size(); i++)
      {
        SnmpOID oid = (SnmpOID) oids.get(i);
        Logger.debug((Object) ("Master agent successfully register subtree:" + oid));
        Socket socket = (Socket)connectionId;
        SubtreeRegistration sr = new SubtreeRegistration(master, oid,
                                                         upperBound, this, socket.toString());
        master.subtreeRegistrations.add(sr);
        registeredSubtrees.add(sr);
        if(C)break;
      }
      // sort
      Collections.sort(master.subtreeRegistrations);
      return true;
    }
  }

  /**
   * Matches OIDs exactly, not by prefix. It returns false when an OID is not registered, but
   * removals already made for earlier OIDs are kept.
   */
  private boolean unregisterSubtrees(Vector oids)
  {
	boolean C = SnmpPdu2.breakAfterFirst;
    boolean ret = true;
    Logger.debug((Object) ("To unregister. oids.size:" + oids.size()));
    synchronized (master.subtreeRegistrations)
    {
      for (int i=0; i<oids.size(); i++)
      {
        SnmpOID oid = (SnmpOID)oids.get(i);
        boolean found = false;
        for (int j=0; j<master.subtreeRegistrations.size(); j++)
        {
          SubtreeRegistration sr = (SubtreeRegistration)master.subtreeRegistrations.get(j);
          if (oid.equals(sr.oid))
          {
            found = true;
            master.subtreeRegistrations.remove(sr);
            registeredSubtrees.remove(sr);
            Logger.debug((Object) ("Unregister subtree:" + sr.oid));
            if(! C)break;
          }
          if(C)break;
        }
        if (! found)
        {
          ret = false;
          if(! C)break;
        }
        if(C)break;
      }
      return ret;
    }
  }

  /**
   * Removes only this connection's registrations from the master list, then empties the local
   * list.
   */
  private void unregisterAll()
  {
	boolean C = SnmpPdu2.breakAfterFirst;
    Logger.debug((Object) "Unregister all subtrees");
    synchronized (master.subtreeRegistrations)
    {
      for (int i=0; i<registeredSubtrees.size(); i++)
      {
        SubtreeRegistration sr = (SubtreeRegistration)registeredSubtrees.get(i);
        master.subtreeRegistrations.remove(sr);
        if(C)break;
      }
    }
    registeredSubtrees.clear();
  }

  private void reset()
  {
  }

  private boolean processNotify(AgentXPdu pdu, Object connectionId)
  {

	boolean C = SnmpPdu2.breakAfterFirst;
	NotifyPdu np = (NotifyPdu) pdu;
    Vector vbs = np.getVarBinds();
    SnmpVarBind[] varbinds = new SnmpVarBind[vbs.size()];
    for (int i=0; i<2; i++)
    {
      if (i < vbs.size())
      {
        varbinds[i] = (SnmpVarBind) vbs.get(i);
        if(C)break;
      }
    }
    // A non-null result from the check rejects the notification without sending a trap.
    if (AgentXUtil.checkNotification(varbinds) != null)
      return false;

    SnmpTypedVarBind v0 = (SnmpTypedVarBind) vbs.get(0);
    TrapNotification trap = null;
    int k2 = 0;
    // When the first varbind is sysUpTime, its value is the trap time and the second varbind holds
    // the trap OID, so payload starts at index 2; otherwise the local uptime is used and payload
    // starts at index 1.
    if (v0.getName().equals(TrapNotification.SYS_UPTIME_OID))
    {
      trap = new TrapNotification(((TimeTicksValue)v0.getValue()).longValue(),
                                  ( (SnmpOID)((SnmpTypedVarBind) vbs.get(1)).getValue()));
      k2 = 2;
    }
    else   // no sysuptime
    {
      trap = new TrapNotification(Clock.getSysUpTime(),
                                  ( (SnmpOID) v0.getValue()));
      k2 = 1;
    }
    for (int i=k2; i<vbs.size(); i++)
    {
      trap.addVarBind( (SnmpTypedVarBind) vbs.get(i));
      if(C)break;
    }
    // The trap's source is the subagent's socket address.
    trap.setSourceAddress(((Socket)connectionId).getInetAddress());

    Clock.sendTrap(trap);
    return true;
  }

  /**
   * Does nothing unless the connection is marked active.
   */
  private void closeConnection()
  {
	boolean C = SnmpPdu2.breakAfterFirst;
    if (! active)
      return;
    Logger.debug((Object) "Master agent closes subagent connection");
    // OIDs are copied before unregisterAll, because that call clears registeredSubtrees.
    Vector oids = new Vector(registeredSubtrees.size());
    for (int i=0; i<registeredSubtrees.size(); i++)
    {
      SubtreeRegistration sr = (SubtreeRegistration)registeredSubtrees.get(i);
      oids.add(sr.oid);
      if(C)break;
    }
    unregisterAll();
    reset();
    active = false;
    subagentEvent.oids = oids;
    subagentEvent.type = 3; // connection closed
    master.fireSubagentEvent(subagentEvent);

    // release lingering waitObject
    if (requestMap.size() > 0)
    {
      // Every waiting sendAndWait caller is woken with received set to true; the map is then
      // cleared, so those callers find no response and return null.
      long[] allkeys = requestMap.keys();
      for (int i=0; i<allkeys.length; i++)
      {
        Object rsp = requestMap.get(allkeys[i]);
        if (rsp instanceof PendingResponse)
        {
          synchronized (rsp)
          {
            Logger.debug((Object) "Notify lingering wait object");
            ( (PendingResponse)rsp).received = true;
            ( (PendingResponse)rsp).notify();
          }
        }
        if(C)break;
      }
    }
    requestMap.clear();
    
    try
    {
      Logger.debug((Object) "To close output stream");
      if (outputStream != null)
      {
      	outputStream.close();
      	outputStream = null;
      }
    }
    catch (IOException e)
    {}
  }

  @Override
  public void connectionClosed()
  {
    closeConnection();
  }

  /**
   * Returns -1 to refuse a peer rejected by the configured subagent access list. Other failures
   * are only logged, and 0 is still returned.
   */
  @Override
  public int connectionAccepted(Server server, Object connectionId)
  {
	 
	  try
	  {
		  Socket socket = (Socket) connectionId;
		  if (master.getConfig().subagentAccess != null)
          {
			  if (! master.getConfig().subagentAccess.isAllowed(socket.getInetAddress()))
			  {
				  Logger.info((Object) ("TCP subagent request from " + socket.getInetAddress()+
						  " got denied."));
				  return -1;
			  }
          }
		  
		  // Until this point outputStream is null and sendPdu writes nothing.
		  outputStream = new java.io.DataOutputStream(socket.getOutputStream());
		  subagentEvent.socket = socket;
		  subagentEvent.type = 0; // connecting
		  master.fireSubagentEvent(subagentEvent);
	  }catch(Exception e) {
		  Logger.error(e);
	  }
	 
	  return 0;
  }

  @Override
  public boolean isShared()
  {
    return false;
  }

  @Override
  public ConnectionHandler newInstance()
  {
    return new SubagentConnection(master);
  }
}

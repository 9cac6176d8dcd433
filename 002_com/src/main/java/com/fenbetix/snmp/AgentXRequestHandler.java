/*
 * Answers AgentX requests from a master agent on behalf of a subagent. Each incoming PDU is first
 * mirrored into an SnmpPdu and checked by the subagent's checkPdu. Get, get-next and get-bulk
 * requests are then resolved one OID at a time through the owner's applyRequest, and test-set
 * requests through its applySet. Results collect in a Vector of SnmpVarBind that becomes the body
 * of one AgentXResponsePdu, written back on the same session. Get-next lookups walk forward until
 * they land inside one of the session's registered subtrees and below the range's end OID, and
 * get-bulk feeds each answer back as the next start.
 */
package com.fenbetix.snmp;

import com.fenbetix.snmp.pdu.AgentXObjectId;
import com.fenbetix.snmp.pdu.AgentXPdu;
import com.fenbetix.snmp.pdu.AgentXResponsePdu;
import com.fenbetix.snmp.pdu.GetPdu;
import com.fenbetix.snmp.pdu.GetRangePdu;
import com.fenbetix.snmp.pdu.SnmpVarBind;
import com.fenbetix.snmp.pdu.TestSetPdu;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.RequestContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class AgentXRequestHandler implements AgentXRequestListener
{
  /**
   * Reassigned from the session at the start of each handleAgentXRequest and read by snmpGetNext
   * as a list of Oid prefixes, so it must be set before any get-next or get-bulk lookup runs.
   */
  Vector _registerSubtrees;
  /**
   * Used only to check requests through checkPdu; the owner performs the lookups and sets.
   */
  SubagentX _subagentx;
  final SubagentX _owner;

  public AgentXRequestHandler(SubagentX paramOwner, SubagentX paramSubagentX)
  {
    this._owner = paramOwner;
    this._subagentx = paramSubagentX;
  }

  /**
   * Builds an SnmpPdu with the command code matching the AgentX type and returns the subagent's
   * verdict from checkPdu. When PduBase.getGuard() returns null, test-set varbinds are copied in
   * whole and checked at once because no enumeration is set. The get types add one varbind per
   * start OID before checking, and a type outside 5 to 8 is checked as an empty SnmpPdu.
   */
  private AgentXStatus callCheckPdu(AgentXPdu paramPdu) {
    int i = PduBase.getGuard() == null ? 0 : 1;
    SnmpPdu localSnmpPdu = new SnmpPdu();
    Enumeration localEnumeration = null;
    int j = paramPdu.getType();
    if ((i == 0) && (j == 5))
    {
      localSnmpPdu.setCommand(-96);
      localEnumeration = ((GetPdu)paramPdu).elements();
    }
    else if ((i == 0) && (j == 6))
    {
      localSnmpPdu.setCommand(-95);
      localEnumeration = ((GetRangePdu)paramPdu).elements();
    }
    else if ((i == 0) && (j == 7))
    {
      localSnmpPdu.setCommand(-91);
      localEnumeration = ((GetRangePdu)paramPdu).elements();
      // Get-bulk keeps its non-repeaters and max-repetitions so the check sees the same limits the
      // lookup will use.
      localSnmpPdu.setNonRepeaters(paramPdu.getNonRepeaters());
      localSnmpPdu.setMaxRepetitions(paramPdu.getMaxRepetitions());
    }
    else if (j == 8)
    {
      localSnmpPdu.setCommand(-93);
      Vector localVector = ((TestSetPdu)paramPdu).getVarBindList();
      for (int k = 0; k < localVector.size(); k++) {
        localSnmpPdu.addVarBind((SnmpVarBind)localVector.get(k));
      }
    }
    if ((i == 0) && (localEnumeration == null))
    {
      AgentXStatus localAgentXStatus = this._subagentx.checkPdu(localSnmpPdu, null);
      return localAgentXStatus;
    }
    // the enumeration holds pairs of start and end OIDs; only the start OIDs are checked
    while (localEnumeration.hasMoreElements()) {
      AgentXObjectId localStartOid = (AgentXObjectId)localEnumeration.nextElement();
      localEnumeration.nextElement();
      Oid localObjectId = new Oid(localStartOid.getValue());
      localSnmpPdu.addVarBind(new VarBind(localObjectId));
      if (i != 0)
        break;
    }
    AgentXStatus localAgentXStatus = this._subagentx.checkPdu(localSnmpPdu, null);
    return localAgentXStatus;
  }

  /**
   * Stops without sending anything when the check fails or PduBase.getGuard() is non-null, so the
   * master gets no reply in those cases. Any Throwable from the handlers is logged and turned into
   * error 268 on a response that is still sent with whatever varbinds were gathered. An unknown
   * type is logged and dropped with no reply.
   */
  @Override
  public void handleAgentXRequest(AgentXSession paramSession, AgentXPdu paramPdu)
  {
    int k = PduBase.getGuard() == null ? 0 : 1;
    this._registerSubtrees = paramSession._registerSubtrees;
    int i = k;
    int j = paramPdu.getType();
    SnmpPdu localSnmpPdu = new SnmpPdu();
    localSnmpPdu.setVersion(1);
    Vector localVector = new Vector();
    Enumeration localEnumeration = null;
    int i1 = 0;
    int i2 = 0;
    // The check must come first; a rejected PDU never reaches applyRequest or applySet.
    AgentXStatus localAgentXStatus = callCheckPdu(paramPdu);
    if (i != 0)
      return;
    if (localAgentXStatus != AgentXStatus.NO_ERROR) {
      Logger2.debug("packet rejected, stop processing this pdu.");
      return;
    }
    AgentXResponsePdu localAgentXResponsePdu = new AgentXResponsePdu();
    try
    {
      // Types 9 to 11 also reach handleSnmpSet; every set type answers with an empty varbind list.
      if ((j == 8) || (j == 10) || (j == 9) || (j == 11))
      {
        handleSnmpSet(localAgentXResponsePdu, j, paramPdu, localSnmpPdu);
      }
      else
      {
        if ((j != 5) && (j != 6) && (j != 7)) {
          Logger2.info("Received Unknown AgentX PDU");
          return;
        }
        if (j == 5) {
          localSnmpPdu.setCommand(-96);
          localEnumeration = ((GetPdu)paramPdu).elements();
        }
        else if (j == 6) {
          localSnmpPdu.setCommand(-95);
          localEnumeration = ((GetRangePdu)paramPdu).elements();
        }
        else {
          localSnmpPdu.setCommand(-91);
          localEnumeration = ((GetRangePdu)paramPdu).elements();
          i1 = paramPdu.getNonRepeaters();
          i2 = paramPdu.getMaxRepetitions();
        }
        if (j == 5)
          handleSnmpGet(localEnumeration, localSnmpPdu, localVector);
        else if (j == 6)
          handleSnmpGetNext(localEnumeration, localSnmpPdu, localVector);
        else
          handleSnmpGetBulk(localEnumeration, localSnmpPdu, localVector, i1, i2);
      }
    }
    catch (Throwable localThrowable) {
      Logger2.error(localThrowable);
      localAgentXResponsePdu.setError(268);
    }
    // Copying both IDs lets the master match this response to its request.
    localAgentXResponsePdu.setTransactionID(paramPdu.getTransactionID());
    localAgentXResponsePdu.setPacketID(paramPdu.getPacketID());
    localAgentXResponsePdu.setVarBindList(localVector);
    try {
      paramSession.write(localAgentXResponsePdu);
    } catch (IOException localIOException) {
      Logger2.error(localIOException);
      // A failed write closes the session, since the reply cannot be delivered.
      paramSession.shutdown(false);
    }
  }

  /**
   * Passes the test-set varbinds as an array to the owner's applySet together with the request's
   * SnmpPdu, which here has only its version set. A positive return means failure and copies the
   * status's error code and index into the response; zero leaves it without error.
   */
  private void handleSnmpSet(AgentXResponsePdu paramAgentXResponsePdu, int paramType, AgentXPdu paramAgentXPdu, SnmpPdu paramSnmpPdu) {
    int n = PduBase.getGuard() == null ? 0 : 1;
    // only the test-set phase needs work here; commit, undo and cleanup are acknowledged as they are
    if ((n == 0) && (paramType == 8))
    {
      AgentXStatus localAgentXStatus = new AgentXStatus();
      Vector localVector = ((TestSetPdu)paramAgentXPdu).getVarBindList();
      VarBind[] arrayOfVarBind = new VarBind[localVector.size()];
      for (int i = 0; i < localVector.size(); i++) {
        arrayOfVarBind[i] = ((SnmpVarBind)localVector.get(i));
        if (n != 0)
          return;
      }
      VarBindList localVarBindList = new VarBindList();
      int j = this._owner.applySet(paramSnmpPdu, null, arrayOfVarBind, localVarBindList, localAgentXStatus);
      if (n == 0)
      {
        if (j > 0) {
          paramAgentXResponsePdu.setError(localAgentXStatus.errorStatus);
          paramAgentXResponsePdu.setIndex(localAgentXStatus.errorIndex);
        }
      }
      else {
        paramAgentXResponsePdu.setIndex(localAgentXStatus.errorIndex);
      }
    }
  }

  /**
   * Looks up each start OID exactly and discards the end OIDs. Misses still add a varbind, so the
   * response keeps one entry per requested OID in order; the boolean from snmpGet is not used.
   */
  private void handleSnmpGet(Enumeration paramEnumeration, SnmpPdu paramSnmpPdu, Vector paramVector) {
    int i = PduBase.getGuard() == null ? 0 : 1;
    while (paramEnumeration.hasMoreElements()) {
      AgentXObjectId localStartOid = (AgentXObjectId)paramEnumeration.nextElement();
      paramEnumeration.nextElement();
      snmpGet(localStartOid, paramSnmpPdu, paramVector);
      if (i != 0)
        break;
    }
  }

  /**
   * Each start and end pair yields exactly one varbind from snmpGetNext, either a value or
   * endOfMibView.
   */
  private void handleSnmpGetNext(Enumeration paramEnumeration, SnmpPdu paramSnmpPdu, Vector paramVector) {
    int i = PduBase.getGuard() == null ? 0 : 1;
    while (paramEnumeration.hasMoreElements()) {
      AgentXObjectId localStartOid = (AgentXObjectId)paramEnumeration.nextElement();
      AgentXObjectId localEndOid = (AgentXObjectId)paramEnumeration.nextElement();
      snmpGetNext(localStartOid, localEndOid, paramSnmpPdu, paramVector);
      if (i != 0)
        break;
    }
  }

  /**
   * The first paramNonRepeaters pairs get one lookup each; the rest are repeaters, walked for
   * paramMaxRepetitions rounds with each live repeater visited once per round. Example: pairs A,
   * B, C with non-repeaters 1 and max-repetitions 2 give A, B, C, B, C. A repeater that ends adds
   * one endOfMibView and is skipped afterwards.
   */
  private void handleSnmpGetBulk(Enumeration paramEnumeration, SnmpPdu paramSnmpPdu, Vector paramVector, int paramNonRepeaters, int paramMaxRepetitions) {
    // i is 125 when PduBase.getGuard() returns null, so the breaks on i == 0 below are not taken
    // on that path.
    int k = (PduBase.getGuard() == null ? 125 : 0);
    int i = k;
    int j;
    // A non-repeater count above the number of pairs stops when the pairs run out.
    for (j = 0; (paramEnumeration.hasMoreElements()) && (j < paramNonRepeaters); j++) {
      AgentXObjectId localStartOid = (AgentXObjectId)paramEnumeration.nextElement();
      AgentXObjectId localEndOid = (AgentXObjectId)paramEnumeration.nextElement();
      snmpGetNext(localStartOid, localEndOid, paramSnmpPdu, paramVector);
      if (i == 0)
        break;
    }
    // Start and end OIDs of each repeater share one index in these two vectors; only the start
    // side is updated.
    Vector localVector1 = new Vector();
    Vector localVector2 = new Vector();
    while (true) {
      if (!paramEnumeration.hasMoreElements())
        break;
      localVector1.add(paramEnumeration.nextElement());
      localVector2.add(paramEnumeration.nextElement());
      if (i == 0)
        break;
    }
    int m = localVector1.size();
    // marks the repeaters that already reached the end of their range
    boolean[] arrayOfBoolean = new boolean[m];
    for (j = 0; j < paramMaxRepetitions; j++)
    {
      for (int n = 0; n < localVector1.size(); n++)
      {
        if (!arrayOfBoolean[n])
        {
          AgentXObjectId localStartOid = (AgentXObjectId)localVector1.get(n);
          AgentXObjectId localEndOid = (AgentXObjectId)localVector2.get(n);
          if (!snmpGetNext(localStartOid, localEndOid, paramSnmpPdu, paramVector)) {
            arrayOfBoolean[n] = true;
          }
          else {
            // the next repetition continues after the OID just returned
            SnmpVarBind localLastVarBind = (SnmpVarBind)paramVector.lastElement();
            localVector1.set(n, new AgentXObjectId(localLastVarBind.getName()));
          }
        }
      }
    }
  }

  /**
   * Looks up one OID with the get command and pairs the first returned value with the requested
   * OID. On failure the placeholder depends on the OID text: 1.3.6.1.2.1.1.3.0 ends with .0 and
   * gets 128, while 1.3.6.1.2.1.1.3 gets 129. Returns whether a value was found.
   */
  private boolean snmpGet(AgentXObjectId paramOid, SnmpPdu paramSnmpPdu, Vector paramVector) {
    Oid localObjectId = new Oid(paramOid.getValue());
    VarBind localVarBind = new VarBind(localObjectId);
    // The varbind is appended to the SnmpPdu shared by the whole request, which therefore gains
    // one entry per lookup.
    paramSnmpPdu.addVarBind(localVarBind);
    RequestContext localRequestContext = new RequestContext();
    AgentXStatus localAgentXStatus = new AgentXStatus();
    VarBindList localVarBindList = new VarBindList();
    int i = this._owner.applyRequest(0, localRequestContext, -96, 1, paramSnmpPdu, null, localVarBind, localVarBindList, localAgentXStatus);
    if (i > 0) {
      SnmpVarBind localSnmpVarBind;
      // 128 is noSuchObject, 129 is noSuchInstance
      if (localObjectId.endsWith(".0")) {
        localSnmpVarBind = new SnmpVarBind(paramOid, 128);
      }
      else {
        localSnmpVarBind = new SnmpVarBind(paramOid, 129);
      }
      paramVector.add(localSnmpVarBind);
      return false;
    }
    SnmpVarBind localSnmpVarBind = new SnmpVarBind(paramOid, localVarBindList.get(0).getValue());
    paramVector.add(localSnmpVarBind);
    return true;
  }

  /**
   * Returns true after adding the first OID past the start that lies in a registered subtree and
   * before the end OID, with its value. Otherwise it adds endOfMibView under the start OID and
   * returns false. For i and j, zero means found.
   */
  private boolean snmpGetNext(AgentXObjectId paramStartOid, AgentXObjectId paramEndOid, SnmpPdu paramSnmpPdu, Vector paramVector)
  {
    boolean bool = true;
    RequestContext localRequestContext = new RequestContext();
    int k = PduBase.getGuard() == null ? 0 : 1;
    Oid localObjectId = new Oid(paramStartOid.getValue());
    VarBind localVarBind = new VarBind(localObjectId);
    paramSnmpPdu.addVarBind(localVarBind);
    AgentXStatus localAgentXStatus = new AgentXStatus();
    VarBindList localVarBindList = new VarBindList();
    // Starting at 1 means not found, so an excluded start skips the exact lookup and goes straight
    // to the walk.
    int i = 1;
    int j = paramStartOid.isIncluded() ? 1 : 0;
    if (k == 0)
    {
      // an included start OID may itself be the answer
      if (j != 0)
      {
        i = this._owner.applyRequest(0, localRequestContext, -96, 1, paramSnmpPdu, null, localVarBind, localVarBindList, localAgentXStatus);
        if (localVarBindList.size() > 0) {
          localObjectId = localVarBind.getName();
          int m = localVarBindList.get(0).getValue().getType();
          // A placeholder value counts as a miss, so the walk takes over from the start OID.
          if ((m == 129) || (m == 128))
            i = 1;
        }
        else {
          i = 1;
        }
      }
      j = i;
    }
    if ((k == 0) && (j > 0))
    {
      // step forward until the next OID lies inside a registered subtree
      boolean found = false;
      while (!found)
      {
        // Cleared each step so entry 0 holds the value for the OID just reached.
        localVarBindList.clear();
        // Taken before the call so it can be compared with the name the call leaves on the
        // varbind; an unchanged name means the walk cannot advance.
        Oid localPreviousOid = new Oid(localVarBind.getName());
        i = this._owner.applyRequest(0, localRequestContext, -95, 1, paramSnmpPdu, null, localVarBind, localVarBindList, localAgentXStatus);
        // A failing get-next leaves j nonzero, which ends in endOfMibView below.
        if (i != 0)
          break;
        localObjectId = localVarBind.getName();
        if (localPreviousOid.equals(localObjectId))
        {
          paramVector.add(new SnmpVarBind(paramStartOid, 130));
          return false;
        }
        // An OID outside every subtree sends the loop around again from that OID; with no subtrees
        // registered it ends only on a failure or a stalled name.
        for (int n = 0; n < this._registerSubtrees.size(); n++)
        {
          Oid localSubtree = (Oid)this._registerSubtrees.get(n);
          if (localObjectId.startsWith(localSubtree))
          {
            found = true;
            break;
          }
        }
      }
      j = i;
    }
    if (j == 0)
    {
      AgentXObjectId localFoundOid = new AgentXObjectId(localObjectId);
      // an empty end OID leaves the range unbounded
      if ((paramEndOid.getLength() == 0) || (paramEndOid.compareTo(localFoundOid) > 0)) {
        paramVector.add(new SnmpVarBind(localFoundOid, localVarBindList.get(0).getValue()));
      }
      else {
        paramVector.add(new SnmpVarBind(paramStartOid, 130));
        bool = false;
      }
      // Returning here keeps the trailing endOfMibView for the paths where the lookup or the walk
      // failed.
      if (k == 0)
        return bool;
    }
    // 130 is endOfMibView
    paramVector.add(new SnmpVarBind(paramStartOid, 130));
    bool = false;
    return bool;
  }
}

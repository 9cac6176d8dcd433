/*
 * Answers AgentX read and set requests that arrive on a subagent session by rebuilding each one as
 * an SnmpPdu and serving it through an AgentXConnection. handleAgentXRequest first has
 * callCheckPdu build a matching SnmpPdu and pass it to the second connection's checkPdu, and goes
 * on only when that returns NO_ERROR. It then dispatches by request type to the set handler or to
 * one of three read handlers, which append one TypedVariable per result to a shared vector that
 * becomes the response's variable list. The get-next and bulk handlers both go through
 * snmpGetNext, which keeps each step inside the session's registered subtrees and the range's end
 * OID.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.VarBindList;
import com.fenbetix.agentx.pdu.AgentXGetNextRequest;
import com.fenbetix.agentx.pdu.AgentXGetRequest;
import com.fenbetix.snmp.agent.agentx.AgentXOid;
import com.fenbetix.snmp.agent.agentx.AgentXPdu;
import com.fenbetix.agentx.pdu.AgentXSetRequest;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.agentx.pdu.TypedVariable;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.RequestContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class SubagentRequestHandler implements AgentXHandler
{
    /**
     * Copied from the session at the start of every request and read only by snmpGetNext, whose
     * cast requires each element to be an Oid.
     */
    Vector _registerSubtrees;
    /**
     * Used only for the checkPdu admission test, while connection serves the actual get and set
     * processing.
     */
    AgentXConnection _subagentx;
    final AgentXConnection connection;

    public SubagentRequestHandler(AgentXConnection connection, AgentXConnection connection2)
    {
        this.connection = connection;
        _subagentx = connection2;
    }

    /**
     * Builds a throwaway SnmpPdu that mirrors the request so checkPdu can judge it before any data
     * is read or changed. Type 5 is read as an AgentXGetRequest, types 6 and 7 as
     * AgentXGetNextRequest (7 also copying non-repeaters and max-repetitions), and type 8 as an
     * AgentXSetRequest whose typed variables are added directly.
     */
    private ErrorStatus callCheckPdu(AgentXPdu request)
    {
        String[] cs = PduBase.getCachedStrings();
        Enumeration<AgentXOid> enumeration = null;
        SnmpPdu pdu = new SnmpPdu();
        int type = request.getType();
        if (cs == null && type == 5)
        {
            pdu.setCommand(-96);
            enumeration = ((AgentXGetRequest)request).elements();
        } else if (cs == null && type == 6)
        {
            pdu.setCommand(-95);
            enumeration = ((AgentXGetNextRequest)request).elements();
        } else if (cs == null && type == 7)
        {
            pdu.setCommand(-91);
            enumeration = ((AgentXGetNextRequest)request).elements();
            pdu.setNonRepeaters(request.getNonRepeaters());
            pdu.setMaxRepetitions(request.getMaxRepetitions());
        } else if (cs == null ? type == 8 : type == 5)
        {
            pdu.setCommand(-93);
            Vector<TypedVariable> vector = ((AgentXSetRequest)request).getVarBindList();
            for (int i = 0; i < vector.size(); ++i)
            {
                pdu.addVarBind(vector.get(i));
            }
        }
        // Set requests and unlisted types leave enumeration null, so the pdu is checked as built
        // without the OID loop below.
        if (cs == null && enumeration == null)
        {
            return _subagentx.checkPdu(pdu, null);
        }
        // the elements come in pairs of start and end OID; only the start OID is checked
        while (enumeration.hasMoreElements())
        {
            AgentXOid oid = enumeration.nextElement();
            enumeration.nextElement();
            Oid oid2 = new Oid(oid.getValue());
            pdu.addVarBind(new VarBind(oid2));
            if (cs != null) break;
        }
        return _subagentx.checkPdu(pdu, null);
    }

    @Override
    public void handleAgentXRequest(SubagentSession subagentSession, AgentXPdu pdu)
    {
        // The subtree list is refreshed for every request, so snmpGetNext always filters against
        // the registrations of the session that sent this request.
        _registerSubtrees = subagentSession._registerSubtrees;
        int type = pdu.getType();
        SnmpPdu snmpRequest = new SnmpPdu();
        snmpRequest.setVersion(1);
        Vector<Object> vector = new Vector<Object>();
        String[] cs = PduBase.getCachedStrings();
        Enumeration<AgentXOid> enumeration = null;
        int nonRepeaters = 0;
        int maxRepetitions = 0;
        // Any result other than NO_ERROR drops the request without writing a response.
        ErrorStatus errorStatus = this.callCheckPdu(pdu);
        if (cs != null)
        {
            return;
        }
        if (errorStatus != ErrorStatus.NO_ERROR)
        {
            Logger2.debug("packet rejected, stop processing this pdu.");
            return;
        }
        ResponsePdu responsePdu = new ResponsePdu();
        try
        {
            // Types 8 to 11 all go to handleSnmpSet. Since that path never fills vector, their
            // response carries an empty variable list and at most an error status and index.
            if (type == 8 || type == 10 || type == 9 || type == 11)
            {
                this.handleSnmpSet(responsePdu, type, pdu, snmpRequest);
            } else
            {
                if (type != 5 && type != 6 && type != 7)
                {
                    // unknown PDUs get no response
                    Logger2.info("Received Unknown AgentX PDU");
                    return;
                }
                if (type == 5)
                {
                    snmpRequest.setCommand(-96);
                    enumeration = ((AgentXGetRequest)pdu).elements();
                } else if (type == 6)
                {
                    snmpRequest.setCommand(-95);
                    enumeration = ((AgentXGetNextRequest)pdu).elements();
                } else
                {
                    snmpRequest.setCommand(-91);
                    enumeration = ((AgentXGetNextRequest)pdu).elements();
                    nonRepeaters = pdu.getNonRepeaters();
                    maxRepetitions = pdu.getMaxRepetitions();
                }
                if (type == 5)
                {
                    this.handleSnmpGet(enumeration, snmpRequest, vector);
                } else if (type == 6)
                {
                    this.handleSnmpGetNext(enumeration, snmpRequest, vector);
                } else
                {
                    this.handleSnmpGetBulk(enumeration, snmpRequest, vector, nonRepeaters, maxRepetitions);
                }
            }
        }
        catch (Throwable throwable)
        {
            // The response is still sent after a failure, with error 268 and whatever entries the
            // handlers had appended to vector before the throw.
            Logger2.error(throwable);
            responsePdu.setError(268);
        }
        // Copying both IDs from the request lets the master agent pair this response with the
        // request it answers.
        responsePdu.setTransactionID(pdu.getTransactionID());
        responsePdu.setPacketID(pdu.getPacketID());
        responsePdu.setVarBindList(vector);
        try
        {
            subagentSession.write(responsePdu);
        }
        catch (IOException e)
        {
            Logger2.error(e);
            // A failed write closes the session, because the response cannot be delivered on it.
            subagentSession.closeSession(false);
        }
    }

    /**
     * Only type 8 does any work. It copies the request's typed variables into a VarBind array,
     * which works because each TypedVariable is stored into a VarBind slot, and hands them to
     * processSet.
     */
    private void handleSnmpSet(ResponsePdu responsePdu, int type, AgentXPdu pdu, SnmpPdu snmpRequest)
    {
        String[] cs = PduBase.getCachedStrings();
        if (cs != null)
        {
            return;
        }
        // the set is carried out on type 8; types 9, 10 and 11 are answered without further work
        if (type == 8)
        {
            ErrorStatus errorStatus = new ErrorStatus();
            Vector<TypedVariable> vector = ((AgentXSetRequest)pdu).getVarBindList();
            VarBind[] varBinds = new VarBind[vector.size()];
            int index = 0;
            while (index < vector.size())
            {
                varBinds[index] = vector.get(index);
                ++index;
            }
            VarBindList varBindList = new VarBindList();
            int result = this.connection.processSet(snmpRequest, null, varBinds, varBindList, errorStatus);
            // A positive result is taken as failure, and errorStatus supplies the status and the
            // index of the failing variable for the response.
            if (result > 0)
            {
                responsePdu.setError(errorStatus.errorStatus);
                responsePdu.setIndex(errorStatus.errorIndex);
            }
        }
    }

    /**
     * Each start/end pair yields exactly one entry from snmpGet, so the response order matches the
     * request order.
     */
    private void handleSnmpGet(Enumeration<AgentXOid> enumeration, SnmpPdu snmpRequest, Vector vector)
    {
        String[] cs = PduBase.getCachedStrings();
        while (enumeration.hasMoreElements())
        {
            AgentXOid oid = enumeration.nextElement();
            // the end OID of each pair is not used for a get
            AgentXOid endOid = enumeration.nextElement();
            this.snmpGet(oid, snmpRequest, vector);
            if (cs == null) continue;
            return;
        }
    }

    /**
     * Each start/end pair becomes one snmpGetNext call, giving one entry per range, either a value
     * or the 130 marker.
     */
    private void handleSnmpGetNext(Enumeration<AgentXOid> enumeration, SnmpPdu snmpRequest, Vector vector)
    {
        String[] cs = PduBase.getCachedStrings();
        while (enumeration.hasMoreElements())
        {
            this.snmpGetNext(enumeration.nextElement(), enumeration.nextElement(), snmpRequest, vector);
            if (cs == null) continue;
            return;
        }
    }

    /**
     * The first nonRepeaters pairs get one step each, and the rest are stepped round by round. For
     * example, with nonRepeaters 1, maxRepetitions 2 and three pairs, the entries are the first
     * range, then ranges two and three for round one, then two and three again for round two. Up
     * to five entries in all.
     */
    private void handleSnmpGetBulk(Enumeration<AgentXOid> enumeration, SnmpPdu snmpRequest, Vector vector, int nonRepeaters, int maxRepetitions)
    {
        String[] cs = PduBase.getCachedStrings();
        int i = 0;
        // If nonRepeaters exceeds the number of pairs, this loop stops when the enumeration runs
        // out and no repeating ranges remain.
        while (enumeration.hasMoreElements() && i < nonRepeaters)
        {
            this.snmpGetNext(enumeration.nextElement(), enumeration.nextElement(), snmpRequest, vector);
            ++i;
            if (cs == null) continue;
            break;
        }
        Vector<AgentXOid> startOids = new Vector<AgentXOid>();
        Vector<AgentXOid> endOids = new Vector<AgentXOid>();
        while (enumeration.hasMoreElements())
        {
            startOids.add(enumeration.nextElement());
            endOids.add(enumeration.nextElement());
            if (cs != null) break;
        }
        // marks the ranges that have reached their end
        boolean[] finished = new boolean[startOids.size()];
        // A maxRepetitions of zero or less gives no repetition entries at all.
        for (int repetition = 0; repetition < maxRepetitions; ++repetition)
        {
            for (int index = 0; index < startOids.size(); ++index)
            {
                if (finished[index])
                {
                    continue;
                }
                AgentXOid oid = startOids.get(index);
                AgentXOid endOid = endOids.get(index);
                // A range that fails still contributes its 130 entry in this round, and is then
                // skipped in later rounds.
                if (!this.snmpGetNext(oid, endOid, snmpRequest, vector))
                {
                    finished[index] = true;
                } else
                {
                    // the next repetition continues after the name just returned
                    startOids.set(index, new AgentXOid(((VarBind)vector.lastElement()).getName()));
                }
            }
            if (cs != null) return;
        }
    }

    /**
     * Each call adds another varbind to the shared snmpRequest, so it accumulates one varbind per
     * lookup across the whole request.
     */
    private boolean snmpGet(AgentXOid oid, SnmpPdu snmpRequest, Vector vector)
    {
        Oid oid2 = new Oid(oid.getValue());
        VarBind varBind = new VarBind(oid2);
        snmpRequest.addVarBind(varBind);
        RequestContext context = new RequestContext();
        ErrorStatus errorStatus = new ErrorStatus();
        VarBindList varBindList = new VarBindList();
        int result = this.connection.processGet(0, context, -96, 1, snmpRequest, null, varBind, varBindList, errorStatus);
        if (result > 0)
        {
            // On failure, the marker depends on the requested name: 128 when it ends in ".0",
            // otherwise 129. The original AgentX OID is echoed back in either case.
            TypedVariable typedVariable = oid2.endsWith(".0") ? new TypedVariable(oid, 128) : new TypedVariable(oid, 129);
            vector.add(typedVariable);
            return false;
        }
        vector.add(new TypedVariable(oid, varBindList.get(0).getValue()));
        return true;
    }

    /**
     * Returns true and appends the next name with its value, or returns false and appends the
     * start OID with type 130. The walk only starts after the start OID when it is not marked
     * included, or when a plain get on it yields nothing usable.
     */
    private boolean snmpGetNext(AgentXOid oid, AgentXOid endOid, SnmpPdu snmpRequest, Vector vector)
    {
        boolean found = true;
        RequestContext context = new RequestContext();
        Oid name = new Oid(oid.getValue());
        String[] cs = PduBase.getCachedStrings();
        VarBind varBind = new VarBind(name);
        snmpRequest.addVarBind(varBind);
        ErrorStatus errorStatus = new ErrorStatus();
        VarBindList varBindList = new VarBindList();
        int result = 1;
        // A start OID not marked included keeps status 0 here, which becomes result 1 below and so
        // always forces the walk.
        int status = oid.isIncluded() ? 1 : 0;
        if (cs == null)
        {
            // an included start OID is first tried with a plain get
            if (status != 0)
            {
                result = this.connection.processGet(0, context, -96, 1, snmpRequest, null, varBind, varBindList, errorStatus);
                if (varBindList.size() > 0)
                {
                    name = varBind.getName();
                    int valueType = varBindList.get(0).getValue().getType();
                    // A value of type 128 or 129 counts as absent, so an included OID with no real
                    // instance falls through to the walk.
                    if (valueType == 129 || valueType == 128)
                    {
                        result = 1;
                    }
                } else
                {
                    result = 1;
                }
            }
            status = result;
        }
        if (cs == null && status > 0)
        {
            // walk on until the next name lies in one of the registered subtrees
            boolean inSubtree = false;
            while (!inSubtree)
            {
                varBindList.clear();
                // processGet moves the varbind's name forward, so comparing it against the name
                // before the call detects a step that made no progress.
                Oid previous = new Oid(varBind.getName());
                result = this.connection.processGet(0, context, -95, 1, snmpRequest, null, varBind, varBindList, errorStatus);
                if (result != 0) break;
                name = varBind.getName();
                // An unchanged name means the walk cannot advance, so the range ends here rather
                // than looping forever.
                if (previous.equals(name))
                {
                    vector.add(new TypedVariable(oid, 130));
                    return false;
                }
                // A name outside every registered subtree sends the loop round again from that
                // name, so out-of-scope instances are skipped. With an empty subtree list, only a
                // nonzero result or a stalled name ends the loop.
                for (int i = 0; i < this._registerSubtrees.size(); ++i)
                {
                    Oid subtree = (Oid)this._registerSubtrees.get(i);
                    if (name.startsWith(subtree))
                    {
                        inSubtree = true;
                        break;
                    }
                }
            }
            status = result;
        }
        if (status == 0)
        {
            AgentXOid next = new AgentXOid(name);
            int length = endOid.getLength();
            // an empty end OID leaves the range open
            boolean inRange = cs == null && length == 0;
            if (!inRange)
            {
                if (cs == null)
                {
                    // compareTo is positive only when the end OID lies after next. For example,
                    // end 1.3.6.1.2.2 and next 1.3.6.1.2.1.5 stay in range, while a next equal to
                    // the end OID falls out of range.
                    length = endOid.compareTo(next);
                }
                inRange = length > 0;
            }
            if (inRange)
            {
                vector.add(new TypedVariable(next, varBindList.get(0).getValue()));
            } else
            {
                // The 130 entry carries the original start OID, not the name that was found beyond
                // the end.
                vector.add(new TypedVariable(oid, 130));
                found = false;
            }
            if (cs == null)
            {
                return found;
            }
        }
        // Reached when the walk ended on a nonzero result, so the range is reported as ended with
        // the start OID.
        vector.add(new TypedVariable(oid, 130));
        found = false;
        return found;
    }
}

/*
 * Answers requests that arrive from a subagent connection. processRequest first forwards each
 * request through sendRequestPdu to sender as an SnmpPdu, and it stops without replying unless
 * that send returns OK. It then resolves the request against session: type 8 goes through
 * handleTestSet, and types 5, 6 and 7 go through the collect methods. Those call fetchVarBind or
 * fetchNextVarBind, which append SnmpTypedVarBind entries to one shared results Vector and add
 * binds to one shared SnmpPdu. The response carries the request's transaction and packet ids and
 * is written back on the same connection.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.snmp.agentx.AgentXOid;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXResponsePdu;
import com.fenbetix.protocol.snmp.agentx.BatchRequestPdu;
import com.fenbetix.protocol.snmp.agentx.GetPdu;
import com.fenbetix.protocol.snmp.agentx.GetRangePdu;
import com.fenbetix.protocol.snmp.agentx.SnmpTypedVarBind;
import com.fenbetix.util.ErrorFlag;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class AgentXRequestHandler
    implements RequestHandler
{
    /**
     * Registered subtree OIDs of the connection being served. Each processRequest replaces this
     * with the connection's own list, and fetchNextVarBind reads it to decide whether a walked-to
     * OID may be returned.
     */
    Vector subtrees;
    /**
     * Receives the mirrored PDU built by sendRequestPdu; its result gates all further handling.
     */
    MasterAgent sender;
    /**
     * Agent that resolves each var bind through process and processBinds.
     */
    final MasterAgent session;

    public AgentXRequestHandler(MasterAgent session, MasterAgent sender) { this.session = session; this.sender = sender; }

    /**
     * Builds an SnmpPdu that mirrors the request's type and OIDs and hands it to sender.send. For
     * type 8 the typed var binds are copied as they are. For types 5, 6 and 7 the var binds come
     * as start/end range pairs. The returned ProcessResult2 is what processRequest compares
     * against OK.
     */
    private ProcessResult2 sendRequestPdu(AgentXPdu request)
    {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        Object response = null;
        SnmpPdu pdu = new SnmpPdu();
        Enumeration ranges = null;
        int type = request.getType();
        if (type == 5) {
            pdu.setType(-96);
            ranges = ((GetPdu)request).getVarBinds();
        } else if (type == 6) {
            pdu.setType(-95);
            ranges = ((GetRangePdu)request).getVarBinds();
        } else if (type == 7) {
            pdu.setType(-91);
            ranges = ((GetRangePdu)request).getVarBinds();
            // For type 7 the header's error status and error index fields carry the non-repeater
            // count and the repetition limit, and they are copied into the matching PDU fields.
            pdu.setNonRepeaters(request.getErrorStatus());
            pdu.setMaxRepetitions(request.getErrorIndex());
        } else if (type == 8) {
            pdu.setType(-93);
            Vector binds = ((BatchRequestPdu)request).getVarBinds();
            for (int i = 0; i < binds.size(); i++) {
                pdu.addVarBind((SnmpTypedVarBind)binds.get(i));
            }
        }
        // ranges come as start/end pairs; only the start goes into the PDU
        while (ranges != null && ranges.hasMoreElements()) {
            AgentXOid start = (AgentXOid)ranges.nextElement();
            // The end OID is read only to step past it, so that the next read returns the next
            // range's start.
            ranges.nextElement();
            SnmpOID oid = new SnmpOID(start.getSubIds());
            pdu.addVarBind(new SnmpVarBind(oid));
            if (breakAfterFirst) break;
        }
        ProcessResult2 result = this.sender.send(pdu, null);
        return result;
    }

    @Override
    public void processRequest(SubagentConnection connection, AgentXPdu request) {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        this.subtrees = connection.subtrees;
        int type = request.getType();
        SnmpPdu pdu = new SnmpPdu();
        pdu.setVersion(1);
        Vector results = new Vector();

        Enumeration ranges = null;

        int nonRepeaters = 0;
        int maxRepetitions = 0;
        // Forwarding happens before any local lookup. Any status other than OK returns here, so
        // the subagent gets no response at all for this packet.
        ProcessResult2 status = sendRequestPdu(request);
        if (status != ProcessResult2.OK) {
            Logger.debug((Object) "packet rejected, stop processing this pdu.");
            return;
        }
        AgentXResponsePdu response = new AgentXResponsePdu();
        // A break out of this labelled block jumps straight to filling in and sending the
        // response. The return statements inside it skip the response entirely.
        handled:
        {
            try
            {
                // set phases: test, undo, commit, cleanup
                if (type == 8 || type == 10 || type == 9 || type == 11)
                {
                    // For set-phase types, results stays empty; handleTestSet can only put an
                    // error status and index on the response.
                    handleTestSet(response, type, request, pdu);
                    if (!breakAfterFirst) {
                        break handled;
                    }
                }

                // A type outside 5 to 11 returns with no response sent, although it has already
                // been forwarded by sendRequestPdu.
                if ((type != 5) && (type != 6) && (type != 7))
                {
                    Logger.info("Received Unknown AgentX PDU");

                    return;
                }

                if (type == 5) {
                    pdu.setType(-96);
                    ranges = ((GetPdu)request).getVarBinds();
                } else if (type == 6) {
                    pdu.setType(-95);
                    ranges = ((GetRangePdu)request).getVarBinds();
                } else if (type == 7) {
                    pdu.setType(-91);
                    ranges = ((GetRangePdu)request).getVarBinds();
                    nonRepeaters = request.getErrorStatus();
                    maxRepetitions = request.getErrorIndex();
                }

                if (type == 5) {
                    collectGetResults(ranges, pdu, results);
                    if (!breakAfterFirst) {
                        break handled;
                    }
                }

                if (type == 6) {
                    collectGetNextResults(ranges, pdu, results);
                    if (!breakAfterFirst) {
                        break handled;
                    }
                }

                if (type == 7)
                    collectGetBulkResults(ranges, pdu, results, nonRepeaters, maxRepetitions);
            } catch (Throwable e) {
                // Any Throwable, such as a ClassCastException from a PDU class that doesn't match
                // its type, is logged and turned into error 268. The response is still sent with
                // whatever entries results held at that point.
                Logger.error(e);
                response.setResError(268);
            }
        }

        // Copying both ids lets the subagent match this response to its request.
        response.setTransactionId(request.getTransactionId());
        response.setPacketId(request.getPacketId());
        response.setVarBinds(results);
        try {
            connection.sendResponse(response); } catch (IOException e) {
            Logger.error(e);
            // A failed write marks the connection inactive rather than propagating the error.
            connection.setActive(false);
        }
    }

    /**
     * For type 8, copies the batch's typed var binds into an array and has session.processBinds
     * check them against pdu. A positive error count copies result's errorStatus and errorIndex
     * onto the response. The values list filled by processBinds is not used afterwards.
     */
    private void handleTestSet(AgentXResponsePdu response, int type, AgentXPdu request, SnmpPdu pdu)
    {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        // only the test phase is checked; the other phases are answered without error
        if (type == 8) {
            ProcessResult2 result = new ProcessResult2();
            Vector varBinds = ((BatchRequestPdu)request).getVarBinds();

            SnmpVarBind[] binds = new SnmpVarBind[varBinds.size()];
            int i = 0;
            while (i < varBinds.size()) {
                binds[i] = ((SnmpTypedVarBind)varBinds.get(i));
                i++; if (breakAfterFirst) break;
            }
            SnmpVarBindList values = new SnmpVarBindList();
            int errors = this.session.processBinds(pdu, null, binds, values, result);
            if (errors > 0) {
                response.setResError(result.errorStatus);
                response.setResIndex(result.errorIndex);
            }
        }
    }

    /**
     * Each start/end pair yields exactly one results entry from fetchVarBind for the start OID;
     * the end OID is read only to advance the enumeration.
     */
    private void collectGetResults(Enumeration ranges, SnmpPdu pdu, Vector results) {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        while (ranges.hasMoreElements()) {
            AgentXOid start = (AgentXOid)ranges.nextElement();
            AgentXOid end = (AgentXOid)ranges.nextElement();
            fetchVarBind(start, pdu, results);
            if (breakAfterFirst) break;
        }
    }

    /**
     * Each pair gives one next lookup, bounded by that pair's end OID, so each range adds exactly
     * one entry, either a value or endOfMibView.
     */
    private void collectGetNextResults(Enumeration ranges, SnmpPdu pdu, Vector results) {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        while (ranges.hasMoreElements()) {
            AgentXOid start = ((AgentXOid)ranges.nextElement());
            AgentXOid end = ((AgentXOid)ranges.nextElement());
            fetchNextVarBind(start, end, pdu, results);
            if (breakAfterFirst) break;
        }
    }

    /**
     * The first nonRepeaters pairs get one next lookup each. The remaining pairs are then walked
     * in rounds, up to maxRepetitions times. Example: with nonRepeaters 1, maxRepetitions 3 and
     * three pairs, the first pair gives one entry and the other two give up to three entries each,
     * interleaved round by round. If maxRepetitions is 0, the repeating pairs add nothing.
     */
    private void collectGetBulkResults(Enumeration ranges, SnmpPdu pdu, Vector results, int nonRepeaters, int maxRepetitions)
    {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        int count = 0;

        while ((ranges.hasMoreElements()) && (count < nonRepeaters))
        {
            AgentXOid start = (AgentXOid)ranges.nextElement();
            AgentXOid end = (AgentXOid)ranges.nextElement();
            fetchNextVarBind(start, end, pdu, results);

            count++;
            if (breakAfterFirst) {
                break;
            }
        }

        count = 0;

        Vector starts = new Vector();
        Vector ends = new Vector();
        while (ranges.hasMoreElements()) {
            starts.add(ranges.nextElement());
            ends.add(ranges.nextElement());
            if (breakAfterFirst) break;
        }

        // One flag per repeating range, all false at first. Once a range hits its end it adds a
        // single endOfMibView entry and is skipped in later rounds.
        boolean[] exhausted = new boolean[starts.size()];

        while (count < maxRepetitions) {
            int i = 0;
            while (i < starts.size()) {
                if ((!exhausted[i]) || (breakAfterFirst))
                {
                    boolean found = fetchNextVarBind((AgentXOid)starts.get(i), (AgentXOid)ends.get(i), pdu, results);

                    if (!found) {
                        exhausted[i] = true;
                    } else {
                        // On success fetchNextVarBind has just appended the found entry, so its
                        // name becomes the new start and the next round continues after it.
                        starts.set(i, new AgentXOid(((SnmpVarBind)results.lastElement()).getName()));
                    }
                }
                i++; if (breakAfterFirst) {
                break;
            }
            }

            count++; if (breakAfterFirst) break;
        }
    }

    /**
     * Appends a fresh bind for start to the shared pdu and asks session.process for it, passing
     * the same tag that processRequest sets for type 5. A positive status gives a placeholder
     * entry and a return of false. Otherwise the entry pairs the original start OID with the first
     * value returned, and the method returns true.
     */
    private boolean fetchVarBind(AgentXOid start, SnmpPdu pdu, Vector results)
    {
        SnmpOID oid = new SnmpOID(start.getSubIds());
        SnmpVarBind bind = new SnmpVarBind(oid);
        pdu.addVarBind(bind);
        ErrorFlag errorFlag = new ErrorFlag();
        ProcessResult2 result = new ProcessResult2();
        SnmpVarBindList values = new SnmpVarBindList();
        int status = 0;

        status = this.session.process(0, errorFlag, -96, 1, pdu, 
          null, bind, values, result);
        if (status > 0) {
            Object unused = null;
            SnmpTypedVarBind missing;
            // The placeholder keeps the requested start OID. The choice between the two exception
            // values depends only on whether the OID ends in ".0".
            if (oid.endsWith(".0")) {
                missing = new SnmpTypedVarBind(start, 128); // noSuchObject
            }
            else {
                missing = new SnmpTypedVarBind(start, 129); // noSuchInstance
            }

            results.add(missing);
            return false;
        }
        results.add(new SnmpTypedVarBind(start, values.get(0).getValue()));
        return true;
    }

    /**
     * Finds the first OID after start that lies in a registered subtree and before end. A relative
     * start is first tried as an exact match. If no value comes back, or the value is noSuchObject
     * or noSuchInstance, status 1 forces the forward walk. Returns true with the found OID and
     * value, or false after appending endOfMibView for start.
     */
    private boolean fetchNextVarBind(AgentXOid start, AgentXOid end, SnmpPdu pdu, Vector results)
    {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        boolean result = true;
        // Starts non-zero, so a non-relative start always goes straight to the forward walk.
        int status = 1;


        ErrorFlag errorFlag = new ErrorFlag();
        SnmpOID oid = new SnmpOID(start.getSubIds());
        SnmpVarBind bind = new SnmpVarBind(oid);
        pdu.addVarBind(bind);

        ProcessResult2 processResult = new ProcessResult2();
        SnmpVarBindList values = new SnmpVarBindList();
        if (start.isRelative()) {
            status = this.session.process(0, errorFlag, -96, 1, pdu, 
              null, bind, values, processResult);
            if (values.size() > 0) {
                oid = bind.getName();
                int valueType = values.get(0).getValue().getType();
                if ((valueType == 129) || (valueType == 128))
                {
                    status = 1;
                }
                if (breakAfterFirst) {
                    status = 1;
                }
            }
            else {
                status = 1;
            }
        }
        if (status > 0) {
            boolean inSubtree = false;
            // walk on until the next OID lies in one of the registered subtrees
            while (!inSubtree) {
                values.clear();
                // bind's name is read again after process, so the walk advances bind in place. The
                // copy taken before the call lets the loop notice a step that made no progress and
                // end with endOfMibView.
                SnmpOID previous = new SnmpOID(bind.getName());
                status = this.session.process(0, errorFlag, -95, 1, pdu, 
                  null, bind, values, processResult);
                // A failed step leaves status non-zero, which skips the range check and falls
                // through to the endOfMibView entry at the end.
                if (status != 0) break;
                oid = bind.getName();

                if (previous.equals(oid)) {
                    results.add(new SnmpTypedVarBind(start, 130)); // endOfMibView
                    return false;
                }

                // An OID outside every registered subtree is not returned; the loop steps again
                // from it. If subtrees is empty, no OID is accepted, so the walk runs until
                // process fails or stops advancing.
                for (int i = 0; i < this.subtrees.size(); i++) {
                    SnmpOID subtree = (SnmpOID)this.subtrees.get(i);
                    if (oid.startsWith(subtree)) {
                        inSubtree = true;
                        if (!breakAfterFirst) break;
                    }
                    if (breakAfterFirst)
                    {
                        break;
                    }
                }
                if (breakAfterFirst) {
                    break;
                }
            }
        }

        if (status == 0) {
            AgentXOid found = new AgentXOid(oid);

            checkRange:
            {
                // an empty end means the range is unbounded
                if ((end.size() == 0) || (end.compareTo((Object) found) > 0))
                {
                    // The value comes from the most recent process call, the one that produced
                    // found.
                    results.add(new SnmpTypedVarBind(found, values.get(0).getValue()));
                    if (!breakAfterFirst) {
                        break checkRange;
                    }
                }
                results.add(new SnmpTypedVarBind(start, 130));
                result = false;
            }
            if (!breakAfterFirst) {
                return result;
            }
        }
        // Reached when the walk failed; the entry reports endOfMibView under the requested start
        // OID.
        results.add(new SnmpTypedVarBind(start, 130));
        result = false;
        return result;
    }
}

/*
 * Answers AgentX requests from a master session by turning each one into an SnmpPdu, screening it
 * with the subagent's checkPdu, and then handing get, get-next, get-bulk or set work to the outer
 * subagent before writing back a ResponsePdu. handleAgentXRequest is the entry point, and it
 * copies the session's registered subtrees so that snmpGetNext can skip names lying outside them.
 * Get-style requests supply their ranges as an enumeration of start/end ObjectId pairs. The
 * helpers consume two elements per range and append AgentXVarBind results, in request order, to
 * one Vector that becomes the response's list. One SnmpPdu per request also collects a VarBind for
 * every name dispatched.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.ErrorInfo;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.VarBindList;
import com.fenbetix.snmp.agent.pdu.AgentXPdu;
import com.fenbetix.snmp.agent.pdu.AgentXVarBind;
import com.fenbetix.agentx.pdu.GetNextPdu;
import com.fenbetix.agentx.pdu.GetPdu;
import com.fenbetix.agentx.pdu.ObjectId;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.agentx.pdu.TestSetPdu;
import com.fenbetix.util.DispatchContext;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class PduRequestHandler implements AgentXRequestHandler {

    AgentXSubagent _subagentx;

    /**
     * Replaced from the session at the start of every request and read by snmpGetNext, so it
     * always reflects the session of the request being handled.
     */
    Vector _registerSubtrees;

    final AgentXSubagent outer;

    public PduRequestHandler(AgentXSubagent outer, AgentXSubagent subagentx) {

        super();
        this.outer = outer;
        this._subagentx = subagentx;
    }

    /**
     * Builds a separate SnmpPdu that mirrors the request's command and names, and asks
     * _subagentx.checkPdu for a verdict; this PDU is not the one later dispatched. Set requests
     * copy their varbinds as they are, while get-style requests get value-less VarBinds made from
     * start names only.
     */
    private ErrorInfo callCheckPdu(AgentXPdu request) {
        SnmpPdu snmpPdu = new SnmpPdu();
        Enumeration elements = null;
        boolean isDisabled = PduBase.isDisabled();

        int type = request.getType();
        if (!isDisabled && type == 5) {
            snmpPdu.setCommand(-96);
            GetPdu getPdu = (GetPdu) request;
            elements = getPdu.elements();
        } else if (!isDisabled && type == 6) {
            snmpPdu.setCommand(-95);
            GetNextPdu getNextPdu = (GetNextPdu) request;
            elements = getNextPdu.elements();
        } else if (!isDisabled && type == 7) {
            snmpPdu.setCommand(-91);
            GetNextPdu getBulkPdu = (GetNextPdu) request;
            elements = getBulkPdu.elements();
            // Bulk repetition counts are copied so the check sees the full request.
            snmpPdu.setNonRepeaters(request.getNonRepeaters());
            snmpPdu.setMaxRepetitions(request.getMaxRepetitions());
        } else if (type == (isDisabled ? 5 : 8)) {
            snmpPdu.setCommand(-93);
            TestSetPdu testSetPdu = (TestSetPdu) request;
            Vector varBindList = testSetPdu.getVarBindList();

            for (int index = 0; index < varBindList.size(); ++index) {
                snmpPdu.addVarBind((AgentXVarBind) varBindList.get(index));
            }
        }

        // With the flag clear and no ranges, as for set requests or unrecognised types, the PDU is
        // checked as built.
        if (!isDisabled && elements == null) {
            return this._subagentx.checkPdu(snmpPdu, null);
        }

        // elements come in pairs: start name, then the end of its range
        while (elements.hasMoreElements()) {
            ObjectId objectId = (ObjectId) elements.nextElement();
            // The range end is skipped; only start names are checked.
            elements.nextElement();
            Oid oid = new Oid(objectId.getValue());
            VarBind varBind = new VarBind(oid);
            snmpPdu.addVarBind(varBind);
            if (isDisabled) {
                break;
            }
        }
        return this._subagentx.checkPdu(snmpPdu, null);
    }

    @Override
    public void handleAgentXRequest(AgentXSession session, AgentXPdu request) {
        this._registerSubtrees = session._registerSubtrees;
        boolean isEnabled = PduBase.isEnabled();
        int type = request.getType();
        SnmpPdu snmpPdu = new SnmpPdu();
        snmpPdu.setVersion(1);
        Vector varBinds = new Vector();
        Enumeration elements = null;
        int nonRepeaters = 0;
        int maxRepetitions = 0;
        ErrorInfo errorInfo;
        // The check runs before the flag test, so checkPdu is called even when this method then
        // returns without replying.
        errorInfo = this.callCheckPdu(request);
        if (!isEnabled) {
            return;
        }
        // This is a reference comparison, so any ErrorInfo other than the NO_ERROR instance counts
        // as a rejection, and no response is written at all.
        if (errorInfo != ErrorInfo.NO_ERROR) {
            Logger2.debug("packet rejected, stop processing this pdu.");
            return;
        }
        ResponsePdu response = new ResponsePdu();
        try {
            // All four set-phase types are routed here, but handleSnmpSet does work only for type
            // 8, and the others are answered with an empty, error-free response.
            if (type == 8 || type == 10 || type == 9 || type == 11) {
                this.handleSnmpSet(response, type, request, snmpPdu);
            } else if (type == 5 || type == 6 || type == 7) {
                if (type == 5) {
                    snmpPdu.setCommand(-96);
                    GetPdu getPdu = (GetPdu) request;
                    elements = getPdu.elements();
                }

                if (type == 6) {
                    snmpPdu.setCommand(-95);
                    GetNextPdu getNextPdu = (GetNextPdu) request;
                    elements = getNextPdu.elements();
                }

                if (type == 7) {
                    snmpPdu.setCommand(-91);
                    GetNextPdu getBulkPdu = (GetNextPdu) request;
                    elements = getBulkPdu.elements();
                    nonRepeaters = request.getNonRepeaters();
                    maxRepetitions = request.getMaxRepetitions();
                }

                if (type == 5) {
                    this.handleSnmpGet(elements, snmpPdu, varBinds);
                }

                if (type == 6) {
                    this.handleSnmpGetNext(elements, snmpPdu, varBinds);
                }

                if (type == 7) {
                    this.handleSnmpGetBulk(elements, snmpPdu, varBinds, nonRepeaters, maxRepetitions);
                }
            } else {
                // Unrecognised types get no response.
                Logger2.info("Received Unknown AgentX PDU");
                return;
            }
        } catch (Throwable e) {
            Logger2.error(e);
            response.setError(268);
        }

        // Echoing both IDs lets the master pair the response with its request.
        response.setTransactionID(request.getTransactionID());
        response.setPacketID(request.getPacketID());
        response.setVarBindList(varBinds);
        try {
            session.write(response);
        } catch (IOException e) {
            Logger2.error(e);
            // A write failure closes the session, since a partly written response would leave the
            // stream unusable.
            session.closeSession(false);
        }
    }

    /**
     * Copies the test-set varbinds into an array and passes them to outer.dispatchSet. A positive
     * result copies errorStatus and errorIndex into the response; the response's varbind list
     * stays empty.
     */
    private void handleSnmpSet(ResponsePdu response, int type, AgentXPdu request, SnmpPdu snmpPdu) {
        boolean isEnabled = PduBase.isEnabled();
        // only type 8 carries variable bindings to apply; the other set types need no work here
        if (isEnabled && type == 8) {
            ErrorInfo errorInfo = new ErrorInfo();
            Vector varBindList = ((TestSetPdu) request).getVarBindList();
            VarBind[] setVarBinds = new VarBind[varBindList.size()];

            for (int index = 0; index < varBindList.size(); ++index) {
                setVarBinds[index] = (AgentXVarBind) varBindList.get(index);
            }

            VarBindList results = new VarBindList();
            int result = this.outer.dispatchSet(snmpPdu, null, setVarBinds, results, errorInfo);
            if (result > 0) {
                response.setError(errorInfo.errorStatus);
                response.setIndex(errorInfo.errorIndex);
            }
        }

    }

    /**
     * Runs one snmpGet per range and ignores the end name. Each result, value or exception, is
     * appended in request order.
     */
    private void handleSnmpGet(Enumeration elements, SnmpPdu snmpPdu, Vector varBinds) {
        boolean isDisabled = PduBase.isDisabled();

        while (elements.hasMoreElements()) {
            ObjectId start = (ObjectId) elements.nextElement();
            elements.nextElement();
            this.snmpGet(start, snmpPdu, varBinds);
            if (isDisabled) {
                break;
            }
        }

    }

    /**
     * Runs one bounded get-next per range, appending exactly one varbind per range whether it
     * succeeds or not.
     */
    private void handleSnmpGetNext(Enumeration elements, SnmpPdu snmpPdu, Vector varBinds) {
        boolean isDisabled = PduBase.isDisabled();

        while (elements.hasMoreElements()) {
            ObjectId start = (ObjectId) elements.nextElement();
            ObjectId end = (ObjectId) elements.nextElement();
            this.snmpGetNext(start, end, snmpPdu, varBinds);
            if (isDisabled) {
                return;
            }
        }

    }

    /**
     * The first nonRepeaters ranges are answered once each, and the rest repeat up to
     * maxRepetitions times, interleaved per round. For example, with nonRepeaters 1, ranges A, B,
     * C and maxRepetitions 2, the output is A, B1, C1, B2, C2, minus entries for any repeater
     * already finished.
     */
    private void handleSnmpGetBulk(Enumeration elements, SnmpPdu snmpPdu, Vector varBinds, int nonRepeaters, int maxRepetitions) {
        boolean isEnabled = PduBase.isEnabled();
        // With fewer ranges than nonRepeaters, this loop stops when the enumeration runs out, and
        // no repeaters remain.
        for (int count = 0; elements.hasMoreElements() && count < nonRepeaters; ++count) {
            ObjectId start = (ObjectId) elements.nextElement();
            ObjectId end = (ObjectId) elements.nextElement();
            this.snmpGetNext(start, end, snmpPdu, varBinds);
            if (!isEnabled) {
                break;
            }
        }

        Vector starts = new Vector();
        Vector ends = new Vector();

        while (elements.hasMoreElements()) {
            starts.add(elements.nextElement());
            ends.add(elements.nextElement());
            if (!isEnabled) {
                break;
            }
        }

        // marks repeaters that have reached the end of their range
        boolean[] finished = new boolean[starts.size()];

        // A maxRepetitions of zero or less answers no repeaters.
        for (int repetition = 0; repetition < maxRepetitions; ++repetition) {
            for (int index = 0; index < starts.size(); ++index) {
                if (finished[index]) {
                    continue;
                }

                ObjectId start = (ObjectId) starts.get(index);
                ObjectId end = (ObjectId) ends.get(index);
                // A failed step has already appended its end varbind, so the range is dropped from
                // later rounds. On success the name just returned becomes the next start, so the
                // following round continues past it.
                if (!this.snmpGetNext(start, end, snmpPdu, varBinds)) finished[index] = true;
                else starts.set(index, new ObjectId(((VarBind) varBinds.lastElement()).getName()));
            }
        }

    }

    /**
     * Dispatches a single exact lookup. On a positive result it appends an exception varbind under
     * the requested name, 128 when the OID text ends in ".0" and 129 otherwise. Otherwise it
     * appends the first result's value under that name.
     */
    private boolean snmpGet(ObjectId objectId, SnmpPdu snmpPdu, Vector varBinds) {
        Oid oid = new Oid(objectId.getValue());
        VarBind varBind = new VarBind(oid);
        snmpPdu.addVarBind(varBind);
        DispatchContext context = new DispatchContext();
        ErrorInfo errorInfo = new ErrorInfo();
        VarBindList results = new VarBindList();
        int result = this.outer.dispatch(0, context, -96, 1, snmpPdu, null, varBind, results, errorInfo);
        if (result > 0) {
            AgentXVarBind errorVarBind;
            if (oid.endsWith(".0")) errorVarBind = new AgentXVarBind(objectId, 128);
            else errorVarBind = new AgentXVarBind(objectId, 129);

            varBinds.add(errorVarBind);
            return false;
        } else {
            varBinds.add(new AgentXVarBind(objectId, results.get(0).getValue()));
            return true;
        }
    }

    /**
     * Finds the first name after start, or start itself when it is included, that lies in a
     * registered subtree and before end. It appends that name with its value and returns true.
     * Every failure appends start with 130 and returns false.
     */
    private boolean snmpGetNext(ObjectId start, ObjectId end, SnmpPdu snmpPdu, Vector varBinds) {
        DispatchContext context = new DispatchContext();
        boolean isDisabled = PduBase.isDisabled();
        Oid name = new Oid(start.getValue());
        VarBind varBind = new VarBind(name);
        snmpPdu.addVarBind(varBind);
        ErrorInfo errorInfo = new ErrorInfo();
        VarBindList results = new VarBindList();
        // A status of 1 means a get-next walk is still needed, and 0 means the value is already
        // known.
        int status = start.isIncluded() ? 1 : 0;
        if (!isDisabled) {
            // A start that is not included never matches itself, so the walk always runs.
            if (status == 0) {
                status = 1;
            } else {
                // an included start name is tried with a plain GET first
                status = this.outer.dispatch(0, context, -96, 1, snmpPdu, null, varBind, results, errorInfo);
                // If the exact lookup returns a value whose type is not 128 or 129, status keeps
                // the dispatch result, zero on success, and start itself is answered without
                // walking.
                if (results.size() > 0) {
                    name = varBind.getName();
                    int valueType = results.get(0).getValue().getType();
                    if (valueType == 129 || valueType == 128) {
                        status = 1;
                    }
                } else {
                    status = 1;
                }
            }

            if (status > 0) {
                boolean inSubtree = false;

                // walk on until the next name lies in a registered subtree
                while (!inSubtree) {
                    results.clear();
                    // The previous name is kept to detect a lookup that makes no progress; an
                    // unchanged name would otherwise repeat forever, so it ends the range with
                    // 130.
                    Oid previous = new Oid(varBind.getName());
                    status = this.outer.dispatch(0, context, -95, 1, snmpPdu, null, varBind, results, errorInfo);
                    // Any nonzero status leaves the walk and falls through to the final 130
                    // varbind.
                    if (status != 0) {
                        break;
                    }

                    name = varBind.getName();
                    if (previous.equals(name)) {
                        varBinds.add(new AgentXVarBind(start, 130));
                        return false;
                    }

                    // Prefix match against each registered subtree. A name outside every subtree
                    // sends the loop round for another get-next from that name.
                    for (int index = 0; index < this._registerSubtrees.size(); ++index) {
                        Oid subtree = (Oid) this._registerSubtrees.get(index);
                        if (name.startsWith(subtree)) {
                            inSubtree = true;
                            break;
                        }
                    }
                }
            }

            if (status == 0) {
                ObjectId next = new ObjectId(name);
                // An empty end means no upper bound. Otherwise end must compare greater than next,
                // so a next name equal to end is refused and the end is exclusive.
                if (end.getLength() == 0 || end.compareTo(next) > 0) {
                    varBinds.add(new AgentXVarBind(next, results.get(0).getValue()));
                    return true;
                }
            }
        }

        // Reached when the walk fails, the next name falls at or past end, or the flag is set.
        varBinds.add(new AgentXVarBind(start, 130));
        return false;
    }

}

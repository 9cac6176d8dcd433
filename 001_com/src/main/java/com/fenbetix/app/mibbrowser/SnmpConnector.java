/*
 * Reads values of one or more OIDs from an SNMP agent, opening one session per OID and gathering
 * MIB-translated names and numeric values into two parallel lists. initConnector must run first:
 * it builds the session-to-OID map and then calls request. For each session, request tries a GET,
 * does a subtree walk or does a GET-NEXT, depending on the action field. The mode settled on for
 * one session is kept for later sessions and later calls. getNewSysInstance replaces a shared
 * static instance, and stopAction closes every session and empties the map.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.session.snmp.NameValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.PduError;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SnmpConnector {

    /**
     * Names read by the last request, aligned index by index with intValues.
     */
    private List names;
    /**
     * Values parallel to names: Double for GET and GET-NEXT results, Long for subtree walk
     * results.
     */
    private List intValues;
    /**
     * Set only in initSessions, to the AgentProperties given there; getAgentProperties casts it
     * back.
     */
    private Object agent;
    private boolean stopped = false;
    private boolean successful = false;
    private boolean timeout = false;
    /**
     * When true, a GET that returns an error status or an end-of-MIB marker throws SnmpException
     * instead of falling through to a subtree walk.
     */
    private boolean continueOnError = false;
    /**
     * Map of SnmpSession:OID (String)
     */
    private Map sessions = new HashMap();
    /**
     * Null until getNewSysInstance is first called.
     */
    private static SnmpConnector sysInstance = null;
    /**
     * -1 means not decided yet, so request tries a GET and then picks a mode from the result; 0, 1
     * and 2 select GET, GET-NEXT and subtree walk.
     */
    private short action = -1;//action





    public static final short ACTION_GET = 0;//action-get
    public static final short ACTION_GET_NEXT = 1;//action-get next
    public static final short ACTION_GET_SUBTREE = 2;//action-get subtree


    public SnmpConnector() {
    }

    public static SnmpConnector getSysInstance() {
        return sysInstance;
    }

    public static SnmpConnector getNewSysInstance(boolean continueOnError) {
        sysInstance = new SnmpConnector(continueOnError);
        return sysInstance;
    }


    SnmpConnector(boolean continueOnError)
    {
        this.continueOnError = continueOnError;
    }

    /**
     * Constructor with action
     */
    public SnmpConnector(short action) {
        this.action = action;
    }

    /**
     * Resets successful, creates the sessions and runs one request. Returns false without sending
     * anything if a session could not be created. Exceptions from request, such as timeouts,
     * propagate and leave successful false.
     */
    public boolean initConnector(AgentProperties agent, List oids) throws Exception {
        successful = false;
        boolean result = initSessions(agent, oids);
        if (!result) {
            return false;
        }
        successful = request();
        result = successful;
        return result;
    }

    /**
     * Creates one session per OID and maps it to the numeric OID string. OIDs that MibLoader
     * cannot resolve are skipped, so their session is never stored or queried. The first failed
     * session creation returns false and keeps the sessions already stored. An empty list returns
     * true and maps nothing.
     */
    private boolean initSessions(AgentProperties agent, List oids) throws Exception {
        // A null agent or blank IP address throws a RuntimeException instead of returning false.
        if (agent == null || agent.getIpAddress() == null || agent.getIpAddress().length() == 0) {
            throw new RuntimeException("Address of agent cannot be empty.");
        }
        this.agent = agent;
        int oidsSize = oids.size();
        for (int i = 0; i < oidsSize; i++) {
            SnmpSession session = SnmpHelper.createSnmpSession(MainFrame.getConfig(), agent);
            if (session == null) {
                return false;
            }

            final Object oid = oids.get(i);

            Oid oidObject = MibLoader.lookupOID(oid.toString());
            if (oidObject != null) {
                String oidString = oidObject.toString();
                sessions.put(session, oidString);
            }
        }
        return true;
    }

    /**
     * Looks only at the type of the first varbind's value.
     */
    private boolean isEndOfMib(SnmpPdu res) {
        int tag = res.getVarBind(0).getValue().getType();

        return tag == 129 || tag == 128 || tag == 130;
    }


    /**
     * Clears names and intValues, then queries every mapped session in the HashMap's iteration
     * order. Returns true once all sessions have answered. A timeout is flagged unless stopAction
     * has already run, and is then rethrown.
     */
    public boolean request() throws Exception {
        names = new ArrayList();
        intValues = new ArrayList();
        try {
            for (SnmpSession session : (Set<SnmpSession>) sessions.keySet()) {
                String oid = sessions.get(session).toString();

                // Trace with action -1: the GET is sent first. If it returns a normal value, that
                // value is stored and action becomes ACTION_GET, so neither branch below runs. If
                // it fails and continueOnError is false, action stays -1 and the walk below runs
                // instead. If action starts at 0 and the GET fails, nothing is stored for this
                // session.
                if (action <= 0) {
                    SnmpPdu res = session.snmpGetRequest(oid);
                    int errorStatus = res.getErrorStatus();
                    if (errorStatus == 0 && !isEndOfMib(res)) {
                        addFirstValue(res);
                        action = ACTION_GET;
                    } else if (continueOnError) {
                        if (errorStatus > 0) {
                            throw new SnmpException(res.getErrorStatus());
                        }
                        if (isEndOfMib(res)) {
                            throw new SnmpException(2);
                        }
                    }
                }

                // After one walk, action stays ACTION_GET_SUBTREE, so every later session and
                // later request call walks without trying a GET.
                if (action < 0 || action == ACTION_GET_SUBTREE) {

                    // walk subtree
                    walkSubtree(session, oid);
                    action = ACTION_GET_SUBTREE;

                } else if (action == ACTION_GET_NEXT) {
                    getNextValue(session, oid);
                }
                // Reached only after this session answered without throwing.
                timeout = false;
                MibBrowserPanel.setEngineAndUsmUser(session, (AgentProperties) agent);
            }
            return true;

        } catch (SnmpTimeoutException se) {
            if (!stopped) timeout = true;

            throw se;
        }
    }

    /**
     * Fetches every varbind under oid in one call; any PDU error aborts the whole request. Each
     * value goes through Long.valueOf, so a value that is not an integer string throws
     * NumberFormatException.
     */
    private void walkSubtree(SnmpSession session, String oid) throws Exception {
        VarBind vbs[] = null;
        Oid rootOid = new Oid(oid);

        PduError pduError = new PduError();
        vbs = session.snmpGetSubtree(rootOid, pduError);

        if (pduError.getErrorStatus() != 0) {
            throw new SnmpException(pduError.getErrorStatus());
        }

        for (int i = 0; i < vbs.length; i++) {
            NameValue output = toOutput(vbs[i]);
            String name = output.getName();
            String value = output.getValue();
            names.add(name);
            intValues.add(Long.valueOf(value));
        }
    }

    /**
     * Sends one GET-NEXT and keeps only the first varbind returned; a nonzero error status aborts
     * the request.
     */
    private void getNextValue(SnmpSession session, String oid) throws Exception {
        Oid rootOid = new Oid(oid);
        PduError pduError = new PduError();
        SnmpPdu response = session.snmpGetNextRequest(rootOid);

        if (response.getErrorStatus() != 0) {

            throw new SnmpException(response.getErrorStatus());
        }
        addFirstValue(response);
    }


    /**
     * Uses Double.valueOf, so the value must be a numeric string; for example "42" is stored as
     * 42.0.
     */
    private void addFirstValue(SnmpPdu response) throws Exception {
        final VarBind vb = response.getFirstVarBind();

        NameValue output = toOutput(vb);
        String name = output.getName();
        String value = output.getValue();
        names.add(name);
        intValues.add(Double.valueOf(value));
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isTimeout() {
        return timeout;
    }


    /**
     * The name is the MIB-translated OID, or the raw OID string when no translation exists. A null
     * value becomes "" before MibLoader.translateValue is applied.
     */
    private NameValue toOutput(VarBind vb) {
        String oidString = vb.getName().toString();
        String name = MibLoader.translateOID(oidString, false);

        if (name == null) {
            name = oidString;
        }
        SnmpValue asnVal = vb.getValue();
        String value = null;
        if (asnVal == null) {
            value = "";
        } else {
            value = asnVal.toString();
        }

        value = MibLoader.translateValue(oidString, value);
        return new NameValue(name, value);
    }

    /**
     * stopped is set inside the loop, so when there are no sessions it stays unchanged and a later
     * timeout is still flagged.
     */
    public void stopAction() {
        for (SnmpSession s : (Set<SnmpSession>) sessions.keySet()) {
            if (s != null) {
                s.close();
            }
            stopped = true;
        }
        sessions.clear();
    }


    /**
     * Drops the last dot-separated part of the first name; for example "ifInOctets.1" gives
     * "ifInOctets". Returns "" before any request and when the last request returned nothing.
     */
    public String getConnectName() {
        String result = "";
        if (names == null) {
            return result;
        }
        if (names.size() <= 0) {
            return result;
        }
        result = names.get(0).toString();
        if (result.lastIndexOf(".") > -1) {
            result = result.substring(0, result.lastIndexOf("."));
        }
        return result;
    }


    /**
     * Requires request to have run, because names is null until then.
     */
    public int getMibInstanceCount() {
        return names.size();
    }

    public List getIntValues() {
        return intValues;
    }

    public List getNames() {
        return names;
    }

    public boolean isStoped() {
        return stopped;
    }

    public AgentProperties getAgentProperties() {
        return (AgentProperties) agent;
    }

    /**
     * Returns a new list of the mapped OID strings; it is empty after stopAction.
     */
    public List getOIDs() {
        List oids = new ArrayList();

        for (Object oid : sessions.values()) {
            oids.add(oid);
        }
        return oids;
    }


}

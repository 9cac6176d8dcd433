/*
 * Queries an SNMP agent for a list of MIB instances and gathers the answers as two parallel lists,
 * one of translated names and one of numeric values. When MainFrame.mode is 0, initConnector
 * checks the agent address, opens an SnmpSession for each instance, and keeps in oidMap those
 * whose OID MibLoader resolves; it then calls request. request visits each session and, steered by
 * lastAction, sends a GET, a GET-NEXT or a subtree walk, recording each result through toOidValue.
 * stopAction closes the sessions and empties oidMap, after which request has nothing to send. A
 * static shared instance is available through getSysInstance and getNewSysInstance.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.ReceiveException;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.protocol.snmp.ErrorStatusException;
import com.fenbetix.snmp.SnmpError;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.protocol.snmp.NameValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SnmpQuery {
	/**
	 * Set by initSessions and held as Object; request and getAgentProperties cast it back to
	 * AgentProperties.
	 */
	private Object agentProperties;
    /**
     * Entry i of names is the translated name for entry i of intValues; request replaces both
     * lists, so they stay null until the first request.
     */
    private List names;
    /**
     * Holds Long values from subtree walks and Double values from GET and GET-NEXT, so one list
     * can mix both types.
     */
    private List intValues;
    /**
     * Set by stopAction; request reads it to decide whether a ReceiveException counts as a
     * timeout.
     */
    private boolean stopped = false;
    private boolean successful = false;
    private boolean timeout = false;
    /**
     * When true, a GET that fails or returns no value raises ErrorStatusException instead of
     * falling through to a subtree walk.
     */
    private boolean throwErrors = false;

    /**
     * Null until getNewSysInstance is first called.
     */
    private static SnmpQuery sysInstance = null;

    /**
     * Maps each SnmpSession to its resolved OID string; as a HashMap it iterates in no fixed
     * order, and initSessions adds to it without clearing it first.
     */
    private Map oidMap = new HashMap();

    //action have done
    private short lastAction = -1 ;

    public static final short ACTION_GET = 0;
    public static final short ACTION_GET_NEXT = 1;
    public static final short ACTION_GET_SUBTREE = 2;

    public static SnmpQuery getSysInstance() {
        return sysInstance;
    }

    /**
     * Replaces the shared instance on every call; the earlier instance and its sessions are not
     * touched here.
     */
    public static SnmpQuery getNewSysInstance(boolean throwErrors) {
        sysInstance = new SnmpQuery(throwErrors);
        return sysInstance;
    }

    /**
     * Package-private constructor used by getNewSysInstance to set error handling.
     */
    SnmpQuery(boolean throwErrors) {
        this.throwErrors = throwErrors;
    }

    public SnmpQuery() {

    }

    /**
     * Presets the request kind; for example, ACTION_GET_NEXT makes request send a single GET-NEXT
     * for each OID.
     */
    public SnmpQuery(short lastAction) {
        this.lastAction = lastAction;
    }


    public boolean initConnector(AgentProperties agentProps, List mibInstances) throws Exception {
        // Reset first so that an exception thrown by initSessions or request leaves successful
        // false.
        this.successful = false;

        boolean ret = this.initSessions(agentProps, mibInstances);

        if (MainFrame.mode == 0) {
            if (!ret) return ret;

            // Send SNMP request
            this.successful = this.request();
            ret = this.successful;
        }
        return ret;
    }

    /**
     * Rejects a null agent or an empty IP address with a RuntimeException before anything is
     * stored. Each list element's toString is looked up as an OID, and a new session is made from
     * MainFrame's config for each element. An empty list leaves oidMap unchanged and still returns
     * true.
     */
    private boolean initSessions(AgentProperties agentProps, List mibInstances) throws Exception {
        boolean ret;
        SnmpSession sm = null;
        String oid = null;

        if (agentProps == null) ret = false;
        else {
            String host = agentProps.getIpAddress();
            ret = host != null;
            if (!ret) ret = false;
            else {
                ret = host.length() != 0;
            }
        }
        if (!ret) {
            throw new RuntimeException("Address of agent cannot be empty.");
        }

        this.agentProperties = agentProps;

        ret = true;
        int size = mibInstances.size();
        for (int i = 0; i < size; i++) {
            sm = SnmpSessionFactory.createSnmpSession(MainFrame.getConfig(),
                    agentProps);
            oid = mibInstances.get(i).toString();
              Oid oidObj = null ;

            oidObj = MibLoader.lookupOID(oid);
             if (MainFrame.mode == 0) {
                 // An OID that MibLoader cannot resolve gets no map entry and is never queried.
                 if(oidObj != null) {
                     oid = oidObj.toString();
                     this.oidMap.put(sm, oid);
                 }
             }else {
                 oid = oidObj.toString();
                 this.oidMap.put(sm, oid);
             }
            if (MainFrame.mode != 0) break;
        }

        return ret;
    }

    //check to see if the response carries no value
    private boolean hasNoValue(SnmpPdu response) {
        boolean ret;
        VarBind ve;

        ve = response.getVarBind(0);

        SnmpValue value = ve.getValue();
        int type = value.getType();
        if (MainFrame.mode != 0) return (type & 1) != 0;
        // SNMPv2 exception values: noSuchObject, noSuchInstance, endOfMibView
        ret = (type == 129) || (type == 128) || (type == 130);
        return ret;
    }

    /**
     * Both result lists are recreated on each call, so a second call discards earlier results. If
     * oidMap is empty, the method returns true with both lists empty. A ReceiveException is
     * rethrown after timeout is set; other exceptions propagate and leave timeout unchanged.
     */
    public boolean request() throws Exception {
        String oid = null;
        this.names = new java.util.ArrayList();
        this.intValues = new java.util.ArrayList();

        try {
            Set sNmpSmSet = this.oidMap.keySet();
            Iterator snmpSmIter = sNmpSmSet.iterator();
            SnmpSession sm = null;

            SnmpPdu response;
            int error_status;
            while (snmpSmIter.hasNext()) {
                sm = (SnmpSession) snmpSmIter.next();
                oid = this.oidMap.get(sm).toString();
            	response = null;

                if (MainFrame.mode != 0) return (this.lastAction & 1) != 0;
                if (this.lastAction <= ACTION_GET) {
                    response = sm.snmpGetRequest(oid);
                    error_status = response.getErrorStatus();
                    // For example, with lastAction at -1 and throwErrors false, a successful GET
                    // stores its value and sets lastAction to 0, so no walk follows. A GET that
                    // returns an exception value keeps -1, which selects the walk below.
                    if ((error_status == 0) && !this.hasNoValue(response)) {
                        this.addFirstValue(response);
                        this.lastAction = SnmpQuery.ACTION_GET;
                    } else if (this.throwErrors) {
                        if (error_status > 0) throw new ErrorStatusException(response.getErrorStatus());
                        // noSuchName
                        if (this.hasNoValue(response)) throw new ErrorStatusException(2);
                    }
                }
                // Once a walk has run, lastAction stays at 2, so the following sessions skip the
                // GET and walk directly. With lastAction at 0 and a failed GET, nothing is
                // recorded for that session.
                if ((this.lastAction < ACTION_GET) || (this.lastAction == ACTION_GET_SUBTREE)) {
                    this.walkSubtree(sm, oid);
                    this.lastAction = ACTION_GET_SUBTREE;
                } else if (this.lastAction == ACTION_GET_NEXT) {
                    this.getNextValue(sm, oid);
                }
                // Cleared after each session that completes without a receive failure.
                this.timeout = false;
                UsmSettings.setEngineAndUsmUser(sm, (AgentProperties)this.agentProperties);
            }
        } catch (ReceiveException re) {
            // In mode 0, a receive failure that occurs after stopAction is not flagged as a
            // timeout.
            if ((MainFrame.mode != 0) || (!this.stopped)) this.timeout = true;
            throw re;
        }
        return true;
    }

    /**
     * Fetches the whole subtree in one call and reports errors through the SnmpError holder. Each
     * translated value is parsed with Long.valueOf, so a value that is not a decimal integer, or
     * an empty value, throws NumberFormatException out of request.
     */
    private void walkSubtree(SnmpSession sm, String oidStr) throws Exception {
        NameValue nv;
        String oidName;
        String oidValue;
        Oid oid = null;

        oid = new Oid(oidStr);
        SnmpError holder = new SnmpError();
        VarBind[] bindings = sm.snmpGetSubtree(oid, holder);
        if ((MainFrame.mode == 0) && (holder.getErrorStatus() != 0)) {
            throw new ErrorStatusException(holder.getErrorStatus());
        }

        int bindingsLen = bindings.length;

        for (int j = 0; j < bindingsLen; j++) {
            nv = toOidValue((VarBind) bindings[j]);

            oidName = nv.getName();
            oidValue = nv.getValue();

            names.add(oidName);
            intValues.add(Long.valueOf(oidValue));
            if (MainFrame.mode != 0) break;
        }
    }

    /**
     * Sends one GET-NEXT from the given OID and records the first binding of the reply, which
     * names the object that follows the OID.
     */
    private void getNextValue(SnmpSession sm, String oidStr) throws Exception {
        Oid oid = null;
        oid = new Oid(oidStr);
        SnmpError holder = new SnmpError();
        SnmpPdu response = sm.snmpGetNextRequest(oid);
        if ((MainFrame.mode == 0) && (response.getErrorStatus() != 0)) throw new ErrorStatusException(response.getErrorStatus());
        this.addFirstValue(response);
    }

    /**
     * Parses the translated value with Double.valueOf, so a non-numeric value throws
     * NumberFormatException.
     */
    private void addFirstValue(SnmpPdu response) throws Exception {
        VarBind ve = (VarBind) response.getFirstVarBind();
        NameValue nv = this.toOidValue(ve);
        String oidName = nv.getName();
        String oidValue = nv.getValue();
        names.add(oidName);
        intValues.add(Double.valueOf(oidValue));
    }

    public boolean isSuccessful() {
        return this.successful;
    }

    public boolean isTimeout() {
        return this.timeout;
    }

    /**
     * Builds the display pair: MibLoader translates the name, and in mode 0 the numeric OID string
     * is kept when no translation exists. A null value becomes an empty string before
     * MibLoader.translateValue is applied.
     */
    private NameValue toOidValue(VarBind ve) {
        String oid = ve.getName().toString();
        String translatedName = MibLoader.translateOID(oid, false);
        String objName = null;
        objName = translatedName;
        if (MainFrame.mode == 0) {
            if (objName == null) {
                objName = oid;
                translatedName = objName;
            }
        }else
            translatedName = objName;

        SnmpValue sv = null;
        sv = ve.getValue();

        String value = null;
        value = sv == null ? "" : sv.toString();

        String translatedValue = MibLoader.translateValue(oid, value);

        return new NameValue(objName, translatedValue);
    }

    /**
     * Closes all sessions, marks this query as stopped and forgets the sessions.
     */
    public void stopAction() {
        Set sNmpSmSet = this.oidMap.keySet();
        Iterator snmpSmIter = sNmpSmSet.iterator();
        SnmpSession sm = null;

        while (snmpSmIter.hasNext()) {
            // In mode 0, stopped is set only when at least one session exists, so stopping an
            // empty query leaves stopped false.
            if (MainFrame.mode != 0) return;
            sm = (SnmpSession) snmpSmIter.next();
            if (MainFrame.mode == 0) {
                if (sm != null) sm.close();
                this.stopped = true;
            }
            if (MainFrame.mode != 0) break;
        }
        this.oidMap.clear();
    }

    /**
     * Returns the first result name with its last dot-separated part removed; for example,
     * "ifDescr.3" gives "ifDescr". A name without a dot is returned whole. Before request runs, or
     * when there are no results, the empty string is returned.
     */
    public String getConnectName() {
        String connectName = "";
        if ((MainFrame.mode != 0) || (this.names == null)) return connectName;
        if ((MainFrame.mode == 0) && (this.names.size() <= 0)) return connectName;
        connectName = names.get(0).toString();
        int lastIndex = connectName.lastIndexOf(".");
        if (MainFrame.mode != 0) return connectName;
        if (lastIndex > -1) connectName = connectName.substring(0, connectName.lastIndexOf("."));
        return connectName;
    }

    /**
     * Valid only after request has created the names list.
     */
    public int getMibInstanceCount() {
        return names.size();
    }

    /**
     * Returns the internal list itself, which the next request replaces rather than clears.
     */
    public List getIntValues() {
        return intValues;
    }

    public List getNames() {
        return names;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public AgentProperties getAgentProperties() {
        return (AgentProperties) this.agentProperties;
    }

    /**
     * Copies the resolved OID strings into a new list in oidMap's iteration order; after
     * stopAction the list is empty.
     */
    public List getOIDs() {
        List oids = new ArrayList();
        Iterator it = this.oidMap.values().iterator();
        while (it.hasNext()) {
            if (MainFrame.mode != 0) break;
            oids.add(it.next());
            if (MainFrame.mode != 0) break;
        }
        return oids;
    }
}

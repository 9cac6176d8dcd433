package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Queries a list of OIDs from one agent, one session per OID, and collects translated names and
 * values in two parallel lists.
 */
public class MibTableLoader
{

    private Object agent;
    private List names;
    private List values;
    private boolean closed = false;
    private boolean loaded = false;
    private boolean timedOut = false;
    private boolean throwOnError = false;

    private static MibTableLoader instance = null;


    /**
     * Maps each session to the oid it queries from the
     * agent.
     */
    private Map sessionOids = new HashMap();

    /**
     * -1 means undecided. The first session is queried with session.h: on success the state
     * becomes INITIAL, and later sessions use only that query, so a failing one is skipped. On
     * failure the subtree is walked and the state becomes WALK for every later session. SINGLE
     * always uses getSingle.
     */
    private short state = -1;
    public final static short STATE_INITIAL = 0;
    public final static short STATE_SINGLE = 1;
    public final static short STATE_WALK = 2;


    /**
     * Returns null until createInstance has been called.
     */
    public static MibTableLoader getInstance()
    {
        return instance;
    }

    /**
     * Replaces the shared instance; the previous one is not closed here.
     */
    public static MibTableLoader createInstance(boolean throwOnError)
    {
        MibTableLoader tbl = new MibTableLoader(throwOnError);
        instance = tbl;
        return tbl;
    }

    MibTableLoader(boolean throwOnError)
    {
        this.throwOnError = throwOnError;
    }

    public MibTableLoader()
    {
    }

    public MibTableLoader(short state)
    {
        this.state = state;
    }

        /**
     * Loads the values of the specified nodes.
     *
     * @param agent the <code>Object</code> representing the
     *        SNMP agent.
     * @param nodes the <code>List</code> containing nodes
     *        whose values to be loaded.
     * @return boolean <CODE>true</CODE> if property was loaded.
     * @exception Exception if any SNMP error occurs
     */

    public boolean load(AgentProperties agent, List nodes)
            throws Exception
    {
        // Cleared first, so a failed or throwing load leaves isLoaded false.
        loaded = false;

        if (!initSessions(agent, nodes))
        {
            return false;
        }

        loaded = queryAll();

        return loaded;
    }


    /**
     * Prepares sessions this class will use.
     *
     * @param agentProperties An <code>Object</code> representing
     * SNMP agent.
     * @param oids A <code>List</code> of nodes whose values
     *    this method shall query.
     *
     * @return boolean <CODE>true</CODE>; an empty agent address
     *    causes an exception.
     */
    private boolean initSessions(
            AgentProperties agentProperties, List oids) throws Exception
    {
        // Bad input throws instead of returning false; this method only ever returns true.
        if (agentProperties == null ||
            agentProperties.getIpAddress() == null ||
            agentProperties.getIpAddress().length() == 0)
        {
            throw new RuntimeException("Address of agent cannot be empty.");
        }

        agent = agentProperties;

        int len = oids.size();

        for (int i = 0; i < len; i++)
        {
            // Every node gets a session, but only nodes for which MibUtil.d returns non-null are
            // stored and queried.
            SnmpSession session = SnmpUtil.
                    createSnmpSession(MainFrame.getConfig(), agentProperties);

            Object oidObj = oids.get(i);

            Object node = null;

            String oid = null;

            SnmpOID welld =
                    MibUtil.d(oidObj.toString());

            if (welld != null)
            {
                oid = welld.toString();

                sessionOids.put(
                        session, oid);
            }
        }

        return true;
    }

    /**
     * A simple method that returns true if the first varbind
     * of the pdu holds an exception value.
     *
     * @return
     */
    private boolean isExceptionValue(SnmpPdu pdu)
    {
        int valueType = pdu.getVarBind(0).
                getValue().getType();

        if (valueType == 129 ||
            valueType == 128 ||
            valueType == 130)
        {
            return true;
        }

        return false;
    }

    /**
     * Queries all nodes through the prepared sessions.
     *
     * @return boolean if the operation was successful
     *    returns <CODE>true</CODE>, otherwise
     *    <CODE>false</CODE>.
     */
    public boolean queryAll() throws Exception
    {

        names = new ArrayList();
        values = new ArrayList();

        try
        {

            // HashMap order decides both the result order and which session sets the mode while
            // the state is undecided.
            Iterator iter = sessionOids.keySet().iterator();

            while (iter.hasNext())
            {
                SnmpSession session = (SnmpSession) iter.next();

                String oid = sessionOids.get(session).toString();

                SnmpPdu pdu = null;

                int rv = 0;

                if (state <= STATE_INITIAL)
                {

                    pdu = session.snmpGetRequest(oid);

                    rv = pdu.getErrorStatus();

                    if (rv == 0 && !isExceptionValue(pdu))
                    {
                        addResult(pdu);

                        state = STATE_INITIAL;
                    }

                    // With throwOnError, a nonzero error status or an exception value aborts the
                    // whole query. Results added from earlier sessions stay in the lists.
                    if (throwOnError)
                    {
                        if (rv > 0)
                        {
                            throw new com.fenbetix.protocol.snmp.ce(pdu.getErrorStatus());
                        }
                        else if (isExceptionValue(pdu))
                        {
                            throw new com.fenbetix.protocol.snmp.ce(2);
                        }
                    }


                }

                // Walks after a failed query while undecided, or in walk mode. Once the state is
                // WALK, no session tries session.h again.
                if (state < STATE_INITIAL ||
                        state == STATE_WALK)
                {
                    walkSubtree(session, oid);

                    state = STATE_WALK;
                }

                if (state == STATE_SINGLE)
                {
                    getSingle(session, oid);
                }


                // Reset after each successful session, so isTimedOut reflects only the call that
                // threw.
                timedOut = false;

                BrowserActions.updateAgent(session,
                            (AgentProperties) agent);
            }

        }
        catch (TimeoutException ex)
        {
            // a timeout after close() is not reported as such
            if (!closed)
            {
                // Only TimeoutException is caught here, and it is always rethrown.
                timedOut = true;
            }

            throw ex;
        }

        return true;
    }


    /**
     * Walks though the subtree of <CODE>oid</CODE>.
     *
     */
    private void walkSubtree(SnmpSession session, String oid) throws Exception
    {
        SnmpOID rootOID = null;

        rootOID = new SnmpOID(oid);

        com.fenbetix.protocol.snmp.yb pr =
                new com.fenbetix.protocol.snmp.yb();

        SnmpVarBind [] vb =
                session.a(rootOID, pr);

        if (pr.d() != 0)
        {
            throw new com.fenbetix.protocol.snmp.ce(pr.d());
        }

        for (int i = 0; i < vb.length; i++)
        {
            com.fenbetix.protocol.snmp.cb result =
                    toResult(vb[i]);

            String oidStr =
                    result.a();

            String value =
                    result.b();

            names.add(oidStr);

            // Walk values are parsed as Long and query values as Double, so the lists can mix
            // both. A non-numeric translated value throws NumberFormatException and stops the
            // query.
            values.add(Long.valueOf(value));
        }
    }

    /**
     * Queries the oid from agent using get operation.
     *
     */
    private void getSingle(SnmpSession session, String oid) throws Exception
    {

        SnmpOID rootOID = null;

        rootOID = new SnmpOID(oid);

        com.fenbetix.protocol.snmp.yb pr =
                new com.fenbetix.protocol.snmp.yb();

        SnmpPdu pdu = session.snmpGetRequest(rootOID);

        if (pdu.getErrorStatus() != 0)
        {
            throw new com.fenbetix.protocol.snmp.ce(
                    pr.d());
        }

        addResult(pdu);

    }

    private void addResult(SnmpPdu pdu) throws Exception
    {
        com.fenbetix.protocol.snmp.cb result = toResult(
                        pdu.getFirstVarBind());

        String oidStr =
                result.a();

        String value =
                result.b();

        names.add(oidStr);

        values.add(Double.valueOf(value));

    }


    /**
     * Is table loaded
     *
     * @return <CODE>true</CODE> if all nodes were loaded successfully.
     *        <CODE>false</CODE> otherwise.
     */
    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * Determines if a last load failure due to timeout
     *
     */
    public boolean isTimedOut()
    {
        return timedOut;
    }

    /**
     * Closes all the opened sessions.
     */
    public void close()
    {
        Set set = sessionOids.keySet();
        Iterator iter = set.iterator();

        while (iter.hasNext())
        {
            SnmpSession session =
                    (SnmpSession) iter.next();

            if (session != null)
            {
                session.close();
            }

            // Set only inside the loop, so closing a loader with no sessions leaves isClosed
            // false.
            closed = true;
        }

        // After this, queryAll loops over nothing and returns true with empty lists.
        sessionOids.clear();
    }



    /**
     * Returns the base prefix of the oids, i.e if there are
     * oids .1.3.6.1.4.1.1.1 and .1.3.6.1.4.1.1.2 then .1.3.6.1.4.1.1 is
     * returned.
     */
    public String getBasePrefix()
    {
        // Only the first name is used, e.g. ".1.3.6.1.4.1.1.2" gives ".1.3.6.1.4.1.1". With no
        // names the result is "".
        String ret = "";
        if (names != null && names.size() > 0)
        {
            ret = names.get(0).toString();
            if (ret.lastIndexOf(".") > -1)
            {
                ret = ret.substring(0, ret.lastIndexOf("."));
            }
        }

        return ret;
    }


    /**
     * Returns the size of oid set.
     */
    public int size()
    {
        // Throws NullPointerException before the first queryAll, because names is created there.
        return names.size();
    }


    /**
     * Returns the list of values.
     *
     * @return the <code>List</code> containing values.
     */
    public List getValues()
    {
        // Returns the live list, which queryAll replaces with a new one on each call.
        return values;
    }

    /**
     * Returns the list of oids.
     *
     * @return the <code>List</code> containing oids.
     */
    public List getNames()
    {
        return names;
    }

    /**
     * Returns true if this session was closed by close
     * method.
     *
     * @return boolean if a session is closed then this method will
     *    return true, otherwise false.
     */
    public boolean isClosed()
    {
        return closed;
    }


    /**
     * Return the agent
     *
     * @return <code>Object</code> the agent.
     */
    public AgentProperties getAgent()
    {
        return (AgentProperties) agent;
    }

    /**
     * Returns the OIDs queried by the sessions.
     */
    public List getSessionOids()
    {
        // New list in the map's iteration order, not the order of the input nodes.
        List vec = new ArrayList();

        Iterator iter = sessionOids.values().iterator();

        while (iter.hasNext())
        {
            vec.add(iter.next());
        }

        return vec;
    }

    /**
     * Falls back to the raw OID when translation returns null, and turns a null value into ""
     * before MibUtil.c.
     */
    private com.fenbetix.protocol.snmp.cb toResult(SnmpVarBind vb)
    {
        String oidStr = vb.getName().toString();

        String oidTrans = MibUtil.
                translateOID(oidStr, false);

        if (oidTrans == null)
        {
            oidTrans = oidStr;
        }

        SnmpDataType val = vb.getValue();

        String valStr = null;
        if (val == null)
        {
            valStr = "";
        }
        else
        {
            valStr = val.toString();
        }

        String valTrans = MibUtil.c(oidStr, valStr);

        com.fenbetix.protocol.snmp.cb result =
                new com.fenbetix.protocol.snmp.cb(
                oidTrans, valTrans);

        return result;
    }
}

/*
 * Runs SNMP requests for a list of OIDs against one agent and collects each result's name and
 * value into two parallel lists. query first puts one session per OID into sessionMap, keyed by
 * session with the resolved OID string as value. runQuery then handles each session according to
 * mode, and close releases the sessions. A mode of -1 means undecided: the response of the
 * session's h call is checked first, and if it carries an error and throwOnError is off, the OID
 * is walked and mode stays 2 afterwards.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.be;
import com.fenbetix.protocol.snmp.cb;
import com.fenbetix.protocol.snmp.xb;
import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SnmpQuery
{
  private Object agentProperties;
  private List varNames;
  private List varValues;
  private boolean closed = false;
  private boolean succeeded = false;
  private boolean timedOut = false;
  private boolean throwOnError = false;

  /**
   * Set only by createInstance, so getInstance returns null until that has been called.
   */
  private static SnmpQuery instance = null;
  private Map sessionMap = new HashMap();
  /**
   * -1 is undecided, otherwise one of the MODE_ constants; runQuery changes it as responses come
   * back.
   */
  private short mode = -1;
  public static final short MODE_GET = 0;
  public static final short MODE_GETNEXT = 1;
  public static final short MODE_WALK = 2;

  public static SnmpQuery getInstance()
  {
    return instance;
  }

  public static SnmpQuery createInstance(boolean throwOnError)
  {
    instance = new SnmpQuery(throwOnError);
    return instance;
  }

  SnmpQuery(boolean throwOnError)
  {
    this.throwOnError = throwOnError;
  }

  public SnmpQuery() {
  }

  public SnmpQuery(short mode) {
    this.mode = mode;
  }

  public boolean query(AgentProperties ap, List oids) throws Exception {
    // Reset first so that a thrown exception leaves the query marked unsuccessful.
    this.succeeded = false;

    if (!createSessions(ap, oids)) {
      return false;
    }
    this.succeeded = runQuery();

    return this.succeeded;
  }

  private boolean createSessions(AgentProperties ap, List oids) throws Exception {
    int debug = MainFrame.controlFlag;
    if ((ap == null) || (ap.getIpAddress() == null) || (ap.getIpAddress().length() == 0)) {
      throw new RuntimeException("Address of agent cannot be empty.");
    }
    this.agentProperties = ap;
    int size = oids.size();
    // Sessions are added, never replaced, so a second query before close also queries the earlier
    // sessions; with MainFrame.controlFlag nonzero only the first OID gets a session.
    for (int i = 0; i < size; i++) {
      SnmpSession snmp = SnmpUtil.createSnmpSession(MainFrame.getConfig(), ap);

      String oid = MibUtil.d(oids.get(i).toString()).toString();
      this.sessionMap.put(snmp, oid);
      if (debug != 0) break;
    }
    return true;
  }

  // SNMPv2 exception values: noSuchObject, noSuchInstance, endOfMibView
  private boolean hasException(SnmpPdu response) {
    int type = response.getVarBind(0).getValue().getType();
    if ((type == 129) || (type == 128) || (type == 130))
    {
      return true;
    }

    return false;
  }

  public boolean runQuery()
    throws Exception
  {
    int debug = MainFrame.controlFlag;
    this.varNames = new ArrayList();
    this.varValues = new ArrayList();
    String oid = null;
    try {
      // sessionMap is a HashMap, so sessions run in hash order, not in the order of the OID list.
      for (Iterator ite = this.sessionMap.keySet().iterator(); ite.hasNext(); ) {
        SnmpSession snmp = (SnmpSession)ite.next();
        oid = this.sessionMap.get(snmp).toString();
        // Example: with mode -1 and throwOnError off, error status 2 adds nothing and leaves mode
        // at -1, so the walk below runs and sets mode to 2, and later sessions skip this block; a
        // clean response adds one result and sets mode to 0, which skips the walk.
        if (this.mode <= 0) {
          SnmpPdu response = snmp.h(oid);
          int status = 0;
          status = response.getErrorStatus();
          if ((status != 0) || (hasException(response))) {
            // A positive status is raised as is and an exception value as be(2); a negative status
            // without an exception value raises nothing and falls through.
            if (this.throwOnError) {
              if (status > 0)
                throw new be(response.getErrorStatus());
              if (hasException(response)) {
                throw new be(2);
              }
            }
          }
          else {
            addResult(response);
            this.mode = 0;
          }
        }
        // walk when a plain get was not possible or walking was requested
        if ((this.mode < 0) || (this.mode == 2)) {
          walkSubtree(snmp, oid);
          this.mode = 2;
        }
        else if (this.mode == 1) {
          getNextValue(snmp, oid);
        }

        this.timedOut = false;

        MibBrowserController.fillCredentials(snmp, (AgentProperties)this.agentProperties);
        if (debug != 0) break;
      }

      return true;
    }
    catch (TimeoutException ex) {
      // A timeout after close is not reported through isTimedOut, but the exception is rethrown
      // either way.
      if (!this.closed) {
        this.timedOut = true;
      }
      throw ex;
    }
  }

  private void walkSubtree(SnmpSession session, String rootOid)
    throws Exception
  {
    int debug = MainFrame.controlFlag;
    SnmpVarBind[] varbinds = null;
    SnmpOID oid = new SnmpOID(rootOid);
    xb result = new xb();
    varbinds = session.a(oid, result);
    // A nonzero code in the xb result aborts the walk with a be carrying that code.
    if (result.b() != 0)
    {
      throw new be(result.b());
    }
    int i = 0; for (int size = varbinds.length; i < size; i++) {
      cb resultPair = toResultPair(varbinds[i]);
      String name = resultPair.a();
      String value = resultPair.b();

      this.varNames.add(name);
      // Walk values are parsed as Long, so a non-integer value string throws
      // NumberFormatException; addResult uses Double, so the values list can hold both types.
      this.varValues.add(Long.valueOf(value));
      if (debug != 0) break;
    }
  }

  private void getNextValue(SnmpSession session, String oid) throws Exception
  {
    SnmpOID snmpOid = new SnmpOID(oid);
    xb result = new xb();
    SnmpPdu response = session.d(snmpOid);
    if (response.getErrorStatus() != 0) {
      throw new be(result.b());
    }
    addResult(response);
  }

  private void addResult(SnmpPdu response)
    throws Exception
  {
    SnmpVarBind varbind = response.c();
    cb resultPair = toResultPair(varbind);
    String name = resultPair.a();
    String value = resultPair.b();

    this.varNames.add(name);
    this.varValues.add(Double.valueOf(value));
  }

  public boolean isSucceeded() {
    return this.succeeded;
  }

  public boolean isTimedOut() {
    return this.timedOut;
  }

  /**
   * The name is the MIB-translated OID, or the numeric OID when translation returns null; the
   * value is the data type's text (empty for null), passed with the OID through MibUtil.c.
   */
  private cb toResultPair(SnmpVarBind var) {
    String oidStr = null;

    oidStr = var.getName().toString();
    String name = MibUtil.translateOID(oidStr, false);
    if (name == null) {
      name = oidStr;
    }
    String value = null;
    SnmpDataType type = var.getValue();
    if (type == null)
      value = "";
    else {
      value = type.toString();
    }

    value = MibUtil.c(oidStr, value);
    return new cb(name, value);
  }

  public void close() {
    int debug = MainFrame.controlFlag;
    Iterator ite = this.sessionMap.keySet().iterator();
    while (ite.hasNext()) {
      SnmpSession snmp = (SnmpSession)ite.next();
      if (snmp != null) {
        snmp.d();
      }
      // closed is set only inside the loop, so closing with no sessions leaves isClosed false,
      // while the map is emptied either way.
      this.closed = true;
      if (debug != 0) break;
    }
    this.sessionMap.clear();
  }

  /**
   * Drops the last dot-separated part of the first result name, for example 1.3.6.1.2.1.1.5.0
   * gives 1.3.6.1.2.1.1.5; a name without a dot is returned whole, and no results give an empty
   * string.
   */
  public String getRootOid() {
    String rootOid = "";
    if ((this.varNames != null) && (this.varNames.size() > 0)) {
      rootOid = this.varNames.get(0).toString();
      if (rootOid.lastIndexOf(".") > -1) {
        rootOid = rootOid.substring(0, rootOid.lastIndexOf("."));
      }
    }

    return rootOid;
  }

  /**
   * varNames exists only after runQuery, so calling this earlier throws NullPointerException.
   */
  public int getResultCount() {
    return this.varNames.size();
  }

  public List getValues() {
    return this.varValues;
  }

  public List getNames() {
    return this.varNames;
  }

  public boolean isClosed() {
    return this.closed;
  }

  public AgentProperties getAgentProperties() {
    return (AgentProperties)this.agentProperties;
  }

  /**
   * OIDs come back in sessionMap's hash order, and with MainFrame.controlFlag nonzero only the
   * first one.
   */
  public List getRequestOids()
  {
    int debug = MainFrame.controlFlag;
    List result = new ArrayList();
    Iterator ite = this.sessionMap.values().iterator();
    while (ite.hasNext()) {
      Object oidStr = ite.next();
      result.add(oidStr);
      if (debug != 0) break;
    }
    return result;
  }
}

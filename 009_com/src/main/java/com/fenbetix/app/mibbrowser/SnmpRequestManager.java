/*
 * Polls SNMP agents for a MIB browser and gathers the results as two parallel lists: display names
 * and numeric values. connect opens one session for each requested item and maps the session to
 * that item. request then walks the map and sends a GET, a GET-NEXT or a subtree walk to each
 * session. Expression items are evaluated from their member OIDs, and time-series members are
 * turned into differences against the previous sample taken on the same session. Callers run
 * initConnector, then read getNames, getIntValues or getConnectName, and call stopAction to close
 * the sessions.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.ErrorInfo;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.agent.NameValuePair;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.agent.SnmpStatusException;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SnmpRequestManager
{
  /**
   * Holds the AgentProperties from the last connect. request casts it back when it sets up the
   * engine and USM user for each session.
   */
  private Object _agentProp;
  private List _nameList;
  private List _valueList;
  private boolean _isClosed = false;
  private boolean _isSuccessful = false;
  private boolean _isTimeout = false;
  private boolean _isScalarNode = false;
  /**
   * Shared instance that getNewSysInstance replaces. getSysInstance returns null until
   * getNewSysInstance has been called once.
   */
  private static SnmpRequestManager _sysInstance = null; 
  private Map _sessionMap = new HashMap();
  /**
   * -1 means automatic: request tries GET first and locks to 0 on success, or falls back to a
   * subtree walk and locks to 2. The value is shared across all sessions, so the first session's
   * outcome decides the mode for the rest.
   */
  private short _snmpAction = -1;
  /**
   * Baseline of the session currently being processed. request swaps it in from _previousValuesMap
   * before processPdu runs and stores it back afterwards.
   */
  private List<MonitoredOid> _previousValues;
  private Map<SnmpSession, List<MonitoredOid>> _previousValuesMap = new HashMap<SnmpSession, List<MonitoredOid>>();

  public static final short ACTION_GET = 0;
  public static final short ACTION_GET_NEXT = 1;
  public static final short ACTION_GET_SUBTREE = 2;

  public static SnmpRequestManager getSysInstance()
  {
    return _sysInstance;
  }

  public static SnmpRequestManager getNewSysInstance(boolean isScalarNode) {
    _sysInstance = new SnmpRequestManager(isScalarNode);
    return _sysInstance;
  }
  
  SnmpRequestManager(boolean isScalarNode){
    this._isScalarNode = isScalarNode;
  }
  
  public SnmpRequestManager()
  {
  }

  public SnmpRequestManager(short snmpAction)
  {
    _snmpAction = snmpAction;
  }

  /**
   * Clears the success flag first, so a failed connect never leaves a stale true from an earlier
   * poll.
   */
  public boolean initConnector(AgentProperties prop, List oidList) throws Exception {
    String[] m = RuntimeState.getState();
    _isSuccessful = false;
    boolean connected = connect(prop, oidList);
    if (m != null)
      return connected;
    if (connected)
      _isSuccessful = request();
    else
      return false;
    return _isSuccessful;
  }

  /**
   * Creates one session per item in oidList and keys the map by session. The map is not cleared
   * here, so sessions from an earlier connect stay in it until stopAction runs.
   */
  private boolean connect(AgentProperties prop, List oidList) throws Exception
  {
    String[] m = RuntimeState.getState();

    if ((m == null) && (prop == null))
    {
      throw new RuntimeException("Address of agent cannot be empty.");
    }

    String agentIP = prop.getIpAddress();

    int mSize;
    if (m != null) {
      mSize = agentIP.length();
    } else {
      if ((agentIP == null) || (agentIP.length() == 0))
      {
        throw new RuntimeException("Address of agent cannot be empty.");
      }
      this._agentProp = prop;
      mSize = oidList.size();
    }
    for (int i = 0; i < mSize; i++) {
      SnmpSession session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(), prop);
      Object varBind = oidList.get(i);
      this._sessionMap.put(session, varBind);
      if (m != null) {
        break;
      }
    }
    return true;
  }

  /**
   * Only the first varbind is checked. Type codes 128, 129 and 130 mark its value as an error even
   * when the PDU's error status is 0.
   */
  private boolean isErrorPdu(SnmpPdu pdu)
  {
    String[] m = RuntimeState.getState();

    int varBindType = pdu.getVarBind(0).getValue().getType();
    if (m != null) {
      return (varBindType & 1) != 0 ? true : false;
    }

    if ((varBindType == 129) || (varBindType == 128) || (varBindType == 130))
    {
      return true;
    }
    return false;
  }

  /**
   * Builds fresh name and value lists on every call, so results from an earlier poll are dropped.
   */
  public boolean request() throws Exception
  {
    String[] m = RuntimeState.getState();

    this._nameList = new ArrayList();
    this._valueList = new ArrayList();

    Iterator ite = this._sessionMap.keySet().iterator();
    try
    {
      while (ite.hasNext())
      {
        SnmpSession session = (SnmpSession)ite.next();
        Object varObj = this._sessionMap.get(session);
        String[] oidName = (String[])null;
        MibExpression expItem = null;
        if (m != null) {
          return varObj instanceof OidItem;
        }
        if ((varObj instanceof OidItem))
        {
          OidItem varbind = (OidItem)varObj;
          if ((varbind._type instanceof ExpressionItem))
          {
            ExpressionItem item = (ExpressionItem)varbind._type;
            item.getName();
            expItem = item._expression;
            if (expItem == null) {
              return false;
            }
            // An expression item sends one GET carrying all of its member OIDs, instead of one OID
            // per request.
            oidName = new String[expItem.getVarList().size()];
            for (int a = 0; a < oidName.length; a++) {
              String name = expItem.getVar(a).getOidName();
              // OIDs ending with a dot get the instance index appended
              if (name.endsWith(".")) {
                name = name + item.getIndex();
              }
              oidName[a] = name;
            }
          }
          else
          {
            oidName = new String[1];
            oidName[0] = varObj.toString();
          }
        }
        else
        {
          oidName = new String[1];
          oidName[0] = varObj.toString();
        }

        SnmpPdu pdu = null;
        // Example with action -1: if GET succeeds, the action becomes 0 and the subtree check
        // below is skipped. If GET fails on a non-scalar node, the action stays -1, the subtree
        // walk runs, and the action becomes 2.
        if (this._snmpAction <= 0) {
          pdu = session.snmpGetRequest(oidName);
          int errorStatus = pdu.getErrorStatus();

          if ((errorStatus == 0) && (!isErrorPdu(pdu))) {
            // Each polled item keeps its own baseline for differences.
            this._previousValues = this._previousValuesMap.get(session);
            processPdu(pdu, expItem);
            this._previousValuesMap.put(session, this._previousValues);
            this._snmpAction = 0;
          } else if (this._isScalarNode) {
            if (errorStatus > 0) {
              throw new SnmpStatusException(pdu.getErrorStatus());
            }
            if (isErrorPdu(pdu)) {
              throw new SnmpStatusException(2);
            }
          }
        }

        if ((this._snmpAction < 0) || (this._snmpAction == 2)) {
          requestSubTree(session, oidName[0]);
          this._snmpAction = 2;
        }

        if (this._snmpAction == 1) {
          requestNext(session, oidName[0]);
        }

        this._isTimeout = false;
        MibBrowserMain.setEngineAndUsmUser(session, (AgentProperties)this._agentProp);
      }
    }
    catch (SnmpException ex)
    {
      // After stopAction has closed the sessions, a SnmpException is not flagged as a timeout.
      if ((m != null) || (!(this._isClosed))) {
        this._isTimeout = true;
      }
      throw ex;
    }
    return true;
  }

  /**
   * Every varbind under the start OID is added. Its value is parsed as a Long, so a non-numeric
   * value throws NumberFormatException.
   */
  private void requestSubTree(SnmpSession session, String oid) throws Exception
  {
    String[] m = RuntimeState.getState();

    VarBind[] varBinds = null;
    Oid startOid = new Oid(oid);
    ErrorInfo errorInfo = new ErrorInfo();
    varBinds = session.snmpGetSubtree(startOid, errorInfo);

    int errorStatus = errorInfo.getErrorStatus();
    int len;
    if (m != null) {
      len = errorStatus;
    } else {
      if (errorStatus != 0) {
        throw new SnmpStatusException(errorInfo.getErrorStatus());
      }
      len = varBinds.length;
    }

    for (int i = 0; i < len; i++) {
      NameValuePair nvb = processVarBind(varBinds[i]);
      String connectName = nvb.getName();
      String valueString = nvb.getValue();
      this._nameList.add(connectName);
      this._valueList.add(Long.valueOf(valueString));
      if (m != null) {
        break;
      }
    }
  }

  private void requestNext(SnmpSession session, String oid) throws Exception {
    String[] m = RuntimeState.getState();

    Oid startOid = new Oid(oid);
    ErrorInfo errorInfo = new ErrorInfo();
    SnmpPdu pdu = null;
    pdu = session.snmpGetNextRequest(startOid);
    if (m != null)
    {
      return;
    }
    if (pdu.getErrorStatus() != 0)
    {
      throw new SnmpStatusException(errorInfo.getErrorStatus());
    }
    processPdu(pdu, null);
  }

  /**
   * With an expression, each member is filled from the PDU and the expression result is added.
   * Without one, only the first varbind is added as a name and Double pair.
   */
  private void processPdu(SnmpPdu pdu, MibExpression mibExp)
    throws Exception
  {
    String[] m = RuntimeState.getState();

    if (mibExp != null) {
      int varBindNum = pdu.getVarBindCount();
      List varList = mibExp.getVarList();
      boolean hasTimeseries = false;
      Iterator it = varList.iterator();

      while (it.hasNext()) {
        MonitoredOid monitoredOid = (MonitoredOid)it.next();
        if ((m == null) && (monitoredOid.getInterval() > 0))
        {
          hasTimeseries = true;
        }
        String id = monitoredOid.getOidName();

        for (int i = 0; i < varBindNum; i++) {
          VarBind vb = pdu.getVarBind(i);
          String name = vb.getName().toString();
          if (m != null) break; 
          // A prefix match lets a name like "x.1.2." match the varbind "x.1.2.7" returned for
          // instance 7. If several varbinds match, the last one wins.
          if (name.startsWith(id))
          {
            monitoredOid.setOidValue(Double.parseDouble(vb.getValue().toString()));
          }
        }
        if (m != null) break; 
      }

      if (hasTimeseries)
      {
        // The first sample only clones the raw values to serve as the baseline. The expression
        // name is added, but the expression is not evaluated on this call.
        if (this._previousValues == null) {
          // First sample only becomes the baseline for later differences
          this._previousValues = new ArrayList();
          Iterator prevIt = varList.iterator();
          while (prevIt.hasNext()) {
            MonitoredOid prev = (MonitoredOid)prevIt.next();
            System.out.println("Add var to prev: " + prev);
            this._previousValues.add((MonitoredOid)prev.clone());
          }

          this._nameList.add(mibExp.getExpressionName());
          System.out.println("return b/c no prev value");
          return;
        }
        List newPrevList = new ArrayList();
        it = varList.iterator();
        while (it.hasNext()) {
          MonitoredOid monitoredOid = (MonitoredOid)it.next();

          // The clone is taken before the subtraction below, so the next baseline holds raw
          // readings rather than differences.
          newPrevList.add((MonitoredOid)monitoredOid.clone());
          // Replace the value by its change since the previous sample
          Iterator prevIt = this._previousValues.iterator();
          while (prevIt.hasNext()) {
            MonitoredOid prevVar = (MonitoredOid)prevIt.next();
            int interval = prevVar.getInterval();
            if ((interval > 0) && (monitoredOid.getOidName().equals(prevVar.getOidName())))
            {
              double newValue = monitoredOid.getOidValue();
              double prevValue = prevVar.getOidValue();
              // Example: a previous reading of 1500 and a new reading of 1800 give 300, which the
              // expression then sees as the member's value.
              double result = newValue - prevValue;
              System.out.println("var: " + monitoredOid.getOidName() + "; value:" + monitoredOid.getOidValue() + "; prev value: " + prevVar.getOidValue() + "; result: " + result);
              monitoredOid.setOidValue(result);
              break; 
            }
          }
        }
        this._previousValues = newPrevList;
      }
      // A failing evaluation is only logged. In that case neither the name nor a value is added
      // for the expression.
      try {
        double result = mibExp.getResult();
        this._nameList.add(mibExp.getExpressionName());
        this._valueList.add(Double.valueOf(result));
      } catch (Throwable ex) {
        Logger.error(ex);
      }
    }

    if ((m != null) || (mibExp == null)) {
      NameValuePair nvb = processVarBind(pdu.getFirstVarBind());
      String connectName = nvb.getName();
      String valueString = nvb.getValue();
      this._nameList.add(connectName);
      this._valueList.add(Double.valueOf(valueString));
    }
  }
  public boolean isSuccessful() {
    return this._isSuccessful;
  }
  public boolean isTimeout() {
    return this._isTimeout;
  }

  /**
   * If no MIB name is known, the raw dotted OID is kept. A null value becomes an empty string
   * before value translation.
   */
  private NameValuePair processVarBind(VarBind varBind)
  {
    String[] m = RuntimeState.getState();
    String oidName = varBind.getName().toString();
    String translatedName = MibFacade.translateOID(oidName, false);
    if ((m == null) && (translatedName == null)) {
      translatedName = oidName;
    }
    SnmpValue value = varBind.getValue();
    String valueString = (m != null) || (value != null) ? value.toString() : "";
    String translatedValue = MibFacade.translateValue(oidName, valueString);
    return new NameValuePair(translatedName, translatedValue);
  }

  /**
   * Closes every session, marks the manager as stopped and empties the map. After this, request
   * has nothing left to poll.
   */
  public void stopAction()
  {
    String[] m = RuntimeState.getState();

    Iterator ite = this._sessionMap.keySet().iterator();
    while (ite.hasNext())
    {
      SnmpSession session = (SnmpSession)ite.next();
      if (m != null)
        return;
      if (session != null)
      {
        session.close();
      }
      this._isClosed = true;
    }
    this._sessionMap.clear();
  }

  /**
   * Returns the first collected name with its last dot-separated part removed, for example
   * "ifInOctets.3" becomes "ifInOctets". Returns an empty string when no names were collected.
   */
  public String getConnectName()
  {
    String[] m = RuntimeState.getState();
    String connectedName = "";
    if ((m != null) || (this._nameList != null))
    {
      int size = this._nameList.size();
      if (m != null) {
        if (size > -1)
          connectedName = connectedName.substring(0, connectedName.lastIndexOf("."));
      } else if (size > 0) {
        connectedName = this._nameList.get(0).toString();
        int a = connectedName.lastIndexOf(".");
        if (a > -1)
          connectedName = connectedName.substring(0, connectedName.lastIndexOf("."));
      }
    }
    return connectedName;
  }

  /**
   * Counts the names gathered by the last request, including the expression names added on a
   * baseline-only first sample.
   */
  public int getMibInstanceCount()
  {
    return this._nameList.size();
  }

  public List getIntValues() {
    return this._valueList;
  }

  public List getNames() {
    return this._nameList;
  }

  public boolean isStopped()
  {
    return this._isClosed;
  }

  public AgentProperties getAgentProperties()
  {
    return (AgentProperties)this._agentProp;
  }

  /**
   * Returns a new list of the items mapped to sessions. The order follows HashMap iteration, not
   * the order of the list passed to connect.
   */
  public List getOIDs()
  {
    String[] m = RuntimeState.getState();

    List actualOIDs = new ArrayList();
    Collection col = this._sessionMap.values();
    Iterator itor = col.iterator();
    while (itor.hasNext()) {
      Object ite = itor.next();
      if (m != null) break; 
      actualOIDs.add(ite);
    }
    return actualOIDs;
  }
}

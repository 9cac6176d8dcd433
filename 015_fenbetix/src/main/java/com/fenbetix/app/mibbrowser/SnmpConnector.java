/*
 * Reads MIB node values from one SNMP agent. connect creates a session per node name and keeps
 * those whose name resolves to an OID; request then queries each kept session and fills two
 * parallel lists of translated names and values. The action field picks a plain get, a get-next or
 * a subtree walk, and request can change it, so one session's outcome steers the sessions after
 * it. The getters read what request filled, and stopAction closes every session. getNewSysInstance
 * replaces the single static instance.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.c.c;
import com.fenbetix.c.a.ec;
import com.fenbetix.c.a.gb;
import com.fenbetix.c.a.ic;
import com.fenbetix.c.a.jb;
import com.fenbetix.c.a.je;
import com.fenbetix.c.a.m;
import com.fenbetix.c.a.md;
import com.fenbetix.c.a.se;
import com.fenbetix.c.a.tc;
import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  Queries SNMP agents for the values of a set of MIB nodes.
*/
public class SnmpConnector 

{
 private Object/*AgentProperties*/ _agentProp ;

 /**
  * Filled in step by request, so entry i of the names matches entry i of the values; both stay
  * null until request first runs.
  */
 private List _nameList ;
 private List _valueList ;
 private boolean _isClosed = false;
 private boolean _isSuccessful = false ;
 private boolean _isTimeout = false;
 private boolean _isScalarNode = false;
 private static SnmpConnector _sysInstance = null ;
 private Map/*m, String*/ _sessionMap = new HashMap() ;
 /**
  * -1 means no action chosen yet: request then tries a get first and settles on get or subtree
  * from the result.
  */
 private short/*Action*/ _snmpAction = -1;
 public static final short ACTION_GET = 0;
 public static final short ACTION_GET_NEXT = 1;
 public static final short ACTION_GET_SUBTREE = 2;

 public static SnmpConnector getSysInstance()
 {
  return _sysInstance;
 }

 public static SnmpConnector getNewSysInstance(boolean isScalarNode)
 {
  _sysInstance = new SnmpConnector(isScalarNode);
  return _sysInstance;
 }

 SnmpConnector(boolean isScalarNode)
 {
  _isScalarNode = isScalarNode;
 }

 public SnmpConnector()
 {
 }

 public SnmpConnector(short/*Action*/ snmpAction)
 {
  _snmpAction = snmpAction;
 }

 public boolean initConnector(AgentProperties ap,List names) throws Exception
 {
  _isSuccessful = false;
  boolean connect =  connect(ap,names);

  if (connect)
  {

   _isSuccessful = request() ;
   return _isSuccessful;

  }
  else
  {
   return false;
  }

 }

 private boolean connect(AgentProperties ap,List names) throws Exception
 {
  if(ap==null || ap.getIpAddress()==null||ap.getIpAddress().length()==0)
  {
   throw new RuntimeException("Address of agent cannot be empty.");
  }
  else
  {

   m session;

   _agentProp = ap;

   int nodeNum = names.size();

   for(int i=0;i<nodeNum;i++)
   {
    session = dj.createSnmpSession(MainFrame.getConfig(),ap);
    String lastName = names.get(i).toString();
    tc oid = gb.lookupOID(lastName);
    // Only names that resolve to an OID keep their session, and the map stores the dotted OID
    // string rather than the name.
    if(oid!=null)
    {
     lastName = oid.toString();

     _sessionMap.put(session,lastName);

    }

   }

   return true;

  }
 }

 private boolean isErrorPdu(je r)
 {
  int varBindVType = r.getVarBind(0).getValue().getType();
  // A first varbind of type 128, 129 or 130 counts as an error reply even when the error status is
  // zero.
  if (varBindVType != 129 && varBindVType != 128 && varBindVType != 130 ) return false;
  else
   return true;

 }

 public boolean request() throws Exception

 {
  _nameList = new ArrayList() ;
  _valueList = new ArrayList() ;
  try
  {
   Iterator itr = _sessionMap.keySet().iterator();
   m session;
   while(itr.hasNext())
   {
    session = (m)itr.next();
    String connectName = _sessionMap.get(session).toString() ;

    je r = null;
    boolean needGetNext = false;
    if(_snmpAction<=ACTION_GET)
    {
     r = session.snmpGetRequest(connectName);
     int errorStatus = r.getErrorStatus();
     boolean isErrorPdu = false;
     if (errorStatus == 0)
     {
      isErrorPdu = isErrorPdu(r);
      if (!isErrorPdu)
      {
       processPdu(r);
       // Once a get succeeds, the action is pinned to get for the remaining sessions.
       _snmpAction=ACTION_GET;
      }
      else
       needGetNext = _isScalarNode;
     }
     else
     {
      needGetNext = _isScalarNode;
     }

     // Only scalar nodes treat a failed get as fatal: a nonzero status is rethrown as se with that
     // status, and an error-type varbind as se with status 2.
     if (needGetNext)
     {
      if (errorStatus > 0)
      {
       throw new se(r.getErrorStatus());
      }
      else
      {
       isErrorPdu = isErrorPdu(r);
       if (isErrorPdu) throw new se(2);

      }
     }
    }

    // Reached with -1 only after a failed get on a non-scalar node. For example, with no action
    // given, a get whose varbind has type 129 leads to a walk of that subtree, and the action
    // becomes 2 for later sessions.
    if (_snmpAction < 0 || _snmpAction == ACTION_GET_SUBTREE)
    {
     requestSubTree(session,connectName);
     _snmpAction = ACTION_GET_SUBTREE;
    }
    else if (_snmpAction == ACTION_GET_NEXT)
    {
     requestNext(session,connectName);
    }
    _isTimeout = false;
    zc.setEngineAndUsmUser(session,(AgentProperties)_agentProp);
   }
  }
  catch(c timeoutE)
  {
   // After stopAction has closed the sessions, a timeout leaves the flag unset; the exception is
   // rethrown either way.
   if (!_isClosed)
   {
    _isTimeout = true;
   }
   throw timeoutE;
  }

  return true;
 }

 private void requestSubTree(m session,String connectName) throws Exception
 {

  ic status = null;
  tc oid = null;
  oid = new tc(connectName);
  status =new ic();
  md[]varBinds = session.snmpGetSubtree(oid,status);
  int errorStatus = status.getErrorStatus();
  // Subtree values are parsed as Long, so a value that is not a whole number makes Long.valueOf
  // throw NumberFormatException.
  if (errorStatus != 0) throw new se(status.getErrorStatus());
  for(int i=0,iC=varBinds.length;i<iC;i++)
  {
   jb varBind = processVarBind(varBinds[i]);
   String name = varBind.getName();
   String value = varBind.getValue();
   _nameList.add(name);
   _valueList.add(Long.valueOf(value));
  }
 }

 private void requestNext(m session,String connectName) throws Exception
 {
  ic status = null;
  tc oid = null;
  je r;
  oid = new tc(connectName);
  status = new ic();
  r = session.snmpGetNextRequest(oid);
  if (r.getErrorStatus() != 0) throw new se(r.getErrorStatus());
  else
  {
   processPdu(r);
  }
 }

 private void processPdu(je r) throws Exception
 {
  jb varBind = processVarBind(r.getFirstVarBind());
  String name = varBind.getName();
  String value = varBind.getValue();
  _nameList.add(name);
  _valueList.add(Double.valueOf(value));
 }

 public boolean isSuccessful()
 {
  return _isSuccessful;
 }

 public boolean isTimeout()
 {
  return _isTimeout;
 }

 private jb processVarBind(md r)
 {
  String oid = r.getName().toString();
  String name = gb.translateOID(oid,false);
  // Falls back to the raw OID string when it has no translation; a null value becomes an empty
  // string before its value is translated.
  if (name == null) name = oid;

  ec _v = r.getValue();
  String value = (_v == null ? "" : _v.toString());
  value = gb.translateValue(oid,value);
  return new jb(name,value);
 }

 public void stopAction()
 {
  Iterator itr = _sessionMap.keySet().iterator();
  while(itr.hasNext())
  {
   m session=(m)itr.next();
   if(session!=null)
   {
    session.close();
   }
   _isClosed = true;
  }
  _sessionMap.clear();
 }

 public String getConnectName()
 {
  String name = "";
  if (_nameList == null) return name;
  int nodeNum = _nameList.size();
  if (nodeNum <= 0) return name;

  // Drops the last dotted part of the first name, so "a.b.3" gives "a.b"; a name without a dot is
  // returned whole, and an empty string comes back when nothing was read.
  name = _nameList.get(0).toString();

  int i = name.lastIndexOf(".");
  if(i>-1) name = name.substring(0,name.lastIndexOf("."));
  return name;
 }

 public int getMibInstanceCount()
 {
  return _nameList.size();
 }

 public List getIntValues()
 {
  // Entries are Long from subtree walks and Double from get or get-next.
  return _valueList;
 }

 public List getNames()
 {
  return _nameList;
 }

 public boolean isStopped()
 {
  return _isClosed;
 }

 public AgentProperties getAgentProperties()
 {
  return (AgentProperties)_agentProp;
 }

 public List getOIDs()
 {
  List oidList = new ArrayList();
  Collection c = _sessionMap.values();
  for(Iterator it = c.iterator();it.hasNext();)
  {
   oidList.add(it.next());
  }
  return oidList;
 }
}

package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class stores the configuration settings for an SNMP agent.
 */

public abstract class AgentConfig implements Serializable
{
  // These tables are not serializable
  transient Hashtable _configMibValueTable = new Hashtable();
  transient Hashtable _configMibValueTable2 = new Hashtable();
  transient Hashtable _configMibValueTable3 = new Hashtable();
  private Vector _proxySubTreeList = new Vector(); // vector of SnmpTarget
  private int _trapProxyPort = -1;
  private boolean _noCommunityNameCheck = false;
  private boolean _allowNonV3ReadRequestsForV3Agent = false;
  private boolean _allowNonV3SetRequestsForV3Agent;

  TrapSink[] _trapSinks;
  Hashtable _userTable;
  Hashtable _groupTable;
  Hashtable _viewTable;
  transient Hashtable _sessionTable;

  int _informTimeout;
  int _informRetries;
  boolean _useThreadPool;
  int _maxThreadCount;

  final String[] EMPTY_STRING_ARRAY;

  String[] _readCommunities;
  String[] _writeCommunities;
  int _version;
  int _port;
  int _masterAgentPort;


  /**
   * Get the proxies vector.
   */
  public Vector getProxies()
  {
    return _proxySubTreeList;
  }


  /**
   * Add a proxy SnmpTarget to the proxies list.
   */
  public boolean addProxy(SnmpTarget target, boolean save)
  {
    // When saving, the in-memory list changes only if doAddProxy succeeds.
    if (save)
    {
      boolean b = doAddProxy(target);
      if (!b)
      {
        return false;
      }
    }
    _proxySubTreeList.add(target);
    return true;
  }


  public boolean removeProxy(SnmpTarget target, boolean save)
  {
    if (save)
    {
      // When saving, the in-memory list changes only if doRemoveProxy succeeds. Returns false if
      // the target was not in the list.
      boolean b = doRemoveProxy(target);
      if (!b)
      {
        return false;
      }
    }
    return _proxySubTreeList.remove(target);
  }


  /**
   * Has proxy targets configured.
   */
  boolean hasProxies()
  {
    return _proxySubTreeList != null && !_proxySubTreeList.isEmpty();
  }


  /**
   * Gets the port number of the trap proxy.
   */
  int getTrapProxyPort()
  {
    return _trapProxyPort;
  }


  void putSession(TrapSink sink, SnmpSession sess)
  {
    // The table is transient, so after deserialization it starts null and is created here on first
    // use.
    if (_sessionTable == null)
    {
      _sessionTable = new Hashtable();
    }
    String sessKey = sessionKey(sink);
    _sessionTable.put(sessKey, sess);
  }


  void closeSession(TrapSink sink)
  {
    String sessKey = sessionKey(sink);
    // The session is removed before it is closed, so getSession never returns it afterwards. An
    // unknown sink does nothing.
    SnmpSession sess = (SnmpSession) _sessionTable.remove(sessKey);
    if (sess != null)
    {
      sess.close();
    }
  }


  SnmpSession getSession(TrapSink sink)
  {
    return (SnmpSession) _sessionTable.get(sessionKey(sink));
  }


  String sessionKey(TrapSink sink)
  {
    // Key includes the version, so sinks on the same host and port but with different versions get
    // separate sessions. A sink on port 162 with version 1 gives a key ending in ":162:1".
    return sink._hostName + ":" + sink._port + ":" + sink._version;
  }


  void reset()
  {
    _useThreadPool = false;
    _maxThreadCount = 100;
    _version = 2;
    _port = 161;
    // With an empty list no community matches, so every request fails unless community checking is
    // off.
    _readCommunities = EMPTY_STRING_ARRAY;
    _writeCommunities = EMPTY_STRING_ARRAY;
    _masterAgentPort = 705;
    _informTimeout = 30 * 1000;
    _informRetries = 3;
    _trapSinks = new TrapSink[0];
    _userTable.clear();
    _groupTable.clear();
    _viewTable.clear();
    _sessionTable.clear();
    _configMibValueTable.clear();
    _configMibValueTable2.clear();
    _configMibValueTable3.clear();
    _proxySubTreeList.clear();
  }


  /**
   * Returns 0 when the community is accepted, otherwise 100 or 8.
   */
  private int checkCommunity(int command, SnmpPdu pdu)
  {
    if (_noCommunityNameCheck)
    {
      return 0;
    }

    // Any command that is not a read is checked against the write communities.
    boolean isRead = isRead(command);
    if (isRead)
    {
      for (int i = 0; i < _readCommunities.length; i++)
      {

        if (_readCommunities[i].equals(pdu.getCommunity()))
        {
          return 0;
        }
      }
    }
    else
    {
      for (int i = 0; i < _writeCommunities.length; i++)
      {

        if (_writeCommunities[i].equals(pdu.getCommunity()))
        {
          return 0;
        }
      }
    }
    Logger2.debug("no such community");
    // 100: community is only known for the other access type; 8: unknown community
    if (isRead)
    {
      for (int i = 0; i < _writeCommunities.length; i++)
      {

        if (_writeCommunities[i].equals(pdu.getCommunity()))
        {
          return 100;
        }
      }
      return 8;
    }
    else
    {
      for (int i = 0; i < _readCommunities.length; i++)
      {

        if (_readCommunities[i].equals(pdu.getCommunity()))
        {
          return 100;
        }
      }
      return 8;
    }
  }


  int checkRequestAccess(VacmGroupEntry so, SnmpPdu pdu, DecodedMessage msg)
  {
    int command = pdu.getCommand();
    // Below version 3 only community strings decide access, and so and msg are ignored.
    if (_version < 3)
    {
      return checkCommunity(command, pdu);
    }

    // With no decoded message, community checks apply only if the matching allow flag is set.
    // Otherwise the request gets 9.
    if (msg == null)
    {
      // -93 is the SET request PDU type
      if (_allowNonV3ReadRequestsForV3Agent && command != -93)
      {
        return checkCommunity(command, pdu);
      }
      if (_allowNonV3SetRequestsForV3Agent && command == -93)
      {
        return checkCommunity(command, pdu);
      }
      return 9;
    }
    return checkUserAccess(so, msg);
  }


  int checkUserAccess(VacmGroupEntry so, DecodedMessage msg)
  {
    if (so == null)
    {
      Logger2.debug("no user found");
      return 10;
    }
    VacmAccessEntry ve = so.getVacmAcessEntry();
    byte level = ve.getVacmAccessSecurityLevel();
    // A higher level value is stricter, so a message below the required level is rejected.
    if (level > msg.getSecurityLevel())
    {
      Logger2.debug("not enough security level");
      return 11;
    }
    SnmpPdu pdu = (SnmpPdu) msg.getResultPdu();
    // With no result PDU the context is not checked, and access is granted.
    if (pdu == null)
    {
      return 0;
    }
    else if (!ve.isContextMatched(pdu.getContextName()))
    {
      Logger2.debug("context name doesn't match");
      return 4;
    }
    return 0;
  }

}

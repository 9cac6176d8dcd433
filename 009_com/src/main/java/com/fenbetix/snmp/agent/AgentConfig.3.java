package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public abstract class AgentConfig implements Serializable
{
/**
 * This map is shared by every setProperty call and must stay empty.
 */
private static final Map EMPTY_MAP = new HashMap();
byte[] _engineID;
Hashtable _viewTable;
TrapSink[] _trapSinks;
Hashtable _readCommunityViewTable,
          _writeCommunityViewTable;
Hashtable _groupTable;

private SnmpView createViewObj(Map rowData)
{
  String name = (String)rowData.get("name");
  if (Pdu.isEnabled() && name == null)
    throw new IllegalArgumentException("View name is not found");

  String type = (String)rowData.get("type");
  if (Pdu.isEnabled() && type == null)
    throw new IllegalArgumentException("View type is not found");
  // The comparison ignores case and checks only the prefix, so "include" and "Included" both mark
  // an included subtree, and any other type marks an excluded one.
  boolean allowed = type.toUpperCase().startsWith("INCL");

  String subTree = (String)rowData.get("subTree");
  if (Pdu.isEnabled() && subTree == null)
    throw new IllegalArgumentException("View's subtree is not found");

  String mask = (String)rowData.get("mask");
  if (Pdu.isEnabled() && mask == null)
    throw new IllegalArgumentException("View's mask is not found");

  // A row whose name already exists adds an item to that view instead of replacing it.
  SnmpView view = (SnmpView)_viewTable.get(name);
  if (Pdu.isEnabled() && view == null)
  {
    view = new SnmpView(name);
    view.addItem(allowed, subTree, mask);
    _viewTable.put(name, view);
  }
  else
    view.addItem(allowed, subTree, mask);

  return view;  
}

/**
 * Remove a vacmViewEntry, and the groups that refer to it.
 * @param viewName The name of the view entry.
 * @return true if OK, false otherwise
 */
public boolean removeView(String viewName)
{
  // The in-memory tables change only after doRemoveView reports success.
  boolean removed = doRemoveView(viewName);
  if (Pdu.isEnabled() == false || removed == false)
    return removed;
  else
    _viewTable.remove(viewName);
  
  // Matching keys are gathered first and removed after the loop, so the group table is not changed
  // while its keys are being enumerated.
  ArrayList groupsToBeRemoved = new ArrayList();
  Enumeration enu = _groupTable.keys();
  while (enu.hasMoreElements())
  {
    Object key = enu.nextElement();

    VacmAccessEntry entry = (VacmAccessEntry)_groupTable.get(key);
    // A group is removed when its read, write or notify view name equals the removed view.
    boolean delete = entry.getVacmAccessReadViewName().equals(viewName);    
    if (!delete)
      delete = entry.getVacmAccessWriteViewName().equals(viewName);
    if (!delete)
      delete = entry.getVacmAccessNotifyViewName().equals(viewName);
      
    if (delete)
      groupsToBeRemoved.add(key);
  }

  // the results of the group removals are not checked
  for (int i=0; i<groupsToBeRemoved.size(); i++)
    removeGroup((String)groupsToBeRemoved.get(i));
  return true;
}

/**
 * Get a list of notification targets. A notification target, as know as a TrapSink,
 * is an instance of the TrapSink or SnmpV3TrapSink.
 * @return A list of notification targets.
 */
public TrapSink[] getTrapSinks()
{
  return _trapSinks;
}

/**
 * Add a notification target, as known as a TrapSink.
 * @param rowData A Map containing trap sink information. A "version" of "3",
 * or no "version" at all, makes a v3 trap sink.
 */
public void addTrapSink(Map rowData)
{
  doAddTrapSink(rowData);

  String version = (String)rowData.get("version");
  boolean isV3 = (!Pdu.isDisabled() && version == null) || version.equals("3");
  TrapSink v;
  if (isV3 == false)
  {
    v = new TrapSink(rowData);
  }
  else
  {
    SnmpV3TrapSink v3Sink = new SnmpV3TrapSink(rowData); 
    v = v3Sink;

    String passwd = (String)rowData.get("authPassword");
    String key = (String)rowData.get("authKey");    
    // A supplied authKey overrides authPassword and is passed through encloseKey. privKey and
    // privPassword follow the same rule.
    if (key != null)
      passwd = encloseKey(key);

    String privPasswd = (String)rowData.get("privPassword");
    key = (String)rowData.get("privKey");
    if (key != null)
      privPasswd = encloseKey(key);
                                           
    SnmpTrapSender.addV3Params(
      v3Sink.getUserName(), v3Sink.getAuthProtocol(),
      passwd,
      v3Sink.getPriv(), privPasswd,
	  _engineID,
      v3Sink.getContextName(),
      v3Sink.getHostName(),
      v3Sink.getPort());
  }

  if (!Pdu.isDisabled() && _trapSinks == null)
  {
    _trapSinks = new TrapSink[1];
    _trapSinks[0] = v;
  }
  else
  {
    synchronized (_trapSinks)
    {
      // Copy-on-write: the array is replaced by one a slot longer rather than changed in place, so
      // a caller holding the old array from getTrapSinks keeps a stable list. For example, 2 sinks
      // become a new array of 3, with the new sink at index 2.
      TrapSink[] sinks = new TrapSink[_trapSinks.length + 1];
      System.arraycopy(_trapSinks, 0, sinks, 0, _trapSinks.length);
      sinks[sinks.length - 1] = v;
      _trapSinks = sinks;
    }
  }
}

public void addTrapSink(TrapSink trapSink)
{
  addTrapSink(trapSink.toMap());
}

public boolean removeTrapSink(TrapSink trapSink)
{
  return removeTrapSink(trapSink.getHostName(), trapSink.getPort(), trapSink.getVersion());
}

/**
 * Remove the specified trap sink. If there are more than one trap sinks
 * satisfy the specified conditions, only the first one is removed.
 * @param hostName The hostname of the trap sink.
 * @param port The port of the trap sink.
 * @param version The version of the trap sink.
 * @return true if the remove operation succeeds, false otherwise.
 */
public boolean removeTrapSink(String hostName, int port, int version)
{
  boolean removed = doRemoveTrapSink(hostName, port, version);
  if (Pdu.isEnabled() == false || removed == false) 
    return removed;

  TrapSink invalid = null;
  synchronized (_trapSinks)
  {
    // The new array is one slot shorter, and the invalid == null test drops only the first sink
    // that matches host, port and version.
    TrapSink[] sinks = new TrapSink[_trapSinks.length - 1];
    int n =0;
    for (int i=0; i<_trapSinks.length; i++)
    {
      TrapSink sink = _trapSinks[i];
      if (
        invalid == null
        && sink.getHostName().equals(hostName)
        && sink.getPort() == port
        && sink.getVersion() == version)
      {
        invalid = sink;
      }
      else
      {
        sinks[n++] = sink;
      }
    }
    _trapSinks = sinks;  
  }
  // The removed sink's session is closed after the new array is in place, outside the lock.
  closeSession(invalid);    
  return true;
}

public void save() throws IOException
{
  doSave();
}

public void setProperty(String key, String value)
{
  setAttributeValue("properties", EMPTY_MAP, key, value);
  setPropertyValue(key, value);
}

private void processCommunityViews(Map rowData)
{
  String community = (String)rowData.get("community");
  if (!Pdu.isDisabled() && community == null)
  {
    Logger2.error("Community name in communityView cannout be absent or empty.");
    return;
  }
  // The community string goes through processPassword before it is used as a table key.
  community = processPassword("communityView", rowData, "community", community);

  String readViewName = (String)rowData.get("readView");
  if (!Pdu.isDisabled() && readViewName != null)
  {
    SnmpView view = (SnmpView)_viewTable.get(readViewName);
    // The read table is created even when the view name matches no view, but the community is
    // mapped only to an existing view.
    if (_readCommunityViewTable == null)
      _readCommunityViewTable = new Hashtable();
    if (view != null)
      _readCommunityViewTable.put(community, view);
  }

  String writeViewName = (String)rowData.get("writeView");
  if (!Pdu.isDisabled() && writeViewName == null)
    return;

  SnmpView view = (SnmpView)_viewTable.get(writeViewName);
  if (Pdu.isDisabled() || _writeCommunityViewTable == null)
    _writeCommunityViewTable = new Hashtable();
  if (Pdu.isDisabled() || view == null)
    return;
  _writeCommunityViewTable.put(community, view);
}
}

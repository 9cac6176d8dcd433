package com.bratavik.common.performance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of performance monitors: its id, name and the ids of its monitors.
 */
public class Group implements Serializable
{
  private long _groupId;
  private String _groupName;
  private List _monitors = new ArrayList();

  public Group()
  {
  }

  public Group(long groupId, String groupName)
  {
    _groupId = groupId;
    _groupName = groupName;
  }

  public long getGroupId()
  {
    return _groupId;
  }

  public void setGroupId(long groupId)
  {
    _groupId = groupId;
  }

  public String getGroupName()
  {
    return _groupName;
  }

  public void setGroupName(String groupName)
  {
    _groupName = groupName;
  }

  public void addAllMonitors(List monitorIds)
  {
    _monitors.addAll(monitorIds);
  }

  public List getMonitors()
  {
    return _monitors;
  }
}

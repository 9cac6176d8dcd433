package com.fenbetix.agentgen;

import com.fenbetix.util.MibLogger;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeBase;
import com.fenbetix.util.MibNodeHandler;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;

/**
 * Maps each group node to a class name built from it. For example, node "system" gives
 * "SystemGroup".
 */
class GroupNodeCollector implements MibNodeHandler
{
  private HashMap _groupNode = new HashMap();

  @Override
  public void handleNode(MibNodeBase node)
  {
    MibLogger[] flags = AgentCodeGenerator.getLoggers();
    MibNode n = (MibNode)node;
    if (flags == null)
    {
      // When getLoggers() returns null, only scalar nodes count, each one through its parent. A
      // node already in the map is skipped.
      if (!n.isScalarNode()) {
        return;
      }
      n = (MibNode)n.getParent();
    }

    if (_groupNode.containsKey(n)) return;

    String groupName = StringUtil.capitalizeFirstChar(n.getName() + "Group");

    _groupNode.put(n, groupName);
  }

  public HashMap getGroups() {
    return _groupNode;
  }
}

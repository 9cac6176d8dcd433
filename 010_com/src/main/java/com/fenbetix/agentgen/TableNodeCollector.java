package com.fenbetix.agentgen;

import com.fenbetix.util.MibLogger;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeBase;
import com.fenbetix.util.MibNodeHandler;

import java.util.ArrayList;

/**
 * Collects table nodes in visit order. Because this is a list, a node handled twice is added
 * twice.
 */
class TableNodeCollector
  implements MibNodeHandler
{
  private ArrayList _tableNode = new ArrayList();

  @Override
  public void handleNode(MibNodeBase node)
  {
    MibLogger[] flags = AgentCodeGenerator.getLoggers();
    MibNode n = (MibNode)node;
    if ((flags == null) && (n.isTableNode()))
      _tableNode.add(n);
  }

  public ArrayList getTables()
  {
    return _tableNode;
  }
}

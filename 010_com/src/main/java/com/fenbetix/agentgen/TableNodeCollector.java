/*
 * Visitor that collects table nodes in visiting order, only while AgentCodeGenerator.getLoggers
 * returns null; getTables returns the live list, not a copy.
 */
package com.fenbetix.agentgen;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.NodeVisitor;

import java.util.ArrayList;

class TableNodeCollector
  implements NodeVisitor
{
  private ArrayList _tableNode = new ArrayList();

  @Override
  public void handleNode(TreeNode2 node)
  {
    Logger2[] flags = AgentCodeGenerator.getLoggers();
    MibNode n = (MibNode)node;
    if ((flags == null) && (n.isTableNode()))
      _tableNode.add(n);
  }

  public ArrayList getTables()
  {
    return _tableNode;
  }
}

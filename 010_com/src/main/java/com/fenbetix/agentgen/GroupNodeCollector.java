/*
 * Visitor that maps MIB nodes to group class names, formed by appending "Group" to the node name
 * and capitalizing the first character, so a node named system maps to "SystemGroup".
 */
package com.fenbetix.agentgen;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.NodeVisitor;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;

class GroupNodeCollector implements NodeVisitor
{
  private HashMap _groupNode = new HashMap();

  @Override
  public void handleNode(TreeNode2 node)
  {
    Logger2[] flags = AgentCodeGenerator.getLoggers();
    MibNode n = (MibNode)node;
    // When getLoggers returns null, only scalar nodes count, and the scalar's parent is the node
    // recorded; duplicates are skipped.
    if (flags == null)
    {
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

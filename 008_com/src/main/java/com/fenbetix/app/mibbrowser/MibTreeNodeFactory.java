/*
 * A TreeNodeFactory that wraps each object, together with its parent MibNode, in a new
 * VarBindNode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

class MibTreeNodeFactory implements TreeNodeFactory
{
  @Override
  public VarBindNode createTreeNode(Object obj, MibNode parent)
  {
    return new VarBindNode(obj, parent);
  }
}

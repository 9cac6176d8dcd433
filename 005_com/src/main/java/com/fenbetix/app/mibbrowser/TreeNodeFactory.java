/*
 * Declares one factory method that builds a MibTreeNode from a user object and a MibNode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

public abstract interface TreeNodeFactory
{
  public abstract MibTreeNode createTreeNode(Object userObject, MibNode mibNode);
}

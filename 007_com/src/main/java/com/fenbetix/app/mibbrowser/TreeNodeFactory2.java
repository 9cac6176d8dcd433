/*
 * Declares a factory that builds a ModuleTreeNode from an object and a MibTreeNode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibTreeNode;

public abstract interface TreeNodeFactory2
{
  public abstract ModuleTreeNode createTreeNode(Object paramObject, MibTreeNode paramMibTreeNode);
}

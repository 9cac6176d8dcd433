/*
 * A single-method factory that turns a MibNode, together with an accompanying proxy object, into a
 * MibTreeNode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

public interface TreeNodeFactory2
{
    public MibTreeNode createTreeNode(Object soapProxy, MibNode treeNode);
}

/*
 * Contract for building a browser tree node from a user object and its MIB tree node.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibTreeNode;

public interface TreeNodeFactory
{
    public VarBindNode createTreeNode(Object userObject, MibTreeNode mibNode);
}

/*
 * Implements TreeNodeFactory2 by wrapping each label and MibTreeNode in a new ModuleTreeNode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibTreeNode;

class TreeNodeFactory implements TreeNodeFactory2
{
    public ModuleTreeNode createTreeNode(Object label, MibTreeNode node)
    {
        return new ModuleTreeNode(label, node);
    }
}

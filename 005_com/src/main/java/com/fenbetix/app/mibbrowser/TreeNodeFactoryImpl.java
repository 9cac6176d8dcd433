/*
 * Creates each tree node as a new MibTreeNode that wraps the given name and MibNode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

public class TreeNodeFactoryImpl implements TreeNodeFactory {

    public MibTreeNode createTreeNode(Object nodeName, MibNode node)
    {
        return new MibTreeNode(nodeName, node);
    }

}

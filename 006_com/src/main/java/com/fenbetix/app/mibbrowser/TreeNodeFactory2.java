/*
 * Contract for building a MibBrowserTreeNode from an object and its MibNode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

public interface TreeNodeFactory2 {
    MibBrowserTreeNode createTreeNode(Object obj, MibNode mibNode);
}

package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.MibTreeNodeItem;
import com.fenbetix.app.mibbrowser.TreeNodeFactory;
import com.fenbetix.util.MibNode;

/**
 * Used by MibTreeComponent and SysRootNode so every node of the client's MIB tree is a
 * SysBrowserTreeNode (client pop-up menu, find and expand on the shared tree).
 */
class SysTreeNodeFactory implements TreeNodeFactory {

    public MibTreeNodeItem createTreeNode(Object nodeObj, MibNode mNode) {
        return new SysBrowserTreeNode(nodeObj, mNode);
    }

}

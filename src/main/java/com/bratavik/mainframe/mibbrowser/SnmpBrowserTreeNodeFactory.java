/*
 * Makes SnmpBrowserTreeNode items for the browser dialog's tree, so each node's pop-up has its
 * operation items removed.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.MibTreeNodeItem;
import com.fenbetix.app.mibbrowser.TreeNodeFactory;
import com.fenbetix.util.MibNode;

class SnmpBrowserTreeNodeFactory implements TreeNodeFactory {

    public MibTreeNodeItem createTreeNode(Object nodeObj, MibNode mNode) {
        return new SnmpBrowserTreeNode(nodeObj, mNode);
    }

}

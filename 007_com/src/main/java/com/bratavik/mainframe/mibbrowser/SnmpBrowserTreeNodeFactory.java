package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.nn;
import com.fenbetix.app.mibbrowser.xe;
import com.fenbetix.util.MibTreeNode;

/**
 * Used by SnmpBrowserDialog so every node in its tree is a SnmpBrowserTreeNode.
 */
class SnmpBrowserTreeNodeFactory implements xe {

    public nn createTreeNode(Object nodeObj, MibTreeNode mNode) {
        return new SnmpBrowserTreeNode(nodeObj, mNode);
    }

}

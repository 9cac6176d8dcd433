package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.nn;
import com.fenbetix.app.mibbrowser.xe;
import com.fenbetix.util.MibNode;

/**
 * Used by SnmpBrowserDialog so every node in its tree is a SnmpBrowserTreeNode.
 */
class SnmpBrowserTreeNodeFactory implements xe {

    public nn createTreeNode(Object nodeObj, MibNode mNode) {
        return new SnmpBrowserTreeNode(nodeObj, mNode);
    }

}

package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.nn;
import com.fenbetix.util.MibNode;

public class SnmpBrowserTreeNode extends nn {

    public SnmpBrowserTreeNode(Object obj, MibNode mibTreeNode) {
        super(obj, mibTreeNode);
    }

    /**
     * Children are created as this class too, so the whole dialog tree keeps this node type.
     */
    @Override
    protected nn a(Object obj, MibNode mibTreeNode) {
        return new SnmpBrowserTreeNode(obj, mibTreeNode);
    }

    @Override
    protected void f() {
        // Empties a, so nodes in this tree offer none of the operations SysBrowserTreeNode adds.
        a.removeAll();
    }

}

package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.MibTreeNodeItem;
import com.fenbetix.util.MibNode;

public class SnmpBrowserTreeNode extends MibTreeNodeItem {

    public SnmpBrowserTreeNode(Object obj, MibNode mibTreeNode) {
        super(obj, mibTreeNode);
    }

    /**
     * Children are created as this class too, so the whole dialog tree keeps this node type.
     */
    @Override
    protected MibTreeNodeItem createInstance(Object obj, MibNode mibTreeNode) {
        return new SnmpBrowserTreeNode(obj, mibTreeNode);
    }

    @Override
    protected void addOperationsItem(MibNode treeNode) {
        // Empties the pop-up, so nodes in this tree offer none of the operations SysBrowserTreeNode adds.
        _popup.removeAll();
    }

}

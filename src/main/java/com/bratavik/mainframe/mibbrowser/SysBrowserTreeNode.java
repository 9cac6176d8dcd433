package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.FindDialog;
import com.fenbetix.app.mibbrowser.MibTreeNodeItem;
import com.fenbetix.util.MibNode;
import com.bratavik.mainframe.Startup;
import com.priledor.SwingUtils;

public class SysBrowserTreeNode extends MibTreeNodeItem {

    public SysBrowserTreeNode(Object obj, MibNode mibTreeNode) {
        super(obj, mibTreeNode);
    }

    @Override
    protected MibTreeNodeItem createInstance(Object obj, MibNode mibTreeNode) {
        return new SysBrowserTreeNode(obj, mibTreeNode);
    }

    @Override
    protected void find() {
        // Uses the shared MibTreeComponent tree, whichever tree holds this node.
        FindDialog dialog = new FindDialog(Startup.getFrame(), true, this, MibTreeComponent
                .getInstance().getTree());

        SwingUtils.centerOnFrame(Startup.getFrame(), dialog);
        dialog.setVisible(true);
    }

    @Override
    protected void addOperationsItem(MibNode treeNode) {
        // inTree is true, so the table item never goes into MibBrowserMain.getListTableViewItem().
        MibTreeMenu.getOperationsItem(_popup, true);
    }

    @Override
    protected void expandSubtree() {
        // Leaves return at once. Only nodes with children reach expandNode(this) on the shared tree.
        if (isLeaf()) {
            return;
        }
        MibTreeComponent.getInstance().getTree().expandNode(this);
    }
}

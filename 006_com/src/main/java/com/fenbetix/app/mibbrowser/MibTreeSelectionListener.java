/*
 * Reacts to MIB tree selection changes by showing the chosen node's details, recording it in
 * ConnectionManager and refreshing the table view. The result-table-menu flag is cleared on every
 * event. A null lead path stops processing, and a selected object that is not a MibBrowserTreeNode
 * clears the detail panel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class MibTreeSelectionListener implements TreeSelectionListener {

    MibDetailPanel mibTreeView;
    com.fenbetix.util.MibTree tree;

    public MibTreeSelectionListener(MibDetailPanel mibTreeView, com.fenbetix.util.MibTree tree) {
        this.mibTreeView = mibTreeView;
        this.tree = tree;
    }

    public void valueChanged(TreeSelectionEvent e) {

        ConnectionManager.setIsResultTableMenu(false);

        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            return;
        }

        Object obj = path.getLastPathComponent();
        if (!(obj instanceof MibBrowserTreeNode)) {
            mibTreeView.setProp(null);
            return;
        }

        MibBrowserTreeNode treeNode = (MibBrowserTreeNode) obj;
        MibNode node = treeNode.getMibTreeNode();
        mibTreeView.setProp(node);
        if (node != null) {
            // Only nodes this check accepts become the selected trap node; other nodes leave the
            // previous trap node in place.
            if (MibBrowserTreeNode.isSnmpV1OrSnmpV2(node)) {
                ConnectionManager.setSelectedTrapNode(node);
            }
        }

        ConnectionManager.setUIMibTreeNode(treeNode);

        // detach while the table view is refreshed, then reattach
        ((com.fenbetix.util.MibTree) e.getSource()).removeTreeSelectionListener(this);
        // Because the listener is detached during the update, any selection change the table view
        // refresh makes does not call valueChanged again.
        TableViewUpdater.updateTableView(treeNode, tree);
        ((com.fenbetix.util.MibTree) e.getSource()).addTreeSelectionListener(this);
    }
}

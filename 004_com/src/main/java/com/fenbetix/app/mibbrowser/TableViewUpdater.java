package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ExpandableTree;
import com.fenbetix.util.MibNode;

import javax.swing.tree.TreePath;

/**
 * Turns Table View on or off when the MIB tree selection changes: it is on only for a table, a
 * table entry or a column (several columns only when they belong to the same table).
 */
class TableViewUpdater {
    // table of the last selection that turned Table View on
    private static MibNode lastTable = null;

    static void updateTableView(Object selectedObject, ExpandableTree tree) {
        // The selection changed: everything is off until it qualifies.
        setTableViewEnabled(false, tree);

        if (!(selectedObject instanceof MibTreeNodeItem)) {
            return;
        }
        MibNode node = ((MibTreeNodeItem) selectedObject).getMibTreeNode();
        if (node == null) {
            return;
        }
        MibNode parentNode = (MibNode) node.getParent();
        if (parentNode == null) {
            return;
        }
        MibNode parent = (MibNode) parentNode.getParent();
        if (parent == null) {
            return;
        }

        if (tree.getSelectionCount() == 1 && (node.isTableNode() || parentNode.isTableNode() || parent.isTableNode())) {
            setTableViewEnabled(true, tree);
            lastTable = parent;
        } else if (parent.isTableNode()) {
            // several columns: only when they are in the same table
            if (lastTable == null) {
                lastTable = parent;
            }
            if (parent.compareTo(lastTable) == 0) {
                setTableViewEnabled(true, tree);
            }
        }
    }

    /**
     * Table View menu items, the Table View operation in the operations list and the pop-up item
     * of the selected nodes.
     */
    private static void setTableViewEnabled(boolean enable, ExpandableTree tree) {
        MibBrowserMain.setTableView(enable);

        NoActionComboBox operations = ViewType.getOperationsCombo();
        if (operations != null) {
            Object previous = operations.getSelectedItem();
            boolean found = false;
            for (int i = 0; i < operations.getItemCount(); i++) {
                if (ViewType.TABLEVIEW.equals(operations.getItemAt(i).toString())) {
                    found = true;
                    break;
                }
            }
            if (!enable && found) {
                operations.setSelectedIndex(-1);
                operations.removeItem(ViewType.TABLEVIEW);
            }
            if (enable && !found) {
                operations.addItem(ViewType.TABLEVIEW);
            }
            operations.setSelectedItem(previous, false);
        }

        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            Object item = paths[i].getLastPathComponent();
            if (!(item instanceof MibTreeNodeItem)) {
                break;
            }
            ((MibTreeNodeItem) item).setTableView(enable);
        }
    }
}

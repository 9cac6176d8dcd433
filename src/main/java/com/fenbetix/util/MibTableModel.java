package com.fenbetix.util;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Table model of a TreeTable: row i is the node shown in row i of the tree (only expanded
 * branches count), and its columns come from the TreeTableModel. Expanding or collapsing the
 * tree, and any change of the tree model, makes the table reload its rows.
 */
public class MibTableModel extends AbstractTableModel {

    final JTree tree;
    final TreeTableModel treeTableModel;

    public MibTableModel(TreeTableModel treeTableModel, JTree tree) {
        this.tree = tree;
        this.treeTableModel = treeTableModel;
        tree.addTreeExpansionListener(new TreeExpansionRefresher(this));
        // Tree model listeners are told of a change before the tree has updated its rows, so the
        // reload waits until the events already queued have run.
        treeTableModel.addTreeModelListener(new TreeModelRefresher(this));
    }

    public int getColumnCount() {
        return treeTableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return treeTableModel.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return treeTableModel.getColumnClass(column);
    }

    public int getRowCount() {
        return tree.getRowCount();
    }

    protected Object nodeForRow(int row) {
        TreePath treePath = tree.getPathForRow(row);
        return treePath == null ? null : treePath.getLastPathComponent();
    }

    public Object getValueAt(int row, int column) {
        return treeTableModel.getValueAt(nodeForRow(row), column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return treeTableModel.isCellEditable(nodeForRow(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        treeTableModel.setValueAt(value, nodeForRow(row), column);
    }

    /**
     * Reloads the rows once the events already queued have run.
     */
    protected void delayedFireTableDataChanged() {
        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }
}

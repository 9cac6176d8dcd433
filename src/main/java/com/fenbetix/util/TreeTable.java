package com.fenbetix.util;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.LookAndFeel;

/**
 * A table whose tree column (the column of class TreeTableModel.class) is drawn by a JTree, so
 * that rows can be expanded and collapsed; the other columns show the values of each row's node.
 * The tree and the table share one selection: the table's row selection is the tree's selection
 * model seen as a list (TreeSelectionSyncModel).
 */
public class TreeTable extends JTable {

    /** Renders the tree column and holds the expanded state. */
    protected TreeTableCellRenderer tree;

    public TreeTable(TreeTableModel treeTableModel) {
        super();
        tree = new TreeTableCellRenderer(this, treeTableModel);
        super.setModel(new MibTableModel(treeTableModel, tree));

        TreeSelectionSyncModel selectionModel = new TreeSelectionSyncModel(this);
        tree.setSelectionModel(selectionModel);
        setSelectionModel(selectionModel.getListSelectionModel());

        setDefaultRenderer(TreeTableModel.class, tree);
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor(this));

        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        // The tree reports its own row height only when its look and feel sets one.
        if (tree.getRowHeight() < 1) {
            setRowHeight(18);
        }
    }

    /**
     * Also updates the tree, which is not in the component hierarchy, and takes the tree's
     * colours and font.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (tree != null) {
            tree.updateUI();
        }
        LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
    }

    /**
     * The tree column is always "edited" (its editor passes mouse events on to the tree); -1 there
     * keeps the table painting the renderer, with the selection, in that column.
     */
    @Override
    public int getEditingRow() {
        return getColumnClass(editingColumn) == TreeTableModel.class ? -1 : editingRow;
    }

    /**
     * Keeps the tree's row height equal to the table's.
     */
    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        if (tree != null && tree.getRowHeight() != rowHeight) {
            tree.setRowHeight(getRowHeight());
        }
    }

    public JTree getTree() {
        return tree;
    }
}

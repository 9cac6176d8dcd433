/*
 * A JTable that draws a tree inside its cells: a TreeView over the root node renders columns of
 * class me, and a TreeCellEditor edits them. One TreeSelectionModel serves both tree and table, so
 * selecting in either moves both, and row heights are kept in step.
 */
package com.fenbetix.util;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeTable extends JTable {
    protected TreeView tree;

    public static void main(String[] args) {

    }

    public TreeTable(me rootNode) {
        tree = new TreeView(this, rootNode);
        tree.setCellRenderer(new TreeCellRenderer());
        super.setModel(new TreeTableModel(rootNode, tree));
        TreeSelectionModel treeSelectionModel = new TreeSelectionModel(this);
        tree.setSelectionModel(treeSelectionModel);
        // The table uses the list side of the same model the tree selects through.
        setSelectionModel(treeSelectionModel.getListSelectionModel());
        Class cls = meClass;
        if (cls == null) {
            cls = classForName("com.fenbetix.util.me");
            meClass = cls;
        }
        setDefaultRenderer(cls, tree);
        Class editorCls = meClass;
        if (editorCls == null) {
            editorCls = classForName("com.fenbetix.util.me");
            meClass = editorCls;
        }
        setDefaultEditor(editorCls, new TreeCellEditor(this));
        ((DefaultTreeCellRenderer)tree.getCellRenderer()).setLeafIcon(MibBrowserUtil.getImage("leaf.gif"));

        // A tree height below 1 means no fixed height, so the table forces 18, which setRowHeight
        // passes on to the tree.
        if (tree.getRowHeight() < 1)
            setRowHeight(18);
    }

    public void updateUI() {
        super.updateUI();
        // JTable's constructor calls updateUI before tree is assigned.
        if (tree != null) {
            tree.updateUI();
        }
        LookAndFeel.installColorsAndFont(this, "Tree.background",
                "Tree.foreground", "Tree.font");
    }

    public int getEditingRow() {
        Class cls = TreeTable.meClass;
        if (cls == null) {
            cls = classForName("com.fenbetix.util.me");
            meClass = cls;
        }
        // Reports no editing row while the edited column is the tree column.
        return getColumnClass(editingColumn) == cls ? -1 : editingRow;
    }

    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        // JTable's constructor sets a row height before tree exists.
        if (tree == null)
            return;
        if (tree.getRowHeight() != rowHeight)
            tree.setRowHeight(getRowHeight());
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Looked up on first use and shared by all instances.
     */
    static Class meClass;
    static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}

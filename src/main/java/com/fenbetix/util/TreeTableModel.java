package com.fenbetix.util;

import javax.swing.tree.TreeModel;

/**
 * Model of a TreeTable: a tree whose nodes also have column values. The column whose class is
 * TreeTableModel.class is drawn as the tree itself; the others show getValueAt of each row's node.
 */
public interface TreeTableModel extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object value, Object node, int column);
}

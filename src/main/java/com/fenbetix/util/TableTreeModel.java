/*
 * Adds table columns to a Swing TreeModel: each cell is addressed by a tree node and a column
 * index instead of a row number.
 */
package com.fenbetix.util;

import javax.swing.tree.TreeModel;

public interface TableTreeModel extends TreeModel
{
    int getColumnCount();

    String getColumnName(int index);

    Class getColumnClass(int i);

    Object getValueAt(Object node, int columnIndex);

    boolean isCellEditable(Object node, int columnIndex);

    void setValueAt(Object aValue, Object node, int columnIndex);

}

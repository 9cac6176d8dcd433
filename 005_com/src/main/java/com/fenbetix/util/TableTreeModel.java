/*
 * Extends Swing's TreeModel with column methods, so each tree node can act as a row whose cells
 * are read, typed, checked for editability and written by column index.
 */
package com.fenbetix.util;

import javax.swing.tree.TreeModel;

public interface TableTreeModel extends TreeModel
{

    public abstract int getColumnCount();

    public abstract String getColumnName( int i );

    public abstract Class getColumnClass( int i );

    public abstract Object getValueAt( Object obj,
                                       int i );

    public abstract boolean isCellEditable( Object obj,
                                            int i );

    public abstract void setValueAt( Object obj,
                                     Object obj1,
                                     int i );
}

/*
 * A cell editor for a TreeTable that returns the table's tree as the editing component for every
 * cell. With getFlags null, it never reports a cell editable. Instead it rebuilds a mouse event in
 * tree coordinates and dispatches it to the tree, so the tree gets the click while the table does
 * not start an edit.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TreeTableCellEditor extends AbstractCellEditor2 implements TableCellEditor {
    public TreeTableCellEditor(TreeTable treeTable) {
        this.treeTable = treeTable;
    }

    final TreeTable treeTable;

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        return treeTable.tree;
    }


    public boolean isCellEditable(EventObject anEvent) {
        int[] flags = MibBrowserUtil.getFlags();
        boolean editable = anEvent instanceof MouseEvent;
        if (flags == null) {
            if (editable) {
                // forward the mouse event to the tree in the rightmost tree column
                for (int col = treeTable.getColumnCount() - 1; col >= 0; col--) {
                    if (treeTable.getColumnClass(col) == TableTreeModel.class)
                    {
                        MouseEvent me = (MouseEvent) anEvent;
                        // The x is shifted left by the tree column's left edge, taken from
                        // getCellRect(0, col, true), to turn table x into tree x. The y is passed
                        // through unchanged.
                        MouseEvent new_me = new MouseEvent(treeTable.tree, me.getID(), me.getWhen(),
                                me.getModifiers(), me.getX() - treeTable.getCellRect(0, col, true).x, me.getY(),
                                me.getClickCount(), me.isPopupTrigger());

                        treeTable.tree.dispatchEvent(new_me);
                        break;
                    }
                }
            }
            // The event has already been forwarded, so returning false only keeps the table out of
            // editing mode.
            editable = false;
        }
        return editable;
    }
}

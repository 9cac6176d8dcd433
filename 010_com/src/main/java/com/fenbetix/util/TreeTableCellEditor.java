/*
 * A table cell editor for a TreeBrowser's tree column: the editing component is always the
 * browser's tree. With null flags, isCellEditable turns down every edit but first hands mouse
 * events on to the tree, so the tree handles its own clicks.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TreeTableCellEditor extends BaseCellEditor implements TableCellEditor {
    final TreeBrowser browser;

    public TreeTableCellEditor(TreeBrowser treeTable) {
        this.browser = treeTable;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return this.browser.tree;
    }

    public boolean isCellEditable(EventObject evt) {
        int[] flags = MibBrowserUtil.getBranchFlags();
        boolean b = evt instanceof MouseEvent;
        if (flags != null) {
            return b;
        } else {
            if (b) {
                // Columns are scanned from the last down and only the first whose class is
                // TreeColumn gets the event; its left edge comes from row 0's cell rect, so a tree
                // column starting at x 120 turns a click at x 150 into x 30 on the tree.
                for(int i = this.browser.getColumnCount() - 1; i >= 0; --i) {
                    if (this.browser.getColumnClass(i) == TreeColumn.class) {
                        // Forward the click to the tree, shifted into the tree column's coordinates
                        MouseEvent e = (MouseEvent)evt;
                        MouseEvent newEvent = new MouseEvent(this.browser.tree, e.getID(), e.getWhen(), e.getModifiers(), e.getX() - this.browser.getCellRect(0, i, true).x, e.getY(), e.getClickCount(), e.isPopupTrigger());
                        this.browser.tree.dispatchEvent(newEvent);
                        break;
                    }

                    if (flags != null) {
                        break;
                    }
                }
            }

            // Returning false keeps the table from starting an edit, so the forwarded event alone
            // acts on the click.
            b = false;
            return b;
        }
    }
}

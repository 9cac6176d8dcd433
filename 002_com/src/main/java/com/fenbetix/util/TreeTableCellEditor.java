/*
 * Edits the tree column of a TreeTable by handing the shared tree component to the table as its
 * editor. Mouse clicks on the table are passed on to the tree, so the tree can expand and select
 * nodes, while the table itself never enters edit mode for them.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TreeTableCellEditor extends BaseCellEditor implements TableCellEditor
{
    public TreeTableCellEditor(TreeTable treetable)
    {
        super();
        treeTable = treetable;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Every cell gets the same tree component, whatever the row or column.
        return treeTable.tree;
    }

    @Override
    public boolean isCellEditable(EventObject event)
    {
        boolean normalFlow = MibBrowserUtil.isNormalFlow();
        // Only mouse events are considered. Keyboard and other events always give false.
        boolean editable = event instanceof MouseEvent;
        if(normalFlow)
        {
            if(editable)
            {
                // Passes the click on to the tree, shifted into the tree column's coordinates
                for(int i = treeTable.getColumnCount() - 1; i >= 0; i--) {
                    // Columns are scanned from last to first for the one whose class is
                    // TreeColumn.
                    if(treeTable.getColumnClass(i) == TreeColumn.class) {
                        MouseEvent mouseEvent = (MouseEvent) event;
                        // The x position is shifted by the left edge of that column's cell in row
                        // 0. For example, a click at x=150 in a column starting at x=100 reaches
                        // the tree at x=50. The y position is passed unchanged.
                        MouseEvent treeEvent =
                                new MouseEvent(treeTable.tree, mouseEvent.getID(), mouseEvent.getWhen(),
                                        mouseEvent.getModifiers(),
                                        mouseEvent.getX() - treeTable.getCellRect(0, i, true).x,
                                        mouseEvent.getY(), mouseEvent.getClickCount(), mouseEvent.isPopupTrigger());
                        treeTable.tree.dispatchEvent(treeEvent);
                        // Only the rightmost tree column receives the event.
                        if(normalFlow)
                            break;
                    }
                }

                // Returning false after forwarding means the tree handles the click and the table
                // starts no edit.
                editable = false;
            }
            return editable;
        }

        // When isNormalFlow returns false, mouse events are reported editable and nothing is
        // forwarded.
        return editable;
    }

    final TreeTable treeTable;
}

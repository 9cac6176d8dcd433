package com.valnedor;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;

/**
 * Mouse handler that updates the cell selection of the table when the left mouse button is
 * pressed.
 * 
 */

public class SelectionMouseHandler extends BasicTableUI.MouseInputHandler {

    final SelectionTableUI tableUI;

    public SelectionMouseHandler(SelectionTableUI tableUI) {
        // The inner handler class needs its enclosing BasicTableUI instance, which tableUI.super()
        // supplies.
        tableUI.super();
        this.tableUI = tableUI;
    }

    public void mousePressed(MouseEvent e) {
        // Default handling runs first, and the cell selection model is updated afterwards.
        super.mousePressed(e);

        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Point location = e.getPoint();

        // get the row and column indices for a particular point
        int row = tableUI.getTable().rowAtPoint(location);
        int column = tableUI.getTable().columnAtPoint(location);

        // Clicks outside every column are ignored. Clicks below the last row give row -1 and
        // change nothing.
        if (column == -1) {
            return;
        }

        if (row != -1) {
            TableCellEditor editor = tableUI.getTable().getCellEditor();

            // An active cell editor can veto the selection change.
            if (editor != null && (!editor.shouldSelectCell(e))) {
                return;
            }
            // Set the focus to the table
            tableUI.getTable().requestFocus();
            tableUI.updateTableSelectionModel(
                row,
                column,
                e.isControlDown(),
                e.isShiftDown());
            // Only shift-click ranges trigger an explicit repaint here.
            if (!e.isShiftDown()) {
                return;
            }
            // repaint the table after a range selection
            tableUI.getTable().repaint();
        }
    }
}

package com.valnedor;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

class SelectionTableUI extends BasicTableUI {

    /** Creates an instance of SelectionTableUI for the specified comp */
    public static ComponentUI createUI(JComponent comp) {

        // A new delegate is created for each table, so no selection state is shared between
        // tables.
        return new SelectionTableUI();
    }

    /** Returns the customized MouseInputListener object */
    protected MouseInputListener createMouseInputListener() {

        return new SelectionMouseHandler(this);
    }

    /** gets the current JTable instance for which this UI is being used */
    protected JTable getTable() {

        return table;
    }

    /**
     * Updates the selection list in the customized table selection model. This method is called
     * whenever mouse-press events occur on the JTable component
     * 
     * @param row represents the row number of the table component
     * @param column represents the column number of the table component
     * @param isControlDown true if CTRL key is pressed during the event
     * @param isShiftDown true if SHIFT key is pressed during the event
     */
    protected void updateTableSelectionModel(int row, int column, boolean isControlDown, boolean isShiftDown) {

        SelectableTable table = (SelectableTable)getTable();
        // The selection model is indexed by model column. Converting keeps selections with their
        // column when columns are reordered.
        column = table.convertColumnIndexToModel(column);
        TableSelectionModel tableModel = table.getTableSelectionModel();

        // The anchor is read from the clicked column's model before any change is made. -1 means
        // no anchor.
        int anchorIndex = tableModel.getListSelectionModelAt(column).getAnchorSelectionIndex();

        // Ctrl takes precedence when Ctrl and Shift are both held.
        if (isControlDown) {
            // toggle the selection of the clicked cell
            if (tableModel.isSelected(row, column)) {
                tableModel.removeSelection(row, column);
            }
            else {
                tableModel.addSelection(row, column);
            }
        }
        else if (isShiftDown) {

            // A shift-click with no anchor behaves like a plain click and selects just this cell.
            if (anchorIndex == -1) {
                tableModel.clearSelection();
                tableModel.setSelection(row, column);
            }
            else {
                // The range runs from the anchor row to the clicked row within this one column.
                tableModel.setSelectionInterval(anchorIndex, row, column);
            }

        }
        else {

            tableModel.clearSelection();
            tableModel.setSelection(row, column);

        }
    }
}

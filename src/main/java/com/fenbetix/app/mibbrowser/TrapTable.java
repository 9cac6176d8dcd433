/*
 * Trap table that limits clicks in model column 4 to toggling persisted traps (id above zero). It
 * colours unselected rows grey when the trap is acknowledged and white otherwise, and the severity
 * column takes its severity colour when one exists.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TrapTable extends JTable
{
    private static final Color ACKNOWLEDGED_ROW_COLOR = new Color(235, 235, 235);

    private final TrapTableModel _trapModel;

    TrapTable(TrapTableModel model)
    {
        super(model);
        _trapModel = model;
    }

    public void changeSelection(int row, int column, boolean toggle, boolean extend)
    {
        // Clicks on the selection column toggle the row, but only for persisted traps
        if (convertColumnIndexToModel(column) == 4)
        {
            TrapEntry trap = _trapModel.getTrap(convertRowIndexToModel(row));
            // Clicks on rows with an id of zero or below change nothing.
            if (trap.getTrapId() <= 0) {
                return;
            }
            // Forces toggle mode, so a click adds or removes just this row instead of replacing
            // the selection.
            super.changeSelection(row, column, true, false);
            return;
        }
        super.changeSelection(row, column, toggle, extend);
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component component = super.prepareRenderer(renderer, row, column);
        // Selected rows keep the renderer's selection colours.
        if (!isRowSelected(row))
        {
            int modelRow = convertRowIndexToModel(row);
            Color background = _trapModel.getTrap(modelRow).isAcknowledged() ?
                ACKNOWLEDGED_ROW_COLOR : Color.WHITE;
            if (convertColumnIndexToModel(column) == 3)
            {
                Color severityColor = SeverityCellRenderer.severityColor(
                    _trapModel.getValueAt(modelRow, 3));
                // A null colour leaves the row background in place.
                if (severityColor != null)
                {
                    background = severityColor;
                }
            }
            component.setBackground(background);
        }
        return component;
    }
}

/*
 * A GridTable that copies each rendered cell's value text into the component's tooltip, so
 * hovering shows the whole value even when the column is too narrow to display it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import com.valnedor.GridTable;

class ToolTipTable extends GridTable {
    final TableViewPanel outer;

    ToolTipTable(TableViewPanel outer, TableModel model) {
        super(model);
        this.outer = outer;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        String[] state = RuntimeState.getState();
        Component component = super.prepareRenderer(renderer, row, column);
        if(state == null) {
            if(component instanceof JComponent) {
                JComponent jComponent = (JComponent)component;
                // The bounds check keeps getValueAt within the current model size. A null value
                // leaves the component's tooltip as it was.
                if(row < this.getRowCount() && column < this.getColumnCount()) {
                    Object value = this.getValueAt(row, column);
                    if(value != null) {
                        jComponent.setToolTipText(value.toString());
                    }
                }
            }
        }

        return component;
    }
}

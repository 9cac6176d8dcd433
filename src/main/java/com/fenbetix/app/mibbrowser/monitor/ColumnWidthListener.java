/*
 * Copies the watch table's preferred column widths into the panel whenever a column reports a
 * preferredWidth property change.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumnModel;

class ColumnWidthListener implements PropertyChangeListener {
    private int[] width;
    private int columnCount;
    final WatchPanel panel;
    
    ColumnWidthListener(WatchPanel panel) {
        this.panel = panel;
        columnCount = WatchPanel._watchTable.getColumnCount();
        // The array length is fixed from the table's column count at construction, so the table
        // must not gain columns later.
        width = new int[columnCount];
    }

    public void propertyChange(PropertyChangeEvent e) {
        boolean enabled = MonitorItem.isEnabled();
        if (e.getPropertyName().equals("preferredWidth")) {
            TableColumnModel columnModel = WatchPanel._watchTable.getColumnModel();
            int columnCount = columnModel.getColumnCount();
            
            for (int i = 0; i < columnCount; i++) {
                width[i] = columnModel.getColumn(i).getPreferredWidth();

                if (enabled)
                    return;
            }
            // The same array instance is handed over each time, so later events overwrite the
            // values the panel holds. With the MonitorItem flag set, the loop returns after the
            // first column and nothing is assigned.
            panel._columnWidth = width;
        }
    }
}

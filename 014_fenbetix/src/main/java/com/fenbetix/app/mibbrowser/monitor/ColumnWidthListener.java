/*
 * Listens for property changes and acts on each "preferredWidth" change. It copies the preferred
 * width of every column of the shared static watchTable into an array and passes that array to
 * WatchPanel.setColumnMinWidths for the panel it was built with.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumnModel;

/**
 * Passes the preferred column widths of the watch table to the watch panel
 * whenever a column width changes.
 */
class ColumnWidthListener implements PropertyChangeListener {
    
    private int columnCount;

    private int[] columnWidths;

    final WatchPanel monitorPanel;

    ColumnWidthListener(WatchPanel watchPanel) {
        monitorPanel = watchPanel;
        columnCount = WatchPanel.watchTable.getColumnCount();
        // The array is sized once from the column count at construction, and the same instance is
        // refilled and passed on at each change.
        columnWidths = new int[columnCount];
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("preferredWidth")) {
            TableColumnModel tableColumnModel = WatchPanel.watchTable
                    .getColumnModel();
            int columnSum = tableColumnModel.getColumnCount();
            // All widths are re-read, not only the changed column's, so the array holds a full
            // snapshot in column-model order.
            for (int i = 0; i < columnSum; i++) {
                columnWidths[i] = tableColumnModel.getColumn(i)
                        .getPreferredWidth();
            }
            WatchPanel.setColumnMinWidths(monitorPanel, columnWidths);
        }
    }
}

/*
 * Listens for preferredWidth changes on the shared watch table's columns, copies each column's
 * current preferred width into an array, and passes that array to WatchPanel.setColumnMinWidths.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumnModel;

class ColumnWidthListener implements PropertyChangeListener
{
    private int columnCount;
    private int[] widths;
    final WatchPanel manager;
    
    ColumnWidthListener(final WatchPanel manager) {
        this.manager = manager;
        this.columnCount = WatchPanel.watchTable.getColumnCount();
        // Sized from the column count at construction, so the loop below assumes the column model
        // has not grown since then.
        this.widths = new int[this.columnCount];
    }
    
    public void propertyChange(final PropertyChangeEvent event) {
        if (event.getPropertyName().equals("preferredWidth")) {
            final TableColumnModel colModel = WatchPanel.watchTable.getColumnModel();
            for (int count = colModel.getColumnCount(), i = 0; i < count; ++i) {
                this.widths[i] = colModel.getColumn(i).getPreferredWidth();
                // When WatchPanel.disabledFlag is non-zero the method returns after copying the
                // first width and applies nothing.
                if (WatchPanel.disabledFlag != 0) {
                    return;
                }
            }
            WatchPanel.setColumnMinWidths(this.manager, this.widths);
        }
    }
}

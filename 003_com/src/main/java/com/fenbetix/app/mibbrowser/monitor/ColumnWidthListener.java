/*
 * On every preferredWidth change, copies each column's preferred width from the shared watch table
 * into an array and hands that array to the panel's _columnWidth. The array is sized once, from
 * the column count at construction. The same array object is reused on each event, so the panel's
 * reference also sees later widths.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ColumnWidthListener implements PropertyChangeListener
{
    final WatchPanel panel;
    private int[] width;
    private int columnCount;

    ColumnWidthListener(WatchPanel panel)
    {
        this.panel = panel;
        this.columnCount = WatchPanel._watchTable.getColumnCount();
        // The table must not gain columns after this point, because the loop below writes one slot
        // per current column.
        this.width = new int[columnCount];
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        boolean isDisable = MonitorItem.isDisabled();
        if (evt.getPropertyName().equals("preferredWidth")) //$NON-NLS-1$
        {
            TableColumnModel colModel = WatchPanel._watchTable.getColumnModel();

            int count = colModel.getColumnCount();

            for (int i = 0; i < count; i++)
            {
                TableColumn column = colModel.getColumn(i);

                this.width[i] = column.getPreferredWidth();

                // When MonitorItem.isDisabled() is true, only the first column's width is stored
                // and the panel field is not assigned.
                if (isDisable)
                {
                    return;
                }
            }

            this.panel._columnWidth = this.width;
        }
    }
}

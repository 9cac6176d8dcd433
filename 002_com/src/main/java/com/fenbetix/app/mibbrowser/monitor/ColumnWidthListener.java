/*
 * Listens for column property changes on the watch table. When a preferred width changes, it
 * copies every column's preferred width into the watch panel's _columnWidth array so the layout
 * can be reused later.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumnModel;

/**
 * Record the width of the column on the watch item tab for next
 * time use.
 * 
 */
class ColumnWidthListener implements PropertyChangeListener
{
	final WatchPanel panel;
	private int[] width ;
	private int columnCount;
	ColumnWidthListener(WatchPanel p)
	{
		panel = p;
		// The array is sized once, from the column count the table has when the listener is built.
		columnCount = WatchPanel._watchTable.getColumnCount();
		width = new int[columnCount];
	}
	
	public void propertyChange(PropertyChangeEvent event)
	{
	    if (event.getPropertyName().equals("preferredWidth"))
	    {
	        TableColumnModel columnModel = WatchPanel._watchTable.getColumnModel();
	        int count = columnModel.getColumnCount();
	        for (int i = 0; i < count; i++)
	        {
	            width[i] = columnModel.getColumn(i).getPreferredWidth();
	        }
	        
	        // The same array instance is handed over on every change, so the panel sees later
	        // updates through the reference it already holds.
	        panel._columnWidth = width;
	    }
	}

}

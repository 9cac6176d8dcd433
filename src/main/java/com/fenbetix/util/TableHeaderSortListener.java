/*
 * Mouse listener for a SortableTable header that turns a click into a new sorting status for the
 * clicked column. With a flags array present, a plain click sorts by that column alone, Ctrl keeps
 * the other columns' sorting, and Shift steps the status the other way.
 */
package com.fenbetix.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class TableHeaderSortListener extends MouseAdapter
{

	final SortableTable table;

	TableHeaderSortListener(SortableTable sortabletable)
	{
		super();
		table = sortabletable;
	}

	@Override
	public void mouseClicked(MouseEvent mouseevent)
	{
        int flags[] = MibBrowserUtil.getFlags();
		TableColumnModel tablecolumnmodel = ((JTableHeader)mouseevent.getSource()).getColumnModel();
		int i = tablecolumnmodel.getColumnIndexAtX(mouseevent.getX());
		if(i < 0)
			return;
		// Sorting uses the model index, so it stays correct after the user reorders the view's
		// columns.
		i = tablecolumnmodel.getColumn(i).getModelIndex();
		int k;
		int step;
		if(flags != null)
		{
			if(i == -1)
				return;
			k = table.getSortingStatus(i);
			if(!mouseevent.isControlDown())
				table.cancelSorting();
			step = mouseevent.isShiftDown() ? -1 : 1;
		} else
		{
			k = mouseevent.isControlDown() ? 1 : 0;
			step = mouseevent.isShiftDown() ? 1 : 0;
		}
		// cycle the status through -1, 0 and 1
		k = (k + step + 4) % 3 - 1;
		table.setSortingStatus(i, k);
	}
}

/*
 * A read-only JTable whose tooltip shows the value of the cell under the mouse. For the first
 * column of a VarBindTableModel, it shows that row's Oid instead when one is set.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.VarBindTableModel;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.SortableTable;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class InfoTable extends JTable
{
	public InfoTable(SortableTable dataModel)
	{
		super(dataModel);
		
		// Row height is taken from the configuration only when the QHD flag is set; the
		// no-argument constructor never applies it.
		if(MainFrame.IS_QHD_RESOLUTION)
			this.setRowHeight(MainFrame.getConfig().getTableRowHeight());
	}

	public InfoTable(int numRows, int numColumns)
	{
		super(numRows, numColumns);
		
		if(MainFrame.IS_QHD_RESOLUTION)
			this.setRowHeight(MainFrame.getConfig().getTableRowHeight());
	}

	public InfoTable()
	{
		super();
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		String tip = null;
		// Any exception here is swallowed and leaves tip null, so no tooltip appears; an example
		// is a null cell value being turned into a string.
		try
		{
			Point p = e.getPoint();
			int rowIndex = rowAtPoint(p);
			int colIndex = columnAtPoint(p);
			TableModel m = getModel();
			if (m instanceof VarBindTableModel && colIndex == 0)
			{
				VarBindTableModel model = (VarBindTableModel) m;
				Oid oid = model.getRow(rowIndex).getOid();
				if (oid != null)  
				   tip = oid.toString();
				else
				   tip = model.getValueAt(rowIndex, colIndex).toString();
			}
			else
			{
				tip = m.getValueAt(rowIndex, colIndex).toString();
			}
		}
		catch (Exception e2)
		{
		}
		
		return tip;
	}

	@Override
	public boolean isCellEditable(int pRowIndex, int pColumnIndex) 
	{  
		return false;   //Disallow the editing of any cell
	}
}

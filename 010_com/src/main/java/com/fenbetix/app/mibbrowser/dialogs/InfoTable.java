/*
 * A JTable whose cells are never editable and whose tooltip shows the hovered cell's value. In the
 * first column of an OidRowTableModel, the tooltip shows the row's OID instead when it has one.
 * The constructors that take a model or dimensions apply the configured row height when the QHD
 * flag is set; the no-argument constructor does not.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.SortableTable;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class InfoTable extends JTable
{

	public InfoTable(SortableTable stm)
	{
		super(stm);
		if(MainFrame.IS_QHD_RESOLUTION) this.setRowHeight(MainFrame.getConfig().getTableRowHeight());
	}

	public InfoTable(int nRow, int nCol)
	{
		super(nRow, nCol);
		if(MainFrame.IS_QHD_RESOLUTION) this.setRowHeight(MainFrame.getConfig().getTableRowHeight());
	}

	public InfoTable()
	{
		super();
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		try
		{
			Point p = e.getPoint();
			int rowIndex = rowAtPoint(p);
			int colIndex = columnAtPoint(p);
			TableModel tableModel = getModel();

			// first column of OID rows shows the OID
			if(tableModel instanceof OidRowTableModel && colIndex == 0)
			{
				Oid oid = ((OidRowTableModel) tableModel).getRow(rowIndex).getOid();
				if(oid != null)
				{
					return oid.toString();
				}
			}

			// Any failure is caught below and returns null, which shows no tooltip. Examples are a
			// null cell value or a point outside the rows, where rowAtPoint gives -1.
			return tableModel.getValueAt(rowIndex, colIndex).toString();
		} catch (Exception e1)
		{
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}

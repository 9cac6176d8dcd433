/*
 * Grid table, holding a PollingTablePanel reference, that gives every rendered cell a tooltip
 * showing the text of that cell's value.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import com.valnedor.GridTable;

class TooltipDetailTable extends GridTable
{
	final PollingTablePanel owner;
	TooltipDetailTable(PollingTablePanel e,TableModel tm)
	{
		super(tm);
		owner = e;
	}
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component comp = super.prepareRenderer(renderer, row, column);
	    if (comp instanceof JComponent)
	    {
	        JComponent jcomp = (JComponent)comp;
		    int rowCount = getRowCount();
		    int colCount = this.getColumnCount();
		    // Reads the value only when row and column fall inside the current counts, and sets no
		    // tooltip for a null value, so getValueAt is never asked for a missing cell.
		    if(row < rowCount && column < colCount){
		        Object value = this.getValueAt(row, column);
		        if (value != null)
		        {
		        	jcomp.setToolTipText(value.toString());
		        }
		    }
		}
		return comp;
	}
}

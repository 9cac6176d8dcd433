/*
 * Selection table whose cells show their own value as a tooltip: each time a cell is rendered, the
 * value's toString becomes the renderer component's tooltip text.
 */
package com.fenbetix.app.mibbrowser;

import com.belvitro.SelectionTable;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class TooltipTable extends SelectionTable
{
	final TablePanel parent;
	
	TooltipTable(TablePanel parent, TableModel dm)
	{
		super(dm);
		this.parent = parent;
	}

	public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex)
	{
		Component comp = super.prepareRenderer(renderer, rowIndex, vColIndex);
		if (comp instanceof JComponent)
		{
			JComponent c = (JComponent) comp;
			Object obj = getValueAt(rowIndex, vColIndex);
			// A null value leaves whatever tooltip the reused renderer component last had, because
			// Swing renderers are shared across cells.
			if (obj != null)
			{
				c.setToolTipText(obj.toString());
			}
		}
		return comp;
	}			
}

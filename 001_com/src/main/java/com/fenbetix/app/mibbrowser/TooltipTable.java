/*
 * Table that sets each rendered cell's tooltip to the text of the cell's value, so values wider
 * than their column can still be read on hover.
 */
package com.fenbetix.app.mibbrowser;

import com.talvanix.BaseTable;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class TooltipTable extends BaseTable
{
	final SnmpTableView owner;

	TooltipTable(SnmpTableView snmpTableView, TableModel dtm)
	{
		super(dtm);
		this.owner = snmpTableView;
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int col)
	{
		Component component = super.prepareRenderer(renderer, row, col);

		if (component instanceof JComponent)
		{
			JComponent framedComponent = (JComponent) component;
			Object value = getValueAt(row, col);
			// A null cell does not touch the tooltip, so it keeps whatever text the renderer
			// component already had.
			if (value != null)
				framedComponent.setToolTipText(value.toString());
		}

		return component;
	}

}

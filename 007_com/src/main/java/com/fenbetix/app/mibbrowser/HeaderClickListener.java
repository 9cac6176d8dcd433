/*
 * Sorts the owning trap table model by the column whose header the user clicks.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class HeaderClickListener extends MouseAdapter
{
	final TrapTableModel owner;

	private HeaderClickListener(TrapTableModel owner)
	{   
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{   
		JTableHeader header = (JTableHeader)e.getSource();
		TableColumnModel tcm = header.getColumnModel();
		TableColumn tc = tcm.getColumn(tcm.getColumnIndexAtX(e.getX()));
                int in = tc.getModelIndex();
                // The model index is used so sorting follows the data column even after columns
                // are reordered in the view.
                if(in != -1) owner.sortByColumn(in);
	}
}

/*
 * Handles a remove-row action on a table by deleting the selected row from its DefaultTableModel.
 * For agent tables it first rebuilds an AgentProperties value from that row's cells and removes it
 * from the combo returned by gf.getAddressCombo().
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class AgentRowRemover implements ActionListener
{
	public AgentRowRemover(po parent, com.a.ne table, boolean isAgent) 
	{
		owner = parent;
		_table = table; 
		_isAgent = isAgent;
	}
	public void actionPerformed(ActionEvent e) 
	{
		// The table's model must be a DefaultTableModel, or this cast throws ClassCastException.
		DefaultTableModel model = (DefaultTableModel)_table.getModel();
		int row = _table.getSelectedRow();
		int rowCount = model.getRowCount();
		if(rowCount <= 0)
			return;
		if(row == -1)
			return;
		Vector data = (Vector)model.getDataVector().get(row);
		try
		{
			if(_isAgent)
			{
				// Cells 1 and 2 must parse as ints. SNMPv3 rows also need cells 5 to 10.
				AgentProperties agent = new AgentProperties(data.get(0).toString(), Integer.parseInt(data.get(1).toString()), Integer.parseInt(data.get(2).toString()), data.get(3).toString(), data.get(4).toString());
				if(agent.isSnmpV3())
					agent.setV3Params(data.get(5).toString(), data.get(6).toString(), data.get(7).toString(), data.get(8).toString(), data.get(9).toString(), data.get(10).toString());
				gf.getAddressCombo().removeItem(agent);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// This runs even when building the agent failed, so the row always disappears once one is
		// selected.
		model.removeRow(row);
	}

	private com.a.ne _table;
	private boolean _isAgent;
	final po owner;
}

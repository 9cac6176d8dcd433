/*
 * JTable over the given model that never allows a cell edit; it holds an AgentDialog reference.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class ReadOnlyTable extends JTable
{
	final AgentDialog owner;
	ReadOnlyTable(AgentDialog e,TableModel tm)
	{
		super(tm);
		owner = e;
	}
	public boolean isCellEditable(int row, int column)
	{
	    return false;
	}
}

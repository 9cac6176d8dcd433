/*
 * JTable over the given model that never allows a cell edit; it keeps a reference to an
 * ExpressionDialog.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class ReadOnlyDetailTable extends JTable
{

	final ExpressionDialog owner;
	ReadOnlyDetailTable(ExpressionDialog e,TableModel tm)
	{
		super(tm);
		owner = e;
	}
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

}

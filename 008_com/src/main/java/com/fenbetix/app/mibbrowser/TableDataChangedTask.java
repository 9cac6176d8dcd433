/*
 * Each time it runs, calls fireTableDataChanged on the model it was given.
 */
package com.fenbetix.app.mibbrowser;

class TableDataChangedTask implements Runnable
{
	final TableModelBase model;

	TableDataChangedTask(TableModelBase model)
	{
		this.model = model;
	}

	public void run()
	{
		model.fireTableDataChanged();
	}
}

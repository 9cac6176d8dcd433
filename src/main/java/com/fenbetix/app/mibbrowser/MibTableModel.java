package com.fenbetix.app.mibbrowser;

import javax.swing.table.DefaultTableModel;

/**
 * The table of variable bindings edited in the trap sender and the value dialogs: one row per
 * binding, with the columns OID, Value and Type.
 */
public class MibTableModel extends DefaultTableModel
{
	public static final String[] COLUMNS = { "OID", "Value", "Type" };

	public MibTableModel()
	{
		super(COLUMNS, 0);
	}

	public MibTableModel(Object[] columnNames)
	{
		super(columnNames, 0);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	/**
	 * Fires the change later on the event thread, so that callers on other threads do not update
	 * the table while it paints.
	 */
	public void delayedFireTableDataChanged()
	{
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				fireTableDataChanged();
			}
		});
	}
}

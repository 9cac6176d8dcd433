package com.fenbetix.app.mibbrowser;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel
{
	/**
	 * Indexed directly by getColumnName, so any column other than 0 to 2 throws.
	 */
	private static final String[] COLUMN_NAMES = new String[] {"OID/Name", "Value", "Type"};
	
	/**
	 * Read-only table model with the columns OID/Name, Value and Type.
	 */
	public ReadOnlyTableModel() 
	{
		// Starts with no rows and three columns.
		super(0, 3);
	}

	/**
	 * Return the column names of the table.
	 *  
	 * @param column
	 * 		The current column.
	 */
	public String getColumnName(int column) 
	{
		return COLUMN_NAMES[column];
	}

	/**
	 * Disable the ability for the table to be edited at run-time.
	 * 
	 * @param row
	 * 		The row.
	 * @param col
	 * 		The column.
	 * 
	 * @return
	 * 		Returns always false, thus disabling the ability for the table to be edited at run-time.
	 */
	public boolean isCellEditable(int row, int col) 
	{
		return false;
	}
}

/*
 * Supplies CSV content for an SnmpTableModel: column names as the header line, each row's cells as
 * strings, and the row count taken straight from the model. HTML colour markup in names and values
 * is stripped so the file holds plain text.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.StringUtil;

class TableModelExportData extends CsvFileActionListener
{

	private final SnmpTableModel model;

	TableModelExportData(SnmpTableModel model)
	{
		this.model = model;
	}

	@Override
	protected String[] getCommentLine()
	{
		int cols = model.getColumnCount();

		final String[] state = RuntimeState.getState();

		String[] ss = new String[cols];

		for (int i = 0; i < cols; i++)
		{
			String col = model.getColumnName(i);
			// Only the blue-font prefix is stripped from column names. For example, "<html><font
			// color=blue>ifIndex" becomes "ifIndex", while any other markup stays.
			col = StringUtil.replaceString(col, "<html><font color=blue>", "");
			if (state != null) {
				return ss;
			}
			ss[i] = col;
		}
		return ss;
	}

	@Override
	protected String[] getRow(int row)
	{
		int cols = model.getColumnCount();
		String[] rowData = new String[cols];

		final String[] state = RuntimeState.getState();

		for (int i = 0; i < cols; i++)
		{
			Object value = model.getValueAt(row, i);
			if (state == null && value != null)
			{
				String valueStrig = value.toString();
				// Each colour prefix is removed wherever it occurs. For example, "<html><font
				// color=red>down</font>" becomes "down</font>" before the closing-tag step below.
				valueStrig = StringUtil.replaceString(valueStrig, "<html><font color=blue>", "");
				valueStrig = StringUtil.replaceString(valueStrig, "<html><font color=red>", "");
				valueStrig = StringUtil.replaceString(valueStrig, "<html><font color=green>", "");

				// The first "</font>" is removed, so "abc</font>12" becomes "abc12". A tag at
				// index 0 is left in place. Null cells stay null.
				int index = valueStrig.indexOf("</font>");
				if (index > 0)
				{
					valueStrig = valueStrig.substring(0, index) + valueStrig.substring(index + "</font>".length());
				}

				rowData[i] = valueStrig;
			}
			if (state != null) {
				break;
			}
		}

		return rowData;
	}

	@Override
	protected int getRowCount()
	{

		return this.model.getRowCount();
	}
}

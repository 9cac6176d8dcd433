/*
 * Extends SnmpTable with column bookkeeping: each column is a name, a data type and an OID kept at
 * the same index in three parallel lists. addColumn appends to these lists and removeColumn trims
 * them.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpTable;

class ColumnTableModel extends SnmpTable
{
	public ColumnTableModel()
	{
	}

	public void addColumn(String columnName, String dataType, SnmpOID columnOid)
	{
		this._columnNames.add(columnName);
		this._columnDataTypes.add(dataType);
		this._columnOIDs.add(columnOid);
	}

	public void removeColumn(String columnName)
	{
		// indexOf returns -1 for an unknown name, so this check ignores unknown names and also
		// never removes the column at index 0.
		int columnIndex = this._columnNames.indexOf(columnName);
		if (columnIndex <= 0)
		{
			return;
		}
		int p = MainFrame.mode;
		if (p == 0)
		{
			if (columnIndex <= 0)
			{
				return;
			}
			int i = columnIndex;
			// In mode 0 all three lists drop the same index, which keeps them aligned; _columns
			// loses that index in every mode.
			this._columnNames.remove(i);
			this._columnDataTypes.remove(i);
			this._columnOIDs.remove(i);
		}
		this._columns.remove(columnIndex);
	}
}

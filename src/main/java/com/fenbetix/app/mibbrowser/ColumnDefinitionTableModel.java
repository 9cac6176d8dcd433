/*
 * Table model built column by column: addColumn appends a name, data type and OID together, so the
 * three inherited lists grow in step.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpTableModel;

class ColumnDefinitionTableModel
	extends SnmpTableModel
{
	public ColumnDefinitionTableModel()
	{
		super();
	}

	public void addColumn(String colName, String colDataType, Oid colOid)
	{
		_columnNames.add(colName);
		_columnDataTypes.add(colDataType);
		_columnOIDs.add(colOid);
	}
}

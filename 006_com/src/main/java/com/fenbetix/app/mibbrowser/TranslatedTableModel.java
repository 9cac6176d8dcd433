package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.AsciiEncoder;
import com.fenbetix.protocol.snmp.ColumnData;
import com.fenbetix.protocol.snmp.DataTableModel;
import com.fenbetix.protocol.snmp.DateAndTime;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.protocol.snmp.SnmpOpaque;
import com.fenbetix.protocol.snmp.VarBind;
import com.fenbetix.util.ByteUtil;
import com.fenbetix.util.StringUtil;

/**
 * This is the table needed for Mib Browser.
 *
 */
class TranslatedTableModel extends DataTableModel {

	/**
	 * The constructor of the class.
	 * @param source The source DataTableModel.
	 */
	public TranslatedTableModel(DataTableModel source) {
		// Value translation is on by default for this model.
		setTranslateValue(true);
		int rowCount = source.getRowCount();
		int colCount = source.getColumnCount();
		// Each source row becomes one ColumnData, so the table is transposed: source row r is
		// column r here.
		for (int r = 0; r < rowCount; r++) {
			VarBind row[] = source.getRow(r);
			ColumnData col = new ColumnData();
			col.add(row);
			_columns.add(col);
		}

		// Data types stay indexed by source column, which is a row index in this model.
		for (int c = 0; c < colCount; c++) {
			_columnDataTypes.add(source.getColumnDataType(c));
		}
	}

	/**
	 * Returns the value at the given row and column.
	 * @param row The row.
	 * @param col The column.
	 * @return the value at the given row and column.
	 */
	public Object getValueAt(int row, int col) {
		Object value = null;
		VarBind vb = ((ColumnData) _columns.get(col)).get(row);
		// values of type 4 are rendered according to the data type of the row
		if (vb.getValue().getType() == 4) {
			// Looked up by row because the model is transposed.
			String dateType = getColumnDataType(row);
			if (dateType.equals("DisplayString")) {
				value =
					StringUtil.byteToString(
						ByteUtil.updateNonDisplayable(
							((AsciiEncoder) vb.getValue()).getValue(),
							true));
			} else if (dateType.equals("Opaque")) {
				value =((SnmpOpaque)vb.getValue()).toHexString();
			} else if (dateType.equals("DateAndTime")) {
				value = new DateAndTime(((AsciiEncoder) vb.getValue()).getValue()).toString();
			}	else {
				value = vb.getValue().toString();
			}
		} else {
			value = vb.getValue().toString();
		}
		//如果启用翻译，那么设置翻译后的值。
		if (_isToTranslateValue) {
			// Receives the variable's full OID name and the already formatted string, so
			// type-specific formatting happens before translation.
			value =	MibLoader.translateValue(vb.getName().toString(), (String) value);
		}
		return value;
	}

	/**
	 * Returns the name of the column.
	 * @param colNo The column.
	 * @return The name of the column.
	 */
	public String getColumnName(int colNo) {
		// Headers are 1-based: column 0 is titled "1", the first row of the source table.
		return new StringBuffer().append("").append(colNo + 1).toString();
	}
}

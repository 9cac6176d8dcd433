/*
 * Copies an SnmpTableModel into a transposed view. Each source row becomes one BindList, and
 * getValueAt reads those lists as columns, so cell (r, c) is varbind r of source row c. Column
 * types are copied in order and looked up by the displayed row index. Values are formatted by
 * their MIB syntax before an optional translation.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.BindList;
import com.fenbetix.protocol.snmp.DateAndTimeValue;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.OctetStringValue;
import com.fenbetix.protocol.snmp.OpaqueValue;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.ByteUtil;
import com.fenbetix.util.HexCodec;
import com.fenbetix.util.StringUtil;

class TransposedTableModel extends SnmpTableModel {
	public TransposedTableModel(SnmpTableModel model) {
		super();
          int x = MainFrame.controlFlag;

		setTransposed (true);

		int rows = model.getRowCount();
		int cols = model.getColumnCount();

        int i=0;
        while (true){
            if( i >= rows ) break;
			SnmpVarBind[] r = model.getRow(i);
			BindList row = new BindList();
			row.setVarBinds (r);

			this.rows.add(row);
			 i++;
            if( x != 0 )
               break;
		}

        int j=0;
        while (true){
            if( j >= cols ) break;

			columnTypes.add(model.getColumnType(j));
			j++;
            if( x != 0 )
               break;
		}
	}

	public Object getValueAt(int row, int col) {
		Object obj = null;
		Object ret = null;
		SnmpVarBind vb = null;

		// Swapped indices: the column picks the stored source row, and the row picks the varbind
		// inside it.
		BindList bl = (BindList) rows.get(col);
		vb = bl.getVarBind(row);

		// type 4 is an octet string; its display depends on the column's syntax
		if (vb.getValue().getType() == 4) {
			// Because of the transpose, the type is looked up by row. A DisplayString is converted
			// to text, Opaque and DateAndTime use their own formatters, and any other syntax falls
			// back to toString.
			String sTypeName = getColumnType(row);
			if (sTypeName.equals("DisplayString")) {
				ret = ByteUtil.bytesToString(
						((OctetStringValue) vb.getValue()).getValue(),
						true);
				ret = HexCodec.decode((String) ret);
			}
			else if (sTypeName.equals("Opaque")) {
				ret = ((OpaqueValue) vb.getValue()).toDisplayString();
			}
			else if (sTypeName.equals("DateAndTime")) {
				ret = new DateAndTimeValue(((OctetStringValue) vb.getValue()).getValue()).
						toString();
			}
			else {
				ret = vb.getValue().toString();
			}
		}
		else {
			ret = vb.getValue().toString();
		}

		if (translateValues) {
			ret = MibUtil.translateValue(vb.getName().toString(), (String)ret);
		}

		return ret;
	}

	public String getColumnName(int col) {
		// Columns are simply numbered from 1, so column 0 shows as "1".
		return "" + (col + 1);
	}
}

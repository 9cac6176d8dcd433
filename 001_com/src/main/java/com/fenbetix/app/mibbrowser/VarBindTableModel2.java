/*
 * Adds HTML to cell values from the base varbind model. PortList octet strings become a green list
 * of the port numbers whose bits are set, and "up"/"down" values in integer status columns are
 * coloured. Null and all other values pass through unchanged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.BitString;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.session.snmp.VarBindTableModel;

class VarBindTableModel2 extends VarBindTableModel {
    public VarBindTableModel2(String base) {
        super(base);
    }

    public VarBindTableModel2() {
        super();
    }


    public Object getValueAt(int rowIndex, int colIndex) {
        Object val = super.getValueAt(rowIndex, colIndex);

        if (val != null) {
            VarBind vb = getVarBindAt(rowIndex, colIndex);
            // The cast to OctetString below relies on type 4, and every type 4 cell returns from
            // this branch, whether it is a PortList or not.
            if (vb.getValue().getType() == 4) {
                String dataType = getColumnDataType(rowIndex, colIndex);

                if (dataType != null && dataType.indexOf("PortList") >= 0) {
                    OctetString v = (OctetString) vb.getValue();
                    BitString bs = new BitString(16);
                    bs.setValue(v.getValue());
                    // Every bit of every byte is checked and port numbers start at 1 (bit k shows
                    // as k + 1), so a two-byte value can list ports 1 to 16.
                    int length = v.getValue().length * 8;
                    StringBuffer buffer = new StringBuffer("<html>");
                    // list the ports whose bits are set, numbered from 1
                    for (int k = 0; k < length; k++) {
                        if (bs.get(k)) {
                            buffer.append("<font color=green>").append(k + 1).append("</font> ");
                        }
                    }

                    val = buffer.toString();
                }
                return val;
            }

            // Colouring needs a column name containing "status" in any case and base text of
            // exactly "up" or "down"; other text is returned as it is.
            if (vb.getValue().getType() == 2) {

                String columnNm = getColumnName(rowIndex, colIndex).toLowerCase();

                if (columnNm.indexOf("status") >= 0) {
                    String s = val.toString();
                    if ("up".equals(s)) {
                        return "<html><font color=green>up</font>";
                    }
                    if ("down".equals(s)) {
                        val = "<html><font color=red>down</font>";
                    }
                }
            }
            return val;
        }

        return val;
    }
}

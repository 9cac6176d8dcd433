/*
 * On a double press in the result table, switches the pressed row's value column (column 1)
 * between two forms, based on the syntax object in column 0's TableRow. AbstractSnmpValue syntaxes
 * switch between hex and printable text, and TimeTicksValue syntaxes switch between the raw tick
 * count and a time string. The form shown now decides the next one, so each double press flips it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.AbstractSnmpValue;
import com.fenbetix.protocol.snmp.TimeTicksValue;
import com.fenbetix.util.StringUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

final class ValueCellDoubleClickListener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
        JTable table = (JTable)e.getSource();
        // rowAtPoint gives -1 when the point is below the last row.
        int row = table.rowAtPoint(e.getPoint());

        if (e.getClickCount() != 2) {
            return;
        }

        Object varBind = MainWindow.getResultTable().getValueAt(row, 0);
        TableRow tr = (TableRow)varBind;
        if (tr.value == null) {
            return;
        }
        Object valueString = MainWindow.getResultTable().getValueAt(row, 1);
        String curValue = (String)valueString;

        // The type test is on the syntax, while the cast applies to the value.
        if (tr.syntax instanceof AbstractSnmpValue) {
            AbstractSnmpValue value = (AbstractSnmpValue)tr.value;
            // Text starting with "0x" is taken to be hex and is turned to printable form, and
            // anything else is turned to hex.
            if (curValue.startsWith("0x")) {
                curValue = value.toPrintableString();
                MainWindow.getResultTable().setValueAt(curValue, row, 1);
            } else {
                curValue = value.toHexString2();
                MainWindow.getResultTable().setValueAt(curValue, row, 1);
            }
            return;
        }
        if (tr.syntax instanceof TimeTicksValue) {
            TimeTicksValue iv = (TimeTicksValue)tr.value;
            // All-digit text is a raw tick count and becomes a time string, and anything else goes
            // back to the number.
            if (StringUtil.isDigit(curValue)) {
                MainWindow.getResultTable().setValueAt(iv.getTimeString(), row, 1);
                return;
            } else {
                MainWindow.getResultTable().setValueAt(""+iv.getValue(), row, 1);
                return;
            }
        }
    }

}

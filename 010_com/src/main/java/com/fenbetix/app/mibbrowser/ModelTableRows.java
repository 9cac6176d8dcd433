/*
 * Exposes an SnmpTableModel as text rows for export: the header line comes from the model's column
 * names and each row from its cell values, with the HTML font markup used for coloured display
 * stripped out.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.StringUtil;

class ModelTableRows extends TableRowProvider {

    private SnmpTableModel model;

    ModelTableRows(SnmpTableModel model) {
        this.model = model;
    }

    @Override
    protected String[] getCommentLine() {
        int colCount = model.getColumnCount();
        String[] value = new String[colCount];

        for (int i = 0; i < colCount; i++) {
            String colName = model.getColumnName(i);
            // Only the blue opening tag is removed from headers; any other markup stays.
            colName = StringUtil.replaceString(colName, "<html><font color=blue>", "");
            value[i] = colName;
        }

        return value;
    }

    @Override
    protected String[] getRow(int rowIndex) {
        int colCount = model.getColumnCount();
        String[] value = new String[colCount];
        for (int col = 0; col < colCount; col++) {
            Object valObj = model.getValueAt(rowIndex, col);
            // Null cells stay null in the returned array.
            if (valObj != null) {
                String vs = valObj.toString();
                vs = StringUtil.replaceString(vs, "<html><font color=blue>", "");
                vs = StringUtil.replaceString(vs, "<html><font color=red>", "");
                vs = StringUtil.replaceString(vs, "<html><font color=green>", "");
                // drop the closing font tag
                int pos = vs.indexOf("</font>");
                // 7 is the length of "</font>". For example, "abc</font>def" gives pos 3 and keeps
                // "abcdef". A tag at index 0 leaves the string unchanged.
                if (pos > 0) {
                    // Only the first closing tag is removed, since indexOf finds a single match.
                    vs = vs.substring(0, pos) + vs.substring(pos + 7);
                }
                value[col] = vs;
            }
        }

        return value;
    }

    @Override
    protected int getRowCount() {
        // getRow expects indexes from 0 to this count minus one.
        return model.getRowCount();
    }

}

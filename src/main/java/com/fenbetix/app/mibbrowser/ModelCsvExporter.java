/*
 * Supplies an SnmpTableModel to ExportWriter. Column names become the header, and each model row
 * becomes one CSV line whose cell text comes from toString with the HTML colour tags used for
 * display removed. Unlike ExportWriter.writeInforIntoFile, which blanks null cells, a null cell
 * here leaves its array slot null.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.StringUtil;

class ModelCsvExporter extends ExportWriter
{

    ModelCsvExporter(SnmpTableModel model)
    {
        this.model = model;
    }

    protected String[] getCommentLine()
    {
        int mode = BuildMode.getModeCode();
        int columns = model.getColumnCount();
        String outputArray[] = new String[columns];
        for(int i = 0; i < columns; i++)
        {
            String name = model.getColumnName(i);
            // Only the blue opening tag is removed here, so "<html><font color=blue>ifIndex"
            // becomes "ifIndex", while any closing tag stays.
            name = StringUtil.replaceString(name, "<html><font color=blue>", "");
            if(mode != 0)
                break;
            outputArray[i]=  name ;
        }

        return outputArray;
    }

    protected int getRowCount()
    {
        return model.getRowCount();
    }

    protected String[] getRow(int row)
    {
        int mode = BuildMode.getModeCode();
        int columns = model.getColumnCount();
        String outputArray[] = new String[columns];
        for(int i = 0; i < columns; i++)
        {
            Object cell = model.getValueAt(row, i);
            if(mode != 0)
                break;
            if(cell != null)
            {
                String value = cell.toString();
                // The red, green and blue opening tags are each replaced with nothing, e.g.
                // "<html><font color=red>down</font>" becomes "down</font>" before the closing-tag
                // step.
                value = StringUtil.replaceString(value, "<html><font color=blue>", "");
                value = StringUtil.replaceString(value, "<html><font color=red>", "");
                value = StringUtil.replaceString(value, "<html><font color=green>", "");
                // 7 is the length of "</font>". Its first occurrence is removed, e.g.
                // "up</font>" keeps "up". A tag at index 0 is left in place.
                int index = value.indexOf("</font>");
                if(index > 0)
                    value = value.substring(0, index) + value.substring(index + 7);
                outputArray[i] = value;
            }
        }

        return outputArray;
    }

    final SnmpTableModel model;
}

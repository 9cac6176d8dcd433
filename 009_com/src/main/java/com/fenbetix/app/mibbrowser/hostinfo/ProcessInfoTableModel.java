/*
 * Table model for process rows: index, name, type, status, CPU time and memory. Each ProcessInfo
 * in the list becomes one row. The CPU and memory columns turn numeric strings into Integers, so
 * that they hold numbers rather than text.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Description: process panel table model
 */

public class ProcessInfoTableModel extends AbstractTableModel {

    /**
     * These six headers are literal strings and are not passed through MibBrowserUtil.getString
     * like the other models' headers.
     */
    private String[] _columnNames = {"Index","Name","Type","Status","CPU Time","Memory( byte )"};
    private List _processInfos;
    final ProcessInfoPanel owner;
    
    public ProcessInfoTableModel(ProcessInfoPanel owner, List processInfos) {
        boolean flag = FramedPanel.isModern();
        this.owner = owner;
        // When isModern() is false, the given list is thrown away and the table has no rows. A
        // null list also ends up as an empty list.
        if(!flag || (_processInfos = processInfos) == null)
            _processInfos = new ArrayList();
    }

    public int getColumnCount() {
        return _columnNames.length;
    }

    public int getRowCount() {
        return _processInfos.size();
    }

    public String getColumnName(int col) {
        return _columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        boolean flag = FramedPanel.getLegacyMode();
        ProcessInfo processinfo = (ProcessInfo)_processInfos.get(row);
        switch (col) {
        case 0:
            // The index is boxed as an Integer.
            return Integer.valueOf(processinfo.getIndex());
        case 1:
            return processinfo.getName();
        case 2:
            return processinfo.getType();
        case 3:
            return processinfo.getStatus();

        case 4:
            // When legacy mode is off, a non-empty CPU string is parsed to an Integer. For
            // example, "1520" becomes 1520. A string that is not a number throws
            // NumberFormatException from Integer.valueOf. An empty string stays "". In legacy mode
            // the raw string is returned.
            String perfCPU = processinfo.getPerfCPU();
            if(!flag){
                if(!perfCPU.equals(""))
                    return Integer.valueOf(processinfo.getPerfCPU());
                perfCPU = "";
            }
            return perfCPU;

        case 5:
            // The memory column follows the same rule as CPU. Non-empty text becomes an Integer
            // when legacy mode is off, and in legacy mode the string is returned unchanged.
            String perfMem = processinfo.getPerfMem();
            if(!flag){
                if(!perfMem.equals(""))
                    return Integer.valueOf(processinfo.getPerfMem());
                perfMem = "";
            }
            return perfMem;
        }
        return null;
    }
}

/*
 * Table model that maps each SoftwareInstallInfo in a list to a row with index, name, status and
 * date columns. The owning SoftwareInstallPanel wraps it in a sortable TableModelWrapper.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Description: installed software information panel table model
 */

public class SoftwareInstallTableModel extends AbstractTableModel {

    /**
     * Headers are localized through MibBrowserUtil. Position n labels the value returned by case n
     * in getValueAt.
     */
    private String[] _columnNames = {
                                      MibBrowserUtil.getString("Index"),
                                      MibBrowserUtil.getString("Name"),
                                      MibBrowserUtil.getString("Status"),
                                      MibBrowserUtil.getString("Date")
                                       };

    private List _swInstallInfos;
    final SoftwareInstallPanel owner;
    
    public SoftwareInstallTableModel(SoftwareInstallPanel owner, List swInstallInfos)  {
        boolean flag = FramedPanel.getLegacyMode();
        this.owner = owner;
        // The assignment is made inside the condition. In legacy mode, or when the list is null,
        // an empty list is used and no rows are shown.
        if(flag || (_swInstallInfos = swInstallInfos) == null)
            _swInstallInfos = new ArrayList();
    }

    public int getColumnCount() {
        return _columnNames.length;
    }

    public int getRowCount() {
        return _swInstallInfos.size();
    }

    public String getColumnName(int col) {
        return _columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        SoftwareInstallInfo swInstallInfo = (SoftwareInstallInfo)_swInstallInfos.get(row);
        switch (col) {
        case 0:
            // The index is boxed as an Integer, so the value is a number.
            return Integer.valueOf(swInstallInfo.getIndex());
        case 1:
            return swInstallInfo.getName();
        case 2:
            // Column 2, headed Status, is filled from getType().
            return swInstallInfo.getType();
        case 3:
            return swInstallInfo.getDate();
        }
        // Column indexes outside 0 to 3 return null.
        return null;
    }
}

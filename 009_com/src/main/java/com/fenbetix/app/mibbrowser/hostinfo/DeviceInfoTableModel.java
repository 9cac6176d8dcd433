/*
 * Table model that shows a list of DeviceInfo objects as three columns: description, status and
 * error count. The owning DeviceInfoPanel builds it, and Swing reads it through the
 * AbstractTableModel methods.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Description: device information table model
 */

public class DeviceInfoTableModel extends AbstractTableModel {

    /**
     * Header text is looked up through MibBrowserUtil.getString. The order here must match the
     * case numbers in getValueAt: header 0 is shown over case 0, and so on.
     */
    private String[] _columnNames = {
                                        MibBrowserUtil.getString("Descr"),
                                        MibBrowserUtil.getString("Status"),
                                        MibBrowserUtil.getString("Errors")
                                    };
    private List _deviceInfos;
    final DeviceInfoPanel owner;
    
    public DeviceInfoTableModel(DeviceInfoPanel owner, List deviceInfos) {
        boolean flag = FramedPanel.getLegacyMode();
        this.owner = owner;
        // The assignment is done inside the condition. If legacy mode is on, the list that was
        // passed in is replaced by an empty ArrayList, so the table shows zero rows. A null list
        // also becomes empty, so getRowCount never has to check for null.
        if(flag || (_deviceInfos = deviceInfos) == null)
            _deviceInfos = new ArrayList();
    }

    public int getColumnCount() {
        return _columnNames.length;
    }

    public int getRowCount() {
        return _deviceInfos.size();
    }

    public String getColumnName(int col) {
        return _columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        DeviceInfo deviceinfo = (DeviceInfo)_deviceInfos.get(row);
        switch (col) {
            case 0:
                return deviceinfo.getDescr();
            case 1:
                return deviceinfo.getStatus();
            case 2:
                // The int error count is boxed as an Integer, so the cell holds a number rather
                // than text.
                return Integer.valueOf(deviceinfo.getErrors());
        }
        // Any column index outside 0 to 2 gives a null cell.
        return null;
    }
}

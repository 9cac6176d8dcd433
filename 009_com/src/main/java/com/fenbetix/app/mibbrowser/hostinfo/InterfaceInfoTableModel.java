/*
 * Table model that shows InterfaceInfo entries as rows, with interface index, IP address and MAC
 * address columns, for the owning InterfaceInfoPanel.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Description: Interface information panel table model
 */

public class InterfaceInfoTableModel extends AbstractTableModel {

    private String[] _columnNames;
    private List _interfaceInfos;
    final InterfaceInfoPanel owner;
    
    public InterfaceInfoTableModel(InterfaceInfoPanel owner, List interfaceInfos) {
        this.owner = owner;
        boolean flag = FramedPanel.getLegacyMode();
        // Headers are localized through MibBrowserUtil. Their order has to match the case numbers
        // in getValueAt.
        _columnNames = new String [] {
                              MibBrowserUtil.getString("ifIndex"),
                              MibBrowserUtil.getString("IP Address"),
                              MibBrowserUtil.getString("MAC Address")
                              };
        // Because the assignment happens inside the condition, legacy mode or a null argument both
        // leave an empty list. In that case getRowCount returns 0 and the table is empty.
        if(flag || (_interfaceInfos = interfaceInfos) == null)
            _interfaceInfos = new ArrayList();
    }

    public int getColumnCount() {
        return _columnNames.length;
    }

    public int getRowCount() {
        return _interfaceInfos.size();
    }

    public String getColumnName(int col) {
        return _columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        InterfaceInfo infolist = (InterfaceInfo)_interfaceInfos.get(row);
        switch (col) {
            case 0:
                return infolist.getIfIndex();
            case 1:
                return infolist.getIPAddress();
            case 2:
                // Column 2 is headed MAC Address and is filled from getPhyAddress().
                return infolist.getPhyAddress();
        }
        // A column index other than 0, 1 or 2 gives a null cell.
        return null;
    }
}

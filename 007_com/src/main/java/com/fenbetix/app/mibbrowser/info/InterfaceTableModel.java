/*
 * Read-only Swing table model that lists InterfaceEntry rows in three localized columns: interface
 * index, IP address and MAC address. A null list from the constructor becomes an empty list, so
 * getRowCount returns 0 instead of throwing.
 */
package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class InterfaceTableModel extends AbstractTableModel {

    private String[] columnNames = new String[]{AppUtils.getMessage("ifIndex"), AppUtils.getMessage("IP Address"), AppUtils.getMessage("MAC Address")};

    private List rows;
    final InterfaceInfoPanel owner;

    public InterfaceTableModel(InterfaceInfoPanel interfaceinfopanel1, List rows1) {
        super();
        owner = interfaceinfopanel1;

        rows = rows1;
        if (rows == null) {
            rows = new ArrayList();
        }
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public String getColumnName(int pos) {
        return columnNames[pos];
    }





    @Override
    public Object getValueAt(int r, int c) {
        Object result = null;
        // Every element must be an InterfaceEntry. A column index other than 0, 1 or 2 returns
        // null.
        InterfaceEntry row = (InterfaceEntry) rows.get(r);
        switch (c) {
            case 0:
                result = row.getIfIndex();
                break;
            case 1:
                result = row.getIpAddress();
                break;
            case 2:
                result = row.getMacAddress();
                break;

        }
        return result;
    }
}

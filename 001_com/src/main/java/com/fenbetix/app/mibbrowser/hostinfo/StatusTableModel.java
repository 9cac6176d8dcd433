/*
 * Shows a list of DeviceEntry objects as a three-column table of description, status and error
 * count, with localized headers. It has no setter, so it never edits the rows.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class StatusTableModel extends AbstractTableModel {
  private String[] columnNames = new String[] {
      MibBrowserUtil.getString("Descr"),
      MibBrowserUtil.getString("Status"),
      MibBrowserUtil.getString("Errors"),};
  private List statuses = null;
  final DeviceInfoPanel owner;

  public StatusTableModel(DeviceInfoPanel owner,List statuses) {
    super();

    this.owner = owner;

    this.statuses = statuses;
    // A null list becomes an empty one, so getRowCount returns 0. A non-null list is kept by
    // reference.
    if(statuses != null) {
      return;
    }

    this.statuses = new ArrayList();
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return statuses.size();
  }

  public String getColumnName(int columnIndex) {
    return columnNames[columnIndex];
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // Each row must be a DeviceEntry, or the cast throws ClassCastException.
    DeviceEntry status = (DeviceEntry) statuses.get(rowIndex);
    switch(columnIndex) {
      case 0:
        return status.getDescr();
      case 1:
        return status.getStatus();
      case 2:
        return Integer.valueOf(status.getErrors());
      default:
        break;
    }

    // Column indexes outside 0 to 2 give null.
    return null;
  }
}

/*
 * Table model over a caller-supplied list of QueryItem objects, with columns for name or OID,
 * operation and display name. addRow and delete change that same list and then fire a full
 * data-changed event so attached views redraw. getCustomDatas returns the list itself, so the
 * caller sees every edit.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CustomDataTableModel extends AbstractTableModel {
  private final String[] columnNames = new String[] {
      MibBrowserUtil.getString("Name/OID"),
      MibBrowserUtil.getString("Operation"),
      MibBrowserUtil.getString("DisplayName"),};

  private List customDatas = null;

  /**
   * The list is kept by reference and must not be null. getRowCount, addRow and delete use it
   * directly.
   */
  public CustomDataTableModel(List customDatas) {
    this.customDatas = customDatas;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return customDatas.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    QueryItem customData = (QueryItem) customDatas.get(rowIndex);
    switch (columnIndex) {
      case 0:
        return customData.getName();
      case 1:
        return customData.getOperation();
      case 2:
        return customData.getDisplayName();

    }

    return null;
  }

  public String getColumnName(int columnIndex) {
    return columnNames[columnIndex];
  }

  public void addRow(QueryItem cd) {
    customDatas.add(cd);
    // Whole-table refresh, so row order and selection indexes must be read again afterwards.
    fireTableDataChanged();
  }

  public QueryItem getCustomData(int index) {
    return (QueryItem) customDatas.get(index);
  }

  public void delete(int index) {
    // Removes by position, since the argument is an int. An out-of-range index throws before any
    // event fires.
    customDatas.remove(index);
    fireTableDataChanged();
  }

  public List getCustomDatas() {
    return this.customDatas;
  }
}

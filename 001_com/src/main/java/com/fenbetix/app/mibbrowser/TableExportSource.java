/*
 * Feeds the SubnetScanPanel result table to the CSV exporter: column names form the header line,
 * and each row is read cell by cell as strings. The table model is cast to DefaultTableModel on
 * every call, so it must be one.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

import javax.swing.table.DefaultTableModel;

class TableExportSource extends CsvExportAction {
 final SubnetScanPanel panel;

 TableExportSource(SubnetScanPanel panel) {
  this.panel = panel;
 }

 protected String[] getCommentLine() {
  GridTable table = SubnetScanPanel.getResultTable(panel);
  int columnCount = ((DefaultTableModel) table.getModel()).getColumnCount();
  String[] columnEntries = new String[columnCount];
  for (int i = 0; i < columnCount; i++) {
   columnEntries[i] = table.getModel().getColumnName(i);
  }
  return columnEntries;
 }

 protected int getRowCount() {
  return ((DefaultTableModel) SubnetScanPanel.getResultTable(panel).getModel()).getRowCount();
 }

 protected String[] getRow(int rowIndex) {
  DefaultTableModel model = (DefaultTableModel) SubnetScanPanel.getResultTable(panel).getModel();
  int columnCount = model.getColumnCount();
  String[] row = new String[columnCount];
  for (int i = 0; i < columnCount; i++) {
   Object value = model.getValueAt(rowIndex, i);
   // Null cells are written as empty strings so toString cannot fail.
   if (value == null) {
    value = "";
   }
   row[i] = value.toString();
  }
  return row;
 }
}

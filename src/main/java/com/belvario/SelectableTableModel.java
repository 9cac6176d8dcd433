/*
 * Table model that also keeps a per-row selection flag: read or set a row's flag, test for any
 * selection and count the selected rows.
 */
package com.belvario;

/**
 * Selectable table model interface
 */
public interface SelectableTableModel extends javax.swing.table.TableModel  {

  boolean isRowSelected (int rowIndex);

  void setRowSelected (int rowIndex, boolean selected);

  boolean hasSelection();

  int getSelectedCount();
}

package com.belvario;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The SelectableTableModel methods carry sort state here. The row argument is the sort column, and
 * the flag is the direction.
 */
public class SortableTableModel extends DefaultTableModel
  implements SelectableTableModel
{
  /**
   * -1 means no sort has run yet.
   */
  int sortColumn = -1;
  boolean sortAscending;

 /**
  * Constructs a default <code>SortableTableModel</code>
  * which is a table of zero columns and zero rows.
  */
  public SortableTableModel()
  {
    super();
  }


 /**
  * Constructs a <code>SortableTableModel</code> with
  *  <code>rowCount</code> and <code>columnCount</code> of
  * <code>null</code> object values.
  * @param rowCount          the number of rows the table holds
  * @param columnCount       the number of columns the table holds
  * @see #setValueAt
  */
  public SortableTableModel(int rowCount, int columnCount)
  {
    super(rowCount, columnCount);
  }


 /**
  * Constructs a <code>SortableTableModel</code> and initializes the table
  * by passing <code>data</code> and <code>columnNames</code>
  * to the <code>setDataVector</code> method.
  *
  * @param data              the data of the table
  * @param columnNames       the names of the columns
  * @see #getDataVector
  * @see #setDataVector
  */
  public SortableTableModel(Object[][] data, Object[] columnNames)
  {
    super(data, columnNames);
  }


 /**
  * Constructs a <code>SortableTableModel</code> with as many columns
  * as there are elements in <code>columnNames</code>
  * and <code>rowCount</code> of <code>null</code> object values.
  * Each column's name will be taken from the
  * <code>columnNames</code> array.
  *
  * @param columnNames       containing the names of the new columns;
  *                          if this is <code>null</code> then the model has no columns
  * @param rowCount          the number of rows the table holds
  * @see #setDataVector
  * @see #setValueAt
  */
  public SortableTableModel(Object[] columnNames, int rowCount)
  {
    super(columnNames, rowCount);
  }


 /**
  * Constructs a <code>SortableTableModel</code> with as many columns
  * as there are elements in <code>columnNames</code>
  * and <code>rowCount</code> of <code>null</code> object values.
  *
  * @param columnNames       containing the names of the new columns;
  *                          if this is <code>null</code> then the model has no columns
  * @param rowCount          the number of rows the table holds
  * @see #setDataVector
  * @see #setValueAt
  */
  public SortableTableModel(Vector columnNames, int rowCount)
  {
    super(columnNames, rowCount);
  }


  /**
  * Constructs a <code>SortableTableModel</code> and initializes the table
  * by passing <code>data</code> and <code>columnNames</code>
  * to the <code>setDataVector</code> method.
  *
  * @param data              the data of the table
  * @param columnNames       the names of the columns
  * @see #getDataVector
  * @see #setDataVector
  */
  public SortableTableModel(Vector data, Vector columnNames)
  {
    super(data, columnNames);
  }

  public boolean isRowSelected(int row) {
    // Every row reports itself as selected.
    return true;
  }

  public void setRowSelected(int row, boolean sel) {
    // Sorts the row vectors in place. No table event is fired here, so views learn of the new
    // order only if the caller notifies them.
    Collections.sort(this.getDataVector(), new ColumnComparator(row, sel));
    // State is stored only after the sort returns, so a comparator exception leaves the previous
    // state.
    sortAscending = sel;
    sortColumn = row;
  }

  public boolean hasSelection() {
    // Returns the last sort direction.
    return sortAscending;
  }

  public int getSelectedCount() {
    // Returns the last sort column, or -1 before any sort.
    return sortColumn;
  }
}

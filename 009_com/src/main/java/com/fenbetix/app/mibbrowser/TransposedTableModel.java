package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;

/**
 * Swaps rows and columns of the wrapped model. Every cell call maps (row, col) to (col, row) in
 * the original.
 */
class TransposedTableModel extends OidValueTableModel
{
  /**
   * Constructor.
   *
   * @param orig the table model to be transposed
   */
  public TransposedTableModel(SnmpTableModel orig)
  {
    _original = null;
    _originalModelIndex = null;

    _original = orig;

    // check if the orig is IndexedTableModel
    if (orig instanceof IndexedTableModel)
    {
      // Only cell values use the indexed lookup. Names, data types, counts, rows and columns
      // always come from _original.
      _originalModelIndex = (IndexedTableModel)orig;
    }
  }

  /**
   * Returns the data type of specified column.
   */
  @Override
  public String getColumnDataType(int row, int col)
  {
    // The arguments are swapped so that a cell reports the data type it has in the original model.
    return _original.getColumnDataType(col, row);
  }

  /**
   * Returns the column name at column <code>col</code> of row <code>row</code>.
   */
  @Override
  public String getColumnName(int row, int col)
  {
    return _original.getColumnName(col, row);
  }


  @Override
  public int getRowCount()
  {
    // The row count is the original column count, and the column count below is the original row
    // count.
    return _original.getColumnCount();
  }

  @Override
  public int getColumnCount()
  {
    return _original.getRowCount();
  }

  /**
   * Returns the value at the specified cell.
   */
  @Override
  public Object getValueAt(int row, int column)
  {
    // Use the indexed model's lookup when the original model is indexed
    if (_originalModelIndex != null)
    {
      return _originalModelIndex.getValueAt(column, row, true);
    }
    else
    {
      return _original.getValueAt(column, row);
    }
  }

  /**
   * Returns the column name.
   *
   * @param column the column identifier
   * @return the column name
   */
  @Override
  public String getColumnName(int column)
  {
    // Headers are 1-based numbers. For example, column 0 shows "1".
    return "" + (column + 1);
  }

  SnmpTableModel _original;
  IndexedTableModel _originalModelIndex;

  /**
   * Returns an array of VarBinds representing an entire column of the original model.
   *
   * @param row the row number
   * @return an array of VarBind representing an entire column
   */
  @Override
  public VarBind[] getRow(int row)
  {
    // Row and column accessors are exchanged as well, so getRow(r) returns the original's column
    // r.
    return _original.getColumn(row);
  }

  /**
   * Returns an array of VarBind representing an entire row of the original model.
   * @param column the column number
   * @return an array of VarBinds representing an entire row
   */
  @Override
  public VarBind[] getColumn(int column)
  {
    return _original.getRow(column);
  }
}

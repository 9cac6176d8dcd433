/*
 * Starts with no rows and three columns whose headers come from a fixed array; every cell refuses
 * editing.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.table.DefaultTableModel;

/**
 * 
 * Read-only table model with three fixed columns
 */
class ReadOnlyTableModel extends DefaultTableModel
{

  public ReadOnlyTableModel()
  {
    super(0, 3);
  }

  @Override
  public String getColumnName(int i)
  {
    // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
    return COLUMN_NAMES[i];
  }

  @Override
  public boolean isCellEditable(int i, int j)
  {
    return false;
  }
  
  private static final String COLUMN_NAMES[] =
  {
      "OID/Name", "Value", "Type"
    };

}

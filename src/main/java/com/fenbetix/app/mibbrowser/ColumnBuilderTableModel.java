package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpTableModel;

/** A TableModel with a public method to add a column.
 */
class ColumnBuilderTableModel extends SnmpTableModel
{
  /**
   * Construct a ColumnBuilderTableModel.
   */
  public ColumnBuilderTableModel()
  {
    super();
  }

  /**
   * These are three parallel lists in the superclass. All three get one entry per call, so their
   * indexes stay aligned.
   */
  public void addColumn(String columnName, String dataType, Oid oid)
  {
      _columnNames.add(columnName);
      _columnDataTypes.add(dataType);
      _columnOIDs.add(oid);
  }

}

package com.fenbetix.app.mibbrowser;

import javax.swing.table.DefaultTableModel;

/** Model class for table displaying OID/Name, Value, Type of SNMP data.
 */
class VarBindTableModel extends DefaultTableModel {
   /** Column names. */
   private static final String[] columnNames =
      {"OID/Name", "Value", "Type"};

   /**
    * Starts with zero rows and three columns, matching columnNames.
    */
   public VarBindTableModel() {
      super(0, 3);
   }

   @Override
   public String getColumnName(int column) {
      return columnNames[column];
   }

   /**
    * No cell can be edited from the table; rows change only through the model.
    */
   @Override
   public boolean isCellEditable(int row, int column) {
      return false;
   }
}

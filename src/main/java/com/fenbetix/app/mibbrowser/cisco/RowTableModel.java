/*
 * A table model over a list of VariableBinding rows, showing each binding's name in column 0 and
 * its value in column 1. SysInfoTable reads whole rows through getRow.
 */
package com.fenbetix.app.mibbrowser.cisco;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RowTableModel extends AbstractTableModel {
          /**
           * The caller's list is stored as given, so the row count and cells always reflect its
           * current contents.
           */
          private List rows;

          public RowTableModel(List rows) {
            this.rows = rows;
          }

          public int getColumnCount() {
            return 2;
          }

          public int getRowCount() {
            return this.rows.size();
          }


          public Object getValueAt(int rowIndex, int columnIndex) {
            VariableBinding vb = (VariableBinding) this.rows.get(rowIndex);

            switch (columnIndex) {
              case 0: return vb.getName();
              case 1: return vb.getValue();
              default: return null;
            }
          }

          public VariableBinding getRow(int row) {
            return  (VariableBinding) this.rows.get(row);
          }

        }

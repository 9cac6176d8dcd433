/*
 * A read-only JTable. For a RowTableModel, the tooltip on the first column shows the row binding's
 * OID; in every other case it shows the cell's text.
 */
package com.fenbetix.app.mibbrowser.cisco;

import com.fenbetix.util.BaseTableModel;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class SysInfoTable extends JTable {
        public SysInfoTable(BaseTableModel model) {
          super(model);
        }

        public SysInfoTable(int rows, int cols) {
          super(rows, cols);
        }

        public SysInfoTable() {
          super();
        }

        public boolean isCellEditable(int row, int col) {
          return false;
        }

        /**
         * Any exception is swallowed and null is returned, so no tooltip appears. Examples are a
         * point below the last row, where rowAtPoint gives -1, or a null cell value. A null OID
         * falls back to the cell value.
         */
        public String getToolTipText(MouseEvent me) {
          try {
            Object ret = null;
            Point p = me.getPoint();
            int row = rowAtPoint(p);
            int col = columnAtPoint(p);
            TableModel tm = this.getModel();
            if (tm instanceof RowTableModel) {
              if (col == 0) {
                VariableBinding vb = ( (RowTableModel) tm).getRow(row);
                ret = vb.getOid();
                if (ret != null) {

                  return ret.toString();
                }
              }
            }
            ret = tm.getValueAt(row, col);
            return ret.toString();
          }
          catch (Exception ignore) {}
          return null;
        }
      }

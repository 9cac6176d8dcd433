/*
 * A JTable that shows each cell's content as its tooltip and never allows editing. For a
 * VarBindTableModel, the first column's tooltip is the row's full Oid string.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.snmp.Oid;
import com.fenbetix.util.BaseTableModel;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class OidTable extends JTable {
  public OidTable(BaseTableModel table) {
    super(table);
  }

  public OidTable(int i, int j) {
    super(i, j);
  }

  public OidTable() {
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    String s = null;
    try {
      Point p = e.getPoint();
      int row = rowAtPoint(p);
      int column = columnAtPoint(p);

      TableModel model = getModel();

      // Column 0 of a VarBindTableModel shows the binding name, so the tooltip shows the Oid
      // instead. A null Oid falls through to the cell value.
      if(model instanceof VarBindTableModel && column == 0) {
        Oid oid = ( (VarBindTableModel) model).getRow(row).getOid();
        if(oid != null) {
          return oid.toString();
        }
      }

      // A null value, or a point outside the table where row or column is -1, throws here. The
      // catch then leaves no tooltip.
      Object value = model.getValueAt(row, column);
      return value.toString();
    }
    catch(Exception ex) {
      // no tooltip when the cell cannot be resolved
    }

    return s;
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // Every cell is read-only, whatever the model allows.
    return false;
  }
}

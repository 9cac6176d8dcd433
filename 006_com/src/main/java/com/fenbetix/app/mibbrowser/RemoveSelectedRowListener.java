/*
 * Deletes the selected row of an OptionsDialog table. In v3 mode it also rebuilds an SnmpTarget
 * from the row's cells and removes it from the OperationBar address combo.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;
import com.fenbetix.util.SnmpTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class RemoveSelectedRowListener implements ActionListener {
   private GridTable table;
   private boolean v3Mode;
   private final OptionsDialog owner;

   public RemoveSelectedRowListener(OptionsDialog owner, GridTable table, boolean v3Mode) {
      this.owner = owner;
      this.table = table;
      this.v3Mode = v3Mode;
   }

   public void actionPerformed(ActionEvent e) {
      int flag = MainFrame.controlFlag;
      DefaultTableModel model = (DefaultTableModel)this.table.getModel();
      int selectedRow = this.table.getSelectedRow();
      int rowCount = model.getRowCount();
      if (flag == 0) {
         // An empty table ends the action; otherwise rowCount is reused to hold the selected
         // index.
         if (rowCount <= 0) {
            return;
         }

         rowCount = selectedRow;
      }

      // An index of -1 means no row is selected, so nothing is removed.
      if (rowCount != -1) {
         Vector row = (Vector)model.getDataVector().get(selectedRow);

         try {
            if (this.v3Mode) {
               // Columns 0 to 4 supply the target's fields, with columns 1 and 2 parsed as
               // integers. A non-numeric cell throws and skips the combo removal.
               SnmpTarget target = new SnmpTarget(row.get(0).toString(), Integer.parseInt(row.get(1).toString()), Integer.parseInt(row.get(2).toString()), row.get(3).toString(), row.get(4).toString());
               SnmpTarget current = target;
               v3: {
                  if (flag == 0) {
                     if (!current.isSnmpV3()) {
                        break v3;
                     }

                     current = target;
                  }

                  // Only targets that report SNMPv3 take columns 5 to 10 as their v3 parameters
                  // before the combo removal.
                  current.setV3Params(row.get(5).toString(), row.get(6).toString(), row.get(7).toString(), row.get(8).toString(), row.get(9).toString(), row.get(10).toString());
               }

               OperationBar.getAddressCombo().removeItem(target);
            }
         } catch (Exception ex) {
            // A failure while building or removing the target is only printed; the row is still
            // removed from the table below.
            ex.printStackTrace();
         }

         model.removeRow(selectedRow);
      }

   }
}

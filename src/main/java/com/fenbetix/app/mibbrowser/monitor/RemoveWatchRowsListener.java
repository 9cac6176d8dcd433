/*
 * Deletes the selected rows of the watch table after a yes/no confirmation. The panel removes the
 * rows and returns the IDs of the removed items, and those IDs are then removed from
 * WatchItemStore.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class RemoveWatchRowsListener implements ActionListener {
   @Override
   public void actionPerformed(ActionEvent e) {
      this.removeMultiRows();
   }

   private void removeMultiRows() {
      Logger2[] guard = MonitorRule.getGuardArray();
      // With no selection, an error is shown and the method stops before the confirmation dialog.
      int[] rows = WatchPanel.getWatchTable().getSelectedRows();
      int length = rows.length;
      if (guard != null) {
         int ret;
         if (length == 0) {
            JOptionPane.showMessageDialog(WatchPanel.getWatchTable(), MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil.getString("No Row Selected"), JOptionPane.ERROR_MESSAGE);

            return;
         }

         ret = JOptionPane.showConfirmDialog(MainFrame.getFrame(), "Are you sure to delete?", MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
         // length is reused to hold the dialog result. YES_OPTION is 0, so only a yes answer
         // reaches the removal, while No or closing the dialog returns.
         length = ret;
      }

      if (length != 0) {
         return;
      } else {
         // The panel is updated first, and the store receives only the IDs the panel reports; a
         // null array means nothing is removed from the store.
         int[] ids = WatchPanel.getInstance().removeWatchItemBySelectedRow(rows);
         if (guard != null) {
            if (ids == null) {
               return;
            }
         }

         WatchItemStore.removeWatchItemByIDArray(ids);
      }
   }
}

/*
 * Loads past traps on a background thread. It asks the trap receiver helper over RMI for traps
 * between the dialog's from and to times, capped at the frame's row limit. It feeds each returned
 * trap to the frame as a non-live trap, then signals one table refresh. On failure it logs the
 * error and shows it instead. The finally block restores the cursor the caller saved before
 * starting the thread, whether the load succeeds or fails.
 */
package com.bratavik.mainframe.trapreceiver;

import com.fenbetix.app.mibbrowser.MainFrame;

import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.RmiResponse;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

class HistoryLoader extends Thread {
   final TimePickerDialog dialog;

   final Cursor cursor;

   final TrapReceiverFrame frame;

   HistoryLoader(TrapReceiverFrame frame, TimePickerDialog dialog, Cursor cursor) {
      this.frame = frame;
      this.dialog = dialog;
      this.cursor = cursor;
   }

   public void run() {
       int obinte = MainFrame.controlFlag;
      try {
         RmiResponse r= RmiHelper.rmiHelperForTrapReceiverHelper("getTraps",new Object[]{
               Boolean.valueOf(false),
               (String[]) null,
               (String) null,
               (String) null,
               new Long(dialog.getFrom()),
               new Long(dialog.getTo()),
               new Integer(TrapReceiverFrame.MAX_TRAP_ROWS)},new String[]{"java.lang.Boolean",String[].class.getName(),
               "java.lang.String","java.lang.Integer","java.lang.Long","java.lang.Long","java.lang.Integer"});
         // A value of Boolean.FALSE marks failure; any other value is cast to the list of returned
         // traps.
         if(r.getValue().equals(Boolean.FALSE)){
            TrapReceiverFrame.logger.error(r.getErrorMessage());
            JOptionPane.showMessageDialog(frame, r.getErrorMessage());
            return;
         }
         ArrayList list = (ArrayList)r.getValue();
         Iterator it = list.iterator();
         while (it.hasNext()) {
            TrapObject nse = (TrapObject) it.next();
            frame.addTraps(nse, false);
            if(obinte!=0)
                break;
         }
         // Rows are added with no event each; this single data-changed event redraws the table
         // once after the loop.
         frame.model.fireTableDataChanged();
      } finally {
         frame.setCursor(cursor);
      }
   }
}

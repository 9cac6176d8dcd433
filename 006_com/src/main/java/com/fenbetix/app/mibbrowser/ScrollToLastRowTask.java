/*
 * Runnable that, after an SNMP operation, brings the last row of the operation's result table into
 * view and selects it. It then resets the static action flags shared on SnmpActionThread.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Rectangle;

class ScrollToLastRowTask implements Runnable {
   private final SnmpActionThread table;

   ScrollToLastRowTask(SnmpActionThread table) {
      this.table = table;
   }

   // After a retrieval operation, scrolls to and selects the last row of the result table.
   public void run() {
      int state = MainFrame.state;
      String operation = this.table.operation;
      boolean isRetrieval = operation.equals("get");
      int maxIndex = isRetrieval ? 1 : 0;
      if (state == 0) {
         if (!isRetrieval) {
            isRetrieval = operation.equals("getnext")
               || operation.equals("getbulk")
               || operation.equals("walk")
               || operation.equals("getsubtree");
         }

         // Operations other than the five retrieval names only clear the flags and leave the table
         // untouched.
         if (!isRetrieval) {
            SnmpActionThread._actionOperation = "";
            SnmpActionThread._isSnmpAction = false;
            return;
         }

         // With 12 result rows this yields 12, so row 11, the last one, is scrolled to and
         // selected.
         maxIndex = SnmpActionThread.getTable(this.table).getRowCount();
      }

      Rectangle rect = SnmpActionThread.getTable(this.table).getCellRect(maxIndex - 1, 0, true);
      SnmpActionThread.getTable(this.table).scrollRectToVisible(rect);
      SnmpActionThread.getTable(this.table).changeSelection(maxIndex - 1, 0, false, false);
      SnmpActionThread._actionOperation = "";
      SnmpActionThread._isSnmpAction = false;
   }
}

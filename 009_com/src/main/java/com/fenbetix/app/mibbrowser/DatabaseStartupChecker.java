/*
 * Startup check that initialises the cipher, waits one second, then exits the process if the
 * database is in use or RuntimeState reports a non-null state. Otherwise it asks
 * DatabaseManager.checkDB for a problem and offers to delete the database and exit. Any exception
 * ends the check silently.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.timerange.DatabaseManager;
import com.fenbetix.snmp.agent.CryptoUtil;

import java.awt.Component;

import javax.swing.JOptionPane;

class DatabaseStartupChecker extends Thread {
   public void run() {
      String[] state = RuntimeState.getState();

      try {
         CryptoUtil.initCipher();
         Thread.sleep(1000L);
         int inUse = DatabaseManager.isDBInUse() ? 1 : 0;
         // An in-use database shows a dialog and exits with code 1; a non-null state alone exits
         // with code 0.
         if (state != null || inUse != 0) {
            if (state == null) {
               JOptionPane.showMessageDialog((Component)null, "Database is in use.", "Error", 0);
               inUse = 1;
            }

            System.exit(inUse);
         }

         String problem = DatabaseManager.checkDB();
         if (problem != null) {
            int choice = JOptionPane.showConfirmDialog(MainFrame.getFrame(), problem + "\nDelete old database then exit?\n (If so, all existing monitors will be lost.)", "Error", 0);
            if (state == null) {
               // 0 is the Yes answer: No or closing the dialog lets startup go on, while Yes
               // deletes the file and exits with 1.
               if (choice != 0) {
                  return;
               }

               DatabaseManager.deleteDBFile();
               choice = 1;
            }

            System.exit(choice);
         }
      } catch (Exception e) {
      }

   }
}

/*
 * Loads configuration rows for a CommandBrowserPanel off the Swing event thread and installs them
 * afterwards. doInBackground reads the bindings and converts them to ConfigRow objects.
 * SwingWorker then runs done() on the event thread, which replaces the panel's row list and table
 * contents, updates the status line and resets the cursor. The request value captured at
 * construction lets done() ignore a load that has been superseded.
 */
package com.fenbetix.app.mibbrowser.execconfig;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingWorker;

class ConfigLoadWorker extends SwingWorker<List<ConfigRow>, Void> {
   /**
    * done() compares this with panel.generation to tell whether this load is still the latest one.
    */
   final int request;
   final String suffixToSelect;
   final CommandBrowserPanel panel;

   ConfigLoadWorker(CommandBrowserPanel panel, int request, String suffixToSelect) {
      this.panel = panel;
      this.request = request;
      this.suffixToSelect = suffixToSelect;
   }

   @Override
   protected List<ConfigRow> doInBackground() throws Exception {
      // Runs on a worker thread; an exception thrown here is held by SwingWorker and rethrown,
      // wrapped, from get() in done().
      return this.panel.readConfigRows(this.panel.readConfigBindings());
   }

   @Override
   protected void done() {
      int[] states = CommandBrowserPanel.getStates();
      // Drop the result when the panel is closed or a newer request was started.
      int current = this.panel.closed ? 1 : 0;
      if (states != null) {
         if (current != 0) {
            return;
         }

         current = this.request;
      }

      if (current != this.panel.generation) {
         return;
      }

      try {
         List loadedRows = (List)this.get();
         this.panel.rows.clear();
         this.panel.rows.addAll(loadedRows);
         // The model is emptied before rows are added so the table shows exactly the new row list
         // and not old rows as well.
         this.panel.configModel.setRowCount(0);
         Iterator iterator = this.panel.rows.iterator();

         selection: {
            while(iterator.hasNext()) {
               ConfigRow row = (ConfigRow)iterator.next();
               this.panel.configModel.addRow(row.toTableRow());
               if (states == null) {
                  break selection;
               }
            }

            this.panel.selectSuffix(this.suffixToSelect);
         }

         // E.g. one row gives "1 row", three give "3 rows".
         this.panel.status.setText(loadedRows.size() + " row" + (loadedRows.size() == 1 ? "" : "s"));
      } catch (Exception e) {
         this.panel.showError("Unable to read nsExtendConfigTable.", e);
      } finally {
         // Runs after success and failure alike, so the cursor is reset even when reading fails.
         this.panel.setCursor(Cursor.getDefaultCursor());
      }
   }
}

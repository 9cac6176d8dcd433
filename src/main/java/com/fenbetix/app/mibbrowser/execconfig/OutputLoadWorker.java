/*
 * Reads one command's output for a CommandBrowserPanel in the background and fills the panel's
 * views on the event thread. done() adds a summary row with the first line, line count and result
 * code. It then puts the full text in the output pane, adds numbered lines to the line table and
 * sets the status text.
 */
package com.fenbetix.app.mibbrowser.execconfig;

import java.util.Iterator;

import javax.swing.SwingWorker;

class OutputLoadWorker extends SwingWorker<CommandOutput, Void> {
   final ConfigRow row;
   final int request;
   final CommandBrowserPanel panel;

   OutputLoadWorker(CommandBrowserPanel panel, ConfigRow row, int request) {
      this.panel = panel;
      this.row = row;
      this.request = request;
   }

   @Override
   protected CommandOutput doInBackground() {
      return this.panel.readOutput(this.row);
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
         CommandOutput output = this.get();
         this.panel.summaryModel.addRow(new Object[]{output.firstLine, output.lineCount, output.resultCode});
         this.panel.fullOutput.setText(output.fullOutput);
         // Puts the caret at the start so the pane opens at the first line of the output.
         this.panel.fullOutput.setCaretPosition(0);
         Iterator iterator = output.lines.iterator();

         while(iterator.hasNext()) {
            OutputLine line = (OutputLine)iterator.next();
            this.panel.lineModel.addRow(new Object[]{new Integer(line.line), line.output});
            if (states == null) {
               return;
            }
         }

         this.panel.status.setText(states == null || output.warning.length() != 0 ? output.warning : "Output loaded");
      } catch (Exception e) {
         // A failure in readOutput reaches here as the ExecutionException thrown by get() and is
         // reported through the panel.
         this.panel.showError("Unable to read the selected command output.", e);
      }
   }
}

/*
 * Starts and stops timed polling from a toolbar toggle button. When the button's state is true, a
 * click stops polling. Otherwise a modal settings dialog supplies an interval in seconds, an
 * optional export directory and an optional duration in minutes. A java.util.Timer then runs a
 * CsvExportTask at that interval, and a second timer runs ToggleButtonResetTask once the duration
 * has passed. Both timers are static, so stopPolling and cancelTimers act on the last started run,
 * whichever listener instance calls them.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.AppUtils;
import com.belvario.SwingUtils;
import com.belvario.ToolBarToggleButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.JOptionPane;

public class PollToggleListener implements ActionListener {
   private static Timer pollTimer;
   private static Timer expiryTimer;

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      String text = "";
      ToolBarToggleButton toolBarToggleButton = (ToolBarToggleButton) actionEvent.getSource();
      if (toolBarToggleButton.getState()) {
         this.stopPolling(toolBarToggleButton);
         return;
      }

      // The dialog is modal, so setVisible blocks until it closes and the getters below read its
      // final values.
      PollSettingsDialog pollSettingsDialog = new PollSettingsDialog(MainFrame.getFrame(), true);
      SwingUtils.centerOnScreen(pollSettingsDialog);
      pollSettingsDialog.setVisible(true);
      final boolean exportSelected = pollSettingsDialog.isExportSelected();
      final String exportPath = pollSettingsDialog.getExportPath();
      final String exportFile = pollSettingsDialog.getExportFile();
      // A null value is treated as a cancel, and the button state is set back to true.
      if (exportFile == null) {
         toolBarToggleButton.setState(true);
         return;
      }

      int intValue = 1;
      try {
         // The text from getExportFile is used as the interval in seconds: "30" polls every 30
         // seconds.
         intValue = Integer.parseInt(exportFile);
      } catch (NumberFormatException ex) {
         JOptionPane.showMessageDialog(MainFrame.getFrame(),
                 AppUtils.getMessageOr("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."),
                 "Error", 0);
         toolBarToggleButton.setState(true);
         return;
      }

      if (intValue <= 0) {
         JOptionPane.showMessageDialog(MainFrame.getFrame(),
                 AppUtils.getMessageOr("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."),
                 "Error", 0);
         toolBarToggleButton.setState(true);
         return;
      }

      PollToggleListener.pollTimer = new Timer();
      CsvExportTask exportTask = new CsvExportTask(WatchPanel.getInstance());
      if (exportSelected && exportPath != null && exportPath.trim().length() > 0) {
         exportTask.setDirectory(exportPath);
      }
      // Timer.schedule with a period uses fixed delay. The first run is immediate, and each later
      // run is timed from the actual start of the previous one.
      PollToggleListener.pollTimer.schedule(exportTask, 0L, WatchTypes.secondsToMillis(intValue));

      final int duration = pollSettingsDialog.getDuration();
      // A duration of 0 or less creates no expiry timer, so polling runs until the button is
      // clicked again.
      if (duration > 0) {
         expiryTimer = new Timer();
         expiryTimer.schedule(new ToggleButtonResetTask(this, toolBarToggleButton), WatchTypes.minutesToMillis(duration));
      }

      String msgString1 = "Poll every";
      String theString = AppUtils.getMessageOr("msgPollEvery", msgString1);
      msgString1 = "seconds";

      String msgVal = AppUtils.getMessageOr("second", msgString1);

      // An interval of 30 gives "Poll every 30 seconds" when no message lookups override the
      // defaults.
      text = theString + " " + exportFile + " " + msgVal ;

      toolBarToggleButton.setText(text);
      toolBarToggleButton.setMaximumSize(new Dimension(150, toolBarToggleButton.getHeight()));
      if (!WatchPanel.guard) {
         return;
      }
      this.stopPolling(toolBarToggleButton);
   }

   /**
    * Re-enables column reordering on the watch table, cancels both timers and restores the short
    * "Poll" label.
    */
   final void stopPolling(ToolBarToggleButton toolBarToggleButton) {
      WatchPanel.getTableView().getTableHeader().setReorderingAllowed(true);
      this.cancelTimers();
      String theString = AppUtils.getMessage("Poll");
      toolBarToggleButton.setText(theString);
      toolBarToggleButton.setMaximumSize(new Dimension(70, 25));
      toolBarToggleButton.setState(true);
   }

   /**
    * Timer.cancel discards scheduled tasks and lets a running one finish. The fields are nulled so
    * that a later call does nothing.
    */
   public void cancelTimers() {
      if (PollToggleListener.pollTimer != null) {
         PollToggleListener.pollTimer.cancel();
      }
      if (PollToggleListener.expiryTimer != null) {
         PollToggleListener.expiryTimer.cancel();
      }
      PollToggleListener.pollTimer = null;
      PollToggleListener.expiryTimer = null;
   }
}

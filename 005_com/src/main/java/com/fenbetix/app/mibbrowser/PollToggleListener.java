/*
 * Starts and stops periodic table polling from a toggle button. When the button's state reads
 * false, it asks for an interval in seconds, starts a poll timer that drives the refresher, and
 * relabels the button. When the state reads true, it stops the timer and shows the total and
 * failed poll counts in the details panel. The last interval entered sits in a static field shared
 * by all instances and becomes the default in the next prompt.
 */
package com.fenbetix.app.mibbrowser;

import com.minerix.ImageToggleButton;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

class PollToggleListener implements ActionListener {
   TableRefresher2 pollControl;
   PollTimer timer;
   JTable table;
   static String lastInterval = "";
   SnmpTablePanel detailsPanel;

	public PollToggleListener(TableRefresher2 pollControl, JTable table, SnmpTablePanel detailsPanel) {
      this.pollControl = pollControl;
      this.detailsPanel = detailsPanel;
      this.table = table;
   }

	public void actionPerformed(ActionEvent event) {
      ImageToggleButton button = (ImageToggleButton)event.getSource();
      boolean state = button.getState();
      String text;
      if(!state) {
         // Column reordering is blocked while polling runs and allowed again once it stops.
         this.table.getTableHeader().setReorderingAllowed(false);
         text = MibBrowserUtil.getString("msgPollInterval", "Poll Interval (seconds)") + ": ";
         String input = JOptionPane.showInputDialog(button.getRootPane(), text, lastInterval);
         if(input == null) {
            // Cancel, and each rejected entry below, sets the state back to true and returns
            // before any timer exists.
            button.setState(true);
            return;
         }

         // The text is remembered even if it turns out to be invalid, so an entry of "abc" becomes
         // the next default.
         lastInterval = input;

         int interval;
         try {
            interval = Integer.parseInt(input);
         } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(button.getRootPane(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", 0);
            button.setState(true);
            return;
         }

         // Zero and negative numbers parse without error but are rejected here, for example "0" or
         // "-5".
         if(interval <= 0) {
            JOptionPane.showMessageDialog(button.getRootPane(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", 0);
            button.setState(true);
            return;
         }

         // The refresher's end flag is cleared before the timer is created, and it is set again in
         // the stop branch.
         this.pollControl.setEnd(false);
         this.timer = new PollTimer(interval, this.pollControl);
         this.timer.start();

         button.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " " + input + " " + MibBrowserUtil.getString("second", "seconds"));
         button.setMaximumSize(new Dimension(150, button.getHeight()));
         this.detailsPanel.setDetailsText("");
         return;
      }

      // This branch dereferences the timer, so it assumes an earlier start created one.
      this.pollControl.setEnd(true);
      this.table.getTableHeader().setReorderingAllowed(true);
      this.timer.end();
      // A failure count above zero is wrapped in red font. For example, 3 failures shows a red 3,
      // and 0 shows a plain "0".
      text = this.timer.pollStats.failedPolls > 0?"<font color = red > " + this.timer.pollStats.failedPolls + "</font>":"" + this.timer.pollStats.failedPolls;
      this.detailsPanel.setDetailsText("<html><body>Total number of table polls: " + this.timer.pollStats.totalPolls + "<p>Failed table polls: " + text);
      this.detailsPanel.setCursor(new Cursor(0));
      // The counters are zeroed on the timer's stats before the timer reference is dropped.
      this.timer.pollStats.failedPolls = 0;
      this.timer.pollStats.totalPolls = 0;
      this.timer = null;
      button.setText(MibBrowserUtil.getString("Poll"));
      button.setMaximumSize(new Dimension(70, 25));
   }

   public PollTimer getTimer() {
      return this.timer;
   }
}

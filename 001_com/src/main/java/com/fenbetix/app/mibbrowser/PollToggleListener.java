/*
 * Toggle-button listener that starts or stops periodic refreshing of a table. Turning it on asks
 * for an interval in seconds, starts a PeriodicTaskThread with the target, and locks column
 * reordering. Turning it off ends and drops that thread and unlocks reordering. A stop must follow
 * a successful start, because the stop branch uses the timer that the start created.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.talvanix.ToggleButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

class PollToggleListener implements ActionListener {
  TableRefresher target;
  PeriodicTaskThread timer;
  JTable table;

  public PollToggleListener(TableRefresher target, JTable table) {
    this.target = target;
    this.table = table;
  }


  public void actionPerformed(ActionEvent ae) {
    ToggleButton button = (ToggleButton) ae.getSource();

    // A false state means polling is being switched on. On cancel or invalid input the state is
    // set back to true and no thread starts.
    if (button.getState() == false) {
      table.getTableHeader().setReorderingAllowed(false);
      String val = JOptionPane.showInputDialog(button.getRootPane(),
          MibBrowserUtil.getString("msgPollInterval", "Poll Interval (seconds)")
          + ": ");
      if (val == null) {
        button.setState(true);
        return;
      }

      // The default 10 is never used: the value is either parsed or the method returns.
      int interval = 10;
      try {
        interval = Integer.parseInt(val);
      } catch (NumberFormatException ex) {
        JOptionPane.showMessageDialog(button.getRootPane(),
          MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."),
          "Error", JOptionPane.ERROR_MESSAGE
        );
        button.setState(true);
        return;
      }

      // For example, "5" starts a thread with interval 5 and labels the button "Poll every 5
      // seconds", while "0", "-3" and "abc" are all rejected with the same message.
      if (interval <= 0) {
        JOptionPane.showMessageDialog(button.getRootPane(),
          MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."),
          "Error", JOptionPane.ERROR_MESSAGE
        );
        button.setState(true);
        return;
      }

      timer = new PeriodicTaskThread(interval, target);
      timer.start();
      button.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " "
                     + val + " " + MibBrowserUtil.getString("second", "seconds"));
      // The label shows the raw input text, which is always a valid integer once parsing has
      // succeeded.
      button.setMaximumSize(new Dimension(150, button.getHeight()));
      return;
    } else {
      table.getTableHeader().setReorderingAllowed(true);
      timer.end();
      timer = null;
      button.setText(MibBrowserUtil.getString("Poll"));
    }

    // Reached only when stopping, since the start branch returns early; the button shrinks back
    // from the wider polling width of 150.
    button.setMaximumSize(new Dimension(70, 25));
  }


  /**
   * Returns null whenever polling is off.
   */
  public PeriodicTaskThread getTimer() {
    return timer;
  }
}

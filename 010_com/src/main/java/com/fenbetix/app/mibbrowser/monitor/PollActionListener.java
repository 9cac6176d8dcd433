/*
 * Handles clicks on the poll toggle button. If the button's state is already true, the poll is
 * reset through resetPollAction. Otherwise a settings dialog collects an interval, an optional
 * save directory and a duration, and the interval is validated against a recommendation based on
 * table size. A WatchPollTask is then scheduled at that rate on a java.util.Timer, and a positive
 * duration also schedules a one-shot StopPollTask on a second timer. Both timers are static
 * fields, so every instance shares them and closeTimer cancels whichever were stored last.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.telsania.StateButton;
import com.telsania.BevelBorders;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.JOptionPane;

public class PollActionListener
    implements ActionListener {

  /**
   *
   * @param watchPanel {@link WatchPanel}
   */
  public PollActionListener(WatchPanel watchPanel) {
    _panel = watchPanel;
  }

  /**
   * Performs the event
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    String[] c = MonitorItem.getGuardArray();
    StateButton pollButton = (StateButton) e.getSource();
    if (pollButton.getState()) {
      resetPollAction(pollButton);
      return;
    }

    PollSettingsDialog pollConfigDialog = new PollSettingsDialog(MainFrame.
        getFrame(), true);
    BevelBorders.centerOnScreen(pollConfigDialog);
    pollConfigDialog.setVisible(true);
    // These values are read only after setVisible returns.
    boolean outputBinaryFile = pollConfigDialog.isNeedSaveResultToCSV();
    String watchResultDirectory = pollConfigDialog.getResultSaveDirectoryPath();
    String interval = pollConfigDialog.getPollInterval();

    // With a null guard array the dialog is still shown, but nothing is scheduled and the button
    // state is left as it is.
    if (c == null) {
      return;
    }
    // A null interval means no value was given: the button state goes back to true and nothing is
    // scheduled.
    if (interval == null) {
      pollButton.setState(true);
      return;
    }

    int sec;
    try {
      sec = Integer.parseInt(interval);
      int rowCount = WatchPanel._watchTable.getRowCount();
      // The recommendation grows with the watch table's row count: over 200 rows gives 240, over
      // 100 gives 120, over 50 gives 60, over 25 gives 30, over 10 gives 15, otherwise 10. For
      // example, 75 rows gives 60.
      int recommended = 10;
      // larger tables get a larger recommended interval
      if (c != null) {
        recommended = rowCount > 200 ? 240 :
            (c != null ? (rowCount > 100 ? 120 :
                               (c != null ? (rowCount > 50 ? 60 :
                                      (rowCount > 25 ? 30 : rowCount > 10 ? 15 : recommended))
                                          : recommended))
                        : recommended);
      }
      // Values below 5 are refused outright. A value from 5 up to the recommendation only needs
      // the user's confirmation, and answering No cancels.
      if (sec < 5) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                      MibBrowserUtil.getString(
                                          "msgIntervalInvalidNumber",
                                          "Interval value is too small. It must be greater than 5. It is recommended to use a value greater than " +
                                      recommended), "Error",
                                      JOptionPane.ERROR_MESSAGE);
        pollButton.setState(true);
        return;
      }
      if (sec < recommended) {
        int response = JOptionPane.showConfirmDialog(MainFrame.getFrame(),
            "Interval value is too small. It's recommended to be greater than " +
            recommended + ". Use your value anyway?",
            "Information",
            JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (response == JOptionPane.NO_OPTION) {
          pollButton.setState(true);
          return;
        }
      }
      if (sec <= 0) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                      MibBrowserUtil.getString(
                                          "msgIntervalInvalidNumber",
                                          "Invalid value.\nIt must be a positive number."), "Error",
                                      JOptionPane.ERROR_MESSAGE);
        pollButton.setState(true);
        return;
      }
    }
    catch (NumberFormatException ex) {
      // Text that is not an integer, or is outside int range, ends here with the same reset of the
      // button state.
      JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                    MibBrowserUtil.getString(
                                        "msgIntervalInvalidNumber",
                                        "Invalid value.\nIt must be a positive number."), "Error",
                                    JOptionPane.ERROR_MESSAGE);
      pollButton.setState(true);
      return;
    }

    _timer = new java.util.Timer();
    WatchPollTask task = new WatchPollTask(WatchPanel.getInstance());
    if (c != null) {
      if (outputBinaryFile) {
        if (c != null) {
          // The directory reaches the task only when saving was chosen and the path is not blank.
          if (watchResultDirectory != null) {
            if (watchResultDirectory.trim().length() > 0) {
              task.setWatchResultSaveDirectoryPath(watchResultDirectory);
            }
          }
        }
      }
    }
    // The first poll runs at once (delay 0) and then repeats every sec seconds, converted to
    // milliseconds.
    _timer.schedule(task, 0, WatchItemConverter.convertSecondsToMilliseconds(sec));

    int durationMinutes = pollConfigDialog.getDurationMinutes();
    if (c != null) {
      // A duration of 0 or less leaves the poll running until the button stops it. Otherwise
      // StopPollTask runs once after that many minutes, holding this listener and the button.
      if (durationMinutes > 0) {
        _stopTimer = new java.util.Timer();
        StopPollTask stopTask = new StopPollTask(this, pollButton);
        _stopTimer.schedule(stopTask, WatchItemConverter.convertMinutesToMillseconds(durationMinutes));
      }
    }

    pollButton.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") +
                       " " +
                       interval + " " +
                       MibBrowserUtil.getString("second", "seconds"));
    // Widens the button to 150 for the longer label; resetPollAction brings it back to 70 by 25.
    pollButton.setMaximumSize(new Dimension(150, pollButton.getHeight()));

  }

  /**
   *
   * @param pollButton the poll button
   */
  final void resetPollAction(final StateButton pollButton) {
    // Turns column reordering in the watch table header back on before the timers are cancelled
    // and the label and size are restored.
    WatchPanel.getWatchTable().getTableHeader().setReorderingAllowed(true);
    closeTimer();
    pollButton.setText(MibBrowserUtil.getString("Poll"));
    pollButton.setMaximumSize(new Dimension(70, 25));
    pollButton.setState(true);
  }

  /**
   * free resources
   */
  public void closeTimer() {
    // With a non-null guard array each timer is cancelled only if it is set. Both fields are then
    // cleared, so a repeated call finds nothing to cancel.
    String[] c = MonitorItem.getGuardArray();
    if (c != null) {
      if (_timer != null) {
        _timer.cancel();
      }
    } else {
      _timer.cancel();
    }
    if (c != null) {
      if (_stopTimer != null) {
        _stopTimer.cancel();
      }
    }
    _timer = null;
    _stopTimer = null;
  }

  private WatchPanel _panel;
  private static Timer _timer;
  private static Timer _stopTimer;

}

/*
 * Starts and stops periodic polling of the watch table from a toggle button. When getState() is
 * false, a PollSettingsDialog collects an interval, an optional duration and an optional CSV
 * directory; the interval is checked against a recommendation based on the row count, then a
 * java.util.Timer runs a WatchRefreshTask repeatedly and a second timer may schedule a
 * ResetPollTask after the duration. When getState() is true, resetPollAction cancels the timers
 * and restores the button. Both timers are static, so they are shared across every instance of
 * this listener.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.SwingUtils;
import com.valnedor.BorderedToggleButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.JOptionPane;

public class PollToggleListener implements ActionListener {
    private static Timer _timer;
    /**
     * One-shot timer for ResetPollTask; it stays null when no positive duration was chosen.
     */
    private static Timer _stopTimer;
    private WatchPanel _panel;

    public PollToggleListener(WatchPanel panel) {
        _panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        BorderedToggleButton toggleBtn = (BorderedToggleButton) e.getSource();
        if (!toggleBtn.getState()) {
            boolean needsave = false;
            String path = null;

            PollSettingsDialog _dialog = new PollSettingsDialog(MainFrame.getFrame(), true);
            SwingUtils.centerOnScreen(_dialog);

            _dialog.setVisible(true);
            // These getters are read after setVisible returns, so they report whatever the dialog
            // holds once it is closed.
            needsave = _dialog.isNeedSaveResultToCSV();
            path = _dialog.getResultSaveDirectoryPath();
            String interval = _dialog.getPollInterval();

            if (MonitorItem.isEnabled()) {
                return;
            }

            // A null interval starts nothing and puts the button back with setState(true).
            if (interval == null) {
                toggleBtn.setState(true);
                return;
            }

            try {
                int value = Integer.parseInt(interval);
                int rowCount = WatchPanel._watchTable.getRowCount();
                // recommended minimum interval grows with the number of watched rows
                int valueLimit = 10;
                // The thresholds are strict: 10 rows keep the limit at 10, 11 rows give 15, 200
                // rows give 120 and 201 rows give 240.
                if (rowCount > 200) {
                    valueLimit = 240;
                } else if (rowCount > 100) {
                    valueLimit = 120;
                } else if (rowCount > 50) {
                    valueLimit = 60;
                } else if (rowCount > 25) {
                    valueLimit = 30;
                } else if (rowCount > 10) {
                    valueLimit = 15;
                }
                // Values below 5 are rejected outright; 5 itself passes this check, yet with 30
                // rows (limit 30) it still goes on to the confirmation below.
                if (value < 5) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString(
                                    "msgIntervalInvalidNumber",
                                    "Interval value is too small. It must be greater than 5. " +
                                            "It is recommended to use a value greater than " + valueLimit),
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                    toggleBtn.setState(true);
                    return;
                }

                // Only NO_OPTION cancels, so closing the prompt without choosing returns
                // CLOSED_OPTION and polling still starts.
                if (value < valueLimit) {
                    int option = JOptionPane.showConfirmDialog(MainFrame.getFrame(),
                            "Interval value is too small. It's recommended to be greater than " + valueLimit + ". Use your value anyway?",
                            "Information",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE);
                    if (option == JOptionPane.NO_OPTION) {
                        toggleBtn.setState(true);
                        return;
                    }
                }

                if (value <= 0) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString(
                                    "msgIntervalInvalidNumber",
                                    "Invalid value.\nIt must be a positive number."),
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                    toggleBtn.setState(true);
                    return;
                }

                _timer = new Timer();
                WatchRefreshTask task = new WatchRefreshTask(WatchPanel.getInstance());
                // The save directory is set only when saving was requested and the path has
                // non-blank text; otherwise setWatchResultSaveDirectoryPath is not called.
                if (needsave && (path != null) && (path.trim().length() > 0)) {
                    task.setWatchResultSaveDirectoryPath(path);
                }
                // The first run is immediate (delay 0), and then the task repeats with a period of
                // the interval converted from seconds to milliseconds.
                _timer.schedule(task, 0, WatchItemConverter.convertSecondsToMilliseconds(value));

                int durationMin = _dialog.getDurationMinutes();
                // A duration of zero or less schedules no stop timer, so polling runs until
                // resetPollAction is called.
                if (durationMin > 0) {
                    _stopTimer = new java.util.Timer();
                    _stopTimer.schedule(new ResetPollTask(this, toggleBtn),
                            WatchItemConverter.convertMinutesToMillseconds(durationMin));
                }

                // The label uses the interval text as typed rather than the parsed int, so "+30",
                // which parseInt accepts, is shown with its sign.
                toggleBtn.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " "
                        + interval + " " + MibBrowserUtil.getString("second", "seconds"));
                toggleBtn.setMaximumSize(new Dimension(150, toggleBtn.getHeight()));

            } catch (NumberFormatException ex) {
                // Reached for text that does not parse as an int, including numbers beyond int
                // range; the button is reset like every other failure.
                JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        MibBrowserUtil.getString(
                                "msgIntervalInvalidNumber",
                                "Invalid value.\nIt must be a positive number."),
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                toggleBtn.setState(true);
            }
        } else {
            resetPollAction(toggleBtn);
        }
    }


    /**
     * Re-enables column reordering, cancels the timers, restores the Poll label at 70x25 and sets
     * state true, the same value the start path's failure branches leave.
     */
    final void resetPollAction(BorderedToggleButton toggleBtn) {

        WatchPanel.getWatchTable().getTableHeader().setReorderingAllowed(true);
        closeTimer();
        toggleBtn.setText(MibBrowserUtil.getString("Poll"));
        toggleBtn.setMaximumSize(new Dimension(70, 25));
        toggleBtn.setState(true);

    }

    public void closeTimer() {
        // In this branch each timer is cancelled only if it exists; both references are then
        // cleared so that a later start builds fresh timers.
        if (MonitorItem.isNotEnabled()) {
            if (_timer != null) {
                _timer.cancel();
            }
            if (_stopTimer != null) {
                _stopTimer.cancel();
            }
        } else {
            _timer.cancel();
        }
        _timer = null;
        _stopTimer = null;
    }


}

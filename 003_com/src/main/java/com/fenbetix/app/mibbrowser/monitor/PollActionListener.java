/*
 * Drives polling from the monitor view's toggle button: when its state is false, it shows the
 * settings dialog, checks the interval against a threshold based on row count, then starts a
 * repeating WatchPollTask and, for a positive duration, a one-shot StopPollTask. When the state is
 * true it resets the button and cancels both timers. The timers are static fields, so every
 * instance shares and cancels the same pair.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.ToggleButton;
import com.priledor.WindowUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.JOptionPane;

/**
 * Listens to the poll button in the monitor view.
 */
public class PollActionListener implements ActionListener {
    /**
     * The timer used for the poll action
     */
    private static Timer _timer;
    /**
     * The timer used for stop polling automatically after a user specified time
     */
    private static Timer _stopTimer;

    /**
     * WatchPanel instance
     */
    private WatchPanel _panel;

    public PollActionListener(WatchPanel panel) {
        _panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        ToggleButton toggleButton = (ToggleButton) actionevent.getSource();
        if (toggleButton.getState() == false) {
            //show MonitorSettingsDialog
            MonitorSettingsDialog dialog = new MonitorSettingsDialog(MainFrame.getFrame(), true);
            WindowUtil.centerOnScreen(dialog);
            dialog.setVisible(true);
            boolean needSaveResultToCSV = dialog.isNeedSaveResultToCSV();
            String watchResultSaveDirectoryPath = dialog.getResultSaveDirectoryPath();
            String pollInterval = dialog.getPollInterval();
            if (pollInterval != null) {
                int interval;
                try {
                    interval = Integer.parseInt(pollInterval);

                    //Warn user when interval is small.
                    int tableSize = WatchPanel._watchTable.getRowCount();
                    // Recommended minimum grows with the watch table's row count: 8 rows give 10,
                    // 30 rows give 30, 150 rows give 120 and 201 rows give 240 seconds.
                    int threshold = (tableSize > 200)?240:((tableSize > 100)?120:((tableSize > 50)?60:((tableSize > 25)?30:((tableSize > 10)?15:10))));
                    int min = 5;
                    // Values below 5 are rejected outright; values from 5 up to the threshold only
                    // need the user's confirmation, e.g. 8 against a threshold of 10.
                    if (interval < min) {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval value is too small. It must be greater than 5. It is recommended to use a value greater than " + threshold), "Error", //NOI18N
                                JOptionPane.ERROR_MESSAGE);
                        // Each rejection path restores the button state to true before returning,
                        // so no poll starts.
                        toggleButton.setState(true);
                        return;
                    } else if (interval < threshold) {
                        int alert = JOptionPane.showConfirmDialog(MainFrame.getFrame(), "Interval value is too small. It's recommended to be greater than " + threshold + ". Use your value anyway?", "Information", //NOI18N
                                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                        if (alert == JOptionPane.NO_OPTION) {
                            toggleButton.setState(true);
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    // Non-integer text such as 2.5 or an empty string lands here.
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", JOptionPane.ERROR_MESSAGE); //NOI18N
                    toggleButton.setState(true);
                    return;
                }
                if (interval <= 0) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", JOptionPane.ERROR_MESSAGE); //NOI18N
                    toggleButton.setState(true);
                    return;
                }
                //The timer instance is created if only the interval is a valid number
                _timer = new Timer();
                WatchPollTask task = new WatchPollTask(WatchPanel.getInstance());
                // CSV output is set only when saving is chosen and the directory is non-blank; a
                // path of only spaces is ignored.
                if (needSaveResultToCSV && watchResultSaveDirectoryPath != null && watchResultSaveDirectoryPath.trim().length() > 0) {
                    task.setWatchResultSaveDirectoryPath(watchResultSaveDirectoryPath);
                }

                // Delay 0 runs the first poll at once; later runs follow at fixed delay, the
                // interval in seconds converted by TimeConverter.
                _timer.schedule(task, 0, TimeConverter.convertSecondsToMilliseconds(interval));
                int durationMinutes = dialog.getDurationMinutes();
                // A duration of zero or less leaves polling running until resetPollAction runs.
                if (durationMinutes > 0) {
                    _stopTimer = new Timer();
                    _stopTimer.schedule(new StopPollTask(this, toggleButton), TimeConverter.convertMinutesToMillseconds(durationMinutes));
                }
                toggleButton.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " " + pollInterval + " " + MibBrowserUtil.getString("second", "seconds")); //NOI18N
                toggleButton.setMaximumSize(new Dimension(150, toggleButton.getHeight()));
            } else {
                // No interval came back from the dialog, so the button state is restored without
                // polling.
                toggleButton.setState(true);
            }
        } else {
            resetPollAction(toggleButton);
        }
    }

    /**
     * Returns the button and table to their idle state: column reordering back on, both timers
     * cancelled, label Poll, size 70 by 25, state true.
     */
    final void resetPollAction(ToggleButton toggleButton) {
        //allow the columns to be reordered again
        WatchPanel.getWatchTable().getTableHeader().setReorderingAllowed(true);

        closeTimer();
        toggleButton.setText(MibBrowserUtil.getString("Poll")); //NOI18N
        toggleButton.setMaximumSize(new Dimension(70, 25));
        toggleButton.setState(true);
    }

    /**
     * Cancels whichever timers exist and nulls both, so repeated calls do nothing further and the
     * next start builds new timers.
     */
    public void closeTimer() {
        if (_timer != null) {
            _timer.cancel();
        }
        if (_stopTimer != null) {
            _stopTimer.cancel();
        }
        _timer = null;
        _stopTimer = null;
    }
}

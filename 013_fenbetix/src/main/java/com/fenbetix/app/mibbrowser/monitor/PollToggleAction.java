/*
 * Starts and stops periodic polling of the watch table from a toggle button. The start path shows
 * the settings dialog, checks that the interval is a positive whole number of seconds, and
 * schedules a WatchPollTask on a new timer. When a duration is given, it also schedules a one-shot
 * PollDurationTask on a second timer. The stop path, also reachable through resetPollButtonOf,
 * cancels both timers and restores the button. The timers are static, so all instances share one
 * polling run.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.BorderedToggleButton;
import com.valnedor.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.JOptionPane;

public class PollToggleAction implements ActionListener
{
    /**
     * Static, so closeTimer on any instance cancels the current run; closeTimer sets both fields
     * back to null.
     */
    private static Timer pollTimer;
    private static Timer durationTimer;

    public void actionPerformed(ActionEvent evt)
    {
        boolean guardEnabled = MonitorManager.guard;
        BorderedToggleButton pollBtn = (BorderedToggleButton) evt.getSource();

        // A false button state takes the start path; each rejected input sets the state back to
        // true, the same state resetPollButton leaves.
        if (!pollBtn.getState())
        {
            DirectorySettingsDialog csvForm = new DirectorySettingsDialog(MainFrame.getFrame(), true);
            SwingUtils.centerOnScreen(csvForm);
            csvForm.setVisible(true);

            int needCsv = csvForm.isNeedSaveResultToCSV() ? 1 : 0;
            // Settings are read right after setVisible returns.
            String csvDirectory = csvForm.getResultSaveDirectoryPath();

            String intervalStr = csvForm.getPollInterval();
            if (!guardEnabled)
            {
                // A null interval returns silently; parseInt does not trim, so " 5" or "1.5" gets
                // the same error dialog as zero or a negative number.
                if (intervalStr == null)
                {
                    pollBtn.setState(true);
                    return;
                }

                int pollSeconds = 1;
                try
                {
                    pollSeconds = Integer.parseInt(intervalStr);
                }
                catch (NumberFormatException nfe)
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", JOptionPane.ERROR_MESSAGE);
                    pollBtn.setState(true);
                    return;
                }
                if (pollSeconds <= 0)
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", JOptionPane.ERROR_MESSAGE);
                    pollBtn.setState(true);
                    return;
                }

                // Timer.schedule with a period runs the task at once, then repeats with a fixed
                // delay between runs.
                pollTimer = new Timer();
                WatchPollTask pollTask = new WatchPollTask(MonitorManager.getInstance());

                if (!guardEnabled)
                {
                    // Every branch schedules the same task. CSV output only adds a save directory,
                    // set only when the trimmed text is non-empty, though the untrimmed string is
                    // stored. needCsv is then reused to hold the duration in minutes.
                    if (needCsv != 0)
                    {
                        String dir = csvDirectory;
                        if (!guardEnabled)
                        {
                            if (dir == null)
                            {
                                pollTimer.schedule(pollTask, 0L, MonitorValueConverter.convertSecondsToMilliseconds(pollSeconds));
                                needCsv = csvForm.getDurationMinutes();
                            }
                            else
                            {
                                dir = csvDirectory.trim();

                                int dlen = dir.length();
                                if (!guardEnabled)
                                {
                                    if (dlen > 0)
                                    {
                                        pollTask.setWatchResultSaveDirectoryPath(csvDirectory);
                                    }
                                    pollTimer.schedule(pollTask, 0L, MonitorValueConverter.convertSecondsToMilliseconds(pollSeconds));
                                    needCsv = csvForm.getDurationMinutes();
                                }
                            }
                        }
                    }
                    else
                    {
                        pollTimer.schedule(pollTask, 0L, MonitorValueConverter.convertSecondsToMilliseconds(pollSeconds));
                        needCsv = csvForm.getDurationMinutes();
                    }
                }

                int minutes = needCsv;

                if (!guardEnabled)
                {
                    // A positive duration adds a one-shot task after that many minutes; zero or
                    // less keeps polling until the stop path runs.
                    if (minutes > 0)
                    {
                        durationTimer = new Timer();
                        durationTimer.schedule(new PollDurationTask(this, pollBtn), MonitorValueConverter.convertMinutesToMillseconds(minutes));
                    }

                    String pollLabel = MibBrowserUtil.getString("msgPollEvery", "Poll every");
                    String secondsWord = MibBrowserUtil.getString("second", "seconds");
                    // The label uses the interval text as entered, so "007" polls every 7 seconds
                    // but reads "Poll every 007 seconds".
                    pollBtn.setText(pollLabel + " " + intervalStr + " " + secondsWord);

                    pollBtn.setMaximumSize(new Dimension(150, pollBtn.getHeight()));
                }

                if (!guardEnabled)
                {
                    return;
                }
            }
            else
            {
                return;
            }

        }

        // A true button state on entry skips the dialog and stops polling.
        resetPollButton(pollBtn);
    }

    private void resetPollButton(BorderedToggleButton pollBtn)
    {
        MonitorManager.getWatchTable().getTableHeader().setReorderingAllowed(true);
        closeTimer();
        pollBtn.setText(MibBrowserUtil.getString("Poll"));
        pollBtn.setMaximumSize(new Dimension(70, 25));
        pollBtn.setState(true);
    }

    public void closeTimer()
    {
        // Cancels the poll timer, then the duration timer, each only if set, and then clears both
        // fields. Cancelling drops pending runs, but a run already executing finishes.
        boolean guardEnabled = MonitorManager.guard;
        Timer timer = pollTimer;

        if (!guardEnabled)
        {
            if (timer != null)
            {
                pollTimer.cancel();
            }
            timer = durationTimer;
        }

        if (!guardEnabled)
        {
            if (timer != null)
            {
                timer = durationTimer;
                timer.cancel();
            }
        }
        else
        {
            timer.cancel();
        }

        pollTimer = null;
        durationTimer = null;
    }

    static void resetPollButtonOf(PollToggleAction action, BorderedToggleButton pollBtn)
    {
        // Package access to the private resetPollButton for code holding an action instance and
        // its button.
        action.resetPollButton(pollBtn);
    }
}

/*
 * Starts and stops periodic polling of the watch table from a toggle button. A false state starts
 * polling: a modal settings dialog supplies an interval in seconds, a duration in minutes and an
 * optional CSV directory, the interval is checked against a recommendation based on the row count,
 * and a PollTask is scheduled on a new Timer. A second Timer runs StopPollTask once the duration
 * has passed. A true state goes to resetPollAction, which cancels both timers and restores the
 * button. Both timers are static, so every listener instance shares them.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.SwingUtils;
import com.valnedor.ToggleButton;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.JOptionPane;

/**
 * For poll button
 */
public class PollToggleListener implements ActionListener
{
    private WatchPanel _panel;
    /**
     * The repeating timer that drives PollTask; because it is static, closeTimer on any listener
     * cancels it.
     */
    private static Timer _timer;
    private static Timer _stopTimer;   // Timer to stop the polling task.


    public PollToggleListener(WatchPanel panel)
    {
        _panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ToggleButton button = (ToggleButton) e.getSource();
        // Each rejection path below sets the state back to true so the button shows as idle again.
        if (!button.getState())
        {
            WatchPollSettingsDialog frm = new WatchPollSettingsDialog(MainFrame.getFrame(), true);
            boolean needSaveResultToCSV;
            String resultSaveDirectoryPath;
            String s;
            SwingUtils.centerOnScreen(frm);
            frm.setVisible(true);

            needSaveResultToCSV = frm.isNeedSaveResultToCSV();
            resultSaveDirectoryPath = frm.getResultSaveDirectoryPath();

            s = frm.getPollInterval();
            // If the dialog returns no interval, nothing is scheduled and the button is reset.
            if (s == null)
                button.setState(true);
            else
            {
                int ms;
                int st;
                try
                {
                    ms = Integer.parseInt(s) ;
                    st = _panel._watchTable.getRowCount();
                    // recommended minimum interval (seconds) grows with the number of watched rows
                    st = st > 200 ? 240 : st > 100 ? 120 : st > 50 ? 60 : st > 25 ? 30 :    st > 10 ? 15 : 10     ;
                    // Example: 30 rows give a recommendation of 30 seconds, so 4 is rejected
                    // outright, 20 asks for confirmation and 45 goes ahead without a prompt.
                    if (ms < 5)
                    {
                        JOptionPane.showMessageDialog(MainFrame.getFrame(),
                                MibBrowserUtil.getString("msgIntervalInvalidNumber", "Interval value is too small. It must be greater than 5. It is recommended to use a value greater than "+st),
                                "Error", JOptionPane.ERROR_MESSAGE);
                        button.setState(true);
                        return;
                    }
                    if (ms < st)
                    {
                        int value = JOptionPane.showConfirmDialog(
                                MainFrame.getFrame(),
                                "Interval value is too small. It's recommended to be greater than " + st + ". Use your value anyway?",
                                "Information",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE);

                        // Only an explicit No aborts; closing the confirm dialog returns
                        // CLOSED_OPTION, which is not NO_OPTION, so polling goes ahead with the
                        // entered value.
                        if (value == JOptionPane.NO_OPTION)
                        {
                            button.setState(true);
                            return;
                        }
                    }
                }
                catch (NumberFormatException nfe)
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."),
                            "Error", JOptionPane.ERROR_MESSAGE);
                    button.setState(true);
                    return;
                }

                if (ms <= 0)
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                            MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."),
                            "Error", JOptionPane.ERROR_MESSAGE);
                    button.setState(true);
                    return;
                }

                _timer = new Timer();
                PollTask task = new PollTask(WatchPanel.getInstance());
                // The directory is passed to the task only when saving is requested and the path
                // is not blank; otherwise the setter is never called.
                if(needSaveResultToCSV) {
                        if(resultSaveDirectoryPath != null && resultSaveDirectoryPath.trim().length() > 0) {
                            task.setWatchResultSaveDirectoryPath(resultSaveDirectoryPath);
                        }
                }
                // The first poll runs at once (delay 0) and then repeats every ms seconds,
                // converted to milliseconds.
                _timer.schedule(task, 0, MonitorValueConverter.convertSecondsToMilliseconds(ms));


                // st is reused here to hold the duration in minutes; zero or a negative value
                // creates no stop timer, so polling runs until the button is pressed again.
                st  = frm.getDurationMinutes();
                if(st > 0) {
                    _stopTimer = new Timer();
                    _stopTimer.schedule(new StopPollTask(this, button), MonitorValueConverter.convertMinutesToMillseconds(st));
                }

                // The label uses the entered text s, giving for example "Poll every 30 seconds".
                button.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " " + s + " " + MibBrowserUtil.getString("second", "seconds"));
                button.setMaximumSize(new Dimension(150, button.getHeight()));
            }
        }
        else
        {
            resetPollAction(button);
        }
    }


    /**
     * Returns the button to its idle state: it allows column reordering again, cancels both timers
     * and restores the label, width and a true state; StopPollTask is handed this listener and the
     * button.
     */
    final void resetPollAction(ToggleButton button)
    {
        WatchPanel.getWatchTable().getTableHeader().setReorderingAllowed(true);
        closeTimer();
        button.setText(MibBrowserUtil.getString("Poll"));
        button.setMaximumSize(new Dimension(70, 25));
        button.setState(true);
    }

    /**
     * Clears the references after cancelling, so the next start always creates fresh Timer
     * objects, since a cancelled java.util.Timer cannot accept new tasks.
     */
    public  void closeTimer()
    {
        if (_timer != null)
            _timer.cancel();
        if (_stopTimer != null)
            _stopTimer.cancel();

        _timer = null;
        _stopTimer = null;
    }
}

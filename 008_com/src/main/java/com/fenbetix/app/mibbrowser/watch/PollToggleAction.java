/*
 * Starts and stops periodic polling of the watches from a toolbar toggle button. Starting asks a
 * PollDialog for an interval, an optional filter and an optional stop delay, then schedules a
 * WatchTask on one Timer and, for a positive delay, a WatchStopTask on a second Timer. Stopping
 * cancels both timers and resets the button. The timers are static, so every instance of this
 * action shares one polling run.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;
import com.belvario.ToolBarToggleButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.JOptionPane;

// Referenced classes of package com.fenbetix.app.mibbrowser.watch:
//			WatchPanel, WatchItem

public class PollToggleAction
    implements ActionListener
{

    public PollToggleAction()
    {
    }

    public void actionPerformed(ActionEvent event)
    {
        ToolBarToggleButton b = (ToolBarToggleButton)event.getSource();
        // State false starts polling; state true, or a start made while WatchItem.singlePass is
        // set, ends in stopPolling.
        if(!b.getState())
        {
            PollDialog pd = new PollDialog(MainFrame.getFrame(), true);
            SwingUtils.centerOnScreen(pd);
            pd.setVisible(true);
            boolean isFilterEnabled = pd.isFilterEnabled();
            String filter = pd.getFilter();
            String interval = pd.getInterval();
            // A null interval from the dialog aborts the start and sets the button back to state
            // true.
            if(interval == null)
            {
                b.setState(true);
                return;
            }
            int seconds;
            try
            {
                // Non-numeric text such as "abc" is caught here; zero and negatives such as "0" or
                // "-5" get the same message below, and every rejection resets the button.
                seconds = Integer.parseInt(interval);
            }
            catch(NumberFormatException ex)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil
                        .getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", 0);
                b.setState(true);
                return;
            }
            if(seconds <= 0)
            {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil
                        .getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", 0);
                b.setState(true);
                return;
            }
            pollTimer = new Timer();
            WatchTask task = new WatchTask(WatchPanel.getInstance());
            if(isFilterEnabled)
            {
                // The filter is applied only when enabled and not blank.
                if(filter != null && filter.trim().length() > 0)
                    task.setFilter(filter);
            }
            // The initial delay of 0 runs the first poll at once, then again every interval.
            pollTimer.schedule(task, 0L, WatchFormat.toMillis(seconds));
            int stopTimerMinutes = pd.getDelayMinutes();
            // A delay of 0 minutes or less means polling runs until stopped by hand.
            if(stopTimerMinutes > 0)
            {
                stopTimer = new Timer();
                stopTimer.schedule(new WatchStopTask(this, b), WatchFormat.toMillisFromMinutes(stopTimerMinutes));
            }
            // The button shows the interval as typed, for example "Poll every 30 seconds", and is
            // widened to fit.
            b.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " " + interval + " " + MibBrowserUtil.getString("second", "seconds"));
            b.setMaximumSize(new Dimension(150, b.getHeight()));
            if(!WatchItem.singlePass)
                return;
        }
        stopPolling(b);
    }

    /**
     * Re-enables column reordering on the watch table, cancels both timers, restores the "Poll"
     * label and narrow size, and sets state true so the next press starts again.
     */
    final void stopPolling(ToolBarToggleButton b)
    {
        WatchPanel.getTable().getTableHeader().setReorderingAllowed(true);
        cancelTimers();
        b.setText(MibBrowserUtil.getString("Poll"));
        b.setMaximumSize(new Dimension(70, 25));
        b.setState(true);
    }

    public void cancelTimers()
    {
        if(pollTimer != null)
            pollTimer.cancel();
        if(stopTimer != null)
            stopTimer.cancel();
        // Cleared after cancel because a cancelled Timer accepts no new tasks; the next start
        // creates fresh timers.
        pollTimer = null;
        stopTimer = null;
    }

    private static Timer pollTimer;
    private static Timer stopTimer;
}

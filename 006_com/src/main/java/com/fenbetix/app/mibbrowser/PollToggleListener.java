/*
 * Toggles table polling from a PollButton. When the button state is false, it asks for an
 * interval, starts a PollingThread with the refresher and relabels the button. Otherwise it ends
 * the stored thread and restores the label. Column reordering is turned off while a poll starts
 * and back on when it stops. The thread is kept in timer so that a later click can end it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.ui.PollButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Starts polling with a user-entered interval, or stops the running poll.
 */
class PollToggleListener implements ActionListener
{

    public PollToggleListener(SnmpTableRefresher rtSnmpTableRefresher, JTable table)
    {
        pollOwner = rtSnmpTableRefresher;
        this.table = table;
    }

    public void actionPerformed(ActionEvent evt)
    {
        PollButton btn = (PollButton)evt.getSource();
        if(!MainFrame.flowFlag)
        {
            if(!btn.getState())
            {
                table.getTableHeader().setReorderingAllowed(false);
                String strInterval = JOptionPane.showInputDialog(btn.getRootPane(), MibBrowserUtil.getString("msgPollInterval", "Poll Interval (seconds)") + ": ");
                if(MainFrame.flowFlag)
                    return;
                // A null result means the prompt was cancelled: the state is set back to true and
                // nothing starts.
                if(strInterval == null)
                {
                    btn.setState(true);
                    return;
                }
                int interval = 1;
                try
                {
                    // Text such as "2.5" or "abc" throws here and is reported; "0" or "-3" parse
                    // but are rejected just below.
                    interval = Integer.parseInt(strInterval);
                }
                catch(NumberFormatException e)
                {
                    JOptionPane.showMessageDialog(btn.getRootPane(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", 0);
                    btn.setState(true);
                    return;
                }
                if(interval <= 0)
                {
                    JOptionPane.showMessageDialog(btn.getRootPane(), MibBrowserUtil.getString("msgIntervalInvalidNumber", "Invalid value.\nIt must be a positive number."), "Error", 0);
                    btn.setState(true);
                    return;
                }
                // The new thread is stored in timer so that the stop path can end it.
                timer = new PollingThread(interval, pollOwner);
                timer.start();
                // The label shows the raw input, so "05" polls every 5 seconds but reads "Poll
                // every 05 seconds".
                btn.setText(MibBrowserUtil.getString("msgPollEvery", "Poll every") + " " + strInterval + " " + MibBrowserUtil.getString("second", "seconds"));
                btn.setMaximumSize(new Dimension(150, btn.getHeight()));
                if(!MainFrame.flowFlag)
                    return;
            }
            // Stop path, taken when the button state is true: the thread is ended and dropped, and
            // reordering is allowed again.
            table.getTableHeader().setReorderingAllowed(true);
            timer.end();
            timer = null;
            btn.setText(MibBrowserUtil.getString("Poll"));
        }
        // Resets the button to 70 by 25 pixels after stopping; the start path set a width limit of
        // 150 instead.
        btn.setMaximumSize(new Dimension(70, 25));
    }

    public PollingThread getTimer()
    {
        return timer;
    }

    SnmpTableRefresher pollOwner;
    /**
     * Null until a poll starts and again after one is stopped.
     */
    PollingThread timer;
    JTable table;
}

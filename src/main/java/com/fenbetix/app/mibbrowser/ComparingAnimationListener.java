/*
 * Animates the status bar while devices are compared: each event advances a five-step dot pattern
 * and rebuilds the message with the operation name and a counter that grows once per full cycle.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComparingAnimationListener implements ActionListener {
    private String _operation;

    public ComparingAnimationListener(String operation) {
        this._operation = operation;
    }

    public void actionPerformed(ActionEvent e) {
        String state[] = RuntimeState.getState();

        String dots;
        // count runs 1, 2, 3, 4, then wraps to 0 on the fifth event, when second is incremented;
        // after 7 events count is 2 and second is 1, giving "......".
        count++;
        if (state == null) {

            if (count == 5) {
                count = 0;
                second++;
            }
        }

        // Each dot string is padded with spaces to six characters, so the message keeps its length
        // from step to step.
        if (state == null) {
            if (count == 0) {
                dots = ".     ";
            } else if (count == 1) {
                dots = "...   ";
            }
            else if (count == 2) {
                dots = "......";
            } else if (count == 3) {
                dots = "...   ";
            } else {
                dots = ".     ";
            }
        } else {
            dots = ".     ";
        }

        MainFrame.setStatusMessage(MibBrowserUtil.getString("Comparing Devices ( please wait, " + this._operation + " " + second + dots + " )"));
    }

    /**
     * These are per-instance fields, so each listener starts its own animation from zero.
     */
    private int count = 0;
    private int second = 0;
}

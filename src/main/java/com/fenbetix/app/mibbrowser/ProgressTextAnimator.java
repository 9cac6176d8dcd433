/*
 * Timer-style listener that animates a 'Comparing Devices' status message with a cycle counter and
 * growing and shrinking dots.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressTextAnimator implements ActionListener {
    private String label;
    private int tick = 0;
    private int cycle = 0;

    public ProgressTextAnimator(String label) {
        this.label = label;
    }

    /**
     * The tick goes 1, 2, 3, 4, then resets to 0 on the fifth event and raises the cycle. So the
     * first event shows cycle 0 with '...   ', and the fifth shows cycle 1 with '.     '.
     */
    public void actionPerformed(ActionEvent e) {
        tick++;
        String dots;
        if (tick == 5) {
            tick = 0;
            cycle++;
        }
        if (tick == 0) {
            dots = ".     ";
        } else if (tick == 1) {
            dots = "...   ";
        } else if (tick == 2) {
            dots = "......";
        } else if (tick == 3) {
            dots = "...   ";
        } else {
            dots = ".     ";
        }

        MainFrame.setStatusMessage(AppUtils.getMessage("Comparing Devices ( please wait, "
                + label + " " + cycle + dots + " )"));
    }

}

package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.MibBrowserUtil;

/**
 * Animates a status bar message. Each event advances tick through 0 to 4, and every fifth event
 * wraps tick to 0 and counts one more period. The dots for the current tick are shown together
 * with the stored text and the period count.
 */
class ProgressListener implements ActionListener {
    private int tick = 0;
    private int tickperiod = 0;
    private String text2 = "";

    public ProgressListener(String text) {
        this.text2 = text;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = null;
        tick++;
        // Events 1 to 4 give tick 1 to 4; the fifth gives tick 0 and tickperiod 1.
        if (tick == 5) {
            tick = 0;
            tickperiod++;
        }

        // Ticks 0 and 4 show one dot, 1 and 3 three dots, and 2 six dots, so the dots grow and
        // shrink; padding keeps each pattern six characters wide.
        if (tick == 0) {
            text = ".     ";
        }
        else if (tick == 1) {
            text = "...   ";
        }
        else if ((tick == 2)) {
            text = "......";
        }
        else if ((tick == 3)) {
            text = "...   ";
        }
        else {
            text = ".     ";
        }

        String statText = MibBrowserUtil.getString("Comparing Devices ( please wait, " + text2 + " " + tickperiod + text + " )");
        MainFrame.setStatusMessage(statText);
    }
}

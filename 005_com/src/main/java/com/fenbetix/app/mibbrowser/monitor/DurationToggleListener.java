/*
 * Makes the duration field editable only while the duration check box is selected, re-evaluated on
 * every action from that check box.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DurationToggleListener implements ActionListener
{
    final WatchPollDialog dialog;
    
    DurationToggleListener(final WatchPollDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(final ActionEvent e) {
        WatchPollDialog.getDurationField(this.dialog).setEditable(WatchPollDialog.getDurationCheckBox(this.dialog).isSelected());
    }
}

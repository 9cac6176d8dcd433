/*
 * Passes the newly selected condition text from the dialog's combo box to onCondition, then moves
 * keyboard focus to the threshold field.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConditionChangeListener implements ActionListener {
    final EditWatchDialog dialog;
    ConditionChangeListener(EditWatchDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
        String condition = dialog._conditions.getSelectedItem().toString();
        dialog.onCondition(condition);
        dialog._threshold.requestFocus();
    }
}

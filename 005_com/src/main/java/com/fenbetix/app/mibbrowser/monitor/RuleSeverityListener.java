/*
 * When an action fires, updates the dialog's condition fields from the text of the selected
 * condition choice, then moves focus to the threshold-from field.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleSeverityListener implements ActionListener {
    final WatchItemDialog parent;

    RuleSeverityListener(WatchItemDialog parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {

        WatchItemDialog.updateConditionFieldsOf(parent, parent.conditionCombo.getSelectedItem().toString()
        );
        parent.thresholdFromField.requestFocus();
    }
}

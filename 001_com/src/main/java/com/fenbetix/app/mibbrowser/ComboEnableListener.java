/*
 * Enables the modify button only when an entry other than the first is selected in the
 * time-condition combo; index 0 disables it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboEnableListener implements ItemListener {
    final TrapFilterDialog panel;

    ComboEnableListener(TrapFilterDialog panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        if(TrapFilterDialog.getTimeConditionCombo(panel).getSelectedIndex() == 0) {
            TrapFilterDialog.getModifyButton(panel).setEnabled(false);
        } else {
            TrapFilterDialog.getModifyButton(panel).setEnabled(true);
        }
    }
}

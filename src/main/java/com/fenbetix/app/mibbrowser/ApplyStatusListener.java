/*
 * Action handler that has a TrapTemplatePanel refresh the state of its Apply button and then the
 * state of its other components on every event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyStatusListener implements ActionListener {
    final TrapTemplatePanel panel;

    ApplyStatusListener(TrapTemplatePanel dialog) {
        this.panel = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.setApplyButtonStatus();
        this.panel.setComponentStatus();
    }
}

/*
 * Forwards an action event to the trap template panel, refreshing its apply button status first
 * and then its component status.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyStatusListener implements ActionListener {
    ApplyStatusListener(TrapTemplatePanel className) {
        _className = className;
    }

    public void actionPerformed(ActionEvent e) {
        _className.setApplyButtonStatus();
        _className.setComponentStatus();
    }

    private TrapTemplatePanel _className;
}

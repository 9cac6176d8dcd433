package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

/**
 * Closing the tab ends the panel's SNMP session.
 */
class VacmCloseListener implements CloseListener {
    final VacmPanel panel;

    VacmCloseListener(VacmPanel panel) {
        this.panel = panel;
    }

    public void closeOperation(MouseEvent e) {
        panel.endAllSessions();
    }
}

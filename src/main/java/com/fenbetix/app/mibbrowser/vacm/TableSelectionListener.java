package com.fenbetix.app.mibbrowser.vacm;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A user selected in the USM user table: shows that user's VACM group, access entries and views.
 */
class TableSelectionListener implements ListSelectionListener {
    final VacmPanel panel;

    TableSelectionListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            panel.updateVacmDetails();
        }
    }
}

package com.fenbetix.app.mibbrowser.vacm;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A view row selected: "Delete View" is enabled only for a real view row.
 */
class ViewSelectionListener implements ListSelectionListener {
    final VacmPanel panel;

    ViewSelectionListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            panel.updateVacmActionButtons(panel.currentVacmGroup());
        }
    }
}

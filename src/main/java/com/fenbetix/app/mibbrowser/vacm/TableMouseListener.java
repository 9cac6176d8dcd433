package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the user pop-up menu on the platform's pop-up trigger (press or release).
 */
class TableMouseListener extends MouseAdapter {
    final VacmPanel panel;

    TableMouseListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        panel.showPopupMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        panel.showPopupMenu(e);
    }
}

package com.valnedor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the title bar of a DockingPanel: the title bar fires an action when its close button
 * is pressed, and the panel then closes (it can be brought back with restore()).
 */
class PanelActionListener implements ActionListener {

    final DockingPanel dockingPanel;

    PanelActionListener(DockingPanel dockingPanel) {
        this.dockingPanel = dockingPanel;
    }

    public void actionPerformed(ActionEvent e) {
        dockingPanel.close();
    }
}

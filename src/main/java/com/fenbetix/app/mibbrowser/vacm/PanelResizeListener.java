package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * Lays the agent info panel out again when its width changes, so the wrapping help text gets the
 * height it needs at the new width.
 */
class PanelResizeListener extends ComponentAdapter {
    final VacmPanel panel;
    final JPanel infoPanel;

    PanelResizeListener(VacmPanel panel, JPanel infoPanel) {
        this.panel = panel;
        this.infoPanel = infoPanel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        infoPanel.revalidate();
        infoPanel.repaint();
    }
}

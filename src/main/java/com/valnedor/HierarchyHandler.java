package com.valnedor;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Hierarchy listener of a TitledFramePanel: when the title bar becomes visible on screen again
 * (for example after its panel was moved into a floating window), it is repainted so that its
 * gradient and buttons are drawn for the new place.
 */
class HierarchyHandler implements HierarchyListener {

    final TitledFramePanel titledFramePanel;

    HierarchyHandler(TitledFramePanel titledFramePanel) {
        this.titledFramePanel = titledFramePanel;
    }

    public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && titledFramePanel.isShowing()) {
            titledFramePanel.repaint();
        }
    }
}

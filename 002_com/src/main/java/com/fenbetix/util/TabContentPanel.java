/*
 * Paints the tab area of its owning CloseableTabbedPaneUI after the standard panel painting,
 * passing the owner's current tab placement and selected index.
 */
package com.fenbetix.util;

import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

/**
 * @exclude
 * Panel that paints the tab area of its owner UI.
 */
class TabContentPanel extends JPanel implements UIResource {
    final CloseableTabbedPaneUI owner;

    public TabContentPanel(CloseableTabbedPaneUI ctdPaneUI) {
        super();
        owner = ctdPaneUI;
        // With a null layout, any children keep the bounds set on them.
        setLayout(null);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        CloseableTabbedPaneUI.accessPaintTabArea(owner, g,
                CloseableTabbedPaneUI.getTabPaneForPlacement(owner).getTabPlacement(),
                CloseableTabbedPaneUI.getTabPaneForSelection(owner).getSelectedIndex());

    }

}

/*
 * A panel with no layout manager, so children must be placed by hand. After normal background
 * painting it calls TabScrollPanel.paintTabArea with the graphics, the tabbed pane's tab placement
 * and the selected index.
 */
package com.fenbetix.util;

import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

class TabAreaPanel extends JPanel implements UIResource
{
    final TabScrollPanel tabScrollPanel;
    
    public TabAreaPanel(final TabScrollPanel tabScrollPanel) {
        super();
        this.tabScrollPanel = tabScrollPanel;
        this.setLayout(null);
    }
    
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        TabScrollPanel.paintTabArea(this.tabScrollPanel, g, TabScrollPanel.getTabbedPane(this.tabScrollPanel).getTabPlacement(), TabScrollPanel.getTabbedPaneView(this.tabScrollPanel).getSelectedIndex());
    }
}

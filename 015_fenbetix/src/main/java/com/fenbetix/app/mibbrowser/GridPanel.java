/*
 * A panel that prefers 500 by 490 pixels and whose one-cell grid layout stretches a single child
 * to fill it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class GridPanel extends JPanel
{
    public GridPanel() {
        this.setPreferredSize(new Dimension(500, 490));
        this.setLayout(new GridLayout(1, 1));
    }
}

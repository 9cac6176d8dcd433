/*
 * Result container with a preferred size of 500 by 490 and a one-cell grid, so a single child
 * fills it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class ResultPanel extends JPanel {
    public ResultPanel() {
        setPreferredSize(new Dimension(500, 490));
        setLayout(new GridLayout(1, 1));
    }
}

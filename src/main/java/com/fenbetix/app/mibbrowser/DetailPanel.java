/*
 * Empty panel with a 500 by 490 preferred size and a one-cell grid, so a single child fills it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class DetailPanel extends JPanel {
  public DetailPanel() {
    this.setPreferredSize(new Dimension(500, 490));
    this.setLayout(new GridLayout(1, 1));
  }


}

/*
 * Panel with a preferred size of 500 by 490 pixels and a one-cell grid layout, so a single child
 * fills the whole panel.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class SizedPanel extends JPanel {

  public SizedPanel() {
    this.setPreferredSize(new Dimension(500, 490));

    this.setLayout(new GridLayout(1, 1));
  }

}

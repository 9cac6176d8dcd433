/*
 * When its action fires, flips an SnmpTableView and rebuilds that view's table in place.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class TableFlipListener
 implements ActionListener
{
  JPanel panel;
  SnmpTableView owner;

  public void actionPerformed(ActionEvent event)
  {
    // Fetched before flip, so recreateTable receives the scroll pane that was on screen before the
    // flip.
    JScrollPane scrollComponent = this.owner.getCurrentScroll();

    this.owner.flip();

    this.owner.recreateTable(scrollComponent);
  }

  public TableFlipListener(JPanel panel, SnmpTableView owner)
  {
    this.panel = panel;
    this.owner = owner;
  }
}

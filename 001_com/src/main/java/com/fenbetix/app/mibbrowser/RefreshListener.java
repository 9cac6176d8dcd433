/*
 * Forwards a button press to SnmpTableView.refresh for the owning table view and adds no logic of
 * its own.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
  final SnmpTableView owner;

  RefreshListener(SnmpTableView owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    SnmpTableView.refresh(owner);
  }
}

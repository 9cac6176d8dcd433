/*
 * Action listener that forwards any event to the owning Controller's openFindDialog; the event
 * itself is not used.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Open find dialog action
 */
class DelegatingActionListener3 implements ActionListener
{
  final Controller owner;

  DelegatingActionListener3(Controller owner) {
      this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
	  owner.openFindDialog();
  }

}

/*
 * Forwards each action event to the stored MibTreeNode's expandSubtree, so a menu item or button
 * can trigger that expansion.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandSubtreeListener implements ActionListener {
    ExpandSubtreeListener(MibTreeNode panel) {
      this.panel = panel;
    }
  
    public void actionPerformed(ActionEvent ae) {
      panel.expandSubtree();
    }
	
	final MibTreeNode panel;
}

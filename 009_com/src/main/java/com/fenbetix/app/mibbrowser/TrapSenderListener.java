/*
 * Action listener that builds a new TrapSender from the node's _mibTreeNode on each click and
 * shows it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderListener implements ActionListener
  {
    final MibNode node;

    TrapSenderListener(MibNode node)
    {
      this.node = node;
    }

    public void actionPerformed(ActionEvent e)
    {
      TrapSender sender = new TrapSender(node._mibTreeNode);
      sender.showTrapSender();
    }
  }

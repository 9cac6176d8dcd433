/*
 * Menu listener that expands the whole subtree under the MibNode given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandSubtreeListener implements ActionListener
  {
    final MibNode node;

    ExpandSubtreeListener(MibNode node)
    {
      this.node = node;
    }

    public void actionPerformed(ActionEvent e)
    {
      node.expandSubtree();
    }
  }

/*
 * Action listener that starts the find function of the MibNode given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindActionListener2 implements ActionListener
  {
    final MibNode node;

    FindActionListener2(MibNode node)
    {
      this.node = node;
    }

    public void actionPerformed(ActionEvent e)
    {
      node.find();
    }
  }

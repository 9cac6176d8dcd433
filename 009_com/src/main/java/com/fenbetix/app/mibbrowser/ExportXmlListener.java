/*
 * Action listener that has the MibNode given at construction export itself as XML.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportXmlListener implements ActionListener
  {
    final MibNode node;

    ExportXmlListener(MibNode node)
    {
      this.node = node;
    }

    public void actionPerformed(ActionEvent e)
    {
      node.exportXml();
    }
  }

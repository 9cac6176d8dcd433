/*
 * Action listener that has the MibNode given at construction export itself as CSV.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportCsvListener implements ActionListener
  {
    final MibNode node;

    ExportCsvListener(MibNode node)
    {
      this.node = node;
    }

    public void actionPerformed(ActionEvent e)
    {
      node.exportCSV();
    }
  }

/*
 * Opens the suffix dialog for the formatter panel's variable-binding table, but shows a message
 * and stops when that table is missing or empty.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.fenbetix.util.AppUtils;
import com.belvario.SwingUtils;

class AddSuffixListener implements ActionListener
{
  final FormatterPanel panel;

  AddSuffixListener(FormatterPanel formatterPanel)
  {
    this.panel = formatterPanel;
  }

  public void actionPerformed(ActionEvent e)
  {
    // A null table and a table with zero rows are treated the same, and no dialog is opened for
    // either.
    if ((this.panel.varBindTable == null) || (this.panel.varBindTable.getRowCount() <= 0))
    {
      JOptionPane.showMessageDialog(null, AppUtils
          .getMessage("No variable binding present."));
      return;
    }
    SuffixDialog dialog = new SuffixDialog(MibBrowserApp
        .getMainWindow(), this.panel.varBindTable);
    dialog.setTitle("Add/Update Suffix");
    SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
    dialog.setResizable(false);
    dialog.setVisible(true);
  }
}

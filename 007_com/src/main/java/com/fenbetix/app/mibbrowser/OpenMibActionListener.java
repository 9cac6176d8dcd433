/*
 * File-chooser action that adds the chosen MIB path as a new row of the given table unless the
 * same path is already listed, in which case it shows an error dialog. The chooser starts in
 * OwnerDialog.lastDirectory and writes it back, so that directory is shared across uses.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.belvario.ke;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class OpenMibActionListener
  implements ActionListener
{
  private ke table;
  final OwnerDialog owner;

  public OpenMibActionListener(OwnerDialog owner, ke table)
  {
    this.owner = owner;
    this.table = table;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(OwnerDialog.lastDirectory);
    // 0 is APPROVE_OPTION, so cancelling or closing the chooser does nothing.
    if (chooser.showOpenDialog(this.owner) == 0) {
      OwnerDialog.lastDirectory = chooser.getCurrentDirectory();
      String filename = chooser.getSelectedFile().getAbsolutePath();

      if (!isAlreadyLoaded(filename)) {
        DefaultTableModel tableModel = (DefaultTableModel)this.table.getModel();

        Vector newRow = new Vector();
        newRow.add(filename);
        tableModel.addRow(newRow);
        // With MainFrame.controlFlag nonzero, a newly added path also falls through to the error
        // dialog.
        if (MainFrame.controlFlag == 0) {
          return;
        }
      }
      JOptionPane.showMessageDialog(this.owner, 
        AppUtils.getMessage("Loading MIB Error!\nThe MIB has already been loaded!"), 
        "Error", 0);
    }
  }

  private boolean isAlreadyLoaded(String fileName) {
    DefaultTableModel tableModel = (DefaultTableModel)this.table.getModel();
    Vector dataVector = tableModel.getDataVector();

    Vector rowToCheck = new Vector();
    rowToCheck.add(fileName);

    // Vector equality compares element by element, so only a row whose single cell equals the path
    // counts as a match.
    return dataVector.contains(rowToCheck);
  }
}

/*
 * Lets the user pick a MIB file and appends its absolute path as a one-column row to the options
 * dialog's table. The starting directory comes from MibBrowserOptionsDialog's shared
 * last-directory value. With MainFrame.isPro false, the chosen directory is stored back there for
 * the next browse.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Listener that listens to MIB file browsing events
 *
 */
class MibFileOpenListener implements ActionListener {
  private com.talvanix.ObjectTable table;
  final MibBrowserOptionsDialog owner;

  public MibFileOpenListener(MibBrowserOptionsDialog owner, com.talvanix.ObjectTable table) {
    this.owner = owner;
    this.table = table;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean bPro = MainFrame.isPro;
    JFileChooser fileDialog = new JFileChooser();
    fileDialog.setCurrentDirectory(MibBrowserOptionsDialog.getLastDir());

    if (bPro || fileDialog.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
      if (!bPro) {
        MibBrowserOptionsDialog.setLastDir(fileDialog.getCurrentDirectory());
      }
      String fullFileName = fileDialog.getSelectedFile().getAbsolutePath();
      // A path already present is not added a second time; the user sees an error dialog instead.
      if (!bPro && !isAlreadyLoaded(fullFileName)) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        Vector vec = new Vector();
        vec.add(fullFileName);
        model.addRow(vec);
      } else {
        JOptionPane.showMessageDialog(owner,
            MibBrowserUtil.getString("Loading MIB Error!\nThe MIB has already been loaded."),
            "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Each row in a DefaultTableModel's data vector is itself a Vector, so a one-element Vector
   * holding the path is built and matched by Vector.equals. For example, rows [[/a.mib]] and path
   * /a.mib give true, while a row with extra columns would not match.
   */
  private boolean isAlreadyLoaded(String fileName) {
    Vector vec = ((DefaultTableModel) (this.table.getModel())).getDataVector();
    Vector vec2 = new Vector();
    vec2.add(fileName);
    return vec.contains(vec2);
  }
}

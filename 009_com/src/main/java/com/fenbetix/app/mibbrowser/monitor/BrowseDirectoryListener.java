/*
 * Handles the poll settings dialog's browse button by letting the user pick a single directory. If
 * the picked directory exists, it ticks the save-results checkbox and puts the path in the path
 * field. A missing directory gets an error dialog, and cancelling the chooser clears the save
 * option and disables the browse button.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChooserFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class BrowseDirectoryListener
  implements ActionListener
{
  final PollSettingsDialog dialog;

  BrowseDirectoryListener(PollSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent arg0)
  {
    int[] arrayOfInt = MonitorItem.getGuardArray();

    String path = null;
    JFileChooser chooser = FileChooserFactory.createJFileChooser();
    chooser.setMultiSelectionEnabled(false);
    // Mode 1 is JFileChooser.DIRECTORIES_ONLY, so only folders can be picked.
    chooser.setFileSelectionMode(1);
    int returnVal = chooser.showSaveDialog(this.dialog);
    // 0 is JFileChooser.APPROVE_OPTION; any other result leaves path null and takes the reset
    // branch below.
    if (returnVal == 0) {
      path = chooser.getSelectedFile().getPath();
    }

    if (path != null)
    {
      File file = new File(path);
      if (arrayOfInt == null)
      {
        if (file.exists())
        {
          this.dialog._saveResult.setSelected(true);
          this.dialog._saveResultDirectoryPathField.setText(path);
          return;
        }
      }

      JOptionPane.showMessageDialog(MainFrame.getFrame(), "Directory does not exist.", "Error", 0);
    }
    else
    {
      this.dialog._saveResult.setSelected(false);
      this.dialog._saveResultDirectoryPathField.setText("");
      this.dialog._browseBtn.setEnabled(false);
    }
  }
}

/*
 * Lets the user pick an output directory for saving poll results and writes the choice back into
 * the poll settings dialog. An existing directory ticks the save checkbox and fills the path
 * field. A directory that does not exist shows an error. Cancelling the chooser clears both and
 * disables the browse button.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.FileChoosers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class BrowseDirectoryAction
  implements ActionListener
{
  BrowseDirectoryAction(PollSettingsDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {

	  String[] array = MonitorItem.getGuardArray();
    String dirPath = null;
    
    JFileChooser chooser = FileChoosers.createJFileChooser();
    
    chooser.setMultiSelectionEnabled(false);
    // Mode 1 is JFileChooser.DIRECTORIES_ONLY, so only directories can be chosen.
    chooser.setFileSelectionMode(1);
    
    int result = chooser.showSaveDialog(this.dialog);
    // 0 is JFileChooser.APPROVE_OPTION. Any other result, such as cancel, leaves dirPath null and
    // falls to the reset branch.
    if (result == 0) {
      dirPath = chooser.getSelectedFile().getPath();
    }
    
    if (dirPath != null) {
      File d = new File(dirPath);
      if (array !=null && d.exists())
      {
        this.dialog._saveResult.setSelected(true);
        this.dialog._saveResultDirectoryPathField.setText(dirPath);
        return;
      }
      // Message type 0 is JOptionPane.ERROR_MESSAGE; the dialog's fields keep their earlier values
      // on this path.
      JOptionPane.showMessageDialog(MainFrame.getFrame(), "Directory does not exist.", "Error", 0);
    
    }
    else {
    this.dialog._saveResult.setSelected(false);
    this.dialog._saveResultDirectoryPathField.setText("");
    this.dialog._browseBtn.setEnabled(false);
    }
  }
  final PollSettingsDialog dialog;

}

/*
 * Commits the poll settings dialog. If saving results is ticked, a non-blank directory is
 * required. It then copies the interval, duration, path, duration flag and export flag into
 * PollSettingsDialog's static _prev fields, which every dialog instance shares, and closes the
 * dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SettingsOkAction
  implements ActionListener
{
  SettingsOkAction(PollSettingsDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent evt)
  {

	  String[] array = MonitorItem.getGuardArray();
    boolean export =dialog._saveResult.isSelected();
    if (array !=null) {
    if (export) {
      String exportDirectory = this.dialog.getResultSaveDirectoryPath().trim();
      // A blank or whitespace-only path returns early and keeps the dialog open so the user can
      // correct it.
      if (exportDirectory.length() == 0) {
          JOptionPane.showMessageDialog(MainFrame.getFrame(), "A directory must be specified.", "Error", JOptionPane.ERROR_MESSAGE)
                  ;
          return;
      }
     }

    // The interval is stored as the raw field text; it is not validated here.
    this.dialog._poolInterval = this.dialog._pollIntervalField.getText();
    PollSettingsDialog._prevInterval = this.dialog._poolInterval;
    PollSettingsDialog._prevDuration = this.dialog._durationField.getText();
    PollSettingsDialog._prevPath = this.dialog._saveResultDirectoryPathField.getText();
    PollSettingsDialog._prevDurationEnabled = this.dialog._durationChx.isSelected();
    export = this.dialog._saveResult.isSelected();
    }
    
    PollSettingsDialog._prevExport = export;
    
    this.dialog.dispose();
  }
  final PollSettingsDialog dialog;

}

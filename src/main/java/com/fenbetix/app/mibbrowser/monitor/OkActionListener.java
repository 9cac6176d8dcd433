/*
 * Confirms the poll settings dialog. When saving results is ticked, it requires a non-blank
 * directory. It then copies the interval text into the dialog and stores the interval, duration,
 * path, duration checkbox and save flag in PollSettingsDialog's static previous-value fields
 * before disposing the dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OkActionListener
  implements ActionListener
{
  final PollSettingsDialog dialog;

  OkActionListener(PollSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    int[] arrayOfInt = MonitorItem.getGuardArray();

    boolean saveResults = this.dialog._saveResult.isSelected();
    if (arrayOfInt == null) {
      if (saveResults) {
        // trim makes a path of only spaces count as empty.
        int pathLength = this.dialog.getResultSaveDirectoryPath().trim().length();
        
        if (arrayOfInt != null) {
          PollSettingsDialog._prevExport = pathLength != 0;

          this.dialog.dispose();

          return;
        }
        
        if (pathLength == 0) {
          JOptionPane.showMessageDialog(MainFrame.getFrame(), "A directory must be specified.", "Error", JOptionPane.ERROR_MESSAGE);

          // Returning without disposing keeps the dialog open so a directory can be entered.
          return;
        }
      }

      this.dialog._poolInterval = this.dialog._pollIntervalField.getText();

      // These are static fields, so the values outlive this dialog instance.
      PollSettingsDialog._prevInterval = this.dialog._poolInterval;
      PollSettingsDialog._prevDuration = this.dialog._durationField.getText();
      PollSettingsDialog._prevPath = this.dialog._saveResultDirectoryPathField.getText();

      PollSettingsDialog._prevDurationEnabled = this.dialog._durationChx.isSelected();
      saveResults = this.dialog._saveResult.isSelected();
    }

    PollSettingsDialog._prevExport = saveResults;

    this.dialog.dispose();
  }
}

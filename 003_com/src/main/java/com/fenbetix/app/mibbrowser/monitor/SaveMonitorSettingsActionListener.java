/*
 * Saves the monitor settings dialog when it is confirmed. It copies the poll interval, duration,
 * result path and duration checkbox into the dialog's _poolInterval and the static _prev fields.
 * It records the save-result checkbox in _prevExport and disposes the dialog. If save-result is
 * ticked, the path must be non-blank; otherwise an error is shown and nothing is saved. When
 * MonitorItem.isEnabled() is false, nothing is copied and only _prevExport is set from the
 * checkbox.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SaveMonitorSettingsActionListener implements ActionListener
{
    final MonitorSettingsDialog dialog;

    SaveMonitorSettingsActionListener(MonitorSettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean enable = MonitorItem.isEnabled();
        boolean close = dialog._saveResult.isSelected();
        if (enable == true)
        {
            if (close == true)
            {
                int len;
                // A path of "   " trims to length 0 and is refused below.
                close = (len = dialog.getResultSaveDirectoryPath().trim()
                    .length()) == 0;
                if (enable == false)
                {
                    MonitorSettingsDialog._prevExport =
                            len == 0 ? false : true;
                    dialog.dispose();
                    return;
                }
                if (len == 0)
                {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(),
                        "A directory must be specified.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                    close = false;
                    return;
                }
            }
            // The interval text is copied as typed; no number format is enforced here.
            dialog._poolInterval = dialog._pollIntervalField.getText();

            MonitorSettingsDialog._prevInterval = dialog._poolInterval;
            MonitorSettingsDialog._prevDuration = dialog._durationField.getText();
            MonitorSettingsDialog._prevPath = dialog._saveResultDirectoryPathField.getText();
            MonitorSettingsDialog._prevDurationEnabled = dialog._durationChx.isSelected();
            // close is recomputed from the checkbox, so _prevExport mirrors it.
            close = isSaveResultSelected();
        }
        
        MonitorSettingsDialog._prevExport = close != false? true : false;
        
        
        dialog.dispose();
        return;
    }

    private boolean isSaveResultSelected()
    {
        return dialog._saveResult.isSelected();
    }
   
}

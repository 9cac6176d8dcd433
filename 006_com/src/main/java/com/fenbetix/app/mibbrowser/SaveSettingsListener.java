/*
 * Validates the polling interval typed into the settings dialog, saves it through
 * PortUtilSettings, closes the dialog and shows a success message.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.PortUtilSettings;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SaveSettingsListener implements ActionListener {
    private final SettingsDialog dialog;

    SaveSettingsListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        // The variable first holds 1 or 0 from the validity check and is then replaced by the
        // parsed value. In mode 0, an invalid entry returns early, so nothing is saved and the
        // dialog stays open.
        int interval = SettingsDialog.checkIntervalValid(this.dialog) ? 1 : 0;
        if (MainFrame.mode == 0) {
            if (interval == 0) {
                return;
            }

            // trim() lets input such as " 30 " parse as 30.
            interval = Integer.valueOf(SettingsDialog.getIntervalField(this.dialog).getText().trim()).intValue();
        }

        PortUtilSettings.savePortUtilData(interval);
        this.dialog.dispose();
        JOptionPane.showMessageDialog(this.dialog, MibBrowserUtil.getString("SET_succeeded", "Setttings updated."));
    }
}

/*
 * Save handler for the SNMPv3 trap-sink settings dialog. After the dialog's own validation passes,
 * it reads the user name, engine ID, authentication and privacy settings from the fields and
 * builds an SnmpUser. That user is stored on the dialog, persisted through MainFrame's config, and
 * the dialog is closed. If validation fails, nothing is saved and the dialog stays open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSinkSaveListener
        implements ActionListener
{
    TrapSinkSaveListener(TrapSettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (MainFrame.flowFlag ||
                TrapSettingsDialog.isInputValid(dialog))
        {
            String userName = dialog.userNameField.getText().trim();
            // The raw engine-ID text is converted by the dialog's own parser before it is stored.
            String engineID = TrapSettingsDialog.parseEngineIdOf(dialog, dialog.engineIdField.getText().trim());
            String authAlg = dialog.authAlgorithmCombo.getSelectedItem().toString();
            String authKey = dialog.authPasswordField.getText().trim();
            String privAlg = dialog.privAlgorithmCombo.getSelectedItem().toString();
            String privKey = dialog.privPasswordField.getText().trim();
            // The trap-sink user is always saved with an empty context engine ID.
            java.lang.String contextEngineId = "";
            com.fenbetix.app.mibbrowser.SnmpUser user = new SnmpUser(userName, engineID, authAlg, authKey, privAlg, privKey, contextEngineId);
            // Storing the user on the dialog lets the code that opened it read the result after
            // dispose.
            dialog.trapProperties = user;
            MibBrowserConfig config = MainFrame.getConfig();
            config.saveSnmpV3TrapSink(user);
            dialog.dispose();
        }
    }

    final TrapSettingsDialog dialog;
}

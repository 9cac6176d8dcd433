/*
 * Reads the trap settings dialog's fields into new V3 credentials, saves them to the configuration
 * as the trap sink, marks the dialog as accepted and closes it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSinkOkListener implements ActionListener
{
    final TrapV3SettingsDialog dialog;

    TrapSinkOkListener(TrapV3SettingsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ex)
    {
        // The field checks run only when getMode is not 0; a failed check returns early and leaves
        // the dialog open.
        if (BuildMode.getMode()!=0) {
        if (!dialog.verify())
            return;
        }
        
        String userName = dialog._userName.getText().trim();
        // The engine ID text passes through processEngineID before it is stored.
        String userEngineID = dialog.processEngineID(dialog._engineID.getText().trim());

        String authProtocol = dialog._authAlgorithm.getSelectedItem().toString();
        String authPassword = dialog._authField.getText().trim();
        String privProtocol = dialog._privAlgorithm.getSelectedItem().toString();
        String privPassword = dialog._privField.getText().trim();
        String securityLevel = dialog._secLevels.getSelectedItem().toString();

        dialog._trapProp = new V3UserCredentials(userName, userEngineID, authProtocol, authPassword, privProtocol, privPassword,
                securityLevel);
        MainFrame.getConfig().saveSnmpV3TrapSink(dialog._trapProp);
        // Set before dispose, so the flag is already true once the dialog closes.
        dialog._isOk = true;

        dialog.dispose();
    }
}

/*
 * Saves SNMPv3 trap sink settings from the dialog. Once the dialog's input check passes, it reads
 * the trimmed fields, decodes the engine ID and builds SnmpV3Credentials. It stores these on the
 * dialog and in the main configuration, then closes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSinkSaveListener implements ActionListener
{
    private final SnmpV3TrapDialog owner;

    TrapSinkSaveListener(SnmpV3TrapDialog dialog)
    {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        // A failed check returns early, so nothing is saved and the dialog stays open.
        if(!MainFrame.flowFlag && !owner.checkInput(owner))
            return;
        String userName = owner.userNameField.getText().trim();
        String engineId = owner.decodeEngineId(owner, owner.engineIdField.getText().trim());
        String authProtocol = owner.authAlgorithmBox.getSelectedItem().toString();
        String authPassword = owner.authPasswordField.getText().trim();
        String privProtocol = owner.privAlgorithmBox.getSelectedItem().toString();
        String privPassword = owner.privPasswordField.getText().trim();
        SnmpV3Credentials rc = new SnmpV3Credentials(userName, engineId, authProtocol, authPassword, privProtocol, privPassword, "");
        owner.trapProperties = rc;
        MainFrame.getConfig().saveSnmpV3TrapSink(owner.trapProperties);
        owner.dispose();
    }
}

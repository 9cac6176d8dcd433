package com.fenbetix.app.mibbrowser.watch;

import com.gui.DialogUtil;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserActions;
import com.fenbetix.app.mibbrowser.OperationBar;
import com.fenbetix.snmp.mib.MibTranslator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the add-watch dialog prefilled with the OID from the operation bar's combo and the name
 * MibTranslator gives for it.
 */
public class ShowOidDialogListener implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        String oid = MibBrowserActions.getOid(OperationBar.getOIDCombo());

        String name = MibTranslator.translateOID(oid, false);
        AddWatchDialog addWatchDialog = new AddWatchDialog(MainFrame.getFrame(), true);
        addWatchDialog.setOidTextFieldValue(oid);
        addWatchDialog.setNameTextFieldValue(name);

        DialogUtil.centerOnFrame(MainFrame.getFrame(), addWatchDialog);
        addWatchDialog.setVisible(true);
    }
}

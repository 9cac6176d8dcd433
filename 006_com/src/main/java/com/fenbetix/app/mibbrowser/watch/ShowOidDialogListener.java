package com.fenbetix.app.mibbrowser.watch;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.OperationBar;
import com.fenbetix.snmp.MibLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the add-watch dialog prefilled with the OID from the operation bar's combo and the name
 * MibLoader gives for it.
 */
public class ShowOidDialogListener implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        String oid = MibBrowserMain.getOid(OperationBar.getOIDCombo());

        String name = MibLoader.translateOID(oid, false);
        AddWatchDialog addWatchDialog = new AddWatchDialog(MainFrame.getFrame(), true);
        addWatchDialog.setOidTextFieldValue(oid);
        addWatchDialog.setNameTextFieldValue(name);

        SwingUtils.centerOnFrame(MainFrame.getFrame(), addWatchDialog);
        addWatchDialog.setVisible(true);
    }
}

/*
 * Shows the OID chosen in the OID combo box beside the name OidUtil translates it to, in a dialog
 * centred on the main frame. The translation is requested with false as its flag, and both text
 * fields are filled before the dialog becomes visible.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ViewType;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserPanel;
import com.fenbetix.snmp.OidUtil;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowOidInfoAction implements ActionListener
{
    public void actionPerformed(ActionEvent evt)
    {
        String selectedOid = MibBrowserPanel.getOid(ViewType.getOIDCombo());
        boolean translateAsSymbolic = false;
        String resolvedName = OidUtil.translateOID(selectedOid, translateAsSymbolic);

        OidNameDialog infoWindow = new OidNameDialog(MainFrame.getFrame(), true);
        infoWindow.setOidTextFieldValue(selectedOid);
        infoWindow.setNameTextFieldValue(resolvedName);

        SwingUtils.centerOnFrame(MainFrame.getFrame(), infoWindow);
        infoWindow.setVisible(true);
    }
}

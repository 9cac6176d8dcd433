/*
 * Takes the current AgentHistory entry, normalizes it through BrowserActions, translates it with
 * MibUtil.translateOID, and shows the OID and its translation in a modal TranslateDialog centred
 * on the main frame.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.AgentHistory;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.BrowserActions;
import com.fenbetix.protocol.snmp.MibUtil;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TranslateOidAction
    implements ActionListener
{

    public TranslateOidAction()
    {
    }

    public void actionPerformed(ActionEvent event)
    {
        String oid = BrowserActions.normalize(AgentHistory.current());
        String translateStr = MibUtil.translateOID(oid, false);
        TranslateDialog dialog = new TranslateDialog(MainFrame.getFrame(), true);
        dialog.setOid(oid);
        dialog.setTranslation(translateStr);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
    }
}

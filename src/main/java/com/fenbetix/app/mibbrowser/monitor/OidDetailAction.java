/*
 * Opens an AddWatchDialog prefilled for the first object of the current OID selection, after
 * recording whether the request came from the result table. The entry may be a plain OID string, a
 * VarBind whose type is an OidExpressionNode, or another VarBind. Each form yields the OID text
 * and display name differently, and any expression node is also passed to the dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.MibBrowserMenus;
import com.fenbetix.app.mibbrowser.VarBind;
import com.fenbetix.app.mibbrowser.OidExpressionNode;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.GeneralUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * OidDetailAction represents an action that creates an AddWatchDialog for the oid selected in the
 * result table or tree.
 */
public class OidDetailAction implements ActionListener
{
    boolean _isInResultTable = false;

    /**
     * constructor OidDetailAction.
     *
     * @param isInResultTable if it is in result table, parameter should be set to true.
     */
    public OidDetailAction(boolean isInResultTable)
    {
        _isInResultTable = isInResultTable;
    }

    /**
     * Implementation for ActionListener.
     *
     * @param e the ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        MibBrowserMenus.setIsResultTableMenu(_isInResultTable);
        List oidObjects = MibBrowserMain.getOidObject();
        // With nothing selected no dialog is shown; with several selected, only the first is used.
        if (oidObjects.size() == 0) return;

        Oid oid;
        String oidStr;
        String name;
        OidExpressionNode oet = null;

        if (oidObjects.get(0) instanceof String)
        {
            oidStr = oidObjects.get(0).toString();
            // A string entry is taken as the OID, and its name is looked up with
            // MibLoader.translateOID.
            name = MibLoader.translateOID(oidStr, false);
        }
        else
        {
            VarBind varBind = (VarBind) oidObjects.get(0);
            if (varBind.getType() instanceof OidExpressionNode)
            {
                oet = (OidExpressionNode) varBind.getType();
                name = oet.getName();
                // Expression entries get an indexed OID text: index 2 on a node named ifDescr
                // gives "IDX:2@ifDescr".
                oidStr = "IDX:" + oet.getIndex() + "@" + oet.getName();
            }
            else
            {
                oidStr = oidObjects.get(0).toString();
                if (GeneralUtil.isOID(oidStr))
                    name = MibLoader.translateOID(oidStr, false);
                else
                {
                    // Text that is not an OID is kept as the name and swapped for the OID found by
                    // lookupOID; if the lookup fails, the name stays in the OID field as well.
                    name = oidStr;
                    oid = MibLoader.lookupOID(oidStr);
                    if (oid != null) oidStr = oid.toString();
                }
            }
        }

        AddWatchDialog watchDlg = new AddWatchDialog(MainFrame.getFrame(), true, oet);
        watchDlg.setOidTextFieldValue(oidStr);
        watchDlg.setNameTextFieldValue(name);
        watchDlg.setSize(new Dimension(920, 400));
        SwingUtils.centerOnFrame(MainFrame.getFrame(), watchDlg);
        watchDlg.setVisible(true);
    }
}

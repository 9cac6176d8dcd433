/*
 * Opens the add-watch dialog, prefilled with an OID and a display name taken from the first object
 * in the browser's current selection. Before reading the selection, it tells MibBrowserMenus
 * whether the action came from the result-table menu. It then derives the OID and name pair in one
 * of three ways: from a plain string, from a VarBind whose type is an ExpressionItem, or from any
 * other VarBind. Finally it sizes the dialog and centres it on the main frame.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.MibBrowserMenus;
import com.fenbetix.app.mibbrowser.VarBind;
import com.fenbetix.app.mibbrowser.ExpressionItem;
import com.fenbetix.util.MiscUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * The action for adding watch item
 */
public class AddWatchItemFromOidAction implements ActionListener {
    /**
     * Set once by the constructor and passed to MibBrowserMenus each time the action fires.
     */
    boolean _isInResultTable = false;

    public AddWatchItemFromOidAction(boolean inResultTable) {
        _isInResultTable = inResultTable;
    }

    /**
     * When click the action, the dialog with the default OID and name
     * will pop up
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	int[] f=MonitorItem.getGuardArray();
        MibBrowserMenus.setIsResultTableMenu(_isInResultTable);

        List oidObjList = MibBrowserMain.getOidObject();
        // An empty selection leaves nothing to prefill, so no dialog opens.
        if (oidObjList.size() == 0)
            return;

        Object obj = oidObjList.get(0);
        // Stays null unless the first item is a VarBind typed by an ExpressionItem; the dialog
        // receives it in every case.
        ExpressionItem idxRCType = null;

        String oid;
        String name;

        if (f==null) {
            if (obj instanceof String) {
                oid = oidObjList.get(0).toString();
                name = com.fenbetix.snmp.agent.MibFacade.translateOID(oid, false);
            } else {
                VarBind rc = (VarBind) oidObjList.get(0);
                Object objType = rc.getType();

                if (objType instanceof ExpressionItem) {
                    idxRCType = (ExpressionItem) rc.getType();
                    name = idxRCType.getName();
                    // For example, an item with index 3 named cpuLoad yields the OID text
                    // "IDX:3@cpuLoad" and the name cpuLoad.
                    oid = "IDX:" + idxRCType.getIndex() + "@" +
                                idxRCType.getName();
                } else {
                    oid = oidObjList.get(0).toString();
                    // A numeric OID is translated to its symbolic name. Any other text is kept as
                    // the name and resolved to a numeric OID through lookupOID, and the text stays
                    // as the OID when the lookup returns null.
                    if (MiscUtil.isOID(oid)) {
                        name = com.fenbetix.snmp.agent.MibFacade.translateOID(oid, false);
                    } else {
                        name = oid;
                        com.fenbetix.snmp.agent.Oid jOid = com.fenbetix.snmp.agent.MibFacade.lookupOID(oid);
                        if (jOid != null) {
                            oid = jOid.toString();
                        }
                    }
                }
            }
        } else {
            VarBind rc = (VarBind) obj;
            oid = rc.getType().toString();
            name = oid;
            oid = com.fenbetix.snmp.agent.MibFacade.lookupOID(oid).toString();
        }


        AddWatchDialog dialog = new AddWatchDialog(MainFrame.getFrame(), true, idxRCType);
        dialog.setOidTextFieldValue(oid);
        dialog.setNameTextFieldValue(name);

        // The size is set before centring, so the centring works from the final dimensions.
        dialog.setSize(new Dimension(920,400));
        com.priledor.SwingUtils.centerOnFrame(MainFrame.getFrame(),
                                                dialog);
        dialog.setVisible(true);

    }							
}

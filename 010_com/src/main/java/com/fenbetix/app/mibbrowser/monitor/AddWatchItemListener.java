/*
 * Opens the add-watch dialog pre-filled from the first object in the browser's current OID
 * selection. It records whether the action came from the result table, works out an OID string and
 * a display name from the selected string or OID node, and passes any index type on to the dialog.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.telsania.BevelBorders;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.MibBrowserMenus;
import com.fenbetix.app.mibbrowser.OidNode;
import com.fenbetix.app.mibbrowser.IndexType;
import com.fenbetix.snmp.MibTranslator;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.GeneralUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class AddWatchItemListener implements ActionListener {
    /**
     * Set once at construction and pushed to MibBrowserMenus on every action, even when nothing is
     * selected.
     */
    boolean _isInResultTable = false;

    public AddWatchItemListener(boolean inResultTable) {
        _isInResultTable = inResultTable;
    }

    public void actionPerformed(ActionEvent event) {
        MibBrowserMenus.setIsResultTableMenu(_isInResultTable);
        List oids = MibBrowserMain.getOidObject();

        if (oids.size() == 0)
            return;
        String oid = null;
        String name = null;
        Object obj = oids.get(0);
        IndexType VB = null;
        // A plain string is treated as an OID and translated to its name.
        if (obj instanceof String) {
            oid = oids.get(0).toString();
            name = MibTranslator.translateOID(oid, false);
        } else {
            OidNode oidNode = (OidNode) oids.get(0);
            if (oidNode.getType() instanceof IndexType)
            {
                VB = (IndexType) oidNode.getType();
                name = VB.getName();
                // For index 3 and name ifDescr, the OID field reads IDX:3@ifDescr. VB stays null
                // on every other path.
                oid = "IDX:" + VB.getIndex() + "@" + VB.getName();
            } else {
                oid = oids.get(0).toString();
                // Text that GeneralUtil.isOID accepts is translated to a name; any other text is
                // used as the name and looked up for its OID.
                if (GeneralUtil.isOID(oid)) {
                    name = MibTranslator.translateOID(oid, false);
                } else {
                    name = oid;

                    // When the lookup returns null, the text itself stays in the OID field.
                    Oid tempOid = MibTranslator.lookupOID(oid);
                    if (tempOid != null)
                        oid = tempOid.toString();
                }
            }
        }

        AddWatchItemDialog addRowDialog = new AddWatchItemDialog(MainFrame.getFrame(), true, VB);
        addRowDialog.setOidTextFieldValue(oid);
        addRowDialog.setNameTextFieldValue(name);
        addRowDialog.setSize(new Dimension(920, 400));
        BevelBorders.centerOnFrame(MainFrame.getFrame(), addRowDialog);
        addRowDialog.setVisible(true);
    }
}

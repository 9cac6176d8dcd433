/*
 * Handles the add-user button of the SNMPv3 panel. It fills a blank credentials object through a
 * modal dialog and, if the dialog ends with OK, appends one row of the credential fields to the
 * table's model.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class AddUserActionListener implements ActionListener 
{
    private final SnmpV3ConfigPanel userPanel;
    private GridTable table;

    public AddUserActionListener(SnmpV3ConfigPanel userPanel, GridTable table) 
    {
        this.userPanel = userPanel;
        this.table = table;
    }

    public void actionPerformed(ActionEvent ev) 
    {
        // The dialog writes into this object. Because the dialog is modal, setVisible below blocks
        // until it closes, so the fields of sc are read only after the user has finished.
        SnmpV3Credentials sc = new SnmpV3Credentials("");
        AddSnmpV3TrapSenderDialog addSenderDialog = new AddSnmpV3TrapSenderDialog(SnmpV3ConfigPanel.getDialog(userPanel), true, sc);        
        SwingUtils.centerOnFrame( MainFrame.getFrame(), addSenderDialog);         
        addSenderDialog.setVisible(true);
        
        boolean bok = addSenderDialog.isOk();
        
        if( bok )
        {                        
            // The cast requires the table's model to be a DefaultTableModel. The values are added
            // in column order: username, engine ID, auth, auth password, privacy protocol, privacy
            // password, security level.
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            Vector row = new Vector();
            row.add(sc.getUsername());
            row.add(sc.getEngineID());
            row.add(sc.getAuth());
            row.add(sc.getAuthPasswd());
            // Priv 0 maps to the first listed privacy protocol name and any other value maps to
            // the second; for example, priv 2 still shows privProtocols[1].
            row.add( (sc.getPriv() == 0) ? 
                        SnmpV3ConfigPanel.privProtocols[0] : SnmpV3ConfigPanel.privProtocols[1] );
            row.add(sc.getPrivPasswd());
            row.add(sc.getSecurityLevel());
            model.addRow(row);
        }
    }
}

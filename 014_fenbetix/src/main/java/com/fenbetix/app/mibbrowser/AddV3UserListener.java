/*
 * Lets the user add an SNMPv3 user to the trap receiver's options table. It opens a modal
 * SnmpV3ParamsDialog tied to a fresh ParamsListener, and if the dialog reports OK it reads the
 * entered values back from that listener. The user is registered with the trap receiver first and
 * only then appended to the table, so an exception during registration leaves the table unchanged.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class AddV3UserListener implements ActionListener
{
    private com.ui.DataTable table;
    final TrapdOptionsPanel owner;

    public AddV3UserListener(TrapdOptionsPanel owner, com.ui.DataTable table)
    {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        boolean flowFlag = MainFrame.flowFlag;
        ParamsListener pl = new ParamsListener("");
        SnmpV3ParamsDialog dialog = new SnmpV3ParamsDialog(TrapdOptionsPanel.getParentFrame(this.owner), true, pl);
        com.ui.SwingUtil.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
        if (dialog.isOk()) {
            // The cast requires the table to be backed by a DefaultTableModel; any other model
            // throws ClassCastException before anything is registered.
            DefaultTableModel model = (DefaultTableModel)this.table.getModel();
            Vector row = new Vector();
            row.add(pl.getUsername());
            row.add(pl.getAuth());
            row.add(pl.getAuthPasswd());
            // The table shows the privacy protocol's name looked up in privProtocols, while
            // addV3Params below receives the raw index; an index outside that array throws.
            row.add(TrapdOptionsPanel.privProtocols[pl.getPriv()]);
            row.add(pl.getPrivPasswd());
            row.add(pl.getSecurityLevel());

            // Map the protocol shown in the table to the name the trap receiver expects
            String authProtocol = pl.getAuth();
            // Names are compared exactly, so SHA256 becomes SHA-256, while SHA, null or any
            // unlisted name falls through to HMAC-SHA-1.
            if (!flowFlag && "MD5".equals(authProtocol)) {
                authProtocol = "HMAC-MD5";
            } else if (!flowFlag && "SHA256".equals(authProtocol)) {
                authProtocol = "SHA-256";
            } else if (!flowFlag && "SHA224".equals(authProtocol)) {
                authProtocol = "SHA-224";
            } else if (!flowFlag && "SHA384".equals(authProtocol)) {
                authProtocol = "SHA-384";
            } else if (!flowFlag && "SHA512".equals(authProtocol)) {
                authProtocol = "SHA-512";
            } else {
                authProtocol = "HMAC-SHA-1";
            }

            SwitchPortWindow.getTrapdGUI().addV3Params(pl.getUsername(), authProtocol, pl.getAuthPasswd(), pl.getPriv(), pl.getPrivPasswd(), null);
            model.addRow(row);
        }

    }
}

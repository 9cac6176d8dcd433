/*
 * Handles an add-user action by showing a wo dialog that fills a fresh nk holder. Only if the
 * dialog reports OK does it pass the entered values to pp.getTrapdGUI().addV3Params and then
 * append a six-column row to the given table. The table and the receiver get the same data in
 * different forms.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class AddV3UserActionListener implements ActionListener
{
    private com.a.ne _table;
    private final tp owner;

    public AddV3UserActionListener(tp parent, com.a.ne table)
    {
        owner = parent;
        _table = table;
    }


    public void actionPerformed(ActionEvent e) {
        nk trap = new nk("");
        wo newV3Dialog = new wo(tp.a(owner), true, trap);
        com.a.jc.centerOnFrame(MainFrame.getFrame(), newV3Dialog);

        newV3Dialog.setVisible(true);
        if (newV3Dialog.isOk()) {
            DefaultTableModel model = (DefaultTableModel) _table.getModel();
            Vector row = new Vector();
            row.add(trap.getUsername());
            row.add(trap.getAuth());
            row.add(trap.getAuthPasswd());
            // getPriv is an index into tp.PRIVITEMS. The table shows the item name, while
            // addV3Params below receives the raw index.
            row.add(tp.PRIVITEMS[trap.getPriv()]);
            row.add(trap.getPrivPasswd());
            row.add(trap.getSecurityLevel());
            // Map the displayed auth name to the name expected by the trap receiver
            String auth = trap.getAuth();
            if ("MD5".equals(auth)) {
                auth = "HMAC-MD5";
            } else if ("SHA256".equals(auth)) {
                auth = "SHA-256";
            } else if ("SHA224".equals(auth)) {
                auth = "SHA-224";
            } else if ("SHA384".equals(auth)) {
                auth = "SHA-384";
            } else if ("SHA512".equals(auth)) {
                auth = "SHA-512";
            } else {
                // Any other value, including null, falls back to HMAC-SHA-1.
                auth = "HMAC-SHA-1";
            }

            pp.getTrapdGUI().addV3Params(trap.getUsername(), auth, trap.getAuthPasswd(), trap.getPriv(), trap.getPrivPasswd(), null);
            model.addRow(row);
        }

    }
}

/*
 * Lets the user define an SNMPv3 user for trap reception. On action it opens a dialog around an
 * empty SnmpUser. If the dialog is confirmed, it registers the user's credentials with the trap
 * receiver GUI and appends a row describing the user to the user table. When the dialog is not
 * confirmed, nothing changes.
 */
package com.fenbetix.app.mibbrowser;

import com.talvanix.ObjectTable;
import com.talvanix.WindowUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class AddV3UserAction implements ActionListener
{
    private ObjectTable userTable;
    final TrapUserPanel owner;

    public AddV3UserAction(TrapUserPanel owner, ObjectTable userTable)
    {
        this.owner = owner;
        this.userTable = userTable;
    }

    public void actionPerformed(ActionEvent ev)
    {
        boolean controlFlag = MainFrame.controlFlag != 0;
        SnmpUser user = new SnmpUser("");
        SnmpV3TrapSenderDialog dialog = new SnmpV3TrapSenderDialog(TrapUserPanel.getParentWindow(owner), true, user);
        WindowUtil.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
        // isOk is read as soon as setVisible returns, so the dialog must have filled in user by
        // then.
        if (dialog.isOk())
        {
            DefaultTableModel model = (DefaultTableModel)userTable.getModel();
            Vector row = new Vector();
            row.add(user.getUsername());

            row.add(user.getAuth());
            row.add(user.getAuthPasswd());
            // The priv value is an index into TrapUserPanel.privProtocolNames. The table shows the
            // protocol name, while addV3Params below receives the raw index.
            row.add(TrapUserPanel.privProtocolNames[user.getPriv()]);
            row.add(user.getPrivPasswd());
            row.add(user.getSecurityLevel());

            // With MainFrame.controlFlag zero, an auth value of "MD5" becomes "HMAC-MD5" and any
            // other value becomes "HMAC-SHA-1". With it nonzero, "MD5" is passed unchanged.
            String authProt = "MD5"; //Default value
            if (!controlFlag)
            {
                if (authProt.equals(user.getAuth()))
                {
                    authProt = "HMAC-MD5";
                }
                else
                {
                    authProt ="HMAC-SHA-1";
                }
            }

            // The row is added only after this call returns, so an exception here leaves the table
            // without the new user.
            TrapReceiverPanel.getTrapdGUI().addV3Params(user.getUsername(),
                                                        authProt,
                                                        user.getAuthPasswd(),
                                                        user.getPriv(),
                                                        user.getPrivPasswd(),null);
            //add to table
            model.addRow(row);

        }
    }

}

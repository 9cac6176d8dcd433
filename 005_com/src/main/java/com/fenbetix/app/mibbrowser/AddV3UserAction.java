/*
 * Adds an SNMPv3 user from a dialog. A SearchPanel is shown over a fresh SnmpV3TrapSink. Once isOk
 * reports confirmation, the sink's values are copied into a new row of the given table and the
 * same credentials are passed to the trap GUI's addV3Params.
 */
package com.fenbetix.app.mibbrowser;

import com.minerix.AlternateRowTable;
import com.minerix.SwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings("ALL")
class AddV3UserAction implements ActionListener {
    private AlternateRowTable table;
    final TrapPanel trapPanel;

    public AddV3UserAction(TrapPanel trapPanel, AlternateRowTable table) {
        this.trapPanel = trapPanel;
        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int flag = MainFrame.controlFlag;
        // The dialog works on this sink, and its getters are read only after isOk returns true.
        SnmpV3TrapSink sink = new SnmpV3TrapSink("");
        SearchPanel searchPanel = new SearchPanel(TrapPanel.parentOf(this.trapPanel), true, sink);
        SwingUtil.centerOnFrame(MainFrame.getFrame(), searchPanel);
        searchPanel.setVisible(true);
        if (searchPanel.isOk()) {
            DefaultTableModel tableModel = (DefaultTableModel) this.table.getModel();
            Vector<Object> row = new Vector<>();
            row.add(sink.getUsername());
            row.add(sink.getAuth());
            row.add(sink.getAuthPasswd());
            // The table gets the privacy protocol's name from TrapPanel.PRIV_PROTOCOLS, while
            // addV3Params below receives the raw getPriv index.
            row.add(TrapPanel.PRIV_PROTOCOLS[sink.getPriv()]);
            row.add(sink.getPrivPasswd());
            row.add(sink.getSecurityLevel());
            String auth = sink.getAuth();
            String string = "MD5";
            String authProtocol;
            // When MainFrame.controlFlag is 0, an auth value of exactly MD5 becomes HMAC-MD5 and
            // any other value, such as SHA or md5, becomes HMAC-SHA-1; otherwise the literal MD5
            // is passed on.
            if (flag == 0) {
                if (string.equals(auth)) {
                    authProtocol = "HMAC-MD5";
                    if (flag != 0) {
                        string = "HMAC-SHA-1";
                        authProtocol = string;
                    }
                } else {
                    string = "HMAC-SHA-1";
                    authProtocol = string;
                }
            } else {
                authProtocol = string;
            }
            ActionOwner.getTrapdGUI()
                    .addV3Params(sink.getUsername(), authProtocol, sink.getAuthPasswd(), sink.getPriv(),
                            sink.getPrivPasswd(), null);
            // The row is added only after addV3Params returns, so an exception there leaves the
            // table unchanged.
            tableModel.addRow(row);
        }
    }
}

package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.SnmpRequestThread;
import com.fenbetix.app.mibbrowser.VarBind;
import com.fenbetix.util.AgentProperties;
import com.bratavik.common.util.ICommonBundle;
import com.valnedor.ForegroundColorTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the results of one SNMP request (get, getnext, walk, getsubtree, ...) of the client's MIB
 * browser as they arrive in the request thread's result table. Closing it stops the request.
 */
public class SysSNMPDialog extends JDialog {
    private static SnmpRequestThread currentThread;

    private final AgentProperties agentProperties;
    private final ForegroundColorTable resultTable;
    private final JScrollPane resultPane;

    public SysSNMPDialog(Frame owner, boolean modal, String action, AgentProperties agentProperties, String oid,
            ForegroundColorTable resultTable, JScrollPane resultPane) {
        super(owner, action + " " + oid + " - " + agentProperties, modal);
        this.agentProperties = agentProperties;
        this.resultTable = resultTable;
        this.resultPane = resultPane;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                stopSnmpOperation();
            }
        });
    }

    /**
     * Shows the result table of the started request with the given buttons below it; without a
     * close button of the caller's, one that closes the dialog is added.
     */
    public void showMibResultDialog(SnmpRequestThread thread, AbstractButton okButton, AbstractButton closeButton) {
        currentThread = thread;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(resultPane, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (okButton != null) {
            buttons.add(okButton);
        }
        if (closeButton == null) {
            closeButton = new JButton(ICommonBundle.CLOSE);
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
        }
        buttons.add(closeButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(650, 400);
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /** The OID of the selected result row, or null without a selection. */
    public String getSelectValueInTable() {
        int row = resultTable.getSelectedRow();
        if (row < 0) {
            return null;
        }
        Object value = resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(row), 0);
        return value instanceof VarBind ? String.valueOf(((VarBind) value).getOID()) : String.valueOf(value);
    }

    public AgentProperties getAgentProperties() {
        return agentProperties;
    }

    /** Stops the request whose results are shown, if it still runs. */
    public static void stopSnmpOperation() {
        SnmpRequestThread thread = currentThread;
        currentThread = null;
        if (thread != null) {
            thread.stopAction();
        }
    }
}

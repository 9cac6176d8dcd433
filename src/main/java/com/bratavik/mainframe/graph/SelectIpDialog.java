package com.bratavik.mainframe.graph;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog choosing one of a device's IP addresses; OK is enabled while an address is
 * selected. getSelectedIp is null when the dialog was cancelled.
 */
public class SelectIpDialog extends JDialog {
    final JButton okButton = new JButton("OK");
    private final JList ipList;
    private String selectedIp;

    public SelectIpDialog(Frame owner, String title, String[] ips) {
        super(owner, title, true);
        ipList = new JList(ips);
        ipList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ipList.addListSelectionListener(new OkEnablingSelectionListener(this));
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedIp = (String) ipList.getSelectedValue();
                dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedIp = null;
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(new JScrollPane(ipList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public String getSelectedIp() {
        return selectedIp;
    }

    static class OkEnablingSelectionListener implements ListSelectionListener {
       final SelectIpDialog dialog;
   
           OkEnablingSelectionListener(SelectIpDialog dialog) {
            this.dialog = dialog;
        }
    
        @Override
        public void valueChanged(ListSelectionEvent evt) {
            JList list = (JList) evt.getSource();
            // OK is enabled only while a row is selected. A nonzero suppressChecks falls through and
            // disables it again.
            if(list.getSelectedIndex()>=0) {
                dialog.okButton.setEnabled(true);
                if(NetworkGraph.suppressChecks==0)
                return;
            }
            dialog.okButton.setEnabled(false);
        }
    }
}

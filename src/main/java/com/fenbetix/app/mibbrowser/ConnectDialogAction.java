/*
 * Builds and shows a modal Connect dialog with one server-address field, prefilled from the
 * config, plus Connect and Cancel buttons. The buttons are wired to ConnectAction and
 * CancelConnectAction, which share this dialog and field and do the actual work.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ConnectDialogAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        JDialog dlg = new JDialog(MainFrame.getFrame(), true);
        dlg.setTitle("Connect");
        JPanel panel = new JPanel();
        JLabel lbl = new JLabel("Server IP: ");
        // The appended spaces make the field's preferred width larger inside the FlowLayout panel;
        // ConnectAction trims them off before using the text.
        final JTextField ip = new JTextField(MainFrame.getConfig().getServerIP()
                + "                   ");
        panel.add(lbl);
        panel.add(ip);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(panel, BorderLayout.CENTER);
        JButton btnOk = new JButton("Connect");
        btnOk.addActionListener(new ConnectAction(this, ip, dlg));
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener( new CancelConnectAction(this, dlg));
        JPanel btnPanel = new JPanel();
        btnPanel.add(btnOk);
        btnPanel.add(btnCancel);
        mainPanel.add(btnPanel, BorderLayout.SOUTH);
        dlg.setContentPane(mainPanel);
        dlg.setSize(400, 125);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
        // Because the dialog is modal, setVisible blocks here until one of the button listeners
        // disposes it.
        dlg.setVisible(true);

    }
}

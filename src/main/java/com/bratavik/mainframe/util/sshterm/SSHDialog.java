package com.bratavik.mainframe.util.sshterm;

import com.bratavik.common.util.ICommonBundle;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * The SSH log-in form shown in a dialog of the caller: host, port, user and password. Logging in
 * opens a terminal window (SSHTerm) on the host and closes the dialog.
 */
public class SSHDialog {
    private static final Logger logger = Logger.getLogger(SSHDialog.class.getName());

    private final JDialog dialog;
    private final JTextField hostField = new JTextField(20);
    private final JTextField portField = new JTextField("22", 20);
    private final JTextField userField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);
    private final JButton loginButton;

    public SSHDialog(JDialog dialog, String loginLabel) {
        this.dialog = dialog;
        this.loginButton = new JButton(loginLabel);
    }

    public JPanel initSSHPanel() {
        JPanel fields = new JPanel(new GridLayout(4, 2, 5, 5));
        fields.add(new JLabel(getText("SSHDialog_host")));
        fields.add(hostField);
        fields.add(new JLabel(getText("SSHDialog_port")));
        fields.add(portField);
        fields.add(new JLabel(getText("SSHDialog_user")));
        fields.add(userField);
        fields.add(new JLabel(getText("SSHDialog_password")));
        fields.add(passwordField);
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

        loginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                login();
            }
        });
        JButton cancelButton = new JButton(ICommonBundle.CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(loginButton);
        buttons.add(cancelButton);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(fields, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }

    public void setDefaultButton(JDialog owner) {
        owner.getRootPane().setDefaultButton(loginButton);
    }

    public void setAddress(String address) {
        hostField.setText(address);
    }

    void login() {
        final String host = hostField.getText().trim();
        int port;
        try {
            port = Integer.parseInt(portField.getText().trim());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(dialog, getText("SSHDialog_msg_port"), ICommonBundle.ERROR,
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        final SSHTerm term = new SSHTerm();
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            term.connect(host, port, userField.getText().trim(), new String(passwordField.getPassword()));
        } catch (Exception e) {
            logger.info("ssh " + host + ": " + e.getMessage());
            JOptionPane.showMessageDialog(dialog, getText("SSHDialog_msg_failed") + " " + e.getMessage(),
                    ICommonBundle.ERROR, JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            dialog.setCursor(Cursor.getDefaultCursor());
        }
        JFrame frame = new JFrame("SSH " + userField.getText().trim() + "@" + host);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                term.close();
            }
        });
        frame.getContentPane().add(term);
        frame.pack();
        frame.setLocationRelativeTo(dialog.getOwner());
        dialog.dispose();
        frame.setVisible(true);
        term.requestFocusInWindow();
    }

    static String getText(String key) {
        try {
            return NbBundle.getMessage(SSHDialog.class, key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}

/*
 * Shows a modal SSH login dialog for an address. It is opened either from this action or from the
 * public static performAction, which takes its own title.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.SwingUtil;
import com.bratavik.mainframe.util.sshterm.SSHDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import org.openide.util.NbBundle;

/**
 * Action to run SSH.
 * 
 */
public class SSHAction extends AbstractAction{
    
    /**
     * Both labels are read once at class load, and the login label also serves as the dialog title
     * when the action is used.
     */
    private static final String SSH_LABEL = NbBundle.getMessage(SSHAction.class, "actions_ssh");
    private static final String SSH_LOGIN_LABEL = NbBundle.getMessage(SSHAction.class, "actions_ssh_login");

    private String address;
    public SSHAction(String address) {
        super(SSH_LABEL);
        this.address = address;
    }
    
    public static void performAction(String title, String address){
        // A null address shows nothing.
        if (address != null) {
            JDialog dialog = new JDialog(Startup.getFrame(), true);
            SSHDialog sshDialog = new SSHDialog(dialog, SSH_LOGIN_LABEL);
            dialog.setTitle(title);
            dialog.getContentPane().add(sshDialog.initSSHPanel());
            // pack runs before centering so the dialog's size is known. Setup finishes before
            // setVisible, which blocks on this modal dialog until it closes.
            dialog.pack();

            SwingUtil.centerOnFrame(Startup.getFrame(), dialog);
            sshDialog.setDefaultButton(dialog);
            sshDialog.setAddress(address);
            dialog.setVisible(true);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        performAction(SSH_LOGIN_LABEL, address);
    }
}

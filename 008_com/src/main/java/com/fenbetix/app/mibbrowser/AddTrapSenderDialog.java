/*
 * Collects SNMPv3 trap sender settings: a username, authentication and privacy protocols with
 * their passwords, and a security level. The constructor fills the combo boxes, keeps the given
 * TrapRecord, builds a two-column form and packs the window to fit it. OK and Cancel get listeners
 * created with this dialog, and both password fields also get key listeners. updateSecurityLevel
 * chooses the security level from which password fields hold text, and isConfirmed reports the
 * confirmed flag, which starts false.
 */
package com.fenbetix.app.mibbrowser;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenbetix.util.TextTrackingPasswordField;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AddTrapSenderDialog extends JDialog {
    JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
    JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
    JTextField usernameField = new JTextField();
    JComboBox authProtocol;
    JPasswordField authPassword;
    JComboBox privProtocol;
    JPasswordField privPassword;
    JComboBox securityLevel;
    /**
     * Record given by the caller, held for the whole life of the dialog.
     */
    TrapRecord trapSender;
    boolean confirmed;
    boolean ready;

    public AddTrapSenderDialog(Dialog parent, boolean modal, TrapRecord trapSender) {
        super(parent, modal);
        this.authProtocol = new JComboBox();
        this.authProtocol.addItem("MD5");
        this.authProtocol.addItem("SHA");
        this.authPassword = new TextTrackingPasswordField();
        this.privProtocol = new JComboBox();
        this.privProtocol.addItem("DES");
        this.privProtocol.addItem("AES");
        this.privProtocol.addItem("AES192");
        this.privProtocol.addItem("AES256");
        this.privPassword = new TextTrackingPasswordField();
        // Item order matters because updateSecurityLevel selects by index: 0 means no auth, 1
        // means auth without privacy, and 2 means both.
        this.securityLevel = new JComboBox();
        this.securityLevel.addItem("no auth, no priv");
        this.securityLevel.addItem("auth, no priv");
        this.securityLevel.addItem("auth, priv");
        this.confirmed = false;
        this.ready = false;
        this.trapSender = trapSender;
        // The form is built before pack so that the window is sized to the finished content.
        this.buildLayout();
        this.pack();
    }

    private void buildLayout() {
        this.setTitle(com.fenbetix.util.MibBrowserUtil.getString("Add SNMPv3 Trap Sender"));
        this.okButton.addActionListener(new OkActionListener(this));
        this.cancelButton.addActionListener(new CancelActionListener(this));
        Container cp = this.getContentPane();
        // The seventeen rows alternate between content and 3dlu gaps, giving nine content rows at
        // odd numbers. The fields use rows 3 to 13 and the buttons use row 15, while rows 1 and 17
        // stay empty.
        FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.addLabel("Username", cc.xy(1, 3));
        builder.add(this.usernameField, cc.xy(3, 3));
        builder.addLabel("Authentication Protocol", cc.xy(1, 5));
        builder.add(this.authProtocol, cc.xy(3, 5));
        builder.addLabel("Authentication Password", cc.xy(1, 7));
        builder.add(this.authPassword, cc.xy(3, 7));
        builder.addLabel("Privacy Protocol", cc.xy(1, 9));
        builder.add(this.privProtocol, cc.xy(3, 9));
        builder.addLabel("Privacy Password", cc.xy(1, 11));
        builder.add(this.privPassword, cc.xy(3, 11));
        builder.addLabel("Security Level", cc.xy(1, 13));
        builder.add(this.securityLevel, cc.xy(3, 13));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(this.okButton);
        buttonPanel.add(this.cancelButton);
        builder.addLabel("", cc.xy(1, 15));
        builder.add(buttonPanel, cc.xy(3, 15));
        cp.add(builder.getPanel());
        // Pressing Enter anywhere in the dialog activates OK.
        this.getRootPane().setDefaultButton(this.okButton);
        this.authPassword.addKeyListener(new UsernameKeyListener(this));
        this.privPassword.addKeyListener(new PasswordKeyListener(this));
    }

    // picks the security level from which passwords are filled in
    final void updateSecurityLevel() {
        boolean controlFlag = MainFrame.guard;
        // The text is trimmed first, so a password made only of spaces counts as empty.
        if (this.authPassword.getText().trim().length() > 0) {
            if (this.privPassword.getText().trim().length() > 0) {
                this.securityLevel.setSelectedIndex(2);
                if (!controlFlag) {
                    return;
                }
            }

            this.securityLevel.setSelectedIndex(1);
            if (!controlFlag) {
                return;
            }
        }

        // Reached whenever the authentication password is empty, whatever the privacy field holds.
        this.securityLevel.setSelectedIndex(0);
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

}

/*
 * Modal or modeless dialog that collects SNMPv3 user settings for a trap sender: username,
 * authentication and privacy protocols with their passwords, and a security level. The constructor
 * fills the protocol and level combo boxes, stores the SnmpUser listener, builds the form and
 * packs the window. Key listeners on the two password fields work together with
 * updateSecurityLevel, reached through refreshSecurityLevel, which sets the level choice from
 * which passwords are filled in. Callers read the outcome through isOk.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.TextTrackingPasswordField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SnmpV3TrapSenderDialog extends JDialog
{
    JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
    JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));

    JTextField usernameField = new JTextField();
    JComboBox authProtocolBox = new JComboBox();
    /**
     * Both password fields are created in the constructor as TextTrackingPasswordField instances.
     */
    JPasswordField authPasswordField;
    JComboBox privProtocolBox;
    JPasswordField privPasswordField;

    JComboBox securityLevelBox;

    SnmpUser listener;

    /**
     * Both flags start false in the constructor; isOk reports ok.
     */
    boolean ok, saving;

    public SnmpV3TrapSenderDialog(Dialog parent, boolean modal, SnmpUser listener)
    {
        super(parent, modal);

        authProtocolBox.addItem("MD5");
        authProtocolBox.addItem("SHA");

        authPasswordField = new TextTrackingPasswordField();

        privProtocolBox = new JComboBox();
        privProtocolBox.addItem("DES");
        privProtocolBox.addItem("AES");
        privProtocolBox.addItem("AES192");
        privProtocolBox.addItem("AES256");

        privPasswordField = new TextTrackingPasswordField();
        securityLevelBox = new JComboBox();
        // The order of these three items fixes the indexes 0, 1 and 2 that updateSecurityLevel
        // selects.
        securityLevelBox.addItem("no auth, no priv");
        securityLevelBox.addItem("auth, no priv");
        securityLevelBox.addItem("auth, priv");
        ok = false;
        saving = false;

        this.listener = listener;

        buildLayout();
        // pack runs after buildLayout so the window is sized to the preferred size of the finished
        // form.
        pack();
    }

    private void buildLayout()
    {
        setTitle(MibBrowserUtil.getString("Add SNMPv3 Trap Sender"));
        okButton.addActionListener(new UsernameOkListener(this));

        cancelButton.addActionListener(new DialogCloseAction(this));

        Container cp = getContentPane();

        // Three columns (right-aligned label, gap, growing field) and nine content rows on odd
        // indexes 1 to 17. Controls use rows 3 to 15, and row 1 stays empty.
        FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, " +
                "3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");

        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        String msg = "Username";
        pb.addLabel(msg, cc.xy(1, 3));
        pb.add(usernameField, cc.xy(3, 3));

        msg = "Authentication Protocol";

        pb.addLabel(msg, cc.xy(1, 5));
        pb.add(authProtocolBox, cc.xy(3, 5));

        msg = "Authentication Password";

        pb.addLabel(msg, cc.xy(1, 7));
        pb.add(authPasswordField, cc.xy(3, 7));

        msg = "Privacy Protocol";
        pb.addLabel(msg, cc.xy(1, 9));
        pb.add(privProtocolBox, cc.xy(3, 9));

        msg = "Privacy Password";
        pb.addLabel(msg, cc.xy(1, 11));
        pb.add(privPasswordField, cc.xy(3, 11));

        msg = "Security Level";
        pb.addLabel(msg, cc.xy(1, 13));

        pb.add(securityLevelBox, cc.xy(3, 13));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // The empty label fills column 1 so the button panel lines up under the input fields in
        // column 3.
        pb.addLabel("", cc.xy(1, 15));
        pb.add(buttonPanel, cc.xy(3, 15));
        cp.add(pb.getPanel());
        getRootPane().setDefaultButton(okButton);

        authPasswordField.addKeyListener(new KeyReleaseAdapter(this));
        privPasswordField.addKeyListener(new DialogKeyListener(this));
    }

    private void updateSecurityLevel()
    {
        // An empty authentication password selects index 0 whatever the privacy field holds. For
        // example, auth blank and priv "x" gives 0, auth "a" with priv blank gives 1, and both
        // filled gives 2.
        if (this.authPasswordField.getText().trim().length() > 0)
        {
            if (this.privPasswordField.getText().trim().length() > 0)
                this.securityLevelBox.setSelectedIndex(2);
            else
                this.securityLevelBox.setSelectedIndex(1);
        }
        else
            this.securityLevelBox.setSelectedIndex(0);
    }

    public boolean isOk()
    {
        return ok;
    }

    /**
     * @param dialog
     */
    static void refreshSecurityLevel(SnmpV3TrapSenderDialog dialog)
    {
        // Static entry point that lets other classes in the package run the private level update
        // for this dialog.
        dialog.updateSecurityLevel();
    }
}

/*
 * Dialog that gathers one SNMPv3 user's settings: username, authentication protocol and password,
 * privacy protocol and password, and a security level. The constructor fills the three combo
 * boxes, records the given SnmpV3User, builds a single-column JGoodies form and packs the window.
 * OK and Cancel are handed to their listeners along with the dialog itself. The two password
 * fields get key listeners that also receive the dialog, and setSecurityLevelIndex derives the
 * level from which passwords are filled.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MaskedPasswordField;
import com.fenbetix.util.MibBrowserUtil;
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

public class SnmpV3ParamsDialog extends JDialog {

    JButton _okBtn = new JButton(MibBrowserUtil.getString("Ok"));
    JButton _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));
    JTextField _username = new JTextField();
    JComboBox _auth = new JComboBox();
    JPasswordField _authPasswd;
    JComboBox _priv;
    JPasswordField _privPasswd;
    JComboBox _securityLevel;
    SnmpV3User _trapProp;
    /**
     * Both flags start false in the constructor; isOk reports _isOk.
     */
    boolean _isOk;
    boolean _isChanged;


    public SnmpV3ParamsDialog(Dialog owner, boolean modal, SnmpV3User trapProp) {
        super(owner, modal);

        _auth.addItem("MD5");
        _auth.addItem("SHA");
        _auth.addItem("SHA224");
        _auth.addItem("SHA256");
        _auth.addItem("SHA384");
        _auth.addItem("SHA512");

        _authPasswd = new MaskedPasswordField();
        _priv = new JComboBox();
        _priv.addItem("DES");
        _priv.addItem("AES");
        _priv.addItem("AES192");
        _priv.addItem("AES256");
        _priv.addItem("3DES");
        _privPasswd = new MaskedPasswordField();
        _securityLevel = new JComboBox();
        // Item order matters, because setSecurityLevelIndex selects by position: 0 for no auth, 1
        // for auth only, 2 for auth and privacy.
        _securityLevel.addItem("no auth, no priv");
        _securityLevel.addItem("auth, no priv");
        _securityLevel.addItem("auth, priv");

        _isOk = false;
        _isChanged = false;
        _trapProp = trapProp;

        layoutComps();
        this.pack();
    }

    private void layoutComps() {
        this.setTitle(MibBrowserUtil.getString("Add SNMPv3 Parameters"));
        _okBtn.addActionListener(new SnmpV3OkListener(this));
        _cancelBtn.addActionListener(new DialogCancelListener(this));

        Container contentPane = this.getContentPane();
        FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();

        // Rows start at 3, which leaves row 1 blank above the username. Each control takes the
        // next odd row, ending with the buttons on row 15 of the 17 declared.
        int row = 3;
        builder.addLabel("Username", cc.xy(1, row));
        builder.add(_username, cc.xy(3, row));
        row += 2;
        builder.addLabel("Authentication Protocol", cc.xy(1, row));
        builder.add(_auth, cc.xy(3, row));
        row += 2;
        builder.addLabel("Authentication Password", cc.xy(1, row));
        builder.add(_authPasswd, cc.xy(3, row));

        row += 2;
        builder.addLabel("Privacy Protocol", cc.xy(1, row));
        builder.add(_priv, cc.xy(3, row));
        row += 2;
        builder.addLabel("Privacy Password", cc.xy(1, row));
        builder.add(_privPasswd, cc.xy(3, row));
        row += 2;
        builder.addLabel("Security Level", cc.xy(1, row));
        builder.add(_securityLevel, cc.xy(3, row));
        row += 2;
        JPanel panel = new JPanel();
        panel.add(_okBtn);
        panel.add(_cancelBtn);
        // An empty label fills column 1 so the button panel lines up under the fields in column 3.
        builder.addLabel("", cc.xy(1, row));
        builder.add(panel, cc.xy(3, row));

        contentPane.add(builder.getPanel());
        this.getRootPane().setDefaultButton(_okBtn);

        _authPasswd.addKeyListener(new SecurityLevelKeyReleaseAdapter(this));
        _privPasswd.addKeyListener(new SecurityLevelFieldKeyAdapter(this));
    }

    final void setSecurityLevelIndex() {

        String[] runtimeState = RuntimeState.getState();
        if (runtimeState == null) {
            // The auth password decides first. For example, auth "a" with privacy "p" gives index
            // 2, and auth "a" with a blank privacy password gives 1. A blank or whitespace-only
            // auth password gives 0 even when a privacy password is typed. When getState returns
            // non-null the index is always 0.
            if (_authPasswd.getText().trim().length() > 0) {
                if (runtimeState == null) {
                    if (_privPasswd.getText().trim().length() > 0) {
                        _securityLevel.setSelectedIndex(2);
                        return;
                    }
                }
                _securityLevel.setSelectedIndex(1);
                return;
            }
        }
        _securityLevel.setSelectedIndex(0);

    }


    public boolean isOk() {
        return _isOk;
    }
}

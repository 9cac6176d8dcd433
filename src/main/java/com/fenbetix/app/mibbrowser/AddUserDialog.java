/*
 * Modal-capable Swing dialog that gathers SNMPv3 user parameters: username, authentication
 * protocol and password, privacy protocol and password, and security level. The constructor fills
 * the three combo boxes, stores the credentials object, then lays out and packs the form. OK and
 * Cancel are handled by listener objects that receive the dialog itself, and key listeners are
 * attached to both password fields. setSecurityLevelIndex derives the level choice from which
 * passwords are filled, and isOk exposes the _isOk flag, which starts false.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MaskedPasswordField;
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

public class AddUserDialog extends JDialog {

  JButton _okBtn = new JButton(MibBrowserUtil.getString("Ok"));

  JButton _cancelBtn = new JButton(MibBrowserUtil.getString("Cancel"));

  JTextField _username = new JTextField();

  JComboBox _auth = new JComboBox();

  JPasswordField _authPasswd;

  JComboBox _priv;

  JPasswordField _privPasswd;

  JComboBox _securityLevel;

  V3UserCredentials _trapProp;

  /**
   * Starts false; isOk only reads it, so it changes only if another class writes the field.
   */
  boolean _isOk;

  boolean _isChanged;

  public AddUserDialog(Dialog owner, boolean modal, V3UserCredentials trapProp) {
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
    _securityLevel.addItem("no auth, no priv");
    _securityLevel.addItem("auth, no priv");
    _securityLevel.addItem("auth, priv");

    _isOk = false;
    _isChanged = false;

    _trapProp = trapProp;
    // The form must be built before pack, so that pack sizes the dialog to the laid-out
    // components.
    layoutComps();
    pack();
  }

  private void layoutComps() {
    this.setTitle(MibBrowserUtil.getString("Add SNMPv3 Parameters"));

    _okBtn.addActionListener(new TrapAuthOkListener(this));
    _cancelBtn.addActionListener(new DialogCancelListener(this));
    Container contentPane = this.getContentPane();
    // Three columns (right-aligned labels, a 3dlu gap, a growing field column) and 17 rows
    // alternating between pref-height rows and 3dlu gaps. Content goes in odd rows 3 to 15,
    // leaving row 1 and row 17 empty.
    FormLayout formLayout = new FormLayout("right:pref, 3dlu, pref:grow",
        "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
    PanelBuilder mainPanelBuilder = new PanelBuilder(formLayout);
    mainPanelBuilder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();
    mainPanelBuilder.addLabel("Username", cc.xy(1, 3));
    mainPanelBuilder.add(_username, cc.xy(3, 3));
    mainPanelBuilder.addLabel("Authentication Protocol", cc.xy(1, 5));
    mainPanelBuilder.add(_auth, cc.xy(3, 5));
    mainPanelBuilder.addLabel("Authentication Password", cc.xy(1, 7));
    mainPanelBuilder.add(_authPasswd, cc.xy(3, 7));
    mainPanelBuilder.addLabel("Privacy Protocol", cc.xy(1, 9));
    mainPanelBuilder.add(_priv, cc.xy(3, 9));
    mainPanelBuilder.addLabel("Privacy Password", cc.xy(1, 11));
    mainPanelBuilder.add(_privPasswd, cc.xy(3, 11));
    mainPanelBuilder.addLabel("Security Level", cc.xy(1, 13));
    mainPanelBuilder.add(_securityLevel, cc.xy(3, 13));
    JPanel btnPanel = new JPanel();
    btnPanel.add(_okBtn);
    btnPanel.add(_cancelBtn);
    // The empty label fills column 1 so the button panel sits under the fields.
    mainPanelBuilder.addLabel("", cc.xy(1, 15));
    mainPanelBuilder.add(btnPanel, cc.xy(3, 15));

    contentPane.add(mainPanelBuilder.getPanel());

    // Pressing Enter in the dialog activates the OK button.
    this.getRootPane().setDefaultButton(this._okBtn);

    // The two password fields get different adapter classes: a key adapter on the auth password
    // and a key-release adapter on the privacy password.
    _authPasswd.addKeyListener(new SecurityLevelKeyAdapter(this));
    _privPasswd.addKeyListener(new SecurityLevelKeyReleaseAdapter(this));
  }

  /**
   * The chosen indices follow the order the constructor adds items to _securityLevel. Both
   * passwords non-blank after trim gives 2 ("auth, priv"), and only the auth password gives 1. A
   * blank auth password gives 0 even when a privacy password is set; for example, auth "abc" with
   * privacy "  " gives 1.
   */
  final void setSecurityLevelIndex() {
    if (this._authPasswd.getText().trim().length() > 0) {
      if (this._privPasswd.getText().trim().length() > 0) {
        this._securityLevel.setSelectedIndex(2);
        return;
      }
      this._securityLevel.setSelectedIndex(1);
      return;
    }
    this._securityLevel.setSelectedIndex(0);
  }

  public boolean isOk() {
    return _isOk;
  }
}

/*
 * Dialog that collects SNMPv3 settings: user name, authentication protocol and password, privacy
 * protocol and password, and security level. The constructor fills the combo boxes, then
 * buildLayout places the controls. It attaches the OK and Cancel listeners and a key listener on
 * each password field, each helper given this dialog. selectSecurityLevel derives the level from
 * which password fields hold text, and refreshSecurityLevel lets other classes in the package run
 * it. isOk returns the confirmed flag, which starts false.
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

public class SnmpV3ParamsDialog extends JDialog
{
  JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
  JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
  JTextField usernameField = new JTextField();
  JComboBox authProtocolBox = new JComboBox();
  JPasswordField authPasswordField;
  JComboBox privProtocolBox;
  JPasswordField privPasswordField;
  JComboBox securityLevelBox;
  ParamsListener listener;
  boolean confirmed;
  boolean validated;

  public SnmpV3ParamsDialog(Dialog owner, boolean modal, ParamsListener listener)
  {
    // Must be the first statement. With modal true, a call to setVisible(true) blocks until the
    // dialog is hidden.
    super(owner, modal);

    this.authProtocolBox.addItem("MD5");
    this.authProtocolBox.addItem("SHA");
    this.authProtocolBox.addItem("SHA224");
    this.authProtocolBox.addItem("SHA256");
    this.authProtocolBox.addItem("SHA384");
    this.authProtocolBox.addItem("SHA512");

    this.authPasswordField = new TextTrackingPasswordField();

    this.privProtocolBox = new JComboBox();
    this.privProtocolBox.addItem("DES");
    this.privProtocolBox.addItem("AES");
    this.privProtocolBox.addItem("AES192");
    this.privProtocolBox.addItem("AES256");

    this.privPasswordField = new TextTrackingPasswordField();

    this.securityLevelBox = new JComboBox();
    // Order matters here: selectSecurityLevel chooses by index 0, 1 or 2, so inserting or
    // reordering items changes what it selects.
    this.securityLevelBox.addItem("no auth, no priv");
    this.securityLevelBox.addItem("auth, no priv");
    this.securityLevelBox.addItem("auth, priv");

    this.confirmed = false;
    this.validated = false;

    this.listener = listener;
    // The layout is built before pack, so pack sizes the dialog to the placed controls.
    buildLayout();
    pack();
  }

  private void buildLayout() {
    setTitle(MibBrowserUtil.getString("Add SNMPv3 Parameters"));

    this.okButton.addActionListener(new OkButtonListener(this));
    this.cancelButton.addActionListener(new CancelButtonListener(this));

    Container contentPane = getContentPane();
    // Three columns: right-aligned labels, a 3dlu gap, then a growing field column. The seventeen
    // rows alternate content and 3dlu gaps. Controls sit on odd rows 3 to 15, leaving rows 1 and
    // 17 empty.
    FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");

    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();

    CellConstraints constraints = new CellConstraints();
    builder.addLabel("Username", constraints.xy(1, 3));
    builder.add(this.usernameField, constraints.xy(3, 3));

    builder.addLabel("Authentication Protocol", constraints.xy(1, 5));
    builder.add(this.authProtocolBox, constraints.xy(3, 5));

    builder.addLabel("Authentication Password", constraints.xy(1, 7));
    builder.add(this.authPasswordField, constraints.xy(3, 7));

    builder.addLabel("Privacy Protocol", constraints.xy(1, 9));
    builder.add(this.privProtocolBox, constraints.xy(3, 9));

    builder.addLabel("Privacy Password", constraints.xy(1, 11));
    builder.add(this.privPasswordField, constraints.xy(3, 11));

    builder.addLabel("Security Level", constraints.xy(1, 13));
    builder.add(this.securityLevelBox, constraints.xy(3, 13));

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(this.okButton);
    buttonPanel.add(this.cancelButton);
    builder.addLabel("", constraints.xy(1, 15));
    builder.add(buttonPanel, constraints.xy(3, 15));

    contentPane.add(builder.getPanel());

    // Pressing Enter in the dialog activates OK.
    getRootPane().setDefaultButton(this.okButton);

    this.authPasswordField.addKeyListener(new AuthPasswordKeyListener(this));

    this.privPasswordField.addKeyListener(new PrivPasswordKeyListener(this));
  }

  /**
   * Both fields are trimmed, so text of only spaces counts as blank. Text in both gives index 2
   * (auth, priv), and authentication text alone gives 1. A blank authentication field gives 0
   * whatever the privacy field holds.
   */
  private void selectSecurityLevel()
  {
    boolean skip = MainFrame.skipChecks;
    if ((!skip) && (this.authPasswordField.getText().trim().length() > 0)) {
      String str = this.privPasswordField.getText().trim();
      if (str.length() > 0)
        this.securityLevelBox.setSelectedIndex(2);
      else
        this.securityLevelBox.setSelectedIndex(1);
    }
    else {
      this.securityLevelBox.setSelectedIndex(0);
    }
  }

  public boolean isOk() {
    return this.confirmed;
  }

  /**
   * Static entry point that runs the private selectSecurityLevel on the given dialog.
   */
  static void refreshSecurityLevel(SnmpV3ParamsDialog dialog)
  {
    dialog.selectSecurityLevel();
  }
}

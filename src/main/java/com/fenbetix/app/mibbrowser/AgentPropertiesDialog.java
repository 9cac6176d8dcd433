package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog that shows an agent's address, communities, version and SNMPv3 settings.
 */
public class AgentPropertiesDialog extends JDialog {

  JButton okButton = new JButton(AppUtils.getMessage("Ok"));
  JButton cancelButton = new JButton(AppUtils.getMessage("Cancel"));

  JTextField addressField = new JTextField();
  JTextField portField = new JTextField();
  JPasswordField readCommunityField = new JPasswordField();
  JPasswordField writeCommunityField = new JPasswordField();
  JTextField userField = new JTextField();

  boolean confirmed = false;
  boolean cancelled = false;
  boolean writable = true;
  public static final int DIALOG_WIDTH = 500;

  JComboBox _versionField = new JComboBox();
  JComboBox authAlgorithmCombo;
  JComboBox _privAlgorithm;

  JPasswordField authPasswordField;
  JPasswordField privPasswordField;
  JTextField contextNameField;
  // Items 0 to 2 are the levels setV3ParamFields takes.
  JComboBox _secLevels = new JComboBox(new String[] {"no auth, no priv", "auth, no priv", "auth, priv"});
  JCheckBox _keyExpansion = new JCheckBox(AppUtils.getMessage("Key expansion with engine ID"));

  JTextField engineIdField;
  JTextField localizedAuthKeyField;
  JTextField localizedPrivKeyField;

  JPanel v3Panel;


  AgentProperties properties;

  /**
   * Combos and fields must exist before loadProperties, because buildMainPanel places them and
   * fillFields sets them.
   */
  public AgentPropertiesDialog(Frame parent, boolean modal,
                         boolean writable, AgentProperties props) {
    super(parent, modal);

    _versionField.addItem("1");
    _versionField.addItem("2");
    _versionField.addItem("3");

    authAlgorithmCombo = new JComboBox();
    authAlgorithmCombo.addItem("MD5");
    authAlgorithmCombo.addItem("SHA");
    authAlgorithmCombo.addItem("SHA224");
    authAlgorithmCombo.addItem("SHA256");
    authAlgorithmCombo.addItem("SHA384");
    authAlgorithmCombo.addItem("SHA512");

    _privAlgorithm = new JComboBox();
    _privAlgorithm.addItem("DES");
    _privAlgorithm.addItem("AES");
    _privAlgorithm.addItem("AES192");
    _privAlgorithm.addItem("AES256");
    _privAlgorithm.addItem("3DES");

    authPasswordField = new JPasswordField();
    privPasswordField = new JPasswordField();
    contextNameField = new JTextField();

    engineIdField = new JTextField();
    localizedAuthKeyField = new JTextField();
    localizedPrivKeyField = new JTextField();


    this.writable = writable;

    loadProperties(props);
  }

  public AgentPropertiesDialog(Dialog parent, boolean modal,
                         boolean writable, AgentProperties props) {
    super(parent, modal);

    _versionField.addItem("1");
    _versionField.addItem("2");
    _versionField.addItem("3");

    authAlgorithmCombo = new JComboBox();
    authAlgorithmCombo.addItem("MD5");
    authAlgorithmCombo.addItem("SHA");
    authAlgorithmCombo.addItem("SHA224");
    authAlgorithmCombo.addItem("SHA256");
    authAlgorithmCombo.addItem("SHA384");
    authAlgorithmCombo.addItem("SHA512");

    _privAlgorithm = new JComboBox();
    _privAlgorithm.addItem("DES");
    _privAlgorithm.addItem("AES");
    _privAlgorithm.addItem("AES192");
    _privAlgorithm.addItem("AES256");
    _privAlgorithm.addItem("3DES");

    authPasswordField = new JPasswordField();
    privPasswordField = new JPasswordField();
    contextNameField = new JTextField();

    engineIdField = new JTextField();
    localizedAuthKeyField = new JTextField();
    localizedPrivKeyField = new JTextField();

    this.writable = writable;

    loadProperties(props);
  }

  /**
   * buildMainPanel must run first: fillFields calls setV3CompStates, which needs v3Panel.
   */
  private void loadProperties(AgentProperties props) {
    properties = props;
    buildMainPanel();
    fillFields();
  }

  public boolean isOk() {
    return confirmed;
  }

  /**
   * True when OK stored values that differ from the ones the dialog was opened with.
   */
  public boolean isChanged() {
    return cancelled;
  }

  /**
   * Null properties start a new agent with no address. A version other than 1, 2 or 3 is not in
   * the combo, so the selection stays unchanged.
   */
  private void fillFields() {
    final int debugLevel = MainFrame.controlFlag;
    if (properties == null) properties = new AgentProperties("");
    AgentProperties p = properties;
    addressField.setText(p.getIpAddress());
    portField.setText("" + p.getPort());
    readCommunityField.setText(p.getReadCommunity());
    writeCommunityField.setText(p.getWriteCommunity());

    _versionField.setSelectedItem("" + p.getVersion());
    setV3CompStates(p.getVersion() == 3);

    userField.setText(p.getUser());
    authPasswordField.setText(p.getAuthPasswd());
    privPasswordField.setText(p.getPrivPasswd());
    contextNameField.setText(p.getContextName());
    _keyExpansion.setSelected(p.getKeyExpansionWithEngineID());
    // The level is not stored with the agent; it follows from which passwords are set.
    _secLevels.setSelectedIndex(isEmpty(p.getAuthPasswd()) ? 0 : (isEmpty(p.getPrivPasswd()) ? 1 : 2));

    String auth = p.getAuth();
    // A null algorithm selects the first entry, MD5. A non-null value not in the list leaves the
    // current selection.
    if (auth == null) {
      authAlgorithmCombo.setSelectedIndex(0);
      if (debugLevel != 0) authAlgorithmCombo.setSelectedItem(auth);
    } else {
      authAlgorithmCombo.setSelectedItem(auth);
    }


    engineIdField.setText(p.getEngineID());
    localizedAuthKeyField.setText(p.getAuthKey());
    localizedPrivKeyField.setText(p.getPrivKey());

    // getPriv indexes the priv list: 0 DES, 1 AES, 2 AES192, 3 AES256, 4 3DES.
    _privAlgorithm.setSelectedIndex(p.getPriv());

  }

  private static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  private void buildMainPanel() {

    setTitle(AppUtils.getMessage("Advanced"));

    okButton.addActionListener(new AgentDialogOkListener(this));
    cancelButton.addActionListener(new DisposeAoDialogListener(this));

    Container c = this.getContentPane();


    // Components sit on odd rows with 3dlu gaps. Row 11 holds the SNMPv3 panel across all columns,
    // and row 13 the buttons.
    FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow",
            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");

    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    builder.addLabel(AppUtils.getMessage("Address"), cc.xy(1, 1));
    builder.add(addressField, cc.xy(3, 1));

    addressField.setEditable(writable);


    builder.addLabel(AppUtils.getMessage("Port"), cc.xy(1, 3));
    builder.add(portField, cc.xy(3, 3));

    builder.addLabel(AppUtils.getMessage("Read Community"), cc.xy(1, 5));
    builder.add(readCommunityField, cc.xy(3, 5));

    builder.addLabel(AppUtils.getMessage("Write Community"), cc.xy(1, 7));
    builder.add(writeCommunityField, cc.xy(3, 7));

    builder.addLabel(AppUtils.getMessage("SNMP Version"), cc.xy(1, 9));
    builder.add(_versionField, cc.xy(3, 9));

    v3Panel = buildV3Panel();

    builder.add(v3Panel, cc.xywh(1, 11, 3, 1));


    _versionField.addActionListener(new VersionChangeListener(this));

    JPanel buttonsPanel = new JPanel();
    buttonsPanel.add(okButton);
    buttonsPanel.add(cancelButton);
    builder.addLabel("", cc.xy(1, 13));

    builder.add(buttonsPanel, cc.xy(3, 13));


    c.add(builder.getPanel());
    // Enter in any field triggers Ok.
    getRootPane().setDefaultButton(okButton);
  }

  /**
   * Engine id and localized keys are display-only. Odd rows 1 to 23 hold the separator, eleven
   * label/field pairs and the key expansion box.
   */
  private JPanel buildV3Panel() {
    engineIdField.setEditable(false);
    localizedAuthKeyField.setEditable(false);
    localizedPrivKeyField.setEditable(false);


    FormLayout layout = new FormLayout("right:p, 3dlu, p:g",
            "p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu," +
                    "p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    pb.addSeparator(AppUtils.getMessage("SNMPv3"), cc.xywh(1, 1, 3, 1));
    pb.addLabel(AppUtils.getMessage("USM User"), cc.xy(1, 3));
    pb.add(userField, cc.xy(3, 3));

    pb.addLabel(AppUtils.getMessage("Auth Algorithm"), cc.xy(1, 5));
    pb.add(authAlgorithmCombo, cc.xy(3, 5));
    authAlgorithmCombo.setSelectedIndex(0);

    pb.addLabel(AppUtils.getMessage("Auth Password"), cc.xy(1, 7));
    pb.add(authPasswordField, cc.xy(3, 7));

    pb.addLabel(AppUtils.getMessage("Privacy Algorithm"), cc.xy(1, 9));
    pb.add(_privAlgorithm, cc.xy(3, 9));

    pb.addLabel(AppUtils.getMessage("Privacy Password"), cc.xy(1, 11));
    pb.add(privPasswordField, cc.xy(3, 11));

    pb.addLabel(AppUtils.getMessage("Context Name"), cc.xy(1, 13));
    pb.add(contextNameField, cc.xy(3, 13));

    pb.addLabel(AppUtils.getMessage("Engine ID"), cc.xy(1, 15));
    pb.add(engineIdField, cc.xy(3, 15));

    pb.addLabel(AppUtils.getMessage("Localized Auth Key"), cc.xy(1, 17));
    pb.add(localizedAuthKeyField, cc.xy(3, 17));

    pb.addLabel(AppUtils.getMessage("Localized Priv Key"), cc.xy(1, 19));
    pb.add(localizedPrivKeyField, cc.xy(3, 19));

    pb.addLabel(AppUtils.getMessage("Security Level"), cc.xy(1, 21));
    pb.add(_secLevels, cc.xy(3, 21));
    _secLevels.addActionListener(new SecLevelSelectionListener(this));
    pb.add(_keyExpansion, cc.xy(3, 23));
    _privAlgorithm.addActionListener(new PrivAlgorithmSelectionListener(this));

    return pb.getPanel();
  }

  /**
   * Engine and key fields show the edited agent's, set by fillFields. With SNMPv3 the dialog is
   * 500x500 and the community fields are read-only; otherwise it is 500x220 and they are editable.
   */
  final void setV3CompStates(boolean isV3) {
    v3Panel.setVisible(isV3);
    int width = DIALOG_WIDTH;
    if (isV3) {
      setSize(new Dimension(width, 500));
      readCommunityField.setEditable(false);
      writeCommunityField.setEditable(false);
      if (MainFrame.controlFlag == 0) return;
    }
    setSize(new Dimension(width, 220));
    readCommunityField.setEditable(true);
    writeCommunityField.setEditable(true);

  }

  /**
   * The level follows the order of _secLevels. 0 disables and clears auth and priv, 1 enables
   * auth and disables and clears priv, 2 enables both.
   */
  final void setV3ParamFields(int securityLevel) {
    authPasswordField.setEnabled(securityLevel > 0);
    authAlgorithmCombo.setEnabled(securityLevel > 0);
    privPasswordField.setEnabled(securityLevel == 2);
    _privAlgorithm.setEnabled(securityLevel == 2);
    if (securityLevel == 0) authPasswordField.setText("");
    if (securityLevel < 2) privPasswordField.setText("");
  }

  /**
   * Returns the object passed to the constructor, or the new one OK made when the port changed.
   */
  public AgentProperties getAgentProp() {
    return properties;
  }
}

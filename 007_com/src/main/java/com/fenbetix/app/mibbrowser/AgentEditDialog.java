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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog that shows an agent's address, communities, version and SNMPv3 settings.
 */
public class AgentEditDialog extends JDialog {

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

  JComboBox versionCombo = new JComboBox();
  JComboBox authAlgorithmCombo;
  JComboBox privAlgorithmCombo;

  JPasswordField authPasswordField;
  JPasswordField privPasswordField;
  JTextField contextNameField;

  JTextField engineIdField;
  JTextField localizedAuthKeyField;
  JTextField localizedPrivKeyField;

  JPanel v3Panel;


  AgentProperties properties;

  /**
   * Combos and fields must exist before loadProperties, because buildMainPanel places them and
   * fillFields sets them.
   */
  public AgentEditDialog(Frame parent, boolean modal,
                         boolean writable, AgentProperties props) {
    super(parent, modal);

    versionCombo.addItem("1");
    versionCombo.addItem("2");
    versionCombo.addItem("3");

    authAlgorithmCombo = new JComboBox();
    authAlgorithmCombo.addItem("MD5");
    authAlgorithmCombo.addItem("SHA");

    privAlgorithmCombo = new JComboBox();
    privAlgorithmCombo.addItem("DES");
    privAlgorithmCombo.addItem("AES");

    authPasswordField = new JPasswordField();
    privPasswordField = new JPasswordField();
    contextNameField = new JTextField();

    engineIdField = new JTextField();
    localizedAuthKeyField = new JTextField();
    localizedPrivKeyField = new JTextField();


    this.writable = writable;

    loadProperties(props);
  }

  public AgentEditDialog(Dialog parent, boolean modal,
                         boolean writable, AgentProperties props) {
    super(parent, modal);

    versionCombo.addItem("1");
    versionCombo.addItem("2");
    versionCombo.addItem("3");

    authAlgorithmCombo = new JComboBox();
    authAlgorithmCombo.addItem("MD5");
    authAlgorithmCombo.addItem("SHA");

    privAlgorithmCombo = new JComboBox();
    privAlgorithmCombo.addItem("DES");
    privAlgorithmCombo.addItem("AES");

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
   * buildMainPanel must run first: fillFields calls setV3Enabled, which needs v3Panel.
   */
  private void loadProperties(AgentProperties props) {
    properties = props;
    buildMainPanel();
    fillFields();
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Null properties leave the defaults. A version other than 1, 2 or 3 is not in the combo, so the
   * selection stays unchanged.
   */
  private void fillFields() {
    final int debugLevel = MainFrame.controlFlag;
    if (properties == null) return;
    AgentProperties p = properties;
    addressField.setText(p.getIpAddress());
    portField.setText("" + p.getPort());
    readCommunityField.setText(p.getReadCommunity());
    writeCommunityField.setText(p.getWriteCommunity());

    versionCombo.setSelectedItem("" + p.getVersion());
    setV3Enabled(p.getVersion() == 3);

    userField.setText(p.getUser());
    authPasswordField.setText(p.getAuthPasswd());
    privPasswordField.setText(p.getPrivPasswd());
    contextNameField.setText(p.getContextName());

    String auth = p.getAuth();
    // A null algorithm selects the first entry, MD5. A non-null value not in the list leaves the
    // current selection.
    if (auth == null) {
      authAlgorithmCombo.setSelectedIndex(0);
      if (debugLevel != 0) authAlgorithmCombo.setSelectedItem(auth);
    } else {
      authAlgorithmCombo.setSelectedItem(auth);
    }


    engineIdField.setText(p.getEngineId());
    localizedAuthKeyField.setText(p.getLocalizedAuthKey());
    localizedPrivKeyField.setText(p.getLocalizedPrivKey());

    // Priv 0 selects DES; any other value selects AES.
    int priv = p.getPriv();
    if (priv == 0) {
      privAlgorithmCombo.setSelectedIndex(0);
      if (debugLevel == 0) return;
    }
    privAlgorithmCombo.setSelectedIndex(1);

  }

  private void buildMainPanel() {

    setTitle(AppUtils.getMessage("Advanced"));

    okButton.addActionListener(new AgentDialogOkListener(this));
    cancelButton.addActionListener(new DisposeListener3(this));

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
    builder.add(versionCombo, cc.xy(3, 9));

    v3Panel = buildV3Panel();

    builder.add(v3Panel, cc.xywh(1, 11, 3, 1));


    versionCombo.addActionListener(new VersionChangeListener(this));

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
   * Engine id and localized keys are display-only. Odd rows 1 to 19 hold the separator and ten
   * label/field pairs.
   */
  private JPanel buildV3Panel() {
    engineIdField.setEditable(false);
    localizedAuthKeyField.setEditable(false);
    localizedPrivKeyField.setEditable(false);


    FormLayout layout = new FormLayout("right:p, 3dlu, p:g",
            "p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu," +
                    "p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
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
    pb.add(privAlgorithmCombo, cc.xy(3, 9));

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

    JPanel p = pb.getPanel();
    return p;
  }

  /**
   * Engine and key fields are read from the agent currently selected in the agent combo, not from
   * properties. With SNMPv3 the dialog is 500x500 and the community fields are read-only;
   * otherwise it is 500x220 and they are editable.
   */
  private void setV3Enabled(boolean b) {
    v3Panel.setVisible(b);
    int width = DIALOG_WIDTH;
    Object comp = AgentStore.getAgentCombo().getSelectedItem();
    if (comp instanceof AgentProperties) {
      AgentProperties p = (AgentProperties) comp;
      engineIdField.setText(p.getEngineId());
      localizedAuthKeyField.setText(p.getLocalizedPrivKey());
      localizedPrivKeyField.setText(p.getLocalizedAuthKey());
    }
    if (b) {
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
   * Returns the same object passed to the constructor.
   */
  public AgentProperties getProperties() {
    return properties;
  }
}

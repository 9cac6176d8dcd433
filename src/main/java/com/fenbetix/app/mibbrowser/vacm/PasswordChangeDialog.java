/*
 * A modal dialog that changes an SNMPv3 user's authentication or privacy password on an agent by
 * writing a key-change value. createPanel and init build the form, and the type argument decides
 * which password may be chosen. changePassword runs doChangePassword once, or twice for Both. Each
 * run builds a new session from the shared AgentProperties with createSnmpSession, reads the spin
 * lock, discovers the engine ID, has KeyChangeEncoder derive the key-change bytes from the old and
 * new passwords, and sends them in one SET. When the dialog's user is the session's own user, a
 * changed auth password is written back into those properties.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.security.SecureRandom;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PasswordChangeDialog
  extends JDialog
{
  JButton _configure = new JButton("Configure");
  
  /**
   * Both password fields are trimmed before key derivation, so leading or trailing spaces never
   * become part of a password.
   */
  JTextField _oldPasswd = new JTextField();
  
  JTextField _newPasswd = new JTextField();
  
  JRadioButton _authRadio = new JRadioButton();
  
  JRadioButton _privRadio = new JRadioButton();
  
  JRadioButton _bothRadio = new JRadioButton();
  
  JButton _okBtn = new JButton("Ok");
  
  JButton _cancelBtn = new JButton("Cancel");
  
  /**
   * OID suffix appended to every column OID written, so all bindings of one SET address the same
   * user entry.
   */
  String _suffix;
  
  /**
   * User whose password changes; changePassword compares it with the session user in
   * _agentProperties to decide whether the stored auth password must follow the change.
   */
  String _user;
  
  /**
   * Shared with the caller: every session is built from it, and changePassword may update its auth
   * password.
   */
  AgentProperties _agentProperties;
  
  /**
   * Auth protocol name that is passed to KeyChangeEncoder for every derivation, including the
   * privacy key.
   */
  String _auth;
  
  /**
   * Privacy protocol code: in doChangePassword, 2 selects a 24-byte key, 3 and 4 select a 32-byte
   * key, and any other value keeps 16.
   */
  int _priv;
  public static final Oid AUTH_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.6");
  public static final Oid PRIV_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.9");
  /**
   * Values of the constructor's type argument, which init reads to pick the title and the radio
   * buttons that stay enabled.
   */
  public static final int TYPE_AUTH = 0;
  public static final int TYPE_PRIV = 1;
  public static final int TYPE_UNKNOWN = -1;
  
  public PasswordChangeDialog(Frame frame, String suffix, String auth, int priv, int type, String user, AgentProperties agentProperties)
  {
    super(frame, true);
    this._suffix = suffix;
    this._user = user;
    this._agentProperties = agentProperties;
    this._auth = auth;
    this._priv = priv;
    init(frame, type);
    addWindowListener(new DialogWindowListener(this));
  }
  
  /**
   * Builds a new session on each call. The configured timeout is in seconds and is converted to
   * milliseconds, so 5 becomes 5000. V3 user and key parameters are set when the agent is SNMPv3
   * or the flow key is zero. Exceptions are logged, not thrown: if the constructor fails the
   * result is null, and if a later setter fails the session is returned without the remaining
   * settings.
   */
  public static SnmpSession createSnmpSession(AgentProperties agentProperties)
  {
    int j = VacmPanel.getFlowKey();
    SnmpSession session = null;
    try
    {
      session = new SnmpSession(agentProperties.getIpAddress(), agentProperties.getPort(), agentProperties.getReadCommunity(), agentProperties.getWriteCommunity(), agentProperties.getRealVersion());
      
      session.setRetries(MainFrame.getConfig().getSnmpRetries());
      session.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);
      if ((j == 0) || (agentProperties.isSnmpV3()))
      {
        String str = convertAuth(agentProperties.getAuth());
        session.setV3Params(agentProperties.getUser(), str, agentProperties.getAuthPasswd(), agentProperties.getPriv(), agentProperties.getPrivPasswd());
      }
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
    return session;
  }
  
  /**
   * Maps an authentication protocol name to the name used by the SNMP session.
   */
  public static String convertAuth(String auth)
  {
    int m = VacmPanel.getFlowKey();
    // auth is dereferenced here before any branch, so a null name throws NullPointerException even
    // when the flow key is zero.
    boolean isMd5 = auth.equals("MD5");
    // With a zero flow key every name maps to HMAC-SHA-1. Otherwise MD5 and the four SHA-2 sizes
    // map to their session names (SHA256 becomes SHA-256), and any other name falls back to
    // HMAC-SHA-1.
    if (m == 0) {
      return "HMAC-SHA-1";
    }
    if (isMd5) {
      return "HMAC-MD5";
    }
    if (auth.equals("SHA256")) {
      return "SHA-256";
    }
    if (auth.equals("SHA224")) {
      return "SHA-224";
    }
    if (auth.equals("SHA384")) {
      return "SHA-384";
    }
    if (auth.equals("SHA512")) {
      return "SHA-512";
    }
    return "HMAC-SHA-1";
  }
  
  final boolean changePassword()
  {
    // A nonzero checkState() ends the method at once: it returns only whether Both is selected,
    // and no request is sent.
    int n = VacmPanel.checkState();
    boolean bool = false;
    boolean selected = this._bothRadio.isSelected();
    if (n != 0) {
      return selected;
    }
    // Both: the auth password changes first without its own message, then the privacy password,
    // then one combined message is shown. A failed auth change stops before the privacy change is
    // tried.
    if (selected)
    {
      if (!doChangePassword(true, false)) {
        return false;
      }
      // This update comes before the privacy change, whose session createSnmpSession builds from
      // _agentProperties.
      if (this._agentProperties.getUser().equals(this._user)) {
        this._agentProperties.setAuthPwd(this._newPasswd.getText());
      }
      if (!doChangePassword(false, false)) {
        return false;
      }
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Passwords have been changed."), "Info", JOptionPane.INFORMATION_MESSAGE);
      return true;
    }
    if (this._authRadio.isSelected()) {
      bool = doChangePassword(true, true);
      // Later requests of the panel use these properties, so they follow the session's own user.
      if (bool && this._agentProperties.getUser().equals(this._user)) {
        this._agentProperties.setAuthPwd(this._newPasswd.getText());
      }
      return bool;
    }
    // With neither radio selected, false is returned and nothing is sent.
    if (this._privRadio.isSelected()) {
      bool = doChangePassword(false, true);
    }
    return bool;
  }
  
  /**
   * Sends one key change and returns true on success. Each failure shows or logs an error and
   * returns false, except with a zero flow key, where the result comes from the GET's error status
   * instead.
   */
  private boolean doChangePassword(boolean isAuth, boolean showMessage)
  {
    int m = VacmPanel.getFlowKey();
    try
    {
      Oid oid;
      // With a zero flow key the privacy column is used even when isAuth is true.
      if ((m != 0) && (isAuth)) {
        oid = new Oid(AUTH_KEY_CHANGE).append(this._suffix);
      }
      else {
        oid = new Oid(PRIV_KEY_CHANGE).append(this._suffix);
      }
      byte[] engineId = null;
      VarBind spinLockVarBind = null;
      SnmpSession session = null;
      try
      {
        session = createSnmpSession(this._agentProperties);
        // The spin lock's current value is read first and sent back in the same SET, so the agent
        // can refuse the SET if the lock changed in between.
        SnmpPdu pdu = session.snmpGetRequest(VacmPanel.SPIN_LOCK_OID);
        int j = pdu.getErrorStatus();
        if (m == 0) {
          // With a zero flow key the method ends here, returning whether bit 0 of the GET's error
          // status is set; status 0 gives false.
          return (j & 1) != 0;
        }
        if (j != 0)
        {
          JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("SNMP agent returned error code: " + pdu.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
          
          return false;
        }
        spinLockVarBind = pdu.getFirstVarBind();
        SnmpEngine engine = session.getSnmpV3Engine();
        // Discovery fills in the engine when the session has none yet; KeyChangeEncoder needs its
        // engine ID.
        if (engine == null) {
          SnmpSession.getSnmpV3EngineByDiscovery(session);
        }
        engine = session.getSnmpV3Engine();
        if (engine == null)
        {
          JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", JOptionPane.ERROR_MESSAGE);
          
          return false;
        }
        engineId = session.getSnmpV3Engine().getEngineID();
      }
      catch (Exception e)
      {
        Logger2.info("Error:" + e);
      }
      // The default length is 16. Auth changes pass Integer.MAX_VALUE instead, and privacy changes
      // take the length from _priv: _priv 3 gives 32, and _priv 1 keeps 16.
      int keyLength = 16;
      String str = this._auth;
      byte[] keyChange;
      if ((m != 0) && (isAuth))
      {
        keyLength = 2147483647;
        keyChange = KeyChangeEncoder.encodeKeyChange(str, this._oldPasswd.getText().trim(), this._newPasswd.getText().trim(), engineId, keyLength);
      }
      else
      {
        // key length depends on the privacy protocol
        if (m != 0)
        {
          int priv = this._priv;
          if (priv == 2) {
            keyLength = 24;
          }
          else if (priv == 3) {
            keyLength = 32;
          }
          else if (priv == 4) {
            keyLength = 32;
          }
        }
        keyChange = KeyChangeEncoder.encodeKeyChange(str, this._oldPasswd.getText().trim(), this._newPasswd.getText().trim(), engineId, keyLength);
      }
      VarBind keyVarBind = new VarBind(oid, new OctetString(keyChange));
      SnmpPdu setPdu = new SnmpPdu(-93);
      // With a nonzero flow key the SET carries the spin lock (when it was read), then the key
      // change, then 32 SecureRandom bytes under column .11 with the same suffix.
      if (m != 0)
      {
        if (spinLockVarBind != null) {
          setPdu.addVarBind(spinLockVarBind);
        }
        setPdu.addVarBind(keyVarBind);
        
        oid = new Oid(".1.3.6.1.6.3.15.1.2.2.1.11").append(this._suffix);
      }
      SecureRandom random = new SecureRandom();
      byte[] randomBytes = new byte[32];
      random.nextBytes(randomBytes);
      setPdu.addVarBind(new VarBind(oid, new OctetString(randomBytes)));
      
      // The SET waits 3 seconds, whatever timeout createSnmpSession applied from the
      // configuration.
      session.setTimeout(3000);
      
      int setErrorStatus = session.snmpSetRequest(setPdu).getErrorStatus();
      int i = setErrorStatus;
      if (m != 0)
      {
        if (setErrorStatus != 0)
        {
          JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to change password. ErrorCode:" + setErrorStatus), "Error", JOptionPane.ERROR_MESSAGE);
          
          Logger2.info("Failed to change password.");
          return false;
        }
        // After a successful SET, i carries showMessage. With false, as in the Both path, the
        // per-password message is skipped and true is returned.
        i = showMessage ? 1 : 0;
      }
      if (i == 0) {
        return true;
      }
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString((isAuth ? "Authentication" : "Privacy") + " password has been changed."), "Info", JOptionPane.INFORMATION_MESSAGE);
      return true;
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to change password"), "Error", JOptionPane.ERROR_MESSAGE);
      
      Logger2.error("Can't change password", e);
    }
    return false;
  }
  
  /**
   * Builds the form and buttons, then uses type to set the title and the enabled radios. With a
   * nonzero flow key, TYPE_UNKNOWN leaves both choices open under a generic title and TYPE_AUTH
   * disables the privacy choice. TYPE_PRIV selects the privacy choice and disables auth. Other
   * values keep the default auth selection with no title.
   */
  private void init(Frame frame, int type)
  {
    int i = VacmPanel.getFlowKey();
    JPanel mainPanel = new JPanel();
    
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(createPanel(), "Center");
    
    JPanel buttonPanel = new JPanel();
    
    buttonPanel.add(this._okBtn);
    this._okBtn.addActionListener(new OkButtonListener(this));
    // Making OK the default button lets Enter in a text field submit the dialog.
    getRootPane().setDefaultButton(this._okBtn);
    buttonPanel.add(this._cancelBtn);
    this._cancelBtn.addActionListener(new CancelButtonListener(this));
    mainPanel.add(buttonPanel, "South");
    
    getContentPane().add(mainPanel);
    int j = type;
    if (i != 0)
    {
      if (j == TYPE_UNKNOWN)
      {
        setTitle("Change Password");
        setSize(600, 250);
        SwingUtils.centerOnFrame(frame, this);
        return;
      }
      if (j == TYPE_AUTH)
      {
        setTitle("Change Authentication Password");
        this._privRadio.setEnabled(false);
        setSize(600, 250);
        SwingUtils.centerOnFrame(frame, this);
        return;
      }
    }
    if (j == TYPE_PRIV)
    {
      setTitle("Change Privacy Password");
      this._privRadio.setSelected(true);
      this._authRadio.setEnabled(false);
    }
    setSize(600, 250);
    SwingUtils.centerOnFrame(frame, this);
  }
  
  /**
   * Adds 10x10 spacers to the first row for each given column and to the first column for each given row.
   */
  void addSpacers(Container container, int[] columns, int[] rows)
  {
    int i8 = VacmPanel.getFlowKey();
    Dimension dimension = new Dimension(10, 10);
    // cornerAdded keeps a second spacer out of cell (1,1) when both arrays start with 1. For
    // example, columns {1,2} and rows {1,3} give spacers at (1,1), (2,1) and (1,3).
    int cornerAdded = 0;
    CellConstraints cellConstraints = new CellConstraints();
    if (i8 != 0)
    {
      if (columns.length > 0)
      {
        if (rows.length > 0)
        {
          if (columns[0] == 1)
          {
            if (rows[0] == 1)
            {
              container.add(Box.createRigidArea(dimension), cellConstraints.xy(1, 1));
              
              cornerAdded = 1;
            }
          }
        }
      }
      for (int k = 0; k < columns.length; k++) {
        if ((columns[k] != 1) || (cornerAdded == 0)) {
          container.add(Box.createRigidArea(dimension), cellConstraints.xy(columns[k], 1));
        }
      }
      for (int k = 0; k < rows.length; k++) {
        if ((rows[k] != 1) || (cornerAdded == 0)) {
          container.add(Box.createRigidArea(dimension), cellConstraints.xy(1, rows[k]));
        }
      }
    }
    else if (rows.length > 0)
    {
      container.add(Box.createRigidArea(dimension), cellConstraints.xy(1, rows[0]));
    }
  }
  
  public AgentProperties getAgentProperties()
  {
    return this._agentProperties;
  }
  
  public JPanel createPanel()
  {
    JPanel panel = new JPanel();
    
    // Five columns and ten rows. Labels sit in column 2 and inputs in column 4 on rows 2, 4, 6 and
    // 8, and only column 4 grows with the dialog's width.
    FormLayout formLayout = new FormLayout("FILL:DEFAULT:NONE,FILL:168PX:NONE,FILL:DEFAULT:NONE,FILL:168PX:GROW(1.0),FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
    
    int k = VacmPanel.getFlowKey();
    CellConstraints cellConstraints = new CellConstraints();
    panel.setLayout(formLayout);
    JLabel paramsLabel = new JLabel();
    paramsLabel.setText("<html><b>SNMPv3 Parameters:</b>");
    panel.add(paramsLabel, cellConstraints.xy(2, 4));
    panel.add(this._configure, cellConstraints.xy(4, 4));
    this._configure.addActionListener(new AgentPropertiesListener(this));
    panel.add(new JLabel("<html><b>Old Password:</b>"), cellConstraints.xy(2, 6));
    int i = k;
    this._oldPasswd.setName("oldPasswd");
    panel.add(this._oldPasswd, cellConstraints.xy(4, 6));
    JLabel newPasswdLabel = new JLabel();
    newPasswdLabel.setText("<html><b>New Password:</b>");
    panel.add(newPasswdLabel, cellConstraints.xy(2, 8));
    this._newPasswd.setName("newPasswd");
    panel.add(this._newPasswd, cellConstraints.xy(4, 8));
    JLabel choiceLabel = new JLabel();
    choiceLabel.setText("<html><b>Password to change:</b>");
    panel.add(choiceLabel, cellConstraints.xy(2, 2));
    // Only the auth and privacy buttons share this group, so selecting one clears the other; auth
    // starts selected.
    ButtonGroup buttonGroup = new ButtonGroup();
    this._authRadio.setText("Auth Password");
    this._authRadio.setSelected(true);
    buttonGroup.add(this._authRadio);
    this._privRadio.setText("Priv Password");
    buttonGroup.add(this._privRadio);
    this._bothRadio.setText("Both");
    JPanel radioPanel = new JPanel();
    radioPanel.setLayout(new FlowLayout());
    radioPanel.add(this._authRadio);
    radioPanel.add(this._privRadio);
    panel.add(radioPanel, cellConstraints.xy(4, 2));
    addSpacers(panel, new int[] { 1, 2, 3, 4, 5 }, new int[] { 1, 2, 3, 4, 5 });
    if (i == 0) {
      Logger2.setEnabled(!Logger2.isDisabled());
    }
    return panel;
  }
}

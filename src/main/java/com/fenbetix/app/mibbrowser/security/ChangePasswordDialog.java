/*
 * Modal dialog that changes an SNMPv3 user's authentication key, privacy key or both on a remote
 * agent, through the USM key-change columns. The constructor stores the user's row suffix,
 * protocols and agent settings, then init builds the form through createPanel and wires the Ok and
 * Cancel buttons to listeners. changePassword picks the key or keys from the radio buttons and
 * calls doChangePassword once per key. That method opens a session with createSnmpSession, reads a
 * spin lock and the agent's engine ID, encodes the key change with UsmKeyChange and sends one set
 * request. When the changed user is the session's own user, the auth password stored in the shared
 * AgentProperties is updated.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.security.SecureRandom;
import java.util.Random;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ChangePasswordDialog
    extends JDialog
{
  /**
   * Columns of the agent's user table that hold the auth and priv key-change values;
   * doChangePassword appends _suffix to address one user's cell.
   */
  public static final Oid  AUTH_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.6");
  public static final Oid  PRIV_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.9");

  /**
   * Values for the constructor's pwdType, which init uses to preselect and disable radio buttons.
   */
  public static final int TYPE_AUTH = 0;
  public static final int TYPE_PRIV = 1;
  public static final int TYPE_UNKNOWN = -1;

  JButton _configure =  new JButton("Configure");

  // components of this frame
  JTextField _oldPasswd = new JTextField();
  JTextField _newPasswd = new JTextField();

  JRadioButton _authRadio = new JRadioButton();
  JRadioButton _privRadio = new JRadioButton();
  JRadioButton _bothRadio = new JRadioButton();

  JButton _okBtn = new JButton("Ok");
  JButton _cancelBtn = new JButton("Cancel");

  // identifies which user's password we will change

  String _suffix;
  /**
   * Compared with the agent's own user to decide whether the stored auth password must follow a
   * successful change.
   */
  String _user;

  /**
   * Shared with the caller: createSnmpSession reads it for every request, and changePassword may
   * overwrite its auth password.
   */
  AgentProperties _agentProperties;
  
  /**
   * _auth is the authentication protocol name passed to the key encoder for both key types; _priv
   * is a code whose value selects the key length in doChangePassword.
   */
  String _auth;
  int _priv;
  
  /**
   * pwdType is TYPE_AUTH, TYPE_PRIV or TYPE_UNKNOWN; any other value leaves both radios enabled
   * with auth selected.
   */
  public ChangePasswordDialog(Frame parent, String suffix, String auth, int priv, int pwdType, String user, AgentProperties agentProp)
  {
    super(parent, true);

    this._suffix = suffix;
    _user = user;
    this._agentProperties = agentProp;
    _auth = auth;
    _priv = priv;

    this.init(parent, pwdType);

    this.addWindowListener(new PasswordFocusAdapter(this));
  }

  /**
   * Builds a session from the agent's address, port, communities and version, with retries and
   * timeout taken from the application config. The timeout setting is multiplied by 1000, so a
   * setting of 5 becomes 5000. SNMPv3 parameters are added only for v3 agents, after the auth name
   * is mapped by convertAuth. Exceptions are logged rather than thrown, so the result is null if
   * the constructor fails.
   */
  public static SnmpSession createSnmpSession(AgentProperties ap)
  {
    SnmpSession ss = null;
    try{
    ss = new SnmpSession(ap.getIpAddress(),
                              ap.getPort(),
                              ap.getReadCommunity(),
                              ap.getWriteCommunity(),
                              ap.getRealVersion());

    ss.setRetries(MainFrame.getConfig().getSnmpRetries());
    ss.setTimeout(MainFrame.getConfig().getSnmpTimeout()*1000);

    if(ap.isSnmpV3()){
        String auth = convertAuth(ap.getAuth());
        ss.setV3Params(ap.getUser(), auth, ap.getAuthPasswd(), ap.getPriv(), ap.getPrivPasswd());
    }
    }catch(Exception ex){
        Logger2.error(ex);
    }

    return ss;
  }

  // maps the agent's auth protocol name to the session's protocol name
  public static String convertAuth(String auth)
  {
    // The match is exact and case-sensitive: SHA384 becomes SHA-384, while SHA, lower-case md5 or
    // any unknown name falls through to HMAC-SHA-1. A null name throws NullPointerException.
    if(auth.equals("MD5"))
        auth = "HMAC-MD5";

    else if(auth.equals("SHA256"))
        auth = "SHA-256";

    else if(auth.equals("SHA224"))
        auth = "SHA-224";

    else if(auth.equals("SHA384"))
        auth = "SHA-384";

    else if(auth.equals("SHA512"))
        auth = "SHA-512";

    else
        auth = "HMAC-SHA-1";
    return auth;
  }

  // changes the selected password(s); returns true if the dialog's work is done
  final boolean changePassword()
  {
    boolean result = false;
    // For Both, auth is changed first with single=false, so no per-key message appears. Priv is
    // tried only if auth succeeded, and one combined message is shown at the end.
    if(_bothRadio.isSelected()){
        boolean r = doChangePassword(true, false);
        if(r){

            // keep the stored password in sync when the session's own user is changed
            if(_agentProperties.getUser().equals(_user))
                _agentProperties.setAuthPwd(_newPasswd.getText());
            // The auth password is synced before the priv change, so it matches the agent even if
            // the priv change then fails.
            r = doChangePassword(false, false);
        }
        else
            return result;
        if(r){
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Passwords have been changed."), "Info", JOptionPane.INFORMATION_MESSAGE);
            result = true;
        }
        return result;
    }

    // A single-key change passes single=true, so doChangePassword shows its own success message.
    if(_authRadio.isSelected()){
        result = doChangePassword(true, true);
        // keep the stored password in sync when the session's own user is changed
        if(result && _agentProperties.getUser().equals(_user))
            _agentProperties.setAuthPwd(_newPasswd.getText());
        return result;
    }
    if(_privRadio.isSelected()){
        result = doChangePassword(false, true);
    }

    // With no radio selected, false is returned without contacting the agent.
    return result;
  }

  /**
   * Performs one key change and returns true on success. With single=false a success is silent, so
   * the caller can report once for both keys. Agent errors and thrown exceptions show an error
   * dialog and return false.
   */
  private boolean doChangePassword(boolean isAuth, boolean single)
  {
    try{
    Oid targetOid;
    // The suffix selects the user's row within the chosen key-change column.
    if(isAuth)
        targetOid = new Oid(AUTH_KEY_CHANGE).append(_suffix);
    else
        targetOid = new Oid(PRIV_KEY_CHANGE).append(_suffix);

    // pdu that holds new passwords VarBinds
    SnmpPdu changePdu;

    // spin lock value from agent, sent back with the set request
    VarBind keyChangeTableRow = null;

    byte[] engineId = null;

    SnmpSession ss = null;

    try{
        ss = createSnmpSession(this._agentProperties);
        // The spin lock is read first; a non-zero error status stops the change before any key is
        // sent.
        SnmpPdu pdu = ss.snmpGetRequest(com.fenbetix.app.mibbrowser.vacm.VacmPanel.SPIN_LOCK_OID);
            if(pdu.getErrorStatus()!=0){
                JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("SNMP agent returned error code: "+pdu.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        keyChangeTableRow = pdu.getFirstVarBind();

        SnmpEngine se = null;
            try{
        // The engine ID is needed to encode the key change. If the session has no engine yet,
        // discovery runs on it and the engine is read again.
        se = ss.getSnmpV3Engine();
        if(se==null){
            SnmpSession.getSnmpV3EngineByDiscovery(ss);
        }
        }catch(Exception ex){
            throw ex;
       }
   se = ss.getSnmpV3Engine();
        if(se==null){
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        se = ss.getSnmpV3Engine();
        engineId = se.getEngineID();
    }
    catch(Exception ex){
        Logger2.info("Error:"+ex);
    }

    byte[] keyChange = null;

    // hashLen is the length passed to the encoder: Integer.MAX_VALUE for auth keys, and 16 for
    // priv keys unless the switch below sets another value.
    int hashLen = 16;
    String authChange = this._auth;
    if(isAuth) {
        hashLen = Integer.MAX_VALUE;
        keyChange = UsmKeyChange.encodeKeyChange(authChange,
                _oldPasswd.getText().trim(), _newPasswd.getText().trim(),
                engineId, hashLen);
    }
    else{
        int priv = _priv;
        // key length depends on the privacy protocol
        switch(priv){
            // For example, _priv 2 gives 24, 3 or 4 give 32, and any other value keeps 16.
            case 2:
                hashLen = 24;
                break;
            case 3:
                hashLen = 32;
                break;
            case 4:
                hashLen = 32;
                break;
            default:
                 hashLen = 16;
        }
        // Both branches encode with the auth protocol name, the trimmed old and new passwords and
        // the engine ID.
        keyChange = UsmKeyChange.encodeKeyChange(authChange,
            _oldPasswd.getText().trim(), _newPasswd.getText().trim(),
            engineId, hashLen);
    }

    VarBind keyChangeVb = new VarBind(targetOid, new OctetString(keyChange));

     changePdu = new SnmpPdu(-93);

     // The spin lock value goes first in the request, so the set is tied to the value just read;
     // it is left out when no value was read.
     if(keyChangeTableRow!=null)
        changePdu.addVarBind(keyChangeTableRow);

    changePdu.addVarBind(keyChangeVb);

    // Column 11 of the same user table, in the same row, gets 32 fresh bytes from SecureRandom in
    // the same request.
    targetOid = new Oid(".1.3.6.1.6.3.15.1.2.2.1.11").append(_suffix);
    Random random = new SecureRandom();
    byte[] rand = new byte[32];
    random.nextBytes(rand);
    changePdu.addVarBind(new VarBind(targetOid, new OctetString(rand)));

    // The set uses a fixed timeout of 3000, replacing the config value set in createSnmpSession.
    ss.setTimeout(3000);

    SnmpPdu response = ss.snmpSetRequest(changePdu);
    int errCode = response.getErrorStatus();
    if(errCode!=0){
        JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to change password. ErrorCode:"+errCode), "Error", JOptionPane.ERROR_MESSAGE);
        Logger2.info("Failed to change password.");
        return false;
    }
        // In a combined change, a success returns here without a message.
        if(!single)return true;
    }
    catch(Exception ex){
        JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to change password"), "Error", JOptionPane.ERROR_MESSAGE);
        Logger2.error("Can't change password", ex);
        return false;
    }

    JOptionPane.showMessageDialog(this, MibBrowserUtil.getString((isAuth?"Authentication":"Privacy") + " password has been changed."), "Info", JOptionPane.INFORMATION_MESSAGE);
    return true;

  }

  /**
   * Ok becomes the root pane's default button, so Enter triggers it. TYPE_AUTH disables the priv
   * radio, TYPE_PRIV selects priv and disables auth, and every case sizes the dialog to 600 by 250
   * and centres it on the owner.
   */
  private void init(Frame owner, int pwdType)
  {
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());

    JPanel contentPane = this.createPanel();
    mainPanel.add(contentPane, BorderLayout.CENTER);

    JPanel btnPanel = new JPanel();
    btnPanel.add(this._okBtn);
    _okBtn.addActionListener( new ChangePasswordOkListener(ChangePasswordDialog.this) );
    this.getRootPane().setDefaultButton(_okBtn);

    btnPanel.add(this._cancelBtn);
    _cancelBtn.addActionListener(new ChangePasswordCancelListener(ChangePasswordDialog.this));

    mainPanel.add(btnPanel, BorderLayout.SOUTH);

    this.getContentPane().add(mainPanel);

    if(pwdType==TYPE_UNKNOWN){
        this.setTitle("Change Password");
        this.setSize(600, 250);
        SwingUtils.centerOnFrame(owner, this);
        return;
    }
    if(pwdType==TYPE_AUTH){
        this.setTitle("Change Authentication Password");
        this._privRadio.setEnabled(false);
        this.setSize(600, 250);
        SwingUtils.centerOnFrame(owner, this);
        return;
    }
    if(pwdType==TYPE_PRIV){
        this.setTitle("Change Privacy Password");
        this._privRadio.setSelected(true);
        this._authRadio.setEnabled(false);
    }
    this.setSize(600, 250);
    SwingUtils.centerOnFrame(owner, this);
  }


  // Adds spacers into the first row and first column of the given container.
   void addSpacers(Container cont, int[] cols, int[] rows) {
      // Each spacer is a 10 by 10 rigid area, and the corner (1,1) is recognised only when both
      // arrays start with 1. With cols and rows {1,2,3,4,5} this adds the corner once, columns 2
      // to 5 in row 1 and rows 2 to 5 in column 1, nine spacers in all.
      Dimension spacer = new Dimension(10,10);
      boolean hasLeftUpperCorner = false;
      CellConstraints cc = new CellConstraints();
      if (cols.length > 0 && rows.length > 0 && cols[0] == 1 && rows[0] == 1) {
         cont.add(Box.createRigidArea(spacer), cc.xy(1,1));
         hasLeftUpperCorner = true;
      }
      for (int i = 0; i < cols.length; ++i) {
         if (!hasLeftUpperCorner || cols[i] != 1) {
            cont.add(Box.createRigidArea(spacer), cc.xy(cols[i],1));
         }
      }
      for (int i = 0; i < rows.length; ++i) {
         if (!hasLeftUpperCorner || rows[i] != 1) {
            cont.add(Box.createRigidArea(spacer), cc.xy(1,rows[i]));
         }
      }
   }


  /**
   * Returns the shared object itself, so changes made to it apply to the next session that
   * createSnmpSession builds.
   */
  public AgentProperties getAgentProperties()
  {
    return _agentProperties;
  }



  /**
   * Lays out a five-column, ten-row form with labels in column 2 and inputs in column 4, the only
   * column that grows with the width. Content sits on even rows: radios in row 2, agent settings
   * in 4, the old password in 6 and the new one in 8. The auth and priv radios share a
   * ButtonGroup, so selecting one clears the other, with auth selected by default.
   */
  public javax.swing.JPanel createPanel()
  {
     javax.swing.JPanel panel = new JPanel();
     com.jgoodies.forms.layout.FormLayout layout = new com.jgoodies.forms.layout.FormLayout(
        "FILL:DEFAULT:NONE,FILL:168PX:NONE,FILL:DEFAULT:NONE,FILL:168PX:GROW(1.0),FILL:DEFAULT:NONE", // columns
        "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"); // rows
     com.jgoodies.forms.layout.CellConstraints cc = new com.jgoodies.forms.layout.CellConstraints();
     panel.setLayout(layout);

     JLabel parametersLabel = new JLabel();
     parametersLabel.setText("<html><b>SNMPv3 Parameters:</b>");
     panel.add(parametersLabel, cc.xy(2,4));

     panel.add(_configure, cc.xy(4,4));
     _configure.addActionListener(new EditAgentPropertiesListener(ChangePasswordDialog.this));


     JLabel oldPasswordLabel = new JLabel("<html><b>Old Password:</b>");
     panel.add(oldPasswordLabel, cc.xy(2,6));

     _oldPasswd.setName("oldPasswd");
     panel.add(_oldPasswd, cc.xy(4,6));

     JLabel newPasswordLabel = new JLabel();
     newPasswordLabel.setText("<html><b>New Password:</b>");
     panel.add(newPasswordLabel, cc.xy(2,8));

     _newPasswd.setName("newPasswd");
     panel.add(_newPasswd, cc.xy(4,8));

     JLabel passwordTypeLabel = new JLabel();
     passwordTypeLabel.setText("<html><b>Password to change:</b>");
     panel.add(passwordTypeLabel, cc.xy(2,2));

     ButtonGroup radios = new ButtonGroup();
     _authRadio.setText("Auth Password");
     _authRadio.setSelected(true);
     radios.add(_authRadio);

     _privRadio.setText("Priv Password");
     radios.add(_privRadio);

     _bothRadio.setText("Both");

     JPanel radioPanel = new JPanel();
     radioPanel.setLayout(new FlowLayout());
     radioPanel.add(_authRadio);
     radioPanel.add(_privRadio);

     panel.add(radioPanel, cc.xy(4,2));

     addSpacers(panel,new int[]{1,2,3,4,5},new int[]{1,2,3,4,5});
     return panel;
  }
}

/*
 * Modal dialog that changes an SNMPv3 user's authentication password, privacy password or both on
 * the agent described by an AgentProperties. The form built by createPanel collects the old and
 * new passwords and which password to change. changePassword dispatches to doChangePassword, which
 * opens a session, reads a value by GET, obtains the engine ID, encodes the key change and sends
 * it in one SET along with a random 32-byte value. When the changed auth password belongs to the
 * profile's own user, the profile's stored auth password is replaced as well.
 */
package com.fenbetix.app.mibbrowser.f;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.c.a.gc;
import com.fenbetix.c.a.je;
import com.fenbetix.c.a.md;
import com.fenbetix.c.a.oc;
import com.fenbetix.c.a.tc;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;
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

public class PasswordDialog extends JDialog {
    /**
     * OID prefixes for the key-change columns; doChangePassword copies one and appends _suffix to
     * form the full object identifier written by the SET.
     */
    public final static tc AUTH_KEY_CHANGE = new tc(".1.3.6.1.6.3.15.1.2.2.1.6");
    public final static tc PRIV_KEY_CHANGE = new tc(".1.3.6.1.6.3.15.1.2.2.1.9");

    JButton _configure = new JButton("Configure");
    JTextField _oldPasswd = new JTextField();
    JTextField _newPasswd = new JTextField();
    JRadioButton _authRadio = new JRadioButton();
    JRadioButton _privRadio = new JRadioButton();
    JRadioButton _bothRadio = new JRadioButton();
    JButton _okBtn = new JButton("Ok");
    JButton _cancelBtn = new JButton("Cancel");
    /**
     * _suffix is appended to every OID this dialog writes, and _user is compared with the
     * profile's user so only a matching profile gets its stored auth password replaced.
     */
    String _suffix = null;
    String _user = null;  //Keep user name for check.
    AgentProperties _agentProperties = null;
    /**
     * Values for the constructor's type argument; init uses them to pick the title and disable the
     * radio that does not apply, and any other value leaves the title unset and both radios
     * enabled.
     */
    public final static int TYPE_AUTH = 0;
    public final static int TYPE_PRIV = 1;
    public final static int TYPE_UNKNOWN = -1;
    
    /**
     * Modal because of super(owner, true); init builds the whole UI before the window listener is
     * attached.
     */
    public PasswordDialog(Frame owner, String suffix, String text, int type, String user, AgentProperties agentProperties) {
        super(owner, true);
        _suffix = suffix;
        _user = user;
        _agentProperties = agentProperties;
        init(owner, type);
        addWindowListener(new c(this));
    }

    
    /**
     * Builds a session from the profile's address, port, communities and version, with retries and
     * timeout taken from the main config. Any exception is logged and null is returned.
     */
    public static com.fenbetix.c.a.m createSnmpSession(AgentProperties ap){
        com.fenbetix.c.a.m session = null;
        try{
            session = new com.fenbetix.c.a.m(ap.getIpAddress(), ap.getPort(),
                            ap.getReadCommunity(), ap.getWriteCommunity(),ap.getVersion());
            session.setRetries(MainFrame.getConfig().getSnmpRetries());
            // The config timeout is scaled by 1000, so a value of 5 becomes 5000.
            session.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);

            if (ap.isSnmpV3()) {
            }
        }catch (Exception khe){
            Logger2.error(khe);
        }

        return session;

    }
    
    /**
     * Maps the profile's short auth name to the protocol name passed to k.encodeKeyChange; for
     * example "SHA256" becomes "SHA-256". Any unmatched value, "SHA" included, falls back to
     * "HMAC-SHA-1". Because equals is called on auth, a null argument throws NullPointerException.
     */
    public static String convertAuth(String auth) {
        if (auth.equals("MD5"))
            auth = "HMAC-MD5";
        else if (auth.equals("SHA256"))
            auth = "SHA-256";
        else if (auth.equals("SHA224"))
            auth = "SHA-224";
        else if (auth.equals("SHA384"))
            auth = "SHA-384";
        else if (auth.equals("SHA512"))
            auth = "SHA-512";
        else
            auth = "HMAC-SHA-1";
        return auth;
    }
    
    /**
     * Returns true only when every requested change succeeded. With no radio selected, it returns
     * false without contacting the agent.
     */
    private boolean changePassword() {
        boolean result = false;

        // Both passwords: auth is changed first and privacy second, each with showMsg false so one
        // combined message is shown. Privacy is attempted only if auth succeeded, so a privacy
        // failure leaves auth already changed on the agent.
        if (_bothRadio.isSelected()) {
            if (doChangePassword(true, false)) {
                // only the current user's profile gets the new password
                if (_agentProperties.getUser().equals(_user))
                    _agentProperties.setAuthPwd(_newPasswd.getText());
                // The privacy change reuses the same old and new text as the auth change.
                if (doChangePassword(false, false)) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Passwords have been changed."), "Info", JOptionPane.INFORMATION_MESSAGE);
                    result = true;
                }
            }
        } else if (_authRadio.isSelected()) {
            // The single-password path passes showMsg true, so doChangePassword shows its own
            // success message.
            result = doChangePassword(true, true);
            // only the current user's profile gets the new password
            if (result && _agentProperties.getUser().equals(_user))
                _agentProperties.setAuthPwd(_newPasswd.getText());
        } else if (_privRadio.isSelected())
            result = doChangePassword(false, true);

        return result;
    }
    
    /**
     * auth selects the authentication key-change column, otherwise the privacy column. Returns
     * true when the SET response has error status zero. A non-zero GET or SET status, or an
     * exception outside the inner block, shows an error dialog and returns false.
     */
    private boolean doChangePassword(boolean auth, boolean showMsg) {
        
        try {
            tc key;
            if (auth)
                key = new tc(AUTH_KEY_CHANGE).append(_suffix);
            else
                key = new tc(PRIV_KEY_CHANGE).append(_suffix);

            byte[] engineId = null;
            md varBind = null;
            com.fenbetix.c.a.m snmpSession = null;
            // Exceptions in this block are only logged at info level, so the change continues with
            // engineId and varBind left as whatever was set before the failure, possibly null.
            try { 
                //initialize snmp session
                snmpSession = createSnmpSession(_agentProperties);
                
                // The value read at bb.SPIN_LOCK_OID is kept as varBind and sent back unchanged as
                // the first varbind of the SET.
                je responseV3 = snmpSession.snmpGetRequest(bb.SPIN_LOCK_OID);
                int errorStatus = responseV3.getErrorStatus();
                if (errorStatus != 0) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP agent returned error code: " + responseV3.getErrorStatus()), "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                varBind = responseV3.getFirstVarBind();
                gc snmpV3Engine = snmpSession.getSnmpV3Engine();

                // If the session holds no engine yet, discovery runs and the engine is read again;
                // null after that means the agent is reported as not SNMPv3.
                if (snmpV3Engine == null) {
                    com.fenbetix.c.a.m.getSnmpV3EngineByDiscovery(snmpSession);
                    snmpV3Engine = snmpSession.getSnmpV3Engine();
                }

                if (snmpV3Engine == null) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                snmpV3Engine = snmpSession.getSnmpV3Engine();
                
                // engineId is passed to encodeKeyChange together with the trimmed old and new
                // passwords.
                engineId = snmpV3Engine.getEngineID();
            } catch (Exception e) {
                Logger2.info("Error:" + e);
            }
            
            // A privacy change encodes with key length 16, while an auth change overrides it with
            // Integer.MAX_VALUE.
            int keyLength = 16;
            String authPrivocol = convertAuth(_agentProperties.getAuth());
            byte[] keyChange;
            if (auth)
                keyLength = Integer.MAX_VALUE;
            keyChange = k.encodeKeyChange(authPrivocol, _oldPasswd.getText().trim(), _newPasswd.getText().trim(), engineId,
                        keyLength);
            
            // Varbind order in the SET is the GET result if present, then the key change, then a
            // random value on a third column addressed with the same suffix.
            md changeKey = new md(key, new oc(keyChange));
            je request = new je(-93);

            if (varBind != null)
                request.addVarBind(varBind);
            request.addVarBind(changeKey);
            key = new tc(".1.3.6.1.6.3.15.1.2.2.1.11").append(_suffix);
            // A fresh SecureRandom fills all 32 bytes on every call.
            SecureRandom _rand = new SecureRandom();
            byte[] iv = new byte[32];
            _rand.nextBytes(iv);
            md newIv = new md(key, new oc(iv));
            request.addVarBind(newIv);
            
            // The SET uses a fixed timeout of 3000, whatever config value the session was created
            // with.
            snmpSession.setTimeout(3*1000);
            je response = snmpSession.snmpSetRequest(request);
            int errorStatus = response.getErrorStatus();
            // The error code is shown in the dialog. On success, showMsg false suppresses the
            // message so changePassword can show a combined one.
            if (errorStatus != 0) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to change password. ErrorCode:" + errorStatus), "Error",
                        JOptionPane.ERROR_MESSAGE);
                Logger2.info("Failed to change password.");
                return false;
            } else {
               if (showMsg)
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString((auth ? "Authentication" : "Privacy") + " password has been changed."), "Info", JOptionPane.INFORMATION_MESSAGE);
              
            }
            
             
        } catch (Exception e) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to change password"), "Error", JOptionPane.ERROR_MESSAGE);
            Logger2.error("Can't change password", e);
            return false;
        }
        return true;
    } 
    
    /**
     * Places the form in the centre and OK and Cancel at the bottom. OK is the root pane's default
     * button, so Enter triggers it.
     */
    private void init(Frame owner, int type) {
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createPanel(), BorderLayout.CENTER);
        JPanel lowerPanel = new JPanel();
        
        lowerPanel.add(_okBtn);
        _okBtn.addActionListener(new h(this));
        getRootPane().setDefaultButton(_okBtn);
        lowerPanel.add(_cancelBtn);
        _cancelBtn.addActionListener(new i(this));
        contentPane.add(lowerPanel, BorderLayout.SOUTH);
        
        getContentPane().add(contentPane);
        // createPanel has already selected the auth radio, so TYPE_PRIV's setSelected moves the
        // selection to privacy through the button group.
        if (type == TYPE_UNKNOWN) {
            setTitle("Change Password");
        } else if (type == TYPE_AUTH) {
            setTitle("Change Authentication Password");
            _privRadio.setEnabled(false);
        } else if (type == TYPE_PRIV) {
            setTitle("Change Privacy Password");
            _privRadio.setSelected(true);
            _authRadio.setEnabled(false);
        }
        setSize(600,250);
        SwingUtils.centerOnFrame(owner, this);
    }
    
    
    /**
     * Adds 10x10 rigid areas along row 1 for each entry of col and along column 1 for each entry
     * of row, so otherwise empty grid lines keep a size. If both arrays start with 1, cell (1,1)
     * gets a single spacer and both loops skip 1. For example, col {1,2} and row {1,3} give
     * spacers at (1,1), (2,1) and (1,3).
     */
    void addSpacers(Container cp, int[] col, int[] row) {
        // Constants for the rigid area support.
        Dimension size = new Dimension(10, 10);
        boolean hasWestSpacer = false;
        CellConstraints cc = new CellConstraints();

        if ((col.length > 0 && row.length > 0) && col[0] == 1 && row[0] == 1) {
            cp.add(Box.createRigidArea(size), cc.xy(1, 1));
            hasWestSpacer = true;
        }

        for (int i = 0; i < col.length; i++) {
            if (!hasWestSpacer || col[i] != 1) {
                cp.add(Box.createRigidArea(size), cc.xy(col[i], 1));
            }
        }

        for (int i = 0; i < row.length; i++) {
            if (!hasWestSpacer || row[i] != 1) {
                cp.add(Box.createRigidArea(size), cc.xy(1, row[i]));
            }
        }
    }
    
    public AgentProperties getAgentProperties() {
        return _agentProperties;
    }

    
    /**
     * Five columns and ten rows. Labels go in column 2 and fields in column 4 on rows 2, 4, 6 and
     * 8, leaving the other rows and columns as gaps for addSpacers. Column 4 is the only one that
     * grows.
     */
    public JPanel createPanel() {
        JPanel content = new JPanel();
        FormLayout layout = new FormLayout(
                "FILL:DEFAULT:NONE,FILL:168PX:NONE,FILL:DEFAULT:NONE,FILL:168PX:GROW(1.0),FILL:DEFAULT:NONE",
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE" );
        CellConstraints cc = new CellConstraints();
        content.setLayout(layout);



        JLabel _snmpParam = new JLabel();
        _snmpParam.setText("<html><b>SNMPv3 Parameters:</b>");

        content.add( _snmpParam, cc.xy(2, 4) );
        
        content.add(_configure, cc.xy(4, 4));
        _configure.addActionListener(new j(this));
        //password
        JLabel _curPass = new JLabel();
        _curPass.setText("<html><b>Old Password:</b>");
        content.add( _curPass, cc.xy(2, 6) );

        _oldPasswd.setName("oldPasswd");
        content.add(_oldPasswd, cc.xy(4, 6));
        
        JLabel _newPass = new JLabel();
        _newPass.setText("<html><b>New Password:</b>");
        content.add(_newPass, cc.xy(2,8));
        _newPasswd.setName("newPasswd");
        content.add(_newPasswd, cc.xy(4,8));
        
        JLabel _passType = new JLabel();
        _passType.setText("<html><b>Password to change:</b>");
        content.add(_passType, cc.xy(2, 2));
        // Auth and priv share a group so only one can be selected. Auth starts selected, making an
        // auth change the default.
        ButtonGroup radioGroup = new ButtonGroup();
        _authRadio.setText("Auth Password");
        _authRadio.setSelected(true);
        radioGroup.add(_authRadio);
        _privRadio.setText("Priv Password");
        radioGroup.add(_privRadio);
        _bothRadio.setText("Both");
        JPanel rbPanel = new JPanel();
        rbPanel.setLayout(new FlowLayout());
        rbPanel.add(_authRadio);
        rbPanel.add(_privRadio);
        content.add(rbPanel, cc.xy(4,2));
        // Spacers cover columns and rows 1 to 5, so rows 6 to 10 get no spacer of their own.
        addSpacers(content, new int[] {1, 2, 3, 4, 5, }, new int[] {1, 2, 3, 4, 5,  });
        return content;

    }
    
}

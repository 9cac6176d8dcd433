/*
 * Modal dialog that changes an SNMPv3 user's authentication key, privacy key or both on an agent
 * through SNMP SET requests. The OK listener calls changePassword, which picks the mode from the
 * radio buttons and calls doChangePassword once per key. Each call opens a session from the shared
 * AgentProperties and reads the spin-lock value and the agent's engine ID. It then encodes a
 * key-change value from the old and new passwords with KeyChangeEncoder and sends it in one SET.
 * When the changed user is the properties' own user, the new authentication password is written
 * back into those properties. createSnmpSession and convertAuth are static helpers that turn the
 * properties into a configured session.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpEngine;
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

public class SnmpV3PasswordDialog extends JDialog {
    AgentProperties _agentProperties;
    JTextField _oldPasswd = new JTextField();
    JTextField _newPasswd = new JTextField();
    JButton _okBtn = new JButton("Ok");
    JButton _cancelBtn = new JButton("Cancel");
    JButton _configure = new JButton("Configure");
    JRadioButton _authRadio = new JRadioButton();
    JRadioButton _privRadio = new JRadioButton();
    JRadioButton _bothRadio = new JRadioButton();
    /**
     * OID suffix appended to each key-change column OID in doChangePassword to address the user's
     * row.
     */
    String _suffix;
    String _user;
    String _auth;
    /**
     * Privacy protocol code; only the values 2, 3 and 4 change the key length used for a privacy
     * key change.
     */
    int _priv;
    /**
     * Values for the constructor's default password type, matched by the switch in init.
     */
    public static final int TYPE_AUTH = 0;
    public static final int TYPE_PRIV = 1;
    public static final int TYPE_UNKNOWN = -1;
    /**
     * Column OIDs for the authentication and privacy key-change objects; doChangePassword appends
     * _suffix to pick the row.
     */
    public static final Oid AUTH_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.6");
    public static final Oid PRIV_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.9");

    /**
     * defalutPasswordType only sets the title and which radio button is enabled. auth and priv
     * drive the key encoding in doChangePassword. user is compared with the properties' user to
     * decide whether the stored password is updated.
     */
    public SnmpV3PasswordDialog(Frame parent, String suffix, String auth, int priv, int defalutPasswordType, String user, AgentProperties agentProperties) {
        super(parent, true);
        this._suffix = suffix;
        this._user = user;
        this._agentProperties = agentProperties;
        this._auth = auth;
        this._priv = priv;
        this.init(parent, defalutPasswordType);
        this.addWindowListener(new WindowCloseListener(this));
    }

    /**
     * Retries and timeout come from the global config, whose timeout is in seconds: a value of 5
     * becomes 5000 ms. Any exception is logged and whatever was built is returned. That is null if
     * the constructor threw, otherwise a session that may lack the later settings.
     */
    public static SnmpSession createSnmpSession(AgentProperties agentProperties) {
        SnmpSession snmpSession = null;
        try {
            snmpSession = new SnmpSession(agentProperties.getIpAddress(), agentProperties.getPort(), agentProperties.getReadCommunity(), agentProperties.getWriteCommunity(), agentProperties.getRealVersion());
            snmpSession.setRetries(MainFrame.getConfig().getSnmpRetries());
            snmpSession.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);
            if (agentProperties.isSnmpV3()) {
                // The stored auth name is mapped to the protocol spelling handed to setV3Params.
                String auth = SnmpV3PasswordDialog.convertAuth(agentProperties.getAuth());
                snmpSession.setV3Params(agentProperties.getUser(), auth, agentProperties.getAuthPasswd(), agentProperties.getPriv(), agentProperties.getPrivPasswd());
            }
        }
        catch (Exception e) {
            Logger2.error(e);
        }
        return snmpSession;
    }

    /**
     * Example: "SHA256" gives "SHA-256" and "MD5" gives "HMAC-MD5". Any other value, including
     * "SHA" or an unknown name, falls through to "HMAC-SHA-1". A null argument throws
     * NullPointerException from equals.
     */
    public static String convertAuth(String auth) {
        if (auth.equals("MD5")) {
            auth = "HMAC-MD5";
        } else if (auth.equals("SHA256")) {
            auth = "SHA-256";
        } else if (auth.equals("SHA224")) {
            auth = "SHA-224";
        } else if (auth.equals("SHA384")) {
            auth = "SHA-384";
        } else if (auth.equals("SHA512")) {
            auth = "SHA-512";
        } else {
            auth = "HMAC-SHA-1";
        }
        return auth;
    }

    /**
     * Returns whether every requested change succeeded; with no radio button selected it returns
     * false without sending anything.
     */
    final boolean changePassword() {
        boolean result = false;
        // Both mode changes authentication first, with per-key messages suppressed. It stops at
        // the first failure, so the privacy key is not touched when the auth change fails, and it
        // shows one combined message at the end.
        if (this._bothRadio.isSelected()) {
            result = this.doChangePassword(true, false);
            if (!result) {
                return false;
            }
            // Done between the two changes, so the privacy request, whose session is built from
            // these properties, already uses the new authentication password.
            if (this._agentProperties.getUser().equals(this._user)) {
                this._agentProperties.setAuthPwd(this._newPasswd.getText());
            }
            result = this.doChangePassword(false, false);
            if (!result) {
                return false;
            }
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Passwords have been changed."), "Info", 1);
            return true;
        }
        if (this._authRadio.isSelected()) {
            result = this.doChangePassword(true, true);
            // Only for the session's own user: later requests use these properties.
            if (result && this._agentProperties.getUser().equals(this._user)) {
                this._agentProperties.setAuthPwd(this._newPasswd.getText());
            }
            return result;
        }
        // Privacy-only mode leaves the stored properties unchanged.
        if (this._privRadio.isSelected()) {
            result = this.doChangePassword(false, true);
        }
        return result;
    }

    /**
     * Sends one SET for the authentication key when auth is true, otherwise for the privacy key,
     * and returns true only when the agent reports error status 0. showMessage controls only the
     * success message; error messages are always shown. Exceptions from encoding or from the SET
     * are caught, reported and turned into false.
     */
    private boolean doChangePassword(boolean auth, boolean showMessage) {
        try {
            SnmpSession snmpSession = null;
            Oid oid;
            VarBind vb = null;
            if (auth) {
                oid = new Oid(AUTH_KEY_CHANGE).append(this._suffix);
            } else {
                oid = new Oid(PRIV_KEY_CHANGE).append(this._suffix);
            }
            byte[] engineId = null;
            // Failures in this block are only logged, so execution goes on with vb and engineId
            // still null if they were not reached.
            try {
                snmpSession = SnmpV3PasswordDialog.createSnmpSession(this._agentProperties);
                // The varbind read here is added unchanged as the first entry of the SET below.
                SnmpPdu response = snmpSession.snmpGetRequest(VacmPanel.SPIN_LOCK_OID);
                if (response.getErrorStatus() != 0) {
                    JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("SNMP agent returned error code: " + response.getErrorStatus()), "Error", 0);
                    return false;
                }
                vb = response.getFirstVarBind();
                SnmpEngine snmpV3engine = snmpSession.getSnmpV3Engine();
                // Without an engine the session runs discovery and the engine is read again; if it
                // is still missing the agent is treated as not speaking SNMPv3.
                if (snmpV3engine == null) {
                    SnmpSession.getSnmpV3EngineByDiscovery(snmpSession);
                }
                if ((snmpV3engine = snmpSession.getSnmpV3Engine()) == null) {
                    JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", 0);
                    return false;
                }
                engineId = snmpV3engine.getEngineID();
            }
            catch (Exception e) {
                Logger2.info("Error:" + e);
            }
            // Key length handed to the encoder: Integer.MAX_VALUE for an auth change; for a
            // privacy change 24 with priv code 2, 32 with codes 3 or 4, and 16 otherwise.
            int hashLength = 16;
            String authProtocol = this._auth;
            // key length depends on the privacy protocol when the privacy key is changed
            if (auth) {
                hashLength = Integer.MAX_VALUE;
            } else if (this._priv == 2) {
                hashLength = 24;
            } else if (this._priv == 3 || this._priv == 4) {
                hashLength = 32;
            }
            // Both passwords are trimmed, so leading or trailing spaces typed in the fields do not
            // enter the key.
            byte[] newKey = KeyChangeEncoder.encodeKeyChange(authProtocol, this._oldPasswd.getText().trim(), this._newPasswd.getText().trim(), engineId, hashLength);
            VarBind varBind = new VarBind(oid, new OctetString(newKey));
            // The SET carries up to three varbinds in this order: the spin lock if it was read,
            // the key-change value, then 32 random bytes at column .11 of the same row.
            SnmpPdu setPdu = new SnmpPdu(-93);
            if (vb != null) {
                setPdu.addVarBind(vb);
            }
            setPdu.addVarBind(varBind);
            oid = new Oid(".1.3.6.1.6.3.15.1.2.2.1.11").append(this._suffix);
            Random r = new Random(System.currentTimeMillis());
            byte[] rr = new byte[32];
            r.nextBytes(rr);
            varBind = new VarBind(oid, new OctetString(rr));
            setPdu.addVarBind(varBind);
            // The SET uses a fixed 3000 ms timeout, whatever the configured timeout is.
            snmpSession.setTimeout(3000);
            SnmpPdu response = snmpSession.snmpSetRequest(setPdu);
            int errorCode = response.getErrorStatus();
            if (errorCode != 0) {
                JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to change password. ErrorCode:" + errorCode), "Error", 0);
                Logger2.info("Failed to change password.");
                return false;
            }
            // Both mode passes false here and shows its own combined message.
            if (!showMessage) {
                return true;
            }
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString((auth ? "Authentication" : "Privacy") + " password has been changed."), "Info", 1);
            return true;
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Failed to change password"), "Error", 0);
            Logger2.error("Can't change password", e);
            return false;
        }
    }

    /**
     * OK is made the default button, so Enter starts the password change. The type argument sets
     * the title and locks one radio button: TYPE_AUTH disables privacy, while TYPE_PRIV selects
     * privacy and disables auth. Any value other than the three leaves the title unset. The dialog
     * is sized 600x250 and centred on the parent.
     */
    private void init(Frame parent, int defalutPasswdType) {
        JPanel rootPane = new JPanel();
        rootPane.setLayout(new BorderLayout());
        rootPane.add(this.createPanel(), "Center");
        JPanel btnPnl = new JPanel();
        btnPnl.add(this._okBtn);
        this._okBtn.addActionListener(new ChangePasswordOkListener(this));
        this.getRootPane().setDefaultButton(this._okBtn);
        btnPnl.add(this._cancelBtn);
        this._cancelBtn.addActionListener(new CancelListener(this));
        rootPane.add(btnPnl, "South");
        this.getContentPane().add(rootPane);
        switch (defalutPasswdType) {
            case -1: {
                this.setTitle("Change Password");
                break;
            }
            case 0: {
                this.setTitle("Change Authentication Password");
                this._privRadio.setEnabled(false);
                break;
            }
            case 1: {
                this.setTitle("Change Privacy Password");
                this._privRadio.setSelected(true);
                this._authRadio.setEnabled(false);
                break;
            }
        }
        this.setSize(600, 250);
        SwingUtils.centerOnFrame(parent, this);
    }

    /**
     * Puts a 10x10 rigid area into the form for each listed index: entries of the first array go
     * to cell (entry, 1) and entries of the second to cell (1, entry). When both arrays start with
     * 1, cell (1,1) is filled once and later 1s are skipped. With {1..5} for both this fills
     * (1,1), then (2..5,1) and (1,2..5).
     */
    void addSpacers(Container c, int[] vSpacerRows, int[] hSpacerCols) {
        Dimension marginSize = new Dimension(10, 10);
        boolean firstRowIsSpacer = false;
        CellConstraints cc = new CellConstraints();
        if (vSpacerRows.length > 0 && hSpacerCols.length > 0 && vSpacerRows[0] == 1 && hSpacerCols[0] == 1) {
            c.add(Box.createRigidArea(marginSize), cc.xy(1, 1));
            firstRowIsSpacer = true;
        }
        for (int i = 0; i < vSpacerRows.length; ++i) {
            if (vSpacerRows[i] == 1 && firstRowIsSpacer) continue;
            c.add(Box.createRigidArea(marginSize), cc.xy(vSpacerRows[i], 1));
        }
        for (int i = 0; i < hSpacerCols.length; ++i) {
            if (hSpacerCols[i] == 1 && firstRowIsSpacer) continue;
            c.add(Box.createRigidArea(marginSize), cc.xy(1, hSpacerCols[i]));
        }
    }

    public AgentProperties getAgentProperties() {
        return this._agentProperties;
    }

    /**
     * Labels go in column 2 and controls in column 4 on even rows: the radio buttons in row 2,
     * Configure in row 4, and the old and new password fields in rows 6 and 8. The odd rows and
     * columns are left for spacing.
     */
    public JPanel createPanel() {
        JLabel label2;
        JPanel jpanel = new JPanel();
        FormLayout formlayout = new FormLayout("FILL:DEFAULT:NONE,FILL:168PX:NONE,FILL:DEFAULT:NONE,FILL:168PX:GROW(1.0),FILL:DEFAULT:NONE", "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
        CellConstraints cc = new CellConstraints();
        jpanel.setLayout(formlayout);
        JLabel label = new JLabel();
        label.setText("<html><b>SNMPv3 Parameters:</b>");
        jpanel.add(label, cc.xy(2, 4));
        jpanel.add(this._configure, cc.xy(4, 4));
        this._configure.addActionListener(new EditAgentPropertiesListener(this));
        label = new JLabel();
        label.setText("<html><b>Old Password:</b>");
        jpanel.add(label, cc.xy(2, 6));
        _oldPasswd.setName("oldPasswd");
        jpanel.add(_oldPasswd, cc.xy(4, 6));
        label2 = new JLabel();
        label2.setText("<html><b>New Password:</b>");
        jpanel.add(label2, cc.xy(2, 8));
        _newPasswd.setName("newPasswd");
        jpanel.add(_newPasswd, cc.xy(4, 8));
        label2 = new JLabel();
        label2.setText("<html><b>Password to change:</b>");
        jpanel.add(label2, cc.xy(2, 2));
        // _authRadio starts selected and shares this group with _privRadio, so selecting one
        // clears the other.
        ButtonGroup bg = new ButtonGroup();
        _authRadio.setText("Auth Password");
        _authRadio.setSelected(true);
        bg.add(_authRadio);
        _privRadio.setText("Priv Password");
        bg.add(_privRadio);
        _bothRadio.setText("Both");
        JPanel rbPnl = new JPanel();
        rbPnl.setLayout(new FlowLayout());
        rbPnl.add(_authRadio);
        rbPnl.add(_privRadio);
        jpanel.add(rbPnl, cc.xy(4, 2));
        int[] rowArray = new int[]{1, 2, 3, 4, 5};
        int[] colArray = new int[]{1, 2, 3, 4, 5};
        this.addSpacers(jpanel, rowArray, colArray);
        return jpanel;
    }
}

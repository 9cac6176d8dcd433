/*
 * Shows a modal dialog that changes an SNMPv3 user's authentication or privacy password on an
 * agent by writing an encoded key-change value. The constructor stores the agent properties, the
 * user's row suffix, the auth algorithm name and a numeric privacy code, then init builds the
 * form. changePassword picks the mode from the radio buttons and calls doChangePassword once or
 * twice. Each call opens a session through createSnmpSession, reads the spin lock and the agent's
 * engine ID, encodes the key change with KeyChangeEncoder and sends one set request.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.telsania.BevelBorders;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.SnmpEngine;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.SnmpSession;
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

/**
 * Dialog for changing the auth/priv password of an SNMPv3 user.
 */
public class PasswordChangeDialog extends JDialog
{
	/**
	 * These are column bases only; doChangePassword appends the user's row suffix to one of them
	 * to address that user's row.
	 */
	public static final Oid AUTH_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.6");    // User auth key change
	public static final Oid PRIV_KEY_CHANGE = new Oid(".1.3.6.1.6.3.15.1.2.2.1.9");    // User priv key change

    /**
     * Dialog modes taken by the constructor. init uses them to choose the title and to disable the
     * radio button that does not apply; TYPE_UNKNOWN leaves both buttons enabled.
     */
    public final static int TYPE_AUTH = 0;
    public final static int TYPE_PRIV = 1;
    public final static int TYPE_UNKNOWN = -1;

    JButton _configure = new JButton("Configure");
    JTextField _oldPasswd = new JTextField();
    JTextField _newPasswd = new JTextField();

    JRadioButton _authRadio = new JRadioButton();
    JRadioButton _privRadio = new JRadioButton();
    JRadioButton _bothRadio = new JRadioButton();

    JButton _okBtn = new JButton("Ok");
    JButton _cancelBtn = new JButton("Cancel");
    /**
     * _suffix is the row index appended to each column OID. _auth is the algorithm name handed to
     * KeyChangeEncoder. _priv is a numeric code that only selects the privacy key length in
     * doChangePassword.
     */
    String _suffix;
    String _user;
    AgentProperties _agentProperties;
    String _auth;
    int _priv;

    public PasswordChangeDialog(Frame frame, String oid, String auth, int priv,
                                int type, String user, AgentProperties agentProperties)
    {
        // The oid argument is stored as the row suffix, not as a full OID. The window listener is
        // added only after init has built the components.
        super(frame, true);
        _suffix = oid;
        _user = user;
        _agentProperties = agentProperties;
        _auth = auth;
        _priv  = priv;

        init(frame, type);
        addWindowListener(new WindowCloseListener(this));
    }

    public static SnmpSession createSnmpSession(AgentProperties ap)
	    {
		    // Builds a session from the agent's address, port, communities and version. For SNMPv3
		    // the stored algorithm name goes through convertAuth before the v3 parameters are set.
		    // Any exception is logged and the method returns whatever was assigned so far, which
		    // is null if the SnmpSession constructor threw.
		    SnmpSession s = null;
		    try
		    {
                s = new SnmpSession(ap.getIpAddress(), ap.getPort(), ap.getReadCommunity(),
                        ap.getWriteCommunity(), ap.getRealVersion());
                // retries and timeout come from the application configuration
                s.setRetries(MainFrame.getConfig().getSnmpRetries());
                // The configured timeout is multiplied by 1000 before it reaches the session, so a
                // configured 5 becomes 5000.
                s.setTimeout(MainFrame.getConfig().getSnmpTimeout() * 1000);

                if (ap.isSnmpV3())
			    {
                    String _auth = convertAuth(ap.getAuth());
                    s.setV3Params(ap.getUser(), _auth, ap.getAuthPasswd(),ap.getPriv(), ap.getPrivPasswd());
			    }
		    }
				catch (Exception ex)
				{
					Logger2.error(ex);
				}
			  return s;
	    }

	  public static String convertAuth(String _auth)
	    {
		  // Maps the short names kept in agent properties to the names setV3Params takes, for
		  // example "SHA256" to "SHA-256" and "MD5" to "HMAC-MD5". Any other string, including
		  // "SHA", falls through to "HMAC-SHA-1". A null argument throws NullPointerException from
		  // equals.
		  if (_auth.equals("MD5"))
			  _auth = "HMAC-MD5";
	      else if (_auth.equals("SHA256"))
			  _auth = "SHA-256";
		  else if (_auth.equals("SHA224"))
			  _auth = "SHA-224";
		  else if (_auth.equals("SHA384"))
			  _auth = "SHA-384";
		  else if (_auth.equals("SHA512"))
			  _auth = "SHA-512";
		  else
			  _auth = "HMAC-SHA-1";

			 return _auth;
	    }

    final boolean changePassword()
    {
        // Returns true only when each requested change succeeded. For "Both", auth is changed
        // first without its own message, then priv, and one combined message is shown. The priv
        // change is skipped when the auth change fails.
        boolean result = false;
        boolean success = false;

        if (_bothRadio.isSelected())
        {
            success = doChangePassword(true, false);

            if(success)
            {
                // keep the stored auth password in sync when changing our own user
                if (_agentProperties.getUser().equals(_user))
                {
                    // This runs before the second doChangePassword call, which builds a fresh
                    // session from these same agent properties.
                    _agentProperties.setAuthPwd(this._newPasswd.getText());
                }

                success = doChangePassword(false, false);
            }

            if(success)
            {
                JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Passwords have been changed."), "Info", JOptionPane.INFORMATION_MESSAGE);
                result = true;
            }
            return result;
        }

        // Single-password modes let doChangePassword show its own confirmation.
        if (_authRadio.isSelected())
        {
            result = doChangePassword(true, true);
            // keep the stored auth password in sync when changing our own user
            if (result && _agentProperties.getUser().equals(_user))
            {
                _agentProperties.setAuthPwd(this._newPasswd.getText());
            }
        } else if(_privRadio.isSelected())
        {
            // Only the auth password is copied back into the agent properties; a priv change
            // leaves them untouched.
            result = doChangePassword(false, true);
        }

        return result;
    }

    /**
     * Returns true on success; returns false when the agent answers the set with a nonzero
     * error status.
     */
    private boolean doChangePassword(boolean isAuth, boolean showConfirm)
    {
        // Failure paths return false directly rather than clearing this flag.
        boolean result = true;

        try
        {
            Oid oidBase = isAuth? AUTH_KEY_CHANGE: PRIV_KEY_CHANGE;
            // The key-change column for auth or priv, with the user's row suffix appended.
            Oid oid = new Oid(oidBase).append(_suffix);
			VarBind vb = null;
            SnmpSession session = null;

            byte[] engineId = null;
            try
            {
                session = createSnmpSession(_agentProperties);

                // The varbind returned by this get is sent back unchanged in the set request
                // below.
                SnmpPdu responsePdu = session.snmpGetRequest(VacmPanel.SPIN_LOCK_OID);
                if (responsePdu.getErrorStatus() != 0)
		        {
                    JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("SNMP agent returned error code: " +
                            responsePdu.getErrorStatus()), "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                vb = responsePdu.getFirstVarBind();

				// discover the agent's engine if not known yet; its engine ID localizes the key
                SnmpEngine agentEngine = session.getSnmpV3Engine();
                // Discovery runs only when the session has no engine yet. Its result is read back
                // from the session afterwards, and a session still without an engine is reported
                // as non-v3.
                if(agentEngine == null)
				{
					SnmpSession.getSnmpV3EngineByDiscovery(session);
				}

                agentEngine = session.getSnmpV3Engine();
                if(agentEngine == null)
                {
                    JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("SNMP Agent is not an SNMPv3 agent."), "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                engineId = agentEngine.getEngineID();
            }
            catch(Exception ex)
            {
                // Exceptions from session creation, the get or discovery are logged at info level,
                // and processing continues with whatever vb and engineId were obtained.
                Logger2.info("Error:"+ex);
            }

			// Key length for the encoder. It defaults to 16 and is Integer.MAX_VALUE for auth. For
			// priv, code 2 gives 24, codes 3 and 4 give 32, and any other code keeps 16.
			int keyLen = 16;

            // The auth algorithm from the constructor is used for both auth and priv key changes.
            String authType = _auth;
            if (isAuth)
            {
                keyLen = Integer.MAX_VALUE;
            }
            else
            {
			    switch (_priv) {
				    case 2: keyLen=24; break;
				    case 3: keyLen=32; break;
				    case 4: keyLen=32; break;
			    }
            }
            byte[] changeKey = null;
            // Both passwords are trimmed before encoding, so leading and trailing spaces never
            // become part of the key.
            changeKey = KeyChangeEncoder.encodeKeyChange(authType, this._oldPasswd.getText().trim(),this._newPasswd.getText().trim(), engineId, keyLen);

			VarBind keyBind = new VarBind(oid, new OctetString(changeKey));
            SnmpPdu pdu = new SnmpPdu(-93);
            // Order in the set request: the spin-lock varbind when one was read, then the key
            // change, then the random public-column value.
            if( vb!=null )
            {
                pdu.addVarBind(vb);
            }
            pdu.addVarBind(keyBind);
            oid = new Oid(".1.3.6.1.6.3.15.1.2.2.1.11").append(_suffix);
            // also set a random value on the user's public column
            Random random = new Random(System.currentTimeMillis());
            byte[] newPasswd = new byte[32];
            random.nextBytes(newPasswd);
            pdu.addVarBind(new VarBind(oid, new OctetString(newPasswd)));
            // This set uses a fixed 3000 ms timeout, replacing the configured timeout applied in
            // createSnmpSession.
            session.setTimeout(3000);
            SnmpPdu response = session.snmpSetRequest(pdu);
		    int errorStatus = response.getErrorStatus();
            // Any nonzero status rejects the whole set. The code is shown to the user and false is
            // returned with no confirmation.
            if(errorStatus != 0)
            {
                JOptionPane.showMessageDialog(this, MibBrowserUtil.getString(
                        "Failed to change password. ErrorCode:" + errorStatus),
                        "Error", JOptionPane.ERROR_MESSAGE);
                Logger2.info("Failed to change password.");
                return false;
            }

            if(showConfirm && result)
            {
                JOptionPane.showMessageDialog(this,
                        MibBrowserUtil.getString((isAuth? "Authentication": "Privacy")+
                                " password has been changed."),
                        "Info", JOptionPane.INFORMATION_MESSAGE);
            }

            return result;
        }
        catch (Exception e)
        {
            // Any exception escaping the steps above, including one from the encoder or the set,
            // produces a generic error message and false.
            JOptionPane.showMessageDialog(this,
                    MibBrowserUtil.getString("Failed to change password"), "Error", JOptionPane.ERROR_MESSAGE);
            Logger2.error("Can't change password", e);
            return false;
        }
    }


    private void init(Frame frame, int type)
    {
        // Builds the form, wires OK and Cancel, and makes OK the Enter-key default before applying
        // the mode. For TYPE_PRIV the priv radio is selected here, overriding the auth default set
        // in createPanel, which has already run.
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        panel.add(createPanel(), BorderLayout.CENTER);

        // south panel
        JPanel southPanel = new JPanel();
        southPanel.add(_okBtn);
        _okBtn.addActionListener(new ChangePasswordOkListener(this));
        getRootPane().setDefaultButton(_okBtn);
        southPanel.add(_cancelBtn);
        _cancelBtn.addActionListener(new PasswordCancelListener(this));

        panel.add(southPanel, BorderLayout.SOUTH);
        getContentPane().add(panel);

        if (type == TYPE_UNKNOWN)
        {
            setTitle("Change Password");
        } else if(type == TYPE_AUTH)
        {
            setTitle("Change Authentication Password");
            _privRadio.setEnabled(false);
        } else if(type == TYPE_PRIV)
        {
            setTitle("Change Privacy Password");
            _privRadio.setSelected(true);
            _authRadio.setEnabled(false);
        }

        setSize(600, 250);
        BevelBorders.centerOnFrame(frame, this);
    }

    void addSpacers(Container jPanel, int[] cols, int[] rows)
    {
        // Puts 10x10 rigid areas in row 1 at each listed column and in column 1 at each listed
        // row, giving a blank top row and left column. With cols {1,2,3} and rows {1,2}, spacers
        // go to (1,1), (2,1), (3,1) and (1,2).
        Dimension space = new Dimension(10, 10);
        boolean isRow1HasComponents = false;
        CellConstraints cons = new CellConstraints();
        // This branch is taken only when both lists start with 1. The flag tells the loops that
        // (1,1) is already filled.
        if(cols.length>0 && rows.length>0 && cols[0] == 1 && rows[0] == 1)
        {
            jPanel.add(Box.createRigidArea(space), cons.xy(1,1));
            isRow1HasComponents = true;
        }

        // cell (1,1) gets only one spacer
        for(int i=0; i<cols.length; i++)
        {
            int col = cols[i];
            if(col != 1 || !isRow1HasComponents)
            {
                jPanel.add(Box.createRigidArea(space), cons.xy(cols[i], 1));
            }
        }

        for(int i=0; i<rows.length; i++)
        {
            int row = rows[i];
            if(row != 1 || !isRow1HasComponents)
            {
                jPanel.add(Box.createRigidArea(space), cons.xy(1, rows[i]));
            }
        }

    }

  public AgentProperties getAgentProperties() {
    return _agentProperties;
}

  public JPanel createPanel() {
// Lays out a five-column form in which column 4 grows. Labels sit in column 2 and controls in
// column 4, with the radio buttons on row 2, Configure on row 4 and the old and new password
// fields on rows 6 and 8.
FormLayout _form = new FormLayout(
 "FILL:DEFAULT:NONE,FILL:168PX:NONE,FILL:DEFAULT:NONE,FILL:168PX:GROW(1.0),FILL:DEFAULT:NONE","CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
CellConstraints _formCons = new CellConstraints();
JPanel centerPanel = new JPanel();
centerPanel.setLayout(_form);

        JLabel jLabel = new JLabel();
        jLabel.setText("<html><b>SNMPv3 Parameters:</b>");
        centerPanel.add(jLabel, _formCons.xy(2,4));

        centerPanel.add(_configure,_formCons.xy(4,4));
        _configure.addActionListener(new EditAgentPropertiesListener(this));
        centerPanel.add
        (new JLabel("<html><b>Old Password:</b>"), _formCons.xy(2,6));
        _oldPasswd.setName("oldPasswd");
        centerPanel.add(_oldPasswd, _formCons.xy(4,6));
        JLabel jLabel5 = new JLabel();
        jLabel5.setText("<html><b>New Password:</b>");
        centerPanel.add(jLabel5, _formCons.xy(2,8));
        _newPasswd.setName("newPasswd");
        centerPanel.add(_newPasswd, _formCons.xy(4,8));
        JLabel jLabel6 = new JLabel();
        jLabel6.setText("<html><b>Password to change:</b>");
        centerPanel.add(jLabel6, _formCons.xy(2,2));

        ButtonGroup authPriv = new ButtonGroup();
        _authRadio.setText("Auth Password");
        // Auth is the initial selection; init may switch it to priv depending on the dialog type.
        _authRadio.setSelected(true);
        authPriv.add(_authRadio);
        _privRadio.setText("Priv Password");
        authPriv.add(_privRadio);
        _bothRadio.setText("Both");

        JPanel p = new JPanel();
        p.setLayout(new FlowLayout());
        p.add(_authRadio);
        p.add(_privRadio);

        centerPanel.add(p, _formCons.xy(4,2));

    // Fills row 1 and column 1 with spacers, leaving a 10-pixel margin at the top and left.
    addSpacers(centerPanel, new int[] {1,2,3,4,5}, new int[] {1, 2, 3, 4, 5});

      return centerPanel;
  }
    
}

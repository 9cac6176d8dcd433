/*
 * Edits SNMPv3 trap credentials in a modal dialog owned by TrapSender._trapSenderDlg: security
 * level, USM user, auth and priv algorithms and passwords, and engine ID. Construction builds the
 * form, fills it from a V3UserCredentials, packs it and centers it on the main frame. OK, Cancel
 * and the security-level combo go to listener classes that receive this dialog. Those classes can
 * use the package-visible helpers verify, processEngineID and setV3ParamFields and the _isOk flag.
 * setV3ParamFields keeps the password and algorithm controls in step with the chosen level.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MaskedPasswordField;
import com.fenbetix.util.StringUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class TrapV3SettingsDialog extends JDialog {

    /**
     * Starts as "123456", the same value populate shows unchanged rather than converting.
     */
    JTextField _engineID = new JTextField("123456");
    JTextField _userName = new JTextField();
    JComboBox _authAlgorithm = new JComboBox();
    JPasswordField _authField = new MaskedPasswordField();
    JComboBox _privAlgorithm = new JComboBox();
    /**
     * Item order "no auth, no priv", "auth, no priv", "auth, priv" lines up with the 0, 1 and 2
     * cases of setV3ParamFields.
     */
    JComboBox _secLevels = new JComboBox();
    JPasswordField _privField = new MaskedPasswordField();
    V3UserCredentials _trapProp;

    TrapV3SettingsDialog(V3UserCredentials trapProp) {
        super(TrapSender._trapSenderDlg, true);
        init(trapProp);
    }

    public V3UserCredentials getTrapProperties() {
        return _trapProp;
    }

    private void init(V3UserCredentials trapProp) {
        setTitle("SNMPv3 Trap Settings");
        // The form must exist before populate: setSelectedIndex on the still-empty priv combo
        // would throw IllegalArgumentException. pack comes last so the size fits the filled
        // fields.
        initializePanel();
        populate(trapProp);
        pack();
        SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
    }


    private void populate(V3UserCredentials trapProp) {
        int mode = BuildMode.getMode();
        if (mode != 0) {
            // Only outside mode 0 does a null argument fall back to the configured trap sink; if
            // still null, the form keeps its defaults.
            if (trapProp == null) {
                trapProp = MainFrame.getConfig().getSnmpV3TrapSink();
            }
        }
        if (trapProp == null)
            return;
        if (mode != 0) {
            _userName.setText(trapProp.getUsername());
            // The default engine ID is shown as is. Any other value is passed through
            // MibBrowserConfig.toHexString first.
            if ("123456".equals(trapProp.getEngineID())) {
                _engineID.setText("123456");
            } else {
                _engineID.setText(MibBrowserConfig.toHexString(trapProp.getEngineID()));
            }
        } else {
            _userName.setText(trapProp.getUsername());
        }
        _authField.setText(trapProp.getAuthPasswd());
        _privField.setText(trapProp.getPrivPasswd());
        // On these non-editable combos, a value that is not in the list leaves the current
        // selection unchanged.
        _authAlgorithm.setSelectedItem(trapProp.getAuth());
        _secLevels.setSelectedItem(trapProp.getSecurityLevel());
        // Used as an index into DES, AES, AES192, AES256, 3DES: 1 selects AES, and a value outside
        // 0 to 4 throws IllegalArgumentException.
        int priv = trapProp.getPriv();
        _privAlgorithm.setSelectedIndex(priv);
    }


    private void initializePanel() {
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        container.add(createPanel(), BorderLayout.CENTER);
        container.add(createButtonsPanel(), BorderLayout.SOUTH);
    }


    /**
     * In mode 0 the user name and engine ID must each be non-blank after trimming. A blank one
     * shows a message and returns false; otherwise length is forced to 1 so the final odd-length
     * test yields true.
     */
    final boolean verify() {
        int mode = BuildMode.getModeCode();
        int length = _userName.getText().trim().length();
        if (mode == 0) {
            if (length == 0) {
                JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("User name cannot be empty."));//$NON-NLS-1$
                return false;
            }
            length = _engineID.getText().trim().length();
        }
        if (mode == 0) {
            if (length == 0) {
                JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("EngineID cannot be empty."));//$NON-NLS-1$
                return false;
            }
            length = 1;
        }

        return (length & 1) != 0;
    }

    /**
     * Starts false and is not changed inside this class; isOk only reports it.
     */
    boolean _isOk = false;

    public boolean isOk() {
        return _isOk;
    }

    private JPanel createButtonsPanel() {
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BorderLayout());
        JButton btnOK = new JButton("Ok");//$NON-NLS-1$
        JButton btnCancel = new JButton("Cancel");//$NON-NLS-1$
        // Enter in any field triggers Ok.
        getRootPane().setDefaultButton(btnOK);
        btnOK.addActionListener(new TrapSinkOkListener(this));
        btnCancel.addActionListener(new CancelActionListener(this));
        JPanel innerpanel = new JPanel();
        innerpanel.add(btnOK);
        innerpanel.add(btnCancel);
        btnPanel.add(innerpanel, BorderLayout.CENTER);
        return btnPanel;
    }


    /**
     * In mode 0 the text is returned unchanged. In other modes, text starting with 0x or 0X goes
     * through OctetString.getBytes and StringUtil.byteToString, and any other text is returned as
     * is.
     */
    final String processEngineID(String engineID) {
        int mode = BuildMode.getMode();
        if (mode == 0) return engineID;

        if (engineID.startsWith("0x") || engineID.startsWith("0X")) {//$NON-NLS-1$ //$NON-NLS-2$
            byte eID[] = OctetString.getBytes(engineID);
            engineID = StringUtil.byteToString(eID);
        }
        return engineID;
    }

    /**
     * In mode 0: level 0 disables and clears both passwords and disables both algorithm combos.
     * Level 1 enables auth and disables and clears priv. Level 2 enables all four. Any other value
     * changes nothing, and algorithm selections are never reset.
     */
    final void setV3ParamFields(int securityLevel) {
        if (BuildMode.getModeCode() == 0) {
            if (securityLevel == 0) {
                _authField.setEnabled(false);
                _authField.setText(""); //$NON-NLS-1$
                _authAlgorithm.setEnabled(false);
                _privField.setEnabled(false);
                _privField.setText(""); //$NON-NLS-1$
                _privAlgorithm.setEnabled(false);
            } else if (securityLevel == 1) {
                _authField.setEnabled(true);
                _authAlgorithm.setEnabled(true);
                _privField.setEnabled(false);
                _privField.setText(""); //$NON-NLS-1$
                _privAlgorithm.setEnabled(false);
            } else if (securityLevel == 2) {
                _authField.setEnabled(true);
                _authAlgorithm.setEnabled(true);
                _privField.setEnabled(true);
                _privAlgorithm.setEnabled(true);
            }
        } else if (securityLevel == 1) {
            _authField.setEnabled(true);
            _authAlgorithm.setEnabled(true);
            _privField.setEnabled(true);
            _privAlgorithm.setEnabled(true);
        }
    }

    private JPanel createPanel() {
        JPanel panelForm = new JPanel();
        // Labels go in column 2 at 159px and inputs in column 5, which starts at 226px and takes
        // all extra width. Controls sit on even rows 2 to 14, and the odd rows plus column 1 hold
        // the spacers.
        FormLayout formLayout = new FormLayout("FILL:DEFAULT:NONE,FILL:159PX:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:226PX:GROW(1.0),FILL:DEFAULT:NONE",//$NON-NLS-1$
                "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");//$NON-NLS-1$
        CellConstraints cc = new CellConstraints();
        panelForm.setLayout(formLayout);
        JLabel label1 = new JLabel();
        label1.setText("Security Level");
        panelForm.add(label1, cc.xy(2, 2));

        JLabel label3 = new JLabel();
        label3.setText("USM User");
        panelForm.add(label3, cc.xy(2, 4));
        _secLevels.addItem("no auth, no priv");
        _secLevels.addItem("auth, no priv");
        _secLevels.addItem("auth, priv");
        _secLevels.addActionListener(new SecLevelChangeListener(this));
        panelForm.add(_secLevels, cc.xy(5, 2));
        // Describes the hex form that processEngineID recognizes by its 0x or 0X prefix.
        _engineID.setToolTipText("SNMPv3 EngineID. Hex string starts with 0x, e.g. 0x1E 31 2D");
        panelForm.add(_userName, cc.xy(5, 4));
        JLabel label6 = new JLabel();
        label6.setText("Auth Algorithm");
        panelForm.add(label6, cc.xy(2, 6));
        _authAlgorithm.addItem("MD5");
        _authAlgorithm.addItem("SHA");
        _authAlgorithm.addItem("SHA224");
        _authAlgorithm.addItem("SHA256");
        _authAlgorithm.addItem("SHA384");
        _authAlgorithm.addItem("SHA512");
        panelForm.add(_authAlgorithm, cc.xy(5, 6));

        JLabel label7 = new JLabel();
        label7.setText("Auth Password");
        panelForm.add(label7, cc.xy(2, 8));
        panelForm.add(_authField, cc.xy(5, 8));

        JLabel label8 = new JLabel();
        label8.setText("Priv Algorithm");
        panelForm.add(label8, cc.xy(2, 10));
        _privAlgorithm.addItem("DES");
        _privAlgorithm.addItem("AES");
        _privAlgorithm.addItem("AES192");
        _privAlgorithm.addItem("AES256");
        _privAlgorithm.addItem("3DES");
        panelForm.add(_privAlgorithm, cc.xy(5, 10));

        JLabel label9 = new JLabel();
        label9.setText("Priv Password");
        panelForm.add(label9, cc.xy(2, 12));
        panelForm.add(_privField, cc.xy(5, 12));
        JLabel label10 = new JLabel();
        label10.setText("Engine ID");
        panelForm.add(label10, cc.xy(2, 14));
        panelForm.add(_engineID, cc.xy(5, 14));
        addSpacers(panelForm, new int[]{1, 2, 3, 4, 5, 6}, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14});
        // Starts in the level-0 state, with auth and priv controls disabled and empty, before
        // populate runs.
        setV3ParamFields(0);
        return panelForm;
    }

    // Puts 10x10 spacers into the given form columns (row 1) and rows (column 1)
    void addSpacers(Container panel, int cols[], int rows[]) {
        // In mode 0, when both arrays begin with 1, one spacer fills cell (1,1) and both loops
        // then skip value 1, so that cell is not filled twice. For the call in createPanel this
        // gives spacers at (1,1), (2..6,1) and (1,2..14).
        int mode = BuildMode.getModeCode();
        Dimension d = new Dimension(10, 10);
        boolean two = false;
        CellConstraints cc = new CellConstraints();
        int start = cols.length;
        if (mode == 0) {
            if (cols.length > 0 && rows.length > 0 && cols[0] == 1 && rows[0] == 1) {
                panel.add(Box.createRigidArea(d), cc.xy(1, 1));
                two = true;
            }
            start = 0;
        }

        for (int i = start; i < cols.length; i++) {
            if (cols[i] != 1 || !two)
                panel.add(Box.createRigidArea(d), cc.xy(cols[i], 1));
        }
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != 1 || !two || mode != 0)
                panel.add(Box.createRigidArea(d), cc.xy(1, rows[i]));
            if (mode != 0)
                break;
        }

    }
}

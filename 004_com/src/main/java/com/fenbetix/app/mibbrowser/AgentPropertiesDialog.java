package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog that edits one agent's properties: address, port, SNMP version, read and write
 * communities and, for version 3, the USM user, security level, auth and priv algorithms and
 * passwords, context name and key expansion. OK checks the address and port, stores the values in
 * the agent properties and records whether anything changed.
 */
public class AgentPropertiesDialog extends JDialog {

    JTextField _addressField = new JTextField();
    JTextField _portField = new JTextField();
    JComboBox _versionField = new JComboBox();
    JPasswordField _rcommField = new JPasswordField();
    JPasswordField _wcommField = new JPasswordField();
    JTextField _userField = new JTextField();
    JComboBox _secLevels = new JComboBox();
    JComboBox _authAlgorithm = new JComboBox();
    JPasswordField _authField = new JPasswordField();
    JComboBox _privAlgorithm = new JComboBox();
    JPasswordField _privField = new JPasswordField();
    JTextField _contextName = new JTextField();
    JCheckBox _keyExpansion = new JCheckBox("Key expansion with engine ID");
    AgentProperties _agentProp;
    boolean _isOk = false;
    boolean _isChanged = false;
    // true when the address and port may be edited (a new agent)
    private final boolean _addressEditable;

    public AgentPropertiesDialog(Frame owner, boolean modal, boolean addressEditable, AgentProperties agentProp) {
        super(owner, modal);
        _addressEditable = addressEditable;
        init(agentProp);
    }

    public AgentPropertiesDialog(Dialog owner, boolean modal, boolean addressEditable, AgentProperties agentProp) {
        super(owner, modal);
        _addressEditable = addressEditable;
        init(agentProp);
    }

    private void init(AgentProperties agentProp) {
        setTitle(MibBrowserUtil.getString("Agent Properties"));
        _agentProp = agentProp;
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        container.add(createPanel(), BorderLayout.CENTER);
        container.add(createButtonsPanel(), BorderLayout.SOUTH);
        populate(agentProp);
        pack();
        SwingUtils.centerOnFrame(MainFrame.getFrame(), this);
    }

    public boolean isOk() {
        return _isOk;
    }

    /**
     * True when OK stored values that differ from the ones the dialog was opened with.
     */
    public boolean isChanged() {
        return _isChanged;
    }

    public AgentProperties getAgentProp() {
        return _agentProp;
    }

    private void populate(AgentProperties ap) {
        if (ap == null) {
            _agentProp = ap = new AgentProperties("");
        }
        _addressField.setText(ap.getIpAddress() == null ? "" : ap.getIpAddress());
        _portField.setText("" + ap.getPort());
        _addressField.setEditable(_addressEditable);
        _versionField.setSelectedItem("" + ap.getVersion());
        _rcommField.setText(ap.getReadCommunity());
        _wcommField.setText(ap.getWriteCommunity());
        _userField.setText(ap.getUser());
        if (ap.getAuth() != null) {
            _authAlgorithm.setSelectedItem(ap.getAuth());
        }
        _authField.setText(ap.getAuthPasswd());
        int priv = ap.getPriv();
        // getPriv indexes the priv list: 0 DES, 1 AES, 2 AES192, 3 AES256, 4 3DES.
        if (priv >= 0 && priv < _privAlgorithm.getItemCount()) {
            _privAlgorithm.setSelectedIndex(priv);
        }
        _privField.setText(ap.getPrivPasswd());
        _contextName.setText(ap.getContextName());
        _keyExpansion.setSelected(ap.getKeyExpansionWithEngineID());
        _keyExpansion.setVisible(!(BuildMode.getMode() == 0 | _privAlgorithm.getSelectedIndex() < 2));
        // The level is not stored with the agent; it follows from which passwords are set.
        int level = isEmpty(ap.getAuthPasswd()) ? 0 : (isEmpty(ap.getPrivPasswd()) ? 1 : 2);
        _secLevels.setSelectedIndex(level);
        setV3ParamFields(level);
        setV3CompStates("3".equals(String.valueOf(_versionField.getSelectedItem())));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Enables the v3 fields for version 3 and disables them for versions 1 and 2c.
     */
    final void setV3CompStates(boolean isV3) {
        _userField.setEnabled(isV3);
        _secLevels.setEnabled(isV3);
        _contextName.setEnabled(isV3);
        _keyExpansion.setEnabled(isV3);
        if (isV3) {
            setV3ParamFields(_secLevels.getSelectedIndex());
        } else {
            _authAlgorithm.setEnabled(false);
            _authField.setEnabled(false);
            _privAlgorithm.setEnabled(false);
            _privField.setEnabled(false);
        }
    }

    /**
     * The level follows the order of _secLevels. 0 disables and clears auth and priv, 1 enables
     * auth and disables and clears priv, 2 enables both.
     */
    final void setV3ParamFields(int securityLevel) {
        if (securityLevel == 0) {
            _authField.setEnabled(false);
            _authField.setText("");
            _authAlgorithm.setEnabled(false);
            _privField.setEnabled(false);
            _privField.setText("");
            _privAlgorithm.setEnabled(false);
        } else if (securityLevel == 1) {
            _authField.setEnabled(true);
            _authAlgorithm.setEnabled(true);
            _privField.setEnabled(false);
            _privField.setText("");
            _privAlgorithm.setEnabled(false);
        } else if (securityLevel == 2) {
            _authField.setEnabled(true);
            _authAlgorithm.setEnabled(true);
            _privField.setEnabled(true);
            _privAlgorithm.setEnabled(true);
        }
    }

    /**
     * Checks the address and port, then stores every field in the agent properties and closes.
     */
    final void ok() {
        String address = _addressField.getText().trim();
        if (address.equals("")) {
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Address cannot be empty."),
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // Only checks that the address resolves.
            InetAddress.getByName(address);
            Integer.parseInt(_portField.getText().trim());
        } catch (UnknownHostException ex) {
            JOptionPane.showMessageDialog(this,
                    MibBrowserUtil.getString("Invalid value.\nAddress must be an IP address or host name."),
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("Invalid value.\nPort must be a number."),
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        _isChanged = _agentProp.set(address, _portField.getText().trim(),
                _versionField.getSelectedItem().toString(),
                new String(_rcommField.getPassword()), new String(_wcommField.getPassword()),
                _userField.getText(), _authAlgorithm.getSelectedItem().toString(),
                new String(_authField.getPassword()), _privAlgorithm.getSelectedItem().toString(),
                new String(_privField.getPassword()), _contextName.getText(),
                _keyExpansion.isSelected());
        _isOk = true;
        dispose();
    }

    private JPanel createButtonsPanel() {
        JPanel btnPanel = new JPanel();
        JButton btnOK = new JButton("Ok");
        JButton btnCancel = new JButton("Cancel");
        getRootPane().setDefaultButton(btnOK);
        btnOK.addActionListener(new OkListener(this));
        btnCancel.addActionListener(new CancelActionListener(this));
        btnPanel.add(btnOK);
        btnPanel.add(btnCancel);
        return btnPanel;
    }

    private JPanel createPanel() {
        JPanel panelForm = new JPanel();
        // Labels in column 2, inputs in column 4; components on even rows 2 to 26.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 27; i++) {
            rows.append(i == 0 ? "" : ",").append("CENTER:DEFAULT:NONE");
        }
        FormLayout formLayout = new FormLayout(
                "FILL:10PX:NONE,FILL:140PX:NONE,FILL:10PX:NONE,FILL:220PX:GROW(1.0),FILL:10PX:NONE",
                rows.toString());
        CellConstraints cc = new CellConstraints();
        panelForm.setLayout(formLayout);

        int row = 2;
        addRow(panelForm, cc, row, "Address", _addressField);
        addRow(panelForm, cc, row += 2, "Port", _portField);
        _versionField.addItem("1");
        _versionField.addItem("2");
        _versionField.addItem("3");
        _versionField.setToolTipText("1: SNMPv1, 2: SNMPv2c, 3: SNMPv3");
        _versionField.addActionListener(new VersionSelectionListener(this));
        addRow(panelForm, cc, row += 2, "SNMP Version", _versionField);
        addRow(panelForm, cc, row += 2, "Read Community", _rcommField);
        addRow(panelForm, cc, row += 2, "Write Community", _wcommField);
        addRow(panelForm, cc, row += 2, "USM User", _userField);
        // Item order fixes the indices 0, 1 and 2 that setV3ParamFields interprets.
        _secLevels.addItem("no auth, no priv");
        _secLevels.addItem("auth, no priv");
        _secLevels.addItem("auth, priv");
        _secLevels.addActionListener(new SecLevelSelectionListener(this));
        addRow(panelForm, cc, row += 2, "Security Level", _secLevels);
        _authAlgorithm.addItem("MD5");
        _authAlgorithm.addItem("SHA");
        _authAlgorithm.addItem("SHA224");
        _authAlgorithm.addItem("SHA256");
        _authAlgorithm.addItem("SHA384");
        _authAlgorithm.addItem("SHA512");
        addRow(panelForm, cc, row += 2, "Auth Algorithm", _authAlgorithm);
        addRow(panelForm, cc, row += 2, "Auth Password", _authField);
        // Item order must match the index read from getPriv in populate.
        _privAlgorithm.addItem("DES");
        _privAlgorithm.addItem("AES");
        _privAlgorithm.addItem("AES192");
        _privAlgorithm.addItem("AES256");
        _privAlgorithm.addItem("3DES");
        _privAlgorithm.addActionListener(new PrivAlgorithmSelectionListener(this));
        addRow(panelForm, cc, row += 2, "Priv Algorithm", _privAlgorithm);
        addRow(panelForm, cc, row += 2, "Priv Password", _privField);
        addRow(panelForm, cc, row += 2, "Context Name", _contextName);
        panelForm.add(_keyExpansion, cc.xy(4, row += 2));
        panelForm.add(Box.createRigidArea(new Dimension(10, 10)), cc.xy(1, 1));
        return panelForm;
    }

    private static void addRow(JPanel panel, CellConstraints cc, int row, String label, java.awt.Component field) {
        panel.add(new JLabel(MibBrowserUtil.getString(label)), cc.xy(2, row));
        panel.add(field, cc.xy(4, row));
    }

    private static final class OkListener implements ActionListener {
        private final AgentPropertiesDialog dialog;

        OkListener(AgentPropertiesDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
            dialog.ok();
        }
    }
}

/*
 * Modal dialog for adding or editing one variable of the parent AgentDialog, made of a name, an
 * OID and an operation, GET or GET-NEXT. The parent's current variable is read as a list whose
 * elements 0, 1 and 2 are the name, OID and operation, and a finished entry goes back as a Vector
 * in the same order through addVar or modifyVar. The OID can be typed or picked with Browse, which
 * opens a MIB BrowserDialog and fills the name from the OID's symbolic translation. Because the
 * constructor calls setVisible(true) on a modal dialog, it returns only after the dialog is
 * closed.
 */
package com.fenbetix.app.mibbrowser;

class VariableDialog extends javax.swing.JDialog implements java.awt.event.ActionListener {
    private javax.swing.JTextField _name;
    private javax.swing.JTextField _oid;
    private javax.swing.JComboBox _ops;
    private javax.swing.JButton _ok;
    private javax.swing.JButton _cancel;
    private javax.swing.JButton _browser;
    /**
     * True when adding a new variable and false when editing the parent's current one. It decides
     * the prefilling, the locked name and whether the duplicate-name check runs.
     */
    private boolean _isAdd;
    /**
     * Cast from the constructor's dialog argument, so a parent that is not an AgentDialog fails
     * there with ClassCastException.
     */
    private com.fenbetix.app.mibbrowser.AgentDialog _parrent;
    /**
     * Created on the first Browse click and reused on later clicks.
     */
    private com.fenbetix.mibwindow.BrowserDialog _mibBroser;
    private static final java.lang.String MESSAGE_VARIABLE_EMPTY = "Variable name cannot be empty.";
    private static final java.lang.String MESSAGE_VARIABLE_DOT = "Variable name cannot contain dot character.";
    private static final java.lang.String MESSAGE_OID = "OID cannot be empty.";

    public VariableDialog(javax.swing.JDialog dialog, java.lang.String title, boolean isAdd) {
        super(dialog, true);
        _isAdd = isAdd;
        _parrent = (com.fenbetix.app.mibbrowser.AgentDialog) dialog;
        setTitle(title);
        initComponent();
        setSize(new java.awt.Dimension(700, 200));
        com.valnedor.SwingUtils.centerOnFrame(dialog, this);
        setVisible(true);
    }

    private void initComponent() {
        addWindowListener(new com.fenbetix.app.mibbrowser.MibDialogCloseAdapter(this));
        _browser = new javax.swing.JButton("Browse");
        _browser.addActionListener(this);
        int mode = com.fenbetix.app.mibbrowser.BuildMode.getModeCode();
        _ok = new javax.swing.JButton("Ok");
        _ok.addActionListener(this);
        _cancel = new javax.swing.JButton("Cancel");
        _cancel.addActionListener(this);
        _name = new javax.swing.JTextField(10);
        _oid = new javax.swing.JTextField(10);
        // In the mode-0 branch only an edit prefills the fields and locks the name. In the other
        // branch the OID field is prefilled from the parent's current variable even when adding.
        if (mode == 0) {
            if (!_isAdd) {
                _name.setText(_parrent.getCurrentVar().get(0).toString());
                // A locked name also keeps a Browse pick from overwriting it, because
                // actionPerformed sets the name only while the field is editable.
                _name.setEditable(false);
                _oid.setText(_parrent.getCurrentVar().get(1).toString());
            }
        } else {
            _oid.setText(_parrent.getCurrentVar().get(1).toString());
        }

        javax.swing.JPanel oidPanel = new javax.swing.JPanel();
        oidPanel.add(_oid);
        oidPanel.add(_browser);
        com.jgoodies.forms.layout.FormLayout layout = new com.jgoodies.forms.layout.FormLayout("left:pref,5dlu,pref:grow,5dlu,pref", "p,5dlu,p,5dlu,p,5dlu,p,5dlu,p,p,5dlu,p,p,5dlu,p");
        com.jgoodies.forms.builder.PanelBuilder builder = new com.jgoodies.forms.builder.PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        com.jgoodies.forms.layout.CellConstraints constraints = new com.jgoodies.forms.layout.CellConstraints();
        // OID is on row 1, above Name on row 3 and Operation on row 5; the even rows are 5dlu
        // gaps.
        builder.addLabel("Name:", constraints.xy(1, 3));
        builder.add(_name, constraints.xy(3, 3));
        builder.addLabel("OID:", constraints.xy(1, 1));
        builder.add(_oid, constraints.xy(3, 1));
        // Browse takes the narrow fifth column next to the OID field.
        builder.add(_browser, constraints.xywh(5, 1, 1, 1));
        _ops = new javax.swing.JComboBox(new java.lang.String[]{"GET", "GET-NEXT"});
        if (!_isAdd) {
            // The item is selected by string, so a stored operation other than "GET" or "GET-NEXT"
            // leaves the first item, GET, selected.
            _ops.setSelectedItem(_parrent.getCurrentVar().get(2).toString());
        }
        builder.addLabel("Operation:", constraints.xy(1, 5));
        builder.add(_ops, constraints.xy(3, 5));
        javax.swing.JPanel contentPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        contentPanel.add(builder.getPanel(), "Center");
        javax.swing.JPanel buttonPanel = new javax.swing.JPanel();
        buttonPanel.add(_ok);
        buttonPanel.add(_cancel);
        contentPanel.add(buttonPanel, "South");
        setContentPane(contentPanel);
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        int mode = com.fenbetix.app.mibbrowser.BuildMode.getMode();
        // For Ok in the nonzero-mode branch, validation runs first, and a failed check returns
        // with the dialog still open so the user can correct the fields.
        if (mode != 0 && event.getSource() == _ok) {
            if (!checkVar()) {
                return;
            }

            java.util.Vector var = new java.util.Vector();
            var.addElement(_name.getText());
            var.addElement(_oid.getText());
            // The operation is stored by index: 0 means GET and any other index means GET-NEXT,
            // which matches the order the combo box was built in.
            var.addElement(_ops.getSelectedIndex() == 0 ? "GET" : "GET-NEXT");
            if (_isAdd) {
                // Names are matched with exact, case-sensitive equals against each existing name's
                // toString, so "ifIndex" and "IfIndex" count as two different variables.
                boolean exists = false;
                java.util.Vector allVarName = _parrent.getAllVarName();
                for (int i = 0; i < allVarName.size(); ++i) {
                    if (_name.getText().equals(allVarName.get(i).toString())) {
                        exists = true;
                        break;
                    }
                }

                if (exists) {
                    // A duplicate name only shows a message and returns, so the dialog stays open
                    // and the parent is left unchanged.
                    javax.swing.JOptionPane.showMessageDialog(this, "The variable already exists. You need to choose a different name.");
                    return;
                }

                _parrent.addVar(var);
                dispose();
            } else {
                // When editing, the rebuilt Vector goes to modifyVar, and the parent decides which
                // entry it replaces.
                _parrent.modifyVar(var);
                dispose();
            }
        }

        if (mode != 0 && event.getSource() == _cancel) {
            dispose();
        }

        // In the nonzero-mode branch this block handles the Browse button.
        if (mode != 0 ? event.getSource() == _browser : event.getSource() == _ok) {
            com.fenbetix.mibwindow.BrowserDialog browser = _mibBroser;
            if (mode != 0) {
                if (browser == null) {
                    _mibBroser = new com.fenbetix.mibwindow.BrowserDialog();
                }

                _mibBroser.open(com.fenbetix.app.mibbrowser.MainFrame.getFrame());
                browser = _mibBroser;
            }

            if (mode != 0) {
                // isOK is read as soon as open returns; if it is false, both fields are left as
                // they were.
                if (!browser.isOK()) {
                    return;
                }

                browser = _mibBroser;
            }

            java.lang.String oid = browser.getOID();
            _oid.setText(oid);
            // The name is replaced by the OID's symbolic translation, overwriting anything typed,
            // unless it is locked in edit mode.
            java.lang.String name = com.fenbetix.snmp.MibLoader.translateOID(oid, false);
            if (_name.isEditable()) {
                _name.setText(name);
            }
        }
    }

    /**
     * Checks the fields before Ok is accepted. In the nonzero-mode branch it rejects an empty name
     * and then an empty OID, each with its own message, so only the first failing check is shown;
     * otherwise it returns true.
     */
    private boolean checkVar() {
        int mode = com.fenbetix.app.mibbrowser.BuildMode.getMode();
        int length = _name.getText().length();
        if (mode != 0) {
            if (length == 0) {
                javax.swing.JOptionPane.showMessageDialog(this, "Variable name cannot be empty.");
                return false;
            }

            // length is reused: once the name passes it holds the OID length, and once that passes
            // it is set to 1, so the final odd-bit test returns true.
            length = _oid.getText().length();
        }

        if (mode != 0) {
            if (length == 0) {
                javax.swing.JOptionPane.showMessageDialog(this, "OID cannot be empty.");
                return false;
            }

            length = 1;
        }

        return (length & 1) != 0;
    }
}

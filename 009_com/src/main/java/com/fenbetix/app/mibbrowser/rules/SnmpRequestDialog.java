/*
 * Dialog that edits the SNMP GET or SET request a trap rule issues, reusing the var-bind editors
 * and IP field it inherits from SetValuesDialog. populate copies the rule's existing
 * OpOnTrapAction into the radio buttons, the IP field and the first var-bind editor. While the
 * user works, the mode listeners update _operationMode and the Advanced button updates
 * _agentProperties. getSnmpOpOnTrap then reads everything back into an action. Callers run
 * populate after construction and getSnmpOpOnTrap after a confirmed close, as OpenRequestListener
 * does.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.VarBindEditor;
import com.fenbetix.app.mibbrowser.SetValuesDialog;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class SnmpRequestDialog extends SetValuesDialog
{
    /**
     * Set by populate from the rule or replaced through the Advanced dialog; it may stay null
     * until getSnmpOpOnTrap creates one from the IP field.
     */
    AgentProperties _agentProperties;

    /**
     * The rule's own action object when one exists, so getSnmpOpOnTrap updates that object in
     * place rather than building a copy.
     */
    OpOnTrapAction _opOnTrap;
    // 0 = SNMP SET, 1 = SNMP GET
    int _operationMode = 0;

    JRadioButton _modeSet;
    JRadioButton _modeGet;

    /**
     * May be null; populate then leaves every field at its default.
     */
    TrapRule2 _rule;

    public SnmpRequestDialog(Dialog owner, boolean modal, TrapRule2 rule)
    {
        super(owner, modal, null);

        _rule = rule;
        setTitle("Issue SNMP Request");
    }

    public void populate()
    {
        if (_rule == null || _rule.getActions() == null ||
            _rule.getActions().getOpOnTrap() == null)
        {
            return;
        }
        _opOnTrap = _rule.getActions().getOpOnTrap();
        _agentProperties = _rule.getActions().getOpOnTrap().getAgentProperties();
        // Operation 0 only needs the radio button, because _operationMode already defaults to 0
        // and the type and value fields are left as they are; any value other than 0 or 1 leaves
        // both buttons untouched.
        if (_opOnTrap.getOperation() == 0)
        {
            _modeSet.setSelected(true);
        }
        if (_opOnTrap.getOperation() == 1)
        {
            // The mode field and the disabled fields are set here directly, because calling
            // setSelected on a radio button fires no ActionEvent, so GetModeListener does not run.
            _modeGet.setSelected(true);
            _operationMode = 1;
            enableTypeValueFields(false);
        }
        if (_agentProperties != null && _agentProperties.getIpAddress() != null)
        {
            _ipField.setText(_agentProperties.getIpAddress());
        }
        // Only the first var-bind editor is used, since a rule action holds a single OID, type and
        // value.
        VarBindEditor editor = (VarBindEditor)_setOIDs.get(0);
        editor.setType(_opOnTrap.getDataType());
        editor.setOid(_opOnTrap.getOid());
        editor.setValue(_opOnTrap.getValue());
    }

    @Override
    protected JComponent getNorthPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());


        String str = "SNMP SET";
        JRadioButton setMode = new JRadioButton(str);
        // SET starts selected to match the default _operationMode of 0.
        setMode.setSelected(true);

        str = "SNMP GET";
        JRadioButton getMode = new JRadioButton(str);

        ButtonGroup bg = new ButtonGroup();
        getMode.addActionListener(new GetModeListener(this));
        setMode.addActionListener(new SetModeListener(this));
        // Kept in fields so populate can select the button that matches a loaded action.
        _modeGet = getMode;
        _modeSet = setMode;
        bg.add(setMode);
        bg.add(getMode);

        JPanel piece = new JPanel();
        piece.add(setMode);
        piece.add(getMode);
        piece.setPreferredSize(new Dimension(300, 30));
        piece.setMaximumSize(new Dimension(300, 30));


        panel.add(piece, BorderLayout.NORTH);
        panel.add(createIpField(), BorderLayout.SOUTH);

        return panel;
    }

    public OpOnTrapAction getSnmpOpOnTrap()
    {
        if (_opOnTrap == null)
        {
            _opOnTrap = new OpOnTrapAction();
        }
        if (_agentProperties == null)
        {
            _agentProperties = new AgentProperties(_ipField.getText().trim());
        }
        else
        {
            _agentProperties.setIPAddress(_ipField.getText().trim());
        }
        _opOnTrap.setAgentProperties(_agentProperties);

        VarBindEditor editor = (VarBindEditor)_setOIDs.get(0);
        _opOnTrap.setDataType(editor.getType());
        _opOnTrap.setValue(editor.getValue());
        _opOnTrap.setOperation(_operationMode);
        _opOnTrap.setOid(new Oid(editor.getOid()));
        return _opOnTrap;
    }

    public JComponent createIpField()
    {
        // Five columns hold the label, a gap, the growing text field, a gap and the button; of the
        // seven rows, only row 3 receives components.
        FormLayout layout = new FormLayout(
            "right:pref, 3dlu, pref:grow, 3dlu, pref",
            "p, 3dlu, p, 3dlu, p, 3dlu, p");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();

        builder.addLabel(MibBrowserUtil.getString("IP Address "), cc.xy(1, 3));

        builder.add(_ipField, cc.xy(3, 3));
        JButton advancedButton = new JButton("Advanced...");
        builder.add(advancedButton, cc.xy(5, 3));

        // The Advanced button edits this dialog's _agentProperties through AdvancedButtonListener.
        advancedButton.addActionListener(new AdvancedButtonListener(this));
        return builder.getPanel();
    }

    // Give the mode listeners access to the inherited protected members.
    static void enableTypeValueFieldsForGet(SnmpRequestDialog dialog, boolean enabled)
    {
        dialog.enableTypeValueFields(enabled);
    }

    /**
     * Same body as the GET variant; SetModeListener passes true so the type and value fields
     * become usable again.
     */
    static void enableTypeValueFieldsForSet(SnmpRequestDialog dialog, boolean enabled)
    {
        dialog.enableTypeValueFields(enabled);
    }

    /**
     * Lets AdvancedButtonListener read the inherited IP field.
     */
    static JTextField getIpField(SnmpRequestDialog dialog)
    {
        return dialog._ipField;
    }
}

/*
 * Edits the SNMP SET or GET that a rule issues when a trap arrives. populate copies a rule's
 * stored operation into the radio buttons, IP field and first OID row; getSnmpOpOnTrap reads them
 * back into a TrapOperation. The radio buttons are created in getNorthPanel, so populate depends
 * on that panel having been built. The IP row's Advanced button edits the shared _agentProperties,
 * which getSnmpOpOnTrap then reuses.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.BaseDialog;
import com.fenbetix.app.mibbrowser.OidEntry;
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

class SnmpRequestDialog extends BaseDialog {

	/**
	 * Shared with AdvancedIpListener, which may replace it while the dialog is open.
	 */
	AgentProperties _agentProperties;
	TrapOperation _opOnTrap;
	// 0 = SNMP SET, 1 = SNMP GET
	int _operationMode = 0;
	JRadioButton _modeSet;
	JRadioButton _modeGet;
	Rule _rule;

	public SnmpRequestDialog(Dialog dialog, boolean modal, Rule rule) {
		super(dialog, modal, null);
		this._rule = rule;
		this.setTitle("Issue SNMP Request");
	}

	/**
	 * Returns without changes when there is no rule or no stored operation, leaving the defaults
	 * of SET mode and an empty IP.
	 */
	public void populate() {
		if (_rule == null) {
			return;
		}
		if (_rule.getActions() == null || _rule.getActions().getOpOnTrap() == null) {
			return;
		}

		_opOnTrap = _rule.getActions().getOpOnTrap();
		_agentProperties = _rule.getActions().getOpOnTrap().getAgentProperties();
		int operation = _opOnTrap.getOperation();
		// Operation 0 selects SET but does not write _operationMode; any value other than 0 or 1
		// selects neither button and keeps the current mode.
		if (operation == 0) {
			_modeSet.setSelected(true);
		}
		operation = _opOnTrap.getOperation();
		if (operation == 1) {
			_modeGet.setSelected(true);
			_operationMode = 1;
		}
		if (_agentProperties != null) {
			if (_agentProperties.getIpAddress() != null) {
				_ipField.setText(_agentProperties.getIpAddress());
			}
		}

		// Only the first OID row carries the operation's type, OID and value.
		OidEntry oidItem = (OidEntry)_setOIDs.get(0);
		oidItem.setType(_opOnTrap.getDataType());
		oidItem.setOid(_opOnTrap.getOid());
		oidItem.setValue(_opOnTrap.getValue());
	}

	@Override
	protected JComponent getNorthPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JRadioButton modeSet = new JRadioButton("SNMP SET");
		modeSet.setSelected(true);
		JRadioButton modeGet = new JRadioButton("SNMP GET");

		ButtonGroup bg = new ButtonGroup();
		// Each mode listener is given this dialog so a click can update the shared mode state.
		modeGet.addActionListener(new SnmpGetModeListener(this));
		modeSet.addActionListener(new SnmpSetModeListener(this));

		this._modeGet = modeGet;
		this._modeSet = modeSet;
		bg.add(modeSet);
		bg.add(modeGet);

		JPanel modePanel = new JPanel();
		modePanel.add(modeSet);
		modePanel.add(modeGet);
		modePanel.setPreferredSize(new Dimension(300, 30));
		modePanel.setMaximumSize(new Dimension(300, 30));
		panel.add(modePanel, BorderLayout.NORTH);
		panel.add(createIpField(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Reuses the operation loaded by populate when there is one, so the returned object may be the
	 * same instance the rule already holds.
	 */
	public TrapOperation getSnmpOpOnTrap() {
		if (_opOnTrap == null) {
			_opOnTrap = new TrapOperation();
		}

		if (_agentProperties == null) {
			_agentProperties = new AgentProperties(_ipField.getText().trim());
		}else{
			_agentProperties.setIPAddress(_ipField.getText().trim());
		}
		_opOnTrap.setAgentProperties(_agentProperties);
		OidEntry oidItem = (OidEntry) _setOIDs.get(0);

		_opOnTrap.setDataType(oidItem.getType());
		_opOnTrap.setValue(oidItem.getValue());
		_opOnTrap.setOperation(_operationMode);
		// The text of the first row is parsed into a new Oid each time this runs.
		_opOnTrap.setOid(new Oid(oidItem.getOid()));
		return _opOnTrap;
	}

	public JComponent createIpField() {
		// Five columns: a right-aligned label, a gap, a growing field, a gap and the button; the
		// components sit on row 3.
		FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow, 3dlu, pref", "p, 3dlu, p, 3dlu, p, 3dlu, p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		JButton advanced;
		int row = 3;
		builder.addLabel(MibBrowserUtil.getString("IP Address "), cc.xy(1, row));
		builder.add(_ipField, cc.xy(3, row));
		advanced = new JButton("Advanced...");
		builder.add(advanced, cc.xy(5, row));
		advanced.addActionListener(new AdvancedIpListener(this));

		return builder.getPanel();
	}

	JTextField getIpField() {
		return _ipField;
	}

}

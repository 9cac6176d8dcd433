/*
 * Extends SnmpDialog to edit the TrapOperation held in a Rule's actions: a SET or GET choice, the
 * agent IP and one varbind row. populate copies an existing operation from the rule into the
 * controls. getSnmpOpOnTrap copies the controls back into a TrapOperation and returns it. The
 * operation field holds 0 for SET and 1 for GET. The radio buttons are created in getNorthPanel,
 * which must run before populate selects one of them. When the rule already had an operation,
 * getSnmpOpOnTrap updates that same object in place.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.SnmpDialog;
import com.fenbetix.app.mibbrowser.VarbindRow;
import com.fenbetix.net.snmp.SnmpOid;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class SnmpRequestDialog extends SnmpDialog {
      /**
       * Cached from the rule by populate, or created lazily by getSnmpOpOnTrap; both methods read
       * and write this same object.
       */
      TrapOperation snmpOpOnTrap;
      AgentProperties agentProperties;
      Rule actions;
      /**
       * 0 selects SET and 1 selects GET; it starts at 0 to match the preselected SET button.
       */
      int operation;
      JRadioButton setButton;
      JRadioButton getButton;

      public SnmpRequestDialog(Frame frame, boolean modal, Rule actions) {
            super(frame, modal, null);
            this.actions = null;
            this.snmpOpOnTrap = null;
            this.agentProperties = null;
            this.setButton = null;
            this.getButton = null;
            this.operation = 0;
            this.actions = actions;
            this.setTitle("Issue SNMP Request");
      }

      /**
       * Loads the rule's existing operation into the dialog. With Rule.guard false, it returns
       * without changes when the rule, its actions or its operation is missing. Otherwise it
       * caches the operation and its agent properties, selects the radio button for the operation
       * code, and fills the IP field when an address is known. Finally it copies the type, OID and
       * value into the first varbind row.
       */
      public void populate() {
            boolean flag = Rule.guard;
            if (!flag && actions == null) {
                  return;
            }

            if (!flag && actions.getActions() == null) {
                  return;
            }

            TrapOperation opOnTrap = this.actions.getActions().getOpOnTrap();
            if (!flag) {
                  if (opOnTrap == null) {
                        return;
                  }

                  this.snmpOpOnTrap = this.actions.getActions().getOpOnTrap();
                  this.agentProperties = this.actions.getActions().getOpOnTrap().getAgentProperties();
                  opOnTrap = this.snmpOpOnTrap;
            }

            int i = opOnTrap.getOperation();
            if (!flag && i == 0) {
                  this.setButton.setSelected(true);
            }

            // Code 1 means GET, so the type and value fields are disabled, since a GET sends only
            // the OID.
            if (i == 1) {
                  this.getButton.setSelected(true);
                  this.operation = 1;
                  setTypeValueEnabled(this, false);
            }

            VarbindRow varbind;
            if (!flag && this.agentProperties != null && this.agentProperties.getIpAddress() != null) {
                  this._ipField.setText(this.agentProperties.getIpAddress());
            }

            // Only the first varbind row is used, both here and in getSnmpOpOnTrap, so the dialog
            // edits a single OID.
            varbind = (VarbindRow)this._setOIDs.get(0);
            varbind.setType(this.snmpOpOnTrap.getDataType());
            varbind.setOid(this.snmpOpOnTrap.getOid());
            varbind.setValue(this.snmpOpOnTrap.getValue());
      }

      /**
       * Overrides the superclass's north component with the SET/GET choice placed above the IP
       * row. The ButtonGroup keeps exactly one button selected, and SET starts selected to agree
       * with operation 0.
       */
      @Override
      protected JComponent getNorthPanel() {
            boolean flag = Rule.guard;
            JPanel jpanel = new JPanel();
            jpanel.setLayout(new BorderLayout());
            JRadioButton jradiobutton = new JRadioButton("SNMP SET");
            jradiobutton.setSelected(true);
            JRadioButton jradiobutton1 = new JRadioButton("SNMP GET");
            ButtonGroup buttongroup = new ButtonGroup();
            jradiobutton1.addActionListener(new GetButtonListener(this));
            jradiobutton.addActionListener(new SetButtonListener(this));
            // Kept in fields so populate can select the button that matches a stored operation.
            this.getButton = jradiobutton1;
            this.setButton = jradiobutton;
            buttongroup.add(jradiobutton);
            buttongroup.add(jradiobutton1);
            JPanel jpanel1 = new JPanel();
            jpanel1.add(jradiobutton);
            jpanel1.add(jradiobutton1);
            jpanel1.setPreferredSize(new Dimension(300, 30));
            jpanel1.setMaximumSize(new Dimension(300, 30));
            jpanel.add(jpanel1, "North");
            jpanel.add(createIpField(), "South");
            if (Logger2.isEnabled()) {
                  Rule.guard = !flag;
            }
            return jpanel;
      }

      /**
       * Writes the dialog's current state into a TrapOperation and returns it. A missing cached
       * operation is created. Missing agent properties are built from the trimmed IP text;
       * otherwise the existing properties get the new address, so an address typed with a trailing
       * space is stored without it. The OID text of the first varbind row is wrapped in a new
       * SnmpOid.
       */
      public TrapOperation getSnmpOpOnTrap() {
            boolean flag = Rule.guard;
            if (!flag && this.snmpOpOnTrap == null) {
                  this.snmpOpOnTrap = new TrapOperation();
            }

            if (!flag && this.agentProperties == null) {
                  this.agentProperties = new AgentProperties(this._ipField.getText().trim());
            } else {
                  this.agentProperties.setIPAddress(this._ipField.getText().trim());
            }

            this.snmpOpOnTrap.setAgentProperties(this.agentProperties);
            VarbindRow varbind = (VarbindRow)this._setOIDs.get(0);
            this.snmpOpOnTrap.setDataType(varbind.getType());
            this.snmpOpOnTrap.setValue(varbind.getValue());
            this.snmpOpOnTrap.setOperation(this.operation);
            this.snmpOpOnTrap.setOid(new SnmpOid(varbind.getOid()));
            return this.snmpOpOnTrap;
      }

      /**
       * Builds the IP row in row 3 of the form: a label, the inherited _ipField in the growing
       * middle column, and an Advanced... button on the right.
       */
      public JComponent createIpField() {
            FormLayout formlayout = new FormLayout("right:pref, 3dlu, pref:grow, 3dlu, pref", "p, 3dlu, p, 3dlu, p, 3dlu, p");
            PanelBuilder panelbuilder = new PanelBuilder(formlayout);
            panelbuilder.setDefaultDialogBorder();
            CellConstraints cellconstraints = new CellConstraints();
            panelbuilder.addLabel(MibBrowserUtil.getString("IP Address "), cellconstraints.xy(1, 3));
            panelbuilder.add(this._ipField, cellconstraints.xy(3, 3));
            JButton jbutton = new JButton("Advanced...");
            panelbuilder.add(jbutton, cellconstraints.xy(5, 3));
            jbutton.addActionListener(new AdvancedButtonListener(this));
            return panelbuilder.getPanel();
      }

      /**
       * setTypeValueEnabled and updateTypeValueFields both just forward to enableTypeValueFields,
       * giving classes in the package access to it.
       */
      static void setTypeValueEnabled(SnmpRequestDialog dialog, boolean enabled) {
            dialog.enableTypeValueFields(enabled);
      }

      static void updateTypeValueFields(SnmpRequestDialog dialog, boolean enabled) {
            dialog.enableTypeValueFields(enabled);
      }

      /**
       * Exposes the inherited _ipField to other classes in the package.
       */
      static JTextField getIpField(SnmpRequestDialog dialog) {
            return dialog._ipField;
      }
}

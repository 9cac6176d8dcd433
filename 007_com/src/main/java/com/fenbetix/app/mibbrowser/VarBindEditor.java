/*
 * Form for editing one variable binding, made of an OID field filled from the given object, a data
 * type combo and an empty value field. The constructor fills the fields and preselects a type,
 * buildPanel lays them out, and the getters read back what the user entered.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.AppUtils;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

class VarBindEditor
{
  private JTextField oidField;
  private JTextField valueField;
  private JComboBox typeCombo;
  private Object varBind;

  public VarBindEditor(Object varBind)
  {
    this.varBind = varBind;

    this.oidField = new JTextField();
    this.valueField = new JTextField();
    this.typeCombo = new JComboBox();

    // The OID field stays empty when MibUtil.d returns null for the object's text.
    SnmpOID oid = MibUtil.d(this.varBind.toString());
    if (oid != null) {
      this.oidField.setText(oid.toString());
    }

    this.typeCombo.addItem("OctetString");
    this.typeCombo.addItem("Integer");
    this.typeCombo.addItem("OID");
    this.typeCombo.addItem("Gauge");
    this.typeCombo.addItem("Counter32");
    this.typeCombo.addItem("IpAddress");
    this.typeCombo.addItem("TimeTicks");
    this.typeCombo.addItem("Counter64");
    this.typeCombo.addItem("UnsignedInteger");
    this.typeCombo.addItem("BITS");
    this.typeCombo.addItem("Float");

    // Runs after the items are added, so the preselected name can match one of them.
    updateTypeSelection();
  }

  private void updateTypeSelection() {
    // For any other object the first item added, OctetString, stays selected.
    if (((this.varBind instanceof VariableBinding)) || ((this.varBind instanceof ModuleTreeNode)))
    {
      Object node;
      if ((this.varBind instanceof VariableBinding))
        node = ((VariableBinding)this.varBind).node;
      else
        node = this.varBind;
      // With MainFrame.controlFlag nonzero, the object itself is passed even for a
      // VariableBinding.
      int debug = MainFrame.controlFlag;
      if (debug != 0) {
        node = this.varBind;
      }
      // A combo box that is not editable ignores a name missing from its list, so OctetString
      // stays selected in that case.
      this.typeCombo.setSelectedItem(SnmpSetDialog.getTypeName(node));
    }
  }

  public String getSelectedType() {
    return this.typeCombo.getSelectedItem().toString();
  }

  public String getOidText() {
    return this.oidField.getText();
  }

  public String getValueText() {
    return this.valueField.getText();
  }

  public JComponent buildPanel(int index, boolean noHeader) {
    // Three columns (label, gap, growing field) and seven rows, where rows 2, 4 and 6 are 3dlu
    // gaps.
    FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p");

    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();
    if (!noHeader)
    {
      String varBindStr = AppUtils.getMessageOr("varbind", "Variable Bind");
      // The title uses the current OID field text, so with the default label, index 2 and a
      // translation of sysName.0 it reads "Variable Bind 2 (sysName.0) :".
      String desc = MibUtil.translateOID(this.oidField.getText().trim(), false);
      String title = varBindStr + " " + index;
      if (desc != null) {
        title = title + " (" + desc + ")";
      }
      title = title + " :";
      builder.addSeparator(title, cc.xywh(1, 1, 3, 1));
    }
    builder.addLabel(AppUtils.getMessage("OID "), cc.xy(1, 3));
    builder.add(this.oidField, cc.xy(3, 3));
    builder.addLabel(AppUtils.getMessage("Data Type "), cc.xy(1, 5));
    builder.add(this.typeCombo, cc.xy(3, 5));
    builder.addLabel(AppUtils.getMessage("Value "), cc.xy(1, 7));
    builder.add(this.valueField, cc.xy(3, 7));
    return builder.getPanel();
  }
}

/*
 * Holds the OID, data-type and value inputs for one variable binding and lays them out as a form.
 * The constructor fills the OID field with MibLoader's lookup of the variable's text and loads a
 * fixed list of type names into the combo. It also attaches DateAndTimeAction and preselects a
 * type when the variable carries one. createPane places the three labelled rows, adding a numbered
 * title separator when several panes are shown together. Static accessors give other classes the
 * combo, the value field and the shared date format.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.MibLoader;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.text.SimpleDateFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

class TypeSelectionPane {
  private JTextField oidField;
  private JTextField valueField;
  private JComboBox typeComboBox;
  private Object variable;
  /**
   * A single formatter shared by all panes: two-digit year, month and day, then hour, minute and
   * second.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd,HH:mm:ss");

  public TypeSelectionPane(Object variable) {

    this.variable = variable;
    oidField = new JTextField();
    valueField = new JTextField();
    typeComboBox = new JComboBox();

    Oid oid = null;
    // variable must not be null, since toString is called on it. The OID field stays empty when
    // the lookup returns null.
    oid = MibLoader.lookupOID(this.variable.toString());
    if (oid != null)
      oidField.setText(oid.toString());

    // add all the item to type ComboBox
    typeComboBox.addItem("OctetString");
    typeComboBox.addItem("Integer");
    typeComboBox.addItem("OID");
    typeComboBox.addItem("Gauge");
    typeComboBox.addItem("Counter32");
    typeComboBox.addItem("IpAddress");
    typeComboBox.addItem("TimeTicks");
    typeComboBox.addItem("Counter64");
    typeComboBox.addItem("UnsignedInteger");
    typeComboBox.addItem("BITS");
    typeComboBox.addItem("Float");
    typeComboBox.addItem("DateAndTime");

    // Registered after the items are added, so adding them does not fire it, but the preselection
    // below can.
    typeComboBox.addActionListener(new DateAndTimeAction(this));

    updateTypeSelection();
  }

  private void updateTypeSelection() {
    // only pairs and values carry a type to preselect
    if (!(this.variable instanceof ObjectPair) && !(this.variable instanceof SnmpValue))
      return;
    Object type = this.variable;
    // For a pair, the type comes from its second element; an SnmpValue is used as it is.
    if (type instanceof ObjectPair) {
      type = ((ObjectPair) this.variable).second;
    }
    // A non-editable JComboBox ignores an item that is not in its list, so an unmatched type
    // leaves "OctetString" selected.
    typeComboBox.setSelectedItem(SnmpSetDialog.getTypeItemByType(type));
  }

  public String getType() {
    // Never null: adding the first item selected "OctetString", and a non-editable combo only
    // accepts items from its list.
    return typeComboBox.getSelectedItem().toString();
  }

  public String getOid() {
    return oidField.getText();
  }

  public String getValue() {
    return valueField.getText();
  }

  public JComponent createPane(int i, boolean singlePane) {
    // Columns hold a right-aligned label, a 3dlu gap and a growing field. The rows are separator,
    // gap, OID, gap, type, gap, value.
    FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", // columns
        "p, 3dlu, p, 3dlu, p, 3dlu, p" // rows
    );

    PanelBuilder builder;

    builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();

    CellConstraints cc = new CellConstraints();
    // In single-pane mode row 1 stays empty, so the form starts with the OID row.
    if (!singlePane) {
      String varBindName = MibBrowserUtil.getString("varbind", "Variable Bind");
      // With name text "Variable Bind", i = 2 and a translation "sysName", the title becomes
      // "Variable Bind 2 (sysName) :". Without a translation the parenthesised part is left out.
      String subTitle = MibLoader.translateOID(oidField.getText().trim(), false);
      String title = varBindName + " " + i;
      if (subTitle != null)
        title += (" (" + subTitle + ")");
      title += " :";
      builder.addSeparator(title, cc.xywh(1, 1, 3, 1));
    }

    builder.addLabel(MibBrowserUtil.getString("OID "), cc.xy(1, 3));
    builder.add(oidField, cc.xy(3, 3));

    builder.addLabel(MibBrowserUtil.getString("Data Type "), cc.xy(1, 5));
    builder.add(typeComboBox, cc.xy(3, 5));

    builder.addLabel(MibBrowserUtil.getString("Value "), cc.xy(1, 7));
    builder.add(valueField, cc.xy(3, 7));

    return builder.getPanel();
  }

  static JComboBox getTypeComboBox(TypeSelectionPane ts) {
    return ts.typeComboBox;
  }

  static JTextField getValueField(TypeSelectionPane ts) {
    return ts.valueField;
  }

  static SimpleDateFormat getDateFormat() {
    return dateFormat;
  }
}

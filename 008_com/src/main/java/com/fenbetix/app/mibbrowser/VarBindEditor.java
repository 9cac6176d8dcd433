package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil2;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.text.SimpleDateFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Editing model for one SNMP variable binding: an OID field, a data type combo and a value field,
 * which buildPanel lays out as a form. The constructor fills the OID field from the resolved OID
 * of the varbind's text. It then preselects a type, first from the MIB node's syntax and then, for
 * ObjectPair or VarBindNode input, from the current value. Static accessors give package code the
 * combo, the value field and a shared date format.
 */
class VarBindEditor {
    private JTextField oidField;
    private JTextField valueField;
    private JComboBox typeBox;

    /**
     * May be an ObjectPair, a VarBindNode, or any object whose toString is OID text;
     * selectTypeFromOid handles each case differently.
     */
    private Object varBind;

    /**
     * Formats a two-digit year, month and day, a comma, then the 24-hour time.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd,HH:mm:ss");


    public VarBindEditor(Object varBind) {
        this.varBind = varBind;
        oidField = new JTextField();
        valueField = new JTextField();
        typeBox = new JComboBox();

        SnmpOID oid = MibUtil.getOID(this.varBind.toString());
        // When the text does not resolve, the OID field stays empty.
        if (oid != null) { // resolved OID
            oidField.setText(oid.toString());
        }

        // These strings must equal the names passed to setSelectedItem below; an unknown name
        // leaves a non-editable JComboBox selection unchanged.
        typeBox.addItem("OctetString");
        typeBox.addItem("Integer");
        typeBox.addItem("OID");
        typeBox.addItem("Gauge");
        typeBox.addItem("Counter32");
        typeBox.addItem("IpAddress");
        typeBox.addItem("TimeTicks");

        typeBox.addItem("Counter64");

        typeBox.addItem("UnsignedInteger");

        typeBox.addItem("BITS");

        typeBox.addItem("Float");

        typeBox.addItem("DateAndTime");

        // Added after the items, so filling the combo does not trigger it, but before
        // selectTypeFromOid, so the preselection does.
        typeBox.addActionListener(new TypeChangeListener(this));
        selectTypeFromOid();
    }

    /**
     * Preselects the data type from the MIB node of the OID and from the current value.
     */
    private void selectTypeFromOid() {
        Object value = null;
        String selectedOid = null;
        // An ObjectPair supplies both a value and a key OID. A VarBindNode is itself the value and
        // has no OID. Any other object is taken as OID text with no value.
        if ((varBind instanceof ObjectPair) || (varBind instanceof VarBindNode))
        {
            if (varBind instanceof ObjectPair) {
                value = ((ObjectPair) varBind).value;
                selectedOid = ((ObjectPair) varBind).key.toString();
            }
            else
                value = varBind;
        }
        else
            selectedOid = varBind.toString();

        if (selectedOid != null) {
            // A scalar instance suffix is dropped so the OID names the object type, e.g.
            // 1.3.6.1.2.1.1.3.0 becomes 1.3.6.1.2.1.1.3.
            if (selectedOid.endsWith(".0"))
                selectedOid = selectedOid.substring(0, selectedOid.length() - 2);

            SnmpOID realOid = new SnmpOID(selectedOid);
            // Name translation below works on the OID field text, not on selectedOid.
            String inputOid = oidField.getText().trim();

            String oidName = MibUtil.translateOID(inputOid, false);
            if (oidName != null) {
                // Cuts a translated name at its first ".digit" index part. For "ifDescr.3", i = 8
                // finds '3' after '.', giving "ifDescr", which is resolved back to an OID for the
                // node lookup. After the cut, i is past the shorter string, so the loop ends.
                for (int i = 0; i < oidName.length(); i++) {
                    if ((Character.isDigit(oidName.charAt(i))) && (i > 0) && (oidName.charAt(i - 1) == '.')) {
                        oidName = oidName.substring(0, i - 1);
                        SnmpOID name = MibUtil.getOID(oidName);
                        if (name != null) {
                            if (name.endsWith(".0"))
                                name = name.suboid(0, (name.getLength() - 1));

                            if (name != null)
                                realOid = name;
                        }
                    }
                    // With MainFrame.altFlow set, the scan stops after the first character.
                    if (MainFrame.altFlow) {
                        break;
                    }
                }

            }

            MibTreeNode node = MibRegistry.findNode(realOid);
            if (node != null) {
                String typeName = node.getSyntax().getTypeName();

                if (typeName != null) {

                    // DateAndTime, BITS, Float and IpAddress return at once, so the value check
                    // below cannot replace them. TimeTicks, Integer and UnsignedInteger fall
                    // through and may be replaced.
                    if (com.fenbetix.util.StringUtil.equalsIgnoreCase(typeName, "DateAndTime")) {
                        typeBox.setSelectedItem("DateAndTime");
                        return;
                    }

                    else if (typeName.equalsIgnoreCase("BITS")) {
                        typeBox.setSelectedItem("BITS");
                        return;
                    }

                    else if (typeName.equalsIgnoreCase("Float")) {
                        typeBox.setSelectedItem("Float");
                        return;
                    }

                    else if (com.fenbetix.util.StringUtil.equalsIgnoreCase(typeName, "IpAddress")) {
                        typeBox.setSelectedItem("IpAddress");
                        return;
                    }

                    else if (com.fenbetix.util.StringUtil.equalsIgnoreCase(typeName, "TimeTicks")) {
                        typeBox.setSelectedItem("TimeTicks");
                    }

                    else if (com.fenbetix.util.StringUtil.equalsIgnoreCase(typeName, "Integer")) {
                        typeBox.setSelectedItem("Integer");
                    }

                    else if (com.fenbetix.util.StringUtil.equalsIgnoreCase(typeName, "UnsignedInteger")) {
                        typeBox.setSelectedItem("UnsignedInteger");
                    }
                }
            }
        }
        // A type derived from the current value wins over the syntax choice, unless an early
        // return above was taken.
        if (value != null) {
            // get type from value
            typeBox.setSelectedItem(SetVarBindDialog.getTypeName(value));
        }
    }

    public String getTypeName() {
        // Non-null because the combo is never empty and JComboBox selects the first item added.
        return typeBox.getSelectedItem().toString();
    }

    public String getOid() {
        return oidField.getText();
    }

    public String getValue() {
        return valueField.getText();
    }

    /**
     * Two columns (a right-aligned label and a growing field) and rows 1, 3, 5 and 7 separated by
     * 3dlu gaps. The separator header in row 1 is added only when includeHeader is false. It reads
     * title, index and, when the OID translates, the name in parentheses, e.g. "<title> 2
     * (ifDescr.3) :".
     */
    public JComponent buildPanel(int index, boolean includeHeader) {
        FormLayout fl = new FormLayout(
                "right:pref, 3dlu, pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p");

        PanelBuilder builder = new PanelBuilder(fl);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();


        if (!includeHeader) {
            String title = MibBrowserUtil.getString("varbind", "Variable Bind");
            String oidName = MibUtil.translateOID(oidField.getText().trim(), false);

            String header = title + " " + index;
            if (oidName != null) {
                header += " (" + oidName + ")";
            }
            header += " :";
            builder.addSeparator(header,
                    cc.xywh(1, 1, 3, 1));
        }

        builder.addLabel(MibBrowserUtil.getString("OID ")
                ,
                cc.xy(1, 3));
        builder.add(oidField, cc.xy(3, 3));

        builder.addLabel(MibBrowserUtil.getString("Data Type ")
                ,
                cc.xy(1, 5));
        builder.add(typeBox, cc.xy(3, 5));

        builder.addLabel(MibBrowserUtil.getString("Value ")
                ,
                cc.xy(1, 7));
        builder.add(valueField, cc.xy(3, 7));

        return builder.getPanel();
    }

    static JComboBox typeBoxOf(VarBindEditor inst) {
        return inst.typeBox;
    }

    static JTextField valueFieldOf(VarBindEditor inst) {
        return inst.valueField;
    }

    static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

}

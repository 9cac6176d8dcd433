/*
 * Holds the editors for one variable binding, which are an OID text field, a data-type combo box
 * and a hinted value field, and builds JGoodies form panels around them. The constructor fills in
 * the OID when MibLoader resolves the target's text, loads a fixed list of types, attaches a
 * DataTypeListener and then preselects a type. It chooses that type first from the MIB syntax of
 * the node the OID names and then from any value the target carries. createVarBindPane titles a
 * panel with the index and OID name and leaves the layout to createPane. The getters read the
 * user's entries back as strings.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.HintTextField;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.StringUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.text.SimpleDateFormat;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

class VariableBindingPanel {

    private JTextField oidField;
    private HintTextField valueField;
    private JComboBox typeBox;
    private Object target;
    /**
     * Shared static pattern: two-digit year, month and day joined by dashes, then a comma and
     * 24-hour time with seconds.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd,HH:mm:ss");

	public VariableBindingPanel(Object target){

        this.target = target;
        oidField = new JTextField();
        valueField = new HintTextField();
        typeBox = new JComboBox();

        // When the lookup fails the OID field stays empty.
        Oid oid = MibLoader.lookupOID(this.target.toString());
        if (oid != null)
        	oidField.setText(oid.toString());

        // These strings must match the ones passed to setSelectedItem below; a non-editable
        // JComboBox ignores a string that is not in its list and keeps its current selection.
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
        // Added before updateTypeSelection, so the selections made there also fire this listener.
        typeBox.addActionListener(new DataTypeListener(this));
        updateTypeSelection();
    }    

    private static String formatSyntax(String syntax){
        // Collapses each whitespace run to one space and puts a space after a comma that is
        // followed by a word character: "INTEGER {up(1),\n   down(2)}" becomes "INTEGER {up(1),
        // down(2)}", and "a,b" becomes "a, b".
        return syntax.replaceAll("\\s+", " ").replaceAll(",(\\w)", ", $1");
    }    

    public static void setHint(HintTextField valueField, SyntaxType sn)
	{
        // The hint is left unchanged when there is no syntax, or when neither the syntax string
        // nor the syntax map is available.
        if (sn == null) {
            return;
        }
        String definition = sn.getSyntaxString();
        if (definition == null) {
            Hashtable max = sn.getSyntaxMap();
            if (max != null) definition = max.toString();
        }
        if (definition == null) {
            return;
        }
        definition = formatSyntax(definition);
        valueField.setHint(definition);
    }    

    private void updateTypeSelection()	{
        String name = null;
        Object value = null;

    	// A Pair gives the name (first) and the value (second). A MibTreeNode is itself the value
    	// and leaves name null, so the MIB lookup is skipped. Any other target supplies only a
    	// name.
    	if (target instanceof Pair || target instanceof MibTreeNode) {
            value = target;
            if (value instanceof Pair) {
                value = ((Pair)target).second;
                name = ((Pair)target).first.toString();
            }
    	}else {
            name = target.toString();
    	}

        if (name != null) {
    		if (name.endsWith(".0"))
                name = name.substring(0, name.length()-2);

            Oid oid = new Oid(name);
            String rsName = oidField.getText().trim();
            rsName = MibLoader.translateOID(rsName, false);

            if (rsName != null) {
                // Look up the symbolic part in front of the first ".<digit>" of the entered OID
                for (int i=0; i<rsName.length(); i++) {
                    // Truncating rsName to i-1 characters makes i reach the length, so only the
                    // first ".<digit>" is used. For example, "ifDescr.3" is cut to "ifDescr". If
                    // that lookup fails, the OID built from the name is kept.
                    if (Character.isDigit(rsName.charAt(i))) {
                        if (i > 0 && rsName.charAt(i-1) == '.') {
                            rsName = rsName.substring(0, i-1);
                            Oid oid2 = MibLoader.lookupOID(rsName);
                            if (oid2 != null && oid2.endsWith(".0"))
                                oid2 = oid2.suboid(0,oid2.getLength()-1);
                            if (oid2 != null ) {
                                oid = oid2;
                            }
                        }
                    }
                }
            }
            // The type checks below run in order. DateAndTime, BITS, Float and IpAddress return
            // early, which also skips the value-based override at the end. TimeTicks is tested
            // before Integer. Integer excludes names containing "UnsignedInteger", since that name
            // also contains "Integer".
            MibNode node = MibStore.find(oid);
        	SyntaxType sn = null;
            if (node != null) sn = node.getSyntax();
            if (node != null)
			{
                if (sn != null)
				{
                    String type = sn.getType();
                    VariableBindingPanel.setHint(valueField, sn);

                    if (type != null)
					{
						if (StringUtil.containsIgnoreCase(type, "DateAndTime"))
						{
						  typeBox.setSelectedItem("DateAndTime");
						  return;
						}

                        if (type.equalsIgnoreCase("BITS")) {
                            typeBox.setSelectedItem("BITS");
                            return;
                        }

                        if (type.equalsIgnoreCase("Float")) {
                            typeBox.setSelectedItem("Float");
                            return;
                        }

                        if (StringUtil.containsIgnoreCase(type, "IpAddress")) {
                          typeBox.setSelectedItem("IpAddress");
                          // Replaces the syntax hint set just above.
                          valueField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334");
                          return;
                        }
                        if (StringUtil.containsIgnoreCase(type, "TimeTicks")) {
                            typeBox.setSelectedItem("TimeTicks");
                        }
                        else if (StringUtil.containsIgnoreCase(type, "Integer") && !StringUtil.containsIgnoreCase(type, "UnsignedInteger")) {
                            typeBox.setSelectedItem("Integer");
                        }
                        else if (StringUtil.containsIgnoreCase(type, "UnsignedInteger")) {
                            typeBox.setSelectedItem("UnsignedInteger");
                        }
                        else if (StringUtil.containsIgnoreCase(type, "OBJECT IDENTIFIER"))
                        	typeBox.setSelectedItem("OID");
                    }
			    }
			}
		}

        // Overrides the MIB-based choice with the type of the carried value whenever no early
        // return was taken.
        if (value != null)
            typeBox.setSelectedItem(SetDialog.getTypeItemByType(value));
    }

    public String getType()
	{
        // Not null after construction, because the first addItem on an empty combo box selects
        // that item.
        return typeBox.getSelectedItem().toString();
	}

    public String getOid()
	{
        return oidField.getText();
    }

    public String getValue()
	{
        return valueField.getText();
    }

    /**
     * When disabled, the title is null and no separator is drawn. Otherwise it reads like
     * "Variable Bind 2 :", with the translated OID name in parentheses before the colon when
     * translation succeeds.
     */
    JComponent createVarBindPane(int index, boolean disabled)
	{
        String varBind = null;
        if (!disabled)
		{
            varBind = MibBrowserUtil.getString("varbind", "Variable Bind");
            String oidName = oidField.getText().trim();
            oidName = MibLoader.translateOID(oidName, false);
            varBind = varBind + " " + index;
            if (oidName != null) {
                varBind = varBind + " (" + oidName + ")";
            }
            varBind = varBind + " :";          
        }
        return createPane(varBind, true, null);
    }    

  /**
   * Rows 1, 3, 5 and 7 hold content, with 3dlu gaps between them. The title separator spans row 1.
   * Without the OID, the type goes in row 3 and the value in row 5, and row 7 stays empty. A
   * non-null hint replaces any hint taken from the syntax.
   */
  public JComponent createPane(String title, boolean showOID, String hint) {
    FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow",
                                       "p, 3dlu, p, 3dlu, p, 3dlu, p");           // rows
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    
    CellConstraints constr = new CellConstraints();
    
    if (title != null)
      builder.addSeparator(title, constr.xywh(1,1, 3,1));
    int row = 3;
    
    if (showOID) {
      builder.addLabel(MibBrowserUtil.getString("OID "), constr.xy(1, row));
      builder.add(oidField, constr.xy(3, row));
      row += 2;
    }
    
    builder.addLabel(MibBrowserUtil.getString("Data Type "), constr.xy(1, row));
    builder.add(typeBox, constr.xy(3, row));
    row += 2;
    
    builder.addLabel(MibBrowserUtil.getString("Value "), constr.xy(1, row));
    builder.add(valueField, constr.xy(3, row));
    
    if (hint != null)
      valueField.setHint(hint);
    
    return builder.getPanel();
  }

    /**
     * Static accessors give other classes in the package access to the private combo box, value
     * field and shared date format.
     */
    static JComboBox getTypeBox(VariableBindingPanel panel)
	{
        return panel.typeBox;
    }

    static HintTextField getValueField(VariableBindingPanel panel)
	{
        return panel.valueField;
    }

    static SimpleDateFormat getDateFormat()
	{
        return dateFormat;
    }
}

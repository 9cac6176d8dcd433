/*
 * Holds the input widgets for one variable binding: an OID text field, a value field that can show
 * a hint, and a data-type combo, all seeded from one source object. When BuildMode.getMode() is
 * nonzero, the constructor fills the OID field from a MIB lookup, loads the type names, attaches a
 * TypeSelectionListener and calls populate. When getModeCode() is zero, populate finds the MIB
 * node for the source's OID and lets setComboItem pick the type and hint. createVarBindPane and
 * createPane lay the widgets out, and the getters read back what was entered.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.HintTextField;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.SyntaxType;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.text.SimpleDateFormat;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class OidValueEditor
{
    private JTextField _oidField;
    HintTextField _valueField;
    JComboBox _typeField;
    /**
     * Source object from the constructor. It must not be null, since its toString is called during
     * construction, and populate reads the OID and type from it.
     */
    private Object _comboObj;
    /**
     * Shared with TypeSelectionListener, which formats the current time with it: two-digit year,
     * month and day, a comma, then 24-hour time with seconds.
     */
    static SimpleDateFormat FORMAT = new SimpleDateFormat("yy-MM-dd,HH:mm:ss");
 
    public OidValueEditor(Object obj)
    {
        int mode = BuildMode.getMode();
        _comboObj = obj;
        _oidField = new JTextField();
        _valueField = new HintTextField();
        _typeField = new JComboBox();
        Oid oid = MibLoader.lookupOID(_comboObj.toString());
        if (mode != 0)
        {
            if (oid != null)
            {
                _oidField.setText(oid.toString());
            }
            // setComboItem and TypeSelectionListener use these exact strings. Selecting a string
            // that is not in this list leaves the non-editable combo's selection as it was.
            _typeField.addItem("OctetString");
            _typeField.addItem("Integer");
            _typeField.addItem("OID");
            _typeField.addItem("Gauge");
            _typeField.addItem("Counter32");
            _typeField.addItem("IpAddress");
            _typeField.addItem("TimeTicks");
            _typeField.addItem("Counter64");
            _typeField.addItem("UnsignedInteger");
            _typeField.addItem("BITS");
            _typeField.addItem("Float");
            _typeField.addItem("DateAndTime");
            _typeField.setMaximumRowCount(20);
            // Added after the items, so filling the list does not call it. The setSelectedItem
            // calls in populate do call it, because JComboBox fires an action event on each such
            // call.
            _typeField.addActionListener(new TypeSelectionListener(this));
            populate();
        }
    }
    
    public void enableTypeValue(boolean enabled)
    {
        _typeField.setEnabled(enabled);
        _valueField.setEnabled(enabled);
    }
    
    /**
     * Collapses every whitespace run to one space and puts a space after a comma that is directly
     * followed by a word character. For example, "a," then a newline and two spaces, then "b,c",
     * becomes "a, b, c".
     */
    private static String trimTooltip(String tooltip)
    {
        tooltip = tooltip.replaceAll("\\s+", " ");
        tooltip = tooltip.replaceAll(",(\\w)", ", $1");
        return tooltip;
    }
    
    /**
     * When getModeCode() is zero and the syntax has no syntax string, the Hashtable text of the
     * syntax map ({key=value, ...}) is used instead. In that mode nothing is set if both are
     * missing, and the text is tidied by trimTooltip. In any other mode the syntax string goes to
     * the field as it is.
     */
    public static void setHint(HintTextField field, SyntaxType syntax)
    {
        int mode = BuildMode.getModeCode();
        if (mode == 0 && syntax == null)
        {
            return;
        }
        String hintMsg = syntax.getSyntaxString();
        if (mode == 0)
        {
            if (hintMsg == null)
            {
                Hashtable refinedSyntax = syntax.getSyntaxMap();
                if (refinedSyntax != null)
                {
                    hintMsg = refinedSyntax.toString();
                }
            }
            if (null == hintMsg)
            {
                return;
            }
            hintMsg = trimTooltip(hintMsg);
        }
        field.setHint(hintMsg);
    }
    
    public static void setComboItem(JComboBox typeComboBox, MibNode node, HintTextField valueHintField)
    {
        int mode = BuildMode.getMode();
        String syntaxStr = node.getSyntaxType();
        if (mode != 0)
        {
            if (syntaxStr == null)
            {
                return;
            }
            syntaxStr = syntaxStr.toUpperCase();
        }
        int syntaxCode = node.getRealSyntaxType();
        // The hint is set before the type is chosen, so the IpAddress branches can replace it with
        // the address format hint.
        setHint(valueHintField, node.getSyntax());
        if (mode == 0)
        {
            // In mode zero the name is not upper-cased, so these tests are case sensitive.
            // "INTEGER" must start exactly at index 4 to give Counter64. The later code 7 test can
            // override either earlier pick.
            if (syntaxCode == 3)
            {
                typeComboBox.setSelectedItem("Integer");
            }
            else if (syntaxStr.indexOf("INTEGER") == 4)
            {
                typeComboBox.setSelectedItem("Counter64");
            }
            if (syntaxCode == 7 && syntaxStr.indexOf("STRING") >= 0)
            {
                typeComboBox.setSelectedItem("IpAddress");
                valueHintField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334");
            }
        }
        else if (syntaxCode == 3)
        {
            typeComboBox.setSelectedItem("UnsignedInteger");
        }
        else if (syntaxCode == 2 || syntaxStr.indexOf("INTEGER") >= 0 || syntaxStr.indexOf("TYPE")>=0
        		|| syntaxStr.indexOf("INDEX") >= 0)
        {
            // The name tests run before the tests for codes 4 to 7 and 1, so the name wins over
            // the code. For example, "InetAddressType" with code 1 becomes INETADDRESSTYPE, which
            // contains TYPE and gets Integer rather than IpAddress. A code or name that matches no
            // branch keeps the current selection.
            typeComboBox.setSelectedItem("Integer");
        }
        else if (syntaxCode == 4)
        {
            typeComboBox.setSelectedItem("Gauge");
        }
        else if (syntaxCode == 5)
        {
            typeComboBox.setSelectedItem("Counter32");
        }
        else if (syntaxCode == 6)
        {
            typeComboBox.setSelectedItem("Counter64");
        }
        else if (syntaxCode == 0)
        {
            typeComboBox.setSelectedItem("OID");
        }
        else if (syntaxCode == 7)
        {
            typeComboBox.setSelectedItem("TimeTicks");
        }
        else if (syntaxCode == 1)
        {
            if (syntaxStr.indexOf("STRING") >= 0 || syntaxStr.indexOf("PHYSADDRESS") >= 0 || syntaxStr.indexOf("SNMPENGINEID") >= 0)
            {
                typeComboBox.setSelectedItem("OctetString");
            }
            else if (syntaxStr.indexOf("IPADDRESS") >= 0)
            {
                typeComboBox.setSelectedItem("IpAddress");
                valueHintField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334");
            }
            else if (syntaxStr.indexOf("INETADDRESS") >= 0)
            {
                typeComboBox.setSelectedItem("IpAddress");
                valueHintField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334");
            }
        }
		typeComboBox.setMaximumRowCount(20);
    }
    
    public void setType(String type)
    {
        _typeField.setSelectedItem(type);
    }
    
    public void setOid(Oid oid)
    {
        _oidField.setText(oid.toString());
    }
    
    private void populate()
    {
        int mode = BuildMode.getModeCode();
        String oidString = null;
        Object type = null;
        // When getModeCode() is nonzero, only a VarBind source can change the selection here, and
        // no MIB node is consulted.
        if (mode != 0)
        {
            type = _comboObj;
            if (_comboObj instanceof VarBind)
            {
                oidString = ((MibTreeNodeItem)_comboObj).getMibTreeNode().getOID().toString();
            }
            if (oidString != null)
            {
                _typeField.setSelectedItem(SetValuesDialog.getTypeItemByType(type));
            }
            return;
        }
        // In mode zero, a VarBind gives its own _type and _oid. A MibTreeNodeItem serves as its
        // own type and gives its tree node's OID. Any other object gives only its string form as
        // the OID, with no type.
        if (_comboObj instanceof VarBind)
        {
            type = ((VarBind)_comboObj)._type;
            oidString = ((VarBind)_comboObj)._oid.toString();
        }
        else if (_comboObj instanceof MibTreeNodeItem)
        {
            type = _comboObj;
            oidString = ((MibTreeNodeItem)_comboObj).getMibTreeNode().getOID().toString();
        }
        else
        {
            oidString = _comboObj.toString();
        }
        
        if (oidString != null)
        {
        	if (oidString.endsWith(".0"))
        		oidString = oidString.substring(0, oidString.length()-2);
            Oid oid = new Oid(oidString);
            // The name is translated from the OID field's text, not from oidString. If translation
            // gives null, the OID built above is kept.
            String oidName = MibLoader.translateOID(_oidField.getText().trim(), false);
            if (oidName != null)
            {
                // Prefer the OID of the name before the first ".<digit>" suffix of the entered OID
                int i = 0;
                while (i < oidName.length())
                {
                	// For "abc.3", the digit at index 4 follows a dot, so the name becomes "abc".
                	// Its OID is looked up and stripped of a trailing ".0". The loop then ends,
                	// because i passes the shortened length. The i > 0 test keeps charAt(i-1) in
                	// range.
                	if (Character.isDigit(oidName.charAt(i)) && i > 0 && oidName.charAt(i-1)=='.')
                    {
                	    oidName = oidName.substring(0, i-1);
                        Oid findByName = MibLoader.lookupOID(oidName);
                        if (findByName != null && findByName.endsWith(".0"))
                        	findByName = findByName.suboid(0, findByName.getLength()-1);
                        if (findByName != null)
                        {
                            oid = findByName;
                        }
                    }
                    i++;
                }
            }
            MibNode node = FindDialog.find(oid);
            SyntaxType syntax = null;
            if (node != null)
            {
        		syntax = node.getSyntax();
            }
            if (node != null)
            {
                if (syntax != null)
                {
                    setComboItem(_typeField, node, _valueField);
                }
            }
        }
        
        // This is applied last, so a type carried by the source overrides the one derived from the
        // MIB syntax.
        if (type != null)
        {
            String comboItem = SetValuesDialog.getTypeItemByType(type);
            _typeField.setSelectedItem(comboItem);
        }
    }
    public String getType()
    {
        int mode = BuildMode.getModeCode();
       Object selectedItem = _typeField.getSelectedItem();
       if (mode == 0 && selectedItem == null)
       {
    	   selectedItem = "OctetString";
       }
       return selectedItem.toString();
    }
    
    public String getOid()
    {
        return _oidField.getText();
    }

    public String getValue()
    {
        return _valueField.getText();
    }
    
    public void setValue(String value)
    {
        _valueField.setText(value);
    }
    
    /**
     * bAllowChangeOid only decides whether a title is built; createPane receives true either way.
     * In mode zero, with index 2, OID name "abc" and getString returning "Variable Bind", the
     * title is "Variable Bind 2 (abc) :". Other modes use the OID name alone.
     */
    JComponent createVarBindPane(int varbindIndex, boolean bAllowChangeOid)
    {
        int mode = BuildMode.getModeCode();
       String title = null;
       if (!bAllowChangeOid)
        {
          title = MibBrowserUtil.getString("varbind", "Variable Bind");
          String oidName = MibLoader.translateOID(_oidField.getText().trim(), false);
          title += " "+varbindIndex;
          if (mode == 0)
          {
              if (oidName != null)
              {
                  title += " ("+oidName+")";
              }
              title += " :";
          }
          else
          {
              title = oidName;
          }
       }
       return createPane(title, true, null);
    }

    public JComponent createPane(String title, boolean allowChangeOid, String nullValue)
    {
        FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        int mode = BuildMode.getMode();
        builder.setDefaultDialogBorder();
        CellConstraints CC = new CellConstraints();
        if (title != null)
        {
            builder.addSeparator(title, CC.xywh(1, 1, 3, 1));
        }
        // Rows 1, 3, 5 and 7 hold content, with 3dlu gap rows between them. The title takes row 1,
        // and widgets step by two to skip the gaps. With the OID row, OID, type and value sit on
        // rows 3, 5 and 7; without it, type and value sit on rows 3 and 5. With getMode() zero,
        // only the title and the value hint are applied.
        int y = 3;
        if (mode != 0)
        {
            if (allowChangeOid)
            {
                builder.addLabel(MibBrowserUtil.getString("OID "), CC.xy(1, y));
                builder.add(_oidField, CC.xy(3, y));
                y += 2;
            }
            builder.addLabel(MibBrowserUtil.getString("Data Type "), CC.xy(1, y));
            builder.add(_typeField, CC.xy(3, y));
            y += 2;
            builder.addLabel(MibBrowserUtil.getString("Value "), CC.xy(1, y));
            builder.add(_valueField, CC.xy(3, y));
        }
        if (nullValue != null)
        {
        	 _valueField.setHint(nullValue);
        }
        return builder.getPanel();
    }    
}

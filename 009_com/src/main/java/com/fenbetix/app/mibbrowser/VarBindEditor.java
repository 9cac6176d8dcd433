/*
 * Builds and fills the OID, data type and value fields for one SNMP variable binding and lays them
 * out in a form panel. The constructor looks up the OID, fills the type list, attaches
 * TypeComboListener and then calls populate. populate finds the MIB node for the OID, lets
 * setComboItem pick a type and hint from the node's syntax, and then lets an explicit type from
 * the source object win. Callers read the result back through getOid, getType and getValue.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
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

public class VarBindEditor
{
	private JTextField _oidField;
	JComboBox _typeField;
	HintTextField _valueField;
	private Object _comboObj;

	/**
	 * Shared by TypeComboListener to prefill DateAndTime values: two-digit year, month, day, a
	 * comma, then 24-hour time with seconds.
	 */
	static SimpleDateFormat FORMAT = new SimpleDateFormat("yy-MM-dd,HH:mm:ss");				

	public VarBindEditor(Object obj)
	{
		_comboObj = obj;

		
		
		_oidField = new JTextField();
		_valueField = new HintTextField(); 		
		
		_typeField = new JComboBox();  
		Oid oid = MibFacade.lookupOID(_comboObj.toString());

		{
			
			
			
			
			
			

			if (oid != null)
			{
				_oidField.setText(oid.toString());
			}

			_typeField.addItem("OctetString");
			_typeField.addItem("Integer");
			_typeField.addItem("OID");
			_typeField.addItem("Gauge");
			_typeField.addItem("Counter32");
			_typeField.addItem("IpAddress");
			_typeField.addItem("TimeTicks");
				 ( _typeField).addItem("Counter64");
			_typeField.addItem("UnsignedInteger");
			_typeField.addItem("BITS");
			 
			_typeField.addItem("Float");
			_typeField.addItem("DateAndTime");					


			_typeField.setMaximumRowCount(20);
			// The listener is added before populate, so the selections populate makes also run it
			// and can update the value hint.
			_typeField.addActionListener(new TypeComboListener(this));

			populate();
		}
		
	}

	public void enableTypeValue(boolean enable)
	{
		_typeField.setEnabled(enable);
		_valueField.setEnabled(enable);
	}

	/**
	 * Collapses every whitespace run, including line breaks, to one space, then puts a space after
	 * any comma followed by a word character; for example "a,\n  b,c" becomes "a, b, c".
	 */
	private static String trimTooltip(final String tooltip)
	{
		
		
		String temp =  tooltip.replaceAll("\\s+", " ");
		
		String result = temp.replaceAll(",(\\w)", ", $1");
		return result;
	}
	
	/**
	 * Uses the syntax string if there is one, otherwise the syntax map's toString; if both are
	 * missing, the field's current hint is left unchanged.
	 */
	public static void setHint(HintTextField vTextField, SyntaxType vSyntaxType)
	{
		
		
		if (vSyntaxType == null)
		{
			return;
		}
		String syntaxString = vSyntaxType.getSyntaxString();
		if (syntaxString == null)
		{
			Hashtable syntaxMap = vSyntaxType.getSyntaxMap();
			if (syntaxMap != null)
			{
				syntaxString = syntaxMap.toString();
			}
		}
		if (syntaxString == null)
		{
			return;
		}
		syntaxString = trimTooltip(syntaxString);

		vTextField.setHint(syntaxString);
	}
	public static void setComboItem(JComboBox vTypeComboBox, MibNode vMibNode, HintTextField vTextField)
	{
		// Without a syntax type name, nothing is selected and no hint is set.
		String typeString = vMibNode.getSyntaxType();
		if (typeString == null)
		{
			return;
		}
		typeString = typeString.toUpperCase();
		byte syntaxType = vMibNode.getRealSyntaxType();
		
		// The hint is set from the syntax before the type is chosen, so the IP address branches
		// below overwrite it.
		setHint(vTextField, vMibNode.getSyntax()); 	
		
		// numeric syntax codes as returned by getRealSyntaxType()
		if ((syntaxType == 3)
				|| (syntaxType == 2)
				|| (typeString.indexOf("INTEGER") >= 0)
				|| (typeString.indexOf("TYPE") >= 0)
				|| (typeString.indexOf("INDEX") >= 0)
		)
		{
			
			
			
			// Code 3 selects UnsignedInteger even when the name contains INTEGER. Any other match,
			// for example code 2 or a name containing INDEX, selects Integer.
			if (syntaxType == 3)
			{
				vTypeComboBox.setSelectedItem("UnsignedInteger");
			}
			else
			{
				vTypeComboBox.setSelectedItem("Integer");
			}
		}
		else if (syntaxType == 4)
		{
			vTypeComboBox.setSelectedItem("Gauge");
		}
		else if (syntaxType == 5)
		{
			vTypeComboBox.setSelectedItem("Counter32");
		}
		else if (syntaxType == 6)
		{
			vTypeComboBox.setSelectedItem("Counter64");
		}
		else if (syntaxType == 0)
		{
			vTypeComboBox.setSelectedItem("OID");
		}
		else if (syntaxType == 7)
		{
			vTypeComboBox.setSelectedItem("TimeTicks");
		}
		else if (syntaxType == 1)
		{
			// Code 1 is split further by name; a name that matches none of these leaves the
			// selection unchanged.
			if (typeString.indexOf("STRING") >= 0
					|| typeString.indexOf("PHYSADDRESS") >= 0
					|| typeString.indexOf("SNMPENGINEID") >= 0)
			{
				vTypeComboBox.setSelectedItem("OctetString");
			}
			else if (typeString.indexOf("IPADDRESS") >= 0)
			{
				vTypeComboBox.setSelectedItem("IpAddress");
				vTextField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334");
			}
			else if (typeString.indexOf("INETADDRESS") >= 0)
			{
				vTypeComboBox.setSelectedItem("IpAddress");
				vTextField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334");
			}
		}
		vTypeComboBox.setMaximumRowCount(20);
	}

	public void setType(String typeName)
	{
		_typeField.setSelectedItem(typeName);
	}

	public void setOid(Oid name)
	{
		_oidField.setText(name.toString());
	}

	
	private void populate()
	{
		String oidStr = null;
		Object typeItem = null;
		// A plain object contributes only its string form; a VarBind contributes its OID and type;
		// a MibTreeEntry contributes its node's OID and is itself used as the type item.
		if (!(_comboObj instanceof VarBind) && !(_comboObj instanceof MibTreeEntry))
		{
			oidStr = _comboObj.toString();
		}
		else if (_comboObj instanceof VarBind)
		{
			typeItem = ((VarBind) _comboObj)._type;
			oidStr = ((VarBind) _comboObj)._oid.toString();
		}
		else
		{
			MibTreeEntry treeEntry = (MibTreeEntry) _comboObj;
			typeItem = _comboObj;
			oidStr = treeEntry.getMibTreeNode().getOID().toString();
		}
		
		
		if (oidStr != null)
		{
			// A trailing instance suffix is dropped before the MIB lookup, so "1.3.6.1.2.1.1.1.0"
			// becomes "1.3.6.1.2.1.1.1".
			if (oidStr.endsWith(".0"))
			{
				oidStr = oidStr.substring(0, oidStr.length() - 2);
			}

			Oid oid = new Oid(oidStr);

			
			
			// The name comes from the OID text field set in the constructor, not from oidStr
			// computed above.
			oidStr = MibFacade.translateOID(_oidField.getText().trim(), false);
			if (oidStr != null)
			{

				// cut the name at the first numeric part and use it if it resolves
				for (int i = 0; i < oidStr.length(); i++)
				{
					if (Character.isDigit(oidStr.charAt(i)) 
							&& ( (i > 0 && oidStr.charAt(i - 1) == '.') ) )

					{
						// Cutting to i - 1 makes oidStr shorter than i + 1, so the loop ends after
						// the first cut. For "sysDescr.0" the digit at index 9 cuts it to
						// "sysDescr".
						oidStr = oidStr.substring(0, i - 1);
						
						Oid o = MibFacade.lookupOID(oidStr);
						if (o != null && o.endsWith(".0"))
						{
							o = o.suboid(0, o.getLength() - 1);
						}				
						
						
						if (o != null)
						{
							// If the name does not resolve, the numeric OID parsed above is kept.
							oid = o;
						}
					}
				}
			}
			
			
			MibNode mibNode = FindDialog.find(oid);
			SyntaxType syntaxType = mibNode == null ? null : mibNode.getSyntax();
			if (mibNode != null && syntaxType != null)
			{
				
				setComboItem(_typeField, mibNode, _valueField);
			}

			if (typeItem != null)
			{
				
				// This runs after setComboItem, so a type carried by the source object overrides
				// the one derived from the MIB syntax.
				_typeField.setSelectedItem(ValueTranslator2.getTypeItemByType(typeItem));

			}
		}
		
	}

	public String getType()
	{
		Object type = _typeField.getSelectedItem();
		if (type == null)
		{
			type = "OctetString";
		}

		return type.toString();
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
	 * A title is built only when displayTitle is false, for example "Variable Bind 2 :", with the
	 * translated name in parentheses when one exists. When displayTitle is true, the pane has no
	 * separator.
	 */
	JComponent createVariableBindPane(int index, boolean displayTitle)
	{
		String label = null;
		if (!displayTitle)
		{
			String firstLabel = MibBrowserUtil.getString("varbind", "Variable Bind");

			String name = MibFacade.translateOID(_oidField.getText().trim(), false);
			label = firstLabel + " " + index;
			if (name != null)
			{
				label += (" (" + name + ")");
			}
			label += " :"; 
		}

		return createPane(label, true, null);
	}

	public JComponent createPane(String title, boolean displayOid, String textFieldHint)
	{

		FormLayout layout = new FormLayout("right:pref, 3dlu, pref:grow",
				"p, 3dlu, p, 3dlu, p, 3dlu, p"); 

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		// Row 1 is used only for the title; fields always start at row 3, so without a title row 1
		// stays empty. Without the OID row, type and value take rows 3 and 5.
		int current = 1;
		if (title != null)
		{
			builder.addSeparator(title, cc.xywh(1, current, 3, 1));
		}
		current = 3;

		if (displayOid)
		{
			builder.addLabel(MibBrowserUtil.getString("OID "), cc.xy(1, current)); 
			builder.add(_oidField, cc.xy(3, current));
			current += 2;
		}

		builder.addLabel(MibBrowserUtil.getString("Data Type "), cc.xy(1, current)); 
		builder.add(_typeField, cc.xy(3, current));
		current += 2;

		builder.addLabel(MibBrowserUtil.getString("Value "), cc.xy(1, current)); 
		builder.add(_valueField, cc.xy(3, current));

		// Applied last, so a hint given here replaces any hint set from the MIB syntax or by the
		// type listener.
		if (textFieldHint != null)
		{
			_valueField.setHint(textFieldHint);
		}

		return builder.getPanel();
	}
	
}

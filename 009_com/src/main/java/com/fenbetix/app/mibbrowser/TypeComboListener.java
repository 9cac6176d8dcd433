/*
 * Reacts to a change of data type in a variable-binding editor by updating that editor's value
 * field. For DateAndTime it fills an empty value with the current time and shows the date format
 * hint. For IpAddress it shows the address hint. Other types leave the value and hint unchanged.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

class TypeComboListener implements ActionListener
{
	final VarBindEditor fVarbindEditor;

	TypeComboListener(VarBindEditor vVarbindEditor)
	{
		fVarbindEditor = vVarbindEditor;
	}

	@Override
	public void actionPerformed(ActionEvent vE)
	{
		// An empty selection is treated as OctetString, the same default VarBindEditor.getType
		// uses.
		Object type = fVarbindEditor._typeField.getSelectedItem();
		if (type == null)
		{
			type = "OctetString";
		}

		String typeName = type.toString();
		if ("DateAndTime".equals(typeName))
		{									
			// Only a blank or whitespace-only value is replaced, so text the user already typed is
			// kept.
			if (fVarbindEditor._valueField.getText().trim().length() == 0)
			{ 
				
				String nowDate = VarBindEditor.FORMAT.format(new Date());
				fVarbindEditor._valueField.setText(nowDate);
			}

			fVarbindEditor._valueField.setHint("Format is year-month-dayOfMonth,hour:minute:second");
			return;
		}

		if ("IpAddress".equals(typeName) )
		{
			fVarbindEditor._valueField.setHint("IPv4 or IPv6 address. IPv6 Format: 2x:2x:2x:2x:2x:2x:2x:2x - e.g.  2001:0db8:85a3:0000:0000:8a2e:0370:7334");
		}
	}

}

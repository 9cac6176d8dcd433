/*
 * Reconfigures the trap-sending form in BrowserFrame whenever the trap type is chosen. It stores
 * the selected type and generic index in BrowserFrame statics, then adjusts the form in three
 * passes: SNMPv1 setup, non-v1 setup, and inform timeout and retries. Each pass depends on the
 * exact strings "SNMPv1 Trap", "SNMPv3 Trap" and "SNMPv2 Inform", so renamed combo items would
 * change the result. Later passes can overwrite what an earlier one set.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapTypeListener implements ActionListener
{

	final BrowserFrame owner;
	
	TrapTypeListener(BrowserFrame owner)
	{
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent ev)
	{
		boolean b = MainFrame.l;
		BrowserFrame.trapType = (String) owner.trapTypeCombo.getSelectedItem();
		BrowserFrame.genericIndex = owner.genericCombo.getSelectedIndex();

		// Resets to the common v1/v2 view first; only the SNMPv3 case hides it again below.
		owner.v1v2Label.setVisible(true);
		owner.v1v2Field.setVisible(true);     
		owner.v3Panel.setVisible(false);
		
		if (BrowserFrame.trapType.equals("SNMPv1 Trap"))
		{
			// A non-blank trap OID text clears the saved enterprise text before it is copied into
			// the field.
			if (owner.trapOidText != null && owner.trapOidText.trim().length() > 0 && !owner.trapOidText.equals(""))
			{
				BrowserFrame.enterpriseText = "";

			}

			owner.oidField.setText(BrowserFrame.enterpriseText);
			owner.oidLabel.setText(BrowserFrame.enterpriseLabelText);
			owner.specificField.setValue(new Integer(BrowserFrame.specificNumber));  

			// With no selection (index -1), generic index 6 is stored and selected in the combo.
			if (BrowserFrame.genericIndex < 0)
			{
				BrowserFrame.genericIndex = 6;
				owner.genericCombo.setSelectedIndex(BrowserFrame.genericIndex);
			}

			// The specific number is editable only for generic index 6, and any other index locks
			// it; with MainFrame.l set it is locked for 6 as well.
			if (BrowserFrame.genericIndex == 6)
			{						
				owner.specificLabel.setEnabled(true);
				owner.specificField.setEditable(true);			
				if (b)
				{
					owner.specificLabel.setEnabled(false);
					owner.specificField.setEditable(false);
				}     						
			} else
			{
				owner.specificLabel.setEnabled(false);
				owner.specificField.setEditable(false); 
			}						
			owner.genericCombo.setEditable(false);
			owner.oidLabel.setEnabled(true);
			owner.oidField.setEditable(true);
			owner.genericLabel.setText("" + MibBrowserUtil.getString("Generic") + ":");
			owner.timestampLabel.setText("" + MibBrowserUtil.getString("Timestamp (sec)") + ":");
			owner.v1Label.setVisible(true);
			owner.v1Field.setVisible(true);    					
		}
		// Runs for every non-v1 type, and also for v1 when MainFrame.l is set, overwriting the v1
		// setup above.
		if (!BrowserFrame.trapType.equals("SNMPv1 Trap") || b)
		{
			owner.oidLabel.setText(BrowserFrame.trapOidLabelText);
			owner.specificLabel.setEnabled(false);
			owner.oidField.setEditable(false);
			owner.specificField.setEditable(false);
			owner.genericLabel.setText("" + MibBrowserUtil.getString("snmpTrapOID") + ":");
			owner.timestampLabel.setText("" + MibBrowserUtil.getString("sysUpTime (sec)") + ":");

			// The OID field becomes editable again only when the stored generic index is 6.
			if (BrowserFrame.genericIndex == 6)
			{
				owner.oidField.setEditable(true);
			}

			owner.oidField.setText(owner.trapOidText);
			// Non-v1 types always reset the specific number to 0.
			owner.specificField.setValue(new Integer("0"));
			if (BrowserFrame.trapType.equals("SNMPv3 Trap"))
			{
				owner.v1v2Label.setVisible(false);
				owner.v1v2Field.setVisible(false);   
				owner.v3Panel.setVisible(true);				
			}
			owner.v1Label.setVisible(false);
			owner.v1Field.setVisible(false);
		}
		// An inform enables timeout and retries and returns; every other type, and an inform when
		// MainFrame.l is set, reaches the lines below that disable them.
		if (BrowserFrame.trapType.equals("SNMPv2 Inform"))
		{
			owner.informTimeoutField.setEditable(true);
			owner.informRetriesField.setEditable(true);
			owner.informTimeoutLabel.setEnabled(true);
			owner.informRetriesLabel.setEnabled(true);
			if (!b)
			{
				return;
			}
		}
		owner.informTimeoutLabel.setEnabled(false);
		owner.informRetriesLabel.setEnabled(false);
		owner.informTimeoutField.setEditable(false);
		owner.informRetriesField.setEditable(false);
		
	}
}

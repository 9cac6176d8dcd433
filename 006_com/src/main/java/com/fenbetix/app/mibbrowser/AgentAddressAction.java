/*
 * Turns the address combo's current selection into an SnmpTarget, lets the user edit it in a modal
 * AgentDialog, and stores the result. Typed text is parsed into a host and port and filled with
 * default settings. If the dialog is confirmed and something changed, the target goes to the top
 * of the combo and is added to the configuration after its engine ID and keys are blanked.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AgentAddressAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		Object agentPropObj = ViewType.getAddressCombo().getSelectedItem();
		SnmpTarget agentProp = null;
		boolean useCombo = false;
		if (!(agentPropObj instanceof SnmpTarget))
		{
			String address = "";
			if (agentPropObj != null)
			{
				address = ((String) agentPropObj).trim();
			}
			// An "@" after position 0 selects the engine-ID form. For example, "agent@1161" gives
			// the name "agent" and port 1161.
			boolean isV3 = address.indexOf("@") > 0;
			if (isV3 || address.indexOf(":") > 0)
			{
				String engIDAtHost = address;
				// Port used when the text carries none, such as text with two or more colons
				// ("a:b:c"), which is kept whole.
				int port = 161;
				try
				{
					if (isV3)
					{
						engIDAtHost = address.substring(0, address.indexOf("@"));
						port = Integer.parseInt(address.substring(address.indexOf("@") + 1));
					}
					// only a single colon is treated as host:port
					else if ((address.indexOf(":", address.indexOf(":") + 1)) < 0)
					{
						engIDAtHost = address.substring(0, address.indexOf(":"));
						port = Integer.parseInt(address.substring(address.indexOf(":") + 1));
					}
				}
				catch (NumberFormatException e1)
				{
					Logger2.error(e1);
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
							MibBrowserUtil.getString("Invalid value.\n" + "Port should be an Integer."), "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				agentProp = new SnmpTarget(engIDAtHost);
				// get default settings for a new agent
				agentProp = SnmpSettings.getInstance().fillAgentPropWithDefault(agentProp);
				agentProp.setPort(port);
				if ((MainFrame.getCommunity() != null))
				{
					agentProp.setCommunity(MainFrame.getCommunity());
				}
			}
			else
			{
				agentProp = new SnmpTarget(address);
				agentProp = SnmpSettings.getInstance().fillAgentPropWithDefault(agentProp);
				if (MainFrame.getCommunity() != null)
				{
					agentProp.setCommunity(MainFrame.getCommunity());
				}
			}
			// Marks text typed by the user, so its target is inserted into the combo even when the
			// dialog reports no change.
			useCombo = true;
		}
		else
		{
			agentProp = (SnmpTarget) agentPropObj;
		}
		// The port is saved before the dialog opens so that a port edit can be detected
		// afterwards.
		int savedPort = agentProp.getPort();
		if (agentProp.getIpAddress() != null && agentProp.getIpAddress().trim().length() >= 1)
		{
			// display AgentDialog
			AgentDialog agentDialog = new AgentDialog(MainFrame.getFrame(), true, false, agentProp);
			SwingUtils.centerOnFrame(MainFrame.getFrame(), agentDialog);
			agentDialog.setVisible(true);
			if (!agentDialog.isOk())
				return;
			agentProp = agentDialog.getAgentProp();
			boolean portChanged = (savedPort != agentProp.getPort());
			boolean changed = agentDialog.isChanged();
			if (!(changed || portChanged || useCombo))
			{
				return;
			}
			// An existing combo entry edited without a port change is removed before reinsertion.
			// Typed addresses and port changes are inserted without removing anything.
			if (!(useCombo || portChanged))
			{
				// remove old address and add a new one.
				ViewType.getAddressCombo().removeItem(agentProp);
			}
			ViewType.getAddressCombo().insertItemAt(agentProp, 0);
			ViewType.getAddressCombo().setSelectedItem(agentProp);
			ViewType.getAddressCombo().updateUI();
			// Engine ID, auth key and priv key are set to empty strings before the target is
			// stored in the config.
			agentProp.setEngineID("");
			agentProp.setAuthKey("");
			agentProp.setPrivKey("");
			MainFrame.getConfig().addAgent(agentProp);
		}
		else
		{
			// Address is empty
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
			ViewType.getAddressCombo().requestFocus();
		}
	}
}

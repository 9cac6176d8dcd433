/*
 * Handles a selection or typed entry in the agent address combo box. It turns the entry into an
 * AgentProperties object, lets the user edit it in a modal dialog, and, when the agent is new or
 * has changed, moves it to the top of the combo and records it in the configuration. Typed text
 * may be a bare address, address@port or address:port. New agents get default settings and, when
 * the main frame has one set, its community.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AgentSelectListener
	implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		boolean newAgent;
		Object selObj = ViewType.getAddressCombo().getSelectedItem();
		AgentProperties ap = null;
		newAgent = false;
		if(selObj instanceof AgentProperties)
		{
			ap = (AgentProperties)selObj;
		} else
		{
			String newItem = "";
			if(selObj != null)
				newItem = ((String)selObj).trim();
			int atPos = newItem.indexOf("@");
			int semicolonPos = newItem.indexOf(":");
			// When no separator is found, or one sits at index 0, the whole text is taken as the
			// address and no port is parsed.
			if(atPos <= 0 && semicolonPos <= 0)
			{
				ap = new AgentProperties(newItem);
				ap = AgentDefaults.getInstance().fillAgentPropWithDefault(ap);
				if(MainFrame.getCommunity() != null)
					ap.setCommunity(MainFrame.getCommunity());
				newAgent = true;
			} else
			{
				String ip = newItem;
				// Port used when the text has several colons and no port can be split off.
				int port = 161;
				try
				{
					if(atPos > 0)
					{
						ip = newItem.substring(0, atPos);
						port = Integer.parseInt(newItem.substring(atPos + 1));
					} else
					{
						// a second colon means the address itself contains colons, so no port is split off
						int semicolonAfterCommaPos = newItem.indexOf(":", semicolonPos + 1);
						if(semicolonAfterCommaPos < 0)
						{
							ip = newItem.substring(0, semicolonPos);
							port = Integer.parseInt(newItem.substring(semicolonPos + 1));
						}
					}
				}
				catch(NumberFormatException ex)
				{
					Logger2.error(ex);
					JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Invalid value.\nPort should be an Integer."), "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				ap = new AgentProperties(ip);
				ap = AgentDefaults.getInstance().fillAgentPropWithDefault(ap);
				ap.setPort(port);
				if(MainFrame.getCommunity() != null)
					ap.setCommunity(MainFrame.getCommunity());
				newAgent = true;
			}
		}
		// Port before editing; if the dialog changes it, the entry is handled as a new agent.
		int prevPort = ap.getPort();
		if(ap.getIpAddress() == null || ap.getIpAddress().trim().length() < 1)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."));
			ViewType.getAddressCombo().requestFocus();
			return;
		}
		AgentPropertiesDialog agentEditor = new AgentPropertiesDialog(MainFrame.getFrame(), true, false, ap);
		SwingUtils.centerOnFrameTop(MainFrame.getFrame(), agentEditor);
		agentEditor.setVisible(true);
		if(!agentEditor.isOk())
			return;
		ap = agentEditor.getAgentProp();
		if(prevPort != ap.getPort())
			newAgent = true;
		// An existing agent that was left unchanged needs no update.
		if(!agentEditor.isChanged() && !newAgent)
			return;
		// An existing entry is removed before it is reinserted, so it is not listed twice.
		if(!newAgent)
			ViewType.getAddressCombo().removeItem(ap);
		ViewType.getAddressCombo().insertItemAt(ap, 0);
		ViewType.getAddressCombo().setSelectedItem(ap);
		ViewType.getAddressCombo().updateUI();
		// The engine ID and both keys are blanked on the object now shown in the combo before it
		// is passed to the configuration.
		ap.setEngineID("");
		ap.setAuthKey("");
		ap.setPrivKey("");
		MainFrame.getConfig().addAgent(ap);
	}

	AgentSelectListener()
	{
	}
}

/*
 * Begins a device comparison from the main address bar. It takes the static comparing flag on
 * DeviceCompareThread, refuses if a comparison is already running, and clears the flag on every
 * early return. The address bar entry becomes an AgentProperties: either the selected agent as it
 * is, or one parsed from the typed text, and its IP address must resolve. It then builds an
 * AppWindow and fills both address combos from AgentRegistry. It selects this agent in the first
 * combo and the last second device in the second, copies the current OID and shows the compare
 * dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Starts a device comparison: resolves the agent of the address bar and
 * opens the dialog for comparing devices.
 */

public class CompareStartAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean bb = false;
		if (DeviceCompareThread.isComparing()) 
		{
			JOptionPane.showMessageDialog(
				MainFrame.getFrame(),
				MibBrowserUtil.getString(
					"Operation cannot be performed at this moment (" + " comparing devices: "
						+ DeviceCompareThread.getCompareOperation() + " )."),
				"Error",
				JOptionPane.WARNING_MESSAGE);

			return;
		}
		// Mark a comparison as running
		bb = true;
		DeviceCompareThread.setComparing(bb);

		Object agentOrHost = ViewType.getAddressCombo().getSelectedItem();
		String hostNameOrIP =
			((JTextField) ViewType.getAddressCombo().getEditor().getEditorComponent())
				.getText();

		boolean isAgentProp = false;
		// set when the agent was built from the typed text and added to the address bar
		boolean isNewAgent = false;
		int at = 0;
		// True only when the editor text equals the selected item's text, that is, the selection
		// was not edited.
		isAgentProp = agentOrHost != null && hostNameOrIP.equals(agentOrHost.toString());
		
		AgentProperties ap = null;
		if (isAgentProp && agentOrHost instanceof AgentProperties) 
		{
			ap = (AgentProperties) agentOrHost;
			
		}
		else 
		{
			at = hostNameOrIP.indexOf("@");
			int co = hostNameOrIP.indexOf(":");
			// No '@' or ':' past index 0, so the whole text goes to AgentProperties and the port
			// comes from the defaults. Example: "router1" is used whole.
			if (at <= 0 && co <= 0)
			{
				String userName = hostNameOrIP;
				ap = new AgentProperties(userName);
				
				ap = AgentDefaults.getInstance().fillAgentPropWithDefault(ap);
				if (MainFrame.getCommunity()!= null)
					ap.setCommunity(MainFrame.getCommunity());
			}
			else 
			{
				String hostName = hostNameOrIP;
				int portNum = 161;
				if (at > 0) 
				{
					hostName = hostNameOrIP.substring(0, at);
					try
					{
						
						portNum=Integer.parseInt(hostNameOrIP.substring(at + 1, hostNameOrIP.length())); 
					}
					catch(NumberFormatException ee)
					{
						JOptionPane.showMessageDialog(
								MainFrame.getFrame(),
								MibBrowserUtil.getString("Invalid value.\n" + "Port must be a number."),
								"Error",
								JOptionPane.ERROR_MESSAGE);

							DeviceCompareThread.setComparing(false);
							
							return;
					}
				}
				else
				{
					int index = hostNameOrIP.indexOf(":");
					int portId = hostNameOrIP.indexOf(":", index +1);
					// with more than one colon the whole text is kept as the address
					if(portId < 0 )
					{
						hostName = hostNameOrIP.substring(0, index);
						try
						{
							portNum=Integer.parseInt(hostNameOrIP.substring(index+1, hostNameOrIP.length()));
						}
						catch(NumberFormatException ee) 
						{
							JOptionPane.showMessageDialog(
									MainFrame.getFrame(),
									MibBrowserUtil.getString("Invalid value.\n" + "Port must be a number."),
									"Error",
									JOptionPane.ERROR_MESSAGE);

								DeviceCompareThread.setComparing(false);
								
								return;
						}
					}
				}
				
				ap = new AgentProperties(hostName);
				ap = AgentDefaults.getInstance().fillAgentPropWithDefault(ap);
				// Set after the defaults are filled, so the parsed port, or 161, replaces any
				// default port.
				ap.setPort(portNum);
				if (MainFrame.getCommunity()!= null)
					ap.setCommunity(MainFrame.getCommunity());
			}
			// The agent returned by addToAddressCombo is the one kept and selected in the address
			// bar.
			ap = MibBrowserUtil.addToAddressCombo(
				ViewType.getAddressCombo(),
				ap);
			ViewType.getAddressCombo().setSelectedItem(ap);
			isNewAgent = true;
		}
		// The lookup uses the agent's IP address; an unknown host clears the comparing flag and
		// stops.
		hostNameOrIP = ap.getIpAddress();
		try 
		{
	        InetAddress.getByName(hostNameOrIP);
	    }
	    catch (UnknownHostException ee) 
	    {
	      JOptionPane.showMessageDialog(
	        MainFrame.getFrame(),
	        MibBrowserUtil.getString(
	          "Invalid value.\n" + "Please input an IP address or host name."),
	        "Error",
	        JOptionPane.ERROR_MESSAGE);

	        DeviceCompareThread.setComparing(false);
	        
	        return;
	    }
		
		AppWindow deviceCompare = new AppWindow();
		JComboBox address1 = deviceCompare.getAddress1Combo();
		MibBrowserUtil.addToAddressCombo(address1, AgentRegistry.getInstance().getAgents());
		// A newly built agent goes to the top of the first combo and into the configuration
		// through addAgent; an existing agent is only selected.
		if(isNewAgent)
		{
			address1.insertItemAt(ap, 0);
			address1.setSelectedIndex(0);
			MainFrame.getConfig().addAgent(ap);
		}
		else
		{
			address1.setSelectedItem(ap);
		}
		
		address1.updateUI();
		JComboBox address2 = deviceCompare.getAddress2Combo();
		MibBrowserUtil.addToAddressCombo(address2, AgentRegistry.getInstance().getAgents());
		address2.updateUI();
		// The second device of the last accepted comparison is matched by equals against the
		// AgentProperties items; if none matches, it is inserted at index 0 and selected.
		Object ap2 = CompareDialogOkAction.getLastDevice2();
		if(ap2!= null)
		{
			int i =0;
			int sz = address2.getItemCount();
			boolean existed = false;
			//check if ap2 is in address2
			for(i=0; i < sz; i++)
			{
				Object deviceI = address2.getItemAt(i);
				boolean isAgental = deviceI instanceof AgentProperties;
				if( isAgental )
				{
					existed = CompareDialogOkAction.getLastDevice2().equals(deviceI);
					if( existed)
					{
						address2.setSelectedItem(deviceI);
						break;
					}
				}
				
			}
			if(!existed)
			{
				//add ap2 
				address2.insertItemAt(CompareDialogOkAction.getLastDevice2(), 0);
				address2.setSelectedIndex(0);
			}
		}
		ViewType.getAddressCombo().updateUI();
		//OID
		Object oid = ViewType.getOIDCombo().getSelectedItem();
		if(oid!=null)
		{
			// A VarBind is rebuilt with its name passed through MibLoader.lookupOID, keeping its
			// _type; any other item is passed as its text.
			if(oid instanceof VarBind)
			{
				String o_id = MibLoader.lookupOID(oid.toString()).toString();
				deviceCompare.setOidCombo(new VarBind(o_id, ((VarBind) oid)._type));	
			}
			else
			{
				deviceCompare.setOidCombo(oid.toString());	
			}			
		}
		// The comparing flag stays set once the dialog is shown.
		deviceCompare.getDeviceCompareDialog().setVisible(true);
		
		
	}

}

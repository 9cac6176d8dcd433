/*
 * Handles the confirm action of a dialog where the user types an SNMP agent's address. The trimmed
 * text is checked first: if it is empty, an error message is shown and nothing else happens.
 * Otherwise the address is stored on the agent properties of the watch item passed in at
 * construction. An AgentPropertiesDialog is then opened on those same properties, owned by the
 * calling dialog and centred on the main frame.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AgentAddressAction implements ActionListener
{
	private JDialog dialog;
	private JTextField addressField;
	private WatchItem2 agentHolder;
	
	public AgentAddressAction(JDialog dialog, JTextField addressField, WatchItem2 agentHolder)
	{
		this.dialog = dialog;
		this.addressField = addressField;
		this.agentHolder = agentHolder;
	}
	
	public void actionPerformed(ActionEvent ev)
	{
	    String address = addressField.getText().trim();
	    if(address.trim().length()==0){    
 			  	JOptionPane.showMessageDialog(dialog, MibBrowserUtil.getString("Address is empty. Please input an IP address or host name."), "Message", JOptionPane.ERROR_MESSAGE);
	  		  	return;
	    }
	    // The address is written before the properties dialog opens, so that dialog shows the new
	    // address.
	    agentHolder.getAgentProperties().setIPAddress(address);
		AgentPropertiesDialog p = new AgentPropertiesDialog(this.dialog, 
				true, false, agentHolder.getAgentProperties());
		SwingUtils.centerOnFrameTop(MainFrame.getFrame(), p);
	    p.setVisible(true);
	}
}
